/*
 * Pins down the rules the app keeps, each tested through its screens: which emails and PINs pass,
 * the order of favourites and toggling them, history length and repeats, language filter values,
 * row heights per font size and the 60 s trial limit. Values are seeded with s.a().a before start
 * and read back with s.a().e.
 */
package com.selsalor.mobile2;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.codename1.e.s;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import javax.swing.JSlider;
import javax.swing.SwingUtilities;
import org.junit.Test;

/** The rules the jobs rest on, through the app. */
public class RulesTest extends AppDriver {

	@Test
	public void loginAcceptsOnlyWellFormedEmailsAndNumericPins() throws Exception {
		start();
		// An empty address, no @, no dot after the @, two @, a space and a one-letter ending are
		// refused, as is an address with a dot before a plus in the local part; each gets its own
		// dialog.
		for (String bad : new String[] {"", "ann", "ann@example", "ann@@example.com", "ann lee@example.com", "ann.lee+k@example.com", "ann@example.c"}) {
			type(0, bad);
			click("Login");
			answer("Invalid Email Address", "OK");
		}
		type(0, "ann+k.lee@mail.example.com");
		type(1, "4x");
		click("Login");
		answer("Invalid Pin", "OK");
		type(1, "");
		click("Login");
		// An empty PIN passes the local check and is sent as "pin=&"; the + in the address is sent
		// as %2B.
		waitFor("server check", () -> received("/online/TKPMobileLogin.php?email=ann%2Bk.lee%40mail.example.com&pin=&"));
	}

	@Test
	public void favouritesStaySortedAndASecondPressRemoves() throws Exception {
		s.a().a("favorites", new ArrayList<>(asList(IndexJobsTest.ALMA, IndexJobsTest.BARCO)));
		startTrial();
		play("Amber Morning");
		press(app.favButton);
		// AMBER lands between ALMA and BARCO, not at the end.
		waitFor("sorted insert", () -> asList(IndexJobsTest.ALMA, IndexJobsTest.AMBER, IndexJobsTest.BARCO)
				.equals(s.a().e("favorites")));
		press(app.favButton);
		waitFor("removed", () -> asList(IndexJobsTest.ALMA, IndexJobsTest.BARCO).equals(s.a().e("favorites")));
		waitFor("remove hint", () -> peer(app.favRemoveHint) != null);
	}

	@Test
	public void favouriteAddedRightAfterTheLanguageSettingsIsSaved() throws Exception {
		startTrial();
		tap("@");
		answer("Settings", "OK");
		tap("Amber Morning");
		waitFor("player", () -> lyrics() != null);
		press(app.favButton);
		waitFor("saved favourite", () -> asList(IndexJobsTest.AMBER).equals(s.a().e("favorites")));
	}

	@Test
	public void songsSharingATitlePlayTheirOwnTracks() throws Exception {
		// another recording of a song under A, on its own path
		s.a().a("history", new Vector<>(asList("Amber Morning##attic-lanterns.mp3")));
		startTrial();
		tap("#");
		waitFor("history", () -> songs().equals(asList("Amber Morning##attic-lanterns.mp3")));
		tap("Amber Morning");
		// The entry's file part, not its title, picks the track.
		waitFor("its own track", () -> received("/track-lib/mp3/attic-lanterns.mp3"));
	}

	@Test
	public void historyKeepsTheLatest100WithoutRepeats() throws Exception {
		Vector<String> history = new Vector<>();
		for (int i = 0; i < 100; i++) {
			// Entry 50 is Barco in capitals, a repeat that differs only in case.
			history.add(i == 50 ? "BARCO DEL AMOR##barco-del-amor.mp3" : "Song " + i + "##song-" + i + ".mp3");
		}
		s.a().a("history", history);
		startTrial();
		tap("#");
		waitFor("history", () -> songs().size() == 100);
		play("Barco del Amor");
		waitFor("saved", () -> IndexJobsTest.BARCO.equals(((List<?>) s.a().e("history")).get(0)));
		List<?> saved = (List<?>) s.a().e("history");
		assertEquals(100, saved.size());
		// Song 0 follows and Song 99 is still last, so the size stays 100 because the capitalised
		// Barco was dropped, not the oldest entry.
		assertEquals("Song 0##song-0.mp3", saved.get(1));
		assertEquals("Song 99##song-99.mp3", saved.get(99));
	}

	@Test
	public void fontSizesPickTheirRowHeights() {
		String[] sizes = {"10", "20", "30", "40", "50", "60", "70"};
		// 720 divided by each divisor gives 60, 60, 65, 72, 72, 80 and 60.
		int[] divisors = {12, 12, 11, 10, 10, 9, 12};
		for (int i = 0; i < sizes.length; i++) {
			s.a().a("fontSelection", sizes[i]);
			FontSizePanel panel = new FontSizePanel(480, 720);
			assertEquals(sizes[i], 720 / divisors[i], panel.rowHeight);
		}
	}

	@Test
	public void languageFilterNamesTheCheckedLanguagesOrNoneForAll() throws Exception {
		startTrial();
		tap("@");
		dialog("Settings");
		click("All");
		click("English");
		click("Spanish");
		click("OK");
		waitFor("both languages", () -> "'','English','Spanish'".equals(s.a().e("languageSelection")));
		tap("@");
		dialog("Settings");
		assertTrue(button("English").isSelected() && button("Spanish").isSelected() && !button("All").isSelected());
		click("All");
		click("OK");
		// Choosing All leaves the key present with a null value: s.a().d is true while e gives
		// null.
		waitFor("all languages", () -> s.a().d("languageSelection") && s.a().e("languageSelection") == null);
	}

	@Test
	public void trialStopsPlaybackAfter60Seconds() throws Exception {
		startTrial();
		play("Attic Lanterns");
		JSlider bar = find(JSlider.class, b -> true);
		// Jumping to 59 s means the 60 s limit, not the end of the 70 s track, is what brings the
		// index back within 5 s.
		SwingUtilities.invokeLater(() -> bar.setValue(59000));
		long from = System.currentTimeMillis();
		waitFor("back to the index", AppDriver::onIndex);
		// the track runs to 70 s: the index came back at the limit
		assertTrue(System.currentTimeMillis() - from < 5000);
	}
}
