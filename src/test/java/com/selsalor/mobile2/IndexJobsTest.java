/*
 * Drives the song index end to end: trial start, letter lists, search, language filter, history
 * and favourites. Each job is checked by the list entries shown and by the requests the server
 * received. Entries are "Title##file" strings, and lists are compared whole and in order.
 */
package com.selsalor.mobile2;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.codename1.e.s;
import com.codename1.l.n;

import java.awt.Color;
import java.util.ArrayList;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import org.junit.Test;

/** Jobs of the song index. */
public class IndexJobsTest extends AppDriver {
	static final String ALMA = "Alma de Lluvia##alma-de-lluvia.mp3";
	static final String AMBER = "Amber Morning##amber-morning.mp3";
	static final String ATTIC = "Attic Lanterns##attic-lanterns.mp3";
	static final String BARCO = "Barco del Amor##barco-del-amor.mp3";
	static final String BLUE = "Blue Orchard Road##blue-orchard-road.mp3";

	@Test
	public void trialShowsASelfClosingDialogThenSongsUnderAOrTheFavourites() throws Exception {
		start();
		click("Try For 60 Seconds");
		dialog("Trial Mode");
		// The trial dialog must close by itself, with no button pressed.
		waitFor("dialog to close", () -> find(JDialog.class, d -> true) == null);
		waitFor("songs under A", () -> songs().equals(asList(ALMA, AMBER, ATTIC)));
		// Set through s.a().a while the index shows; after the trial is ended and started again,
		// the index opens on these favourites instead of the A list.
		s.a().a("favorites", new ArrayList<>(asList(BLUE)));
		click("End Trial");
		click("Try For 60 Seconds");
		waitFor("favourites", () -> songs().equals(asList(BLUE)));
	}

	@Test
	public void letterListsItsSongsFromTheServer() throws Exception {
		startTrial();
		tap("B");
		waitFor("songs under B", () -> songs().equals(asList(BARCO, BLUE)));
		assertTrue(received("/online/SongList.php?alphabets=B"));
	}

	@Test
	public void searchListsTitlesHoldingTheText() throws Exception {
		startTrial();
		type(0, "mor");
		waitFor("matches", () -> songs().equals(asList(AMBER, BARCO)));
		assertTrue(received("/online/SongSuggest.php?alphabets=mor"));
	}

	@Test
	public void languageChoiceFiltersListsAndSearchAndIsSaved() throws Exception {
		startTrial();
		tap("@");
		dialog("Settings");
		assertTrue(screen().contains("All|English|Spanish|OK|"));
		click("All");
		click("Spanish");
		click("OK");
		waitFor("saved choice", () -> "'','Spanish'".equals(s.a().e("languageSelection")));
		tap("A");
		waitFor("Spanish songs under A", () -> songs().equals(asList(ALMA)));
		type(0, "mor");
		waitFor("Spanish matches", () -> songs().equals(asList(BARCO)));
		// The query is the saved selection percent-encoded: each quote becomes %27 and the comma
		// becomes %2C.
		assertTrue(received("/online/SongSuggestLanguageFilter.php?languages=%27%27%2C%27Spanish%27&alphabets=mor"));
	}

	@Test
	public void historyListsSongsPlayedLatestFirst() throws Exception {
		startTrial();
		play("Barco del Amor");
		click("Back");
		waitFor("index", AppDriver::onIndex);
		play("Amber Morning");
		click("Back");
		waitFor("index", AppDriver::onIndex);
		tap("#");
		// Amber Morning was played last, so it comes first.
		waitFor("history", () -> songs().equals(asList(AMBER, BARCO)));
	}

	@Test
	public void favouriteButtonAddsTheSongWithAHintForTwoSeconds() throws Exception {
		startTrial();
		play("Amber Morning");
		press(app.favButton);
		waitFor("hint", () -> peer(app.favAddHint) != null);
		// Timed from when the hint is first seen, so the 1.5 to 3 s window allows for polling lag
		// around the two seconds.
		long shown = System.currentTimeMillis();
		waitFor("saved favourite", () -> asList(AMBER).equals(s.a().e("favorites")));
		assertEquals(new Color(0x696969), peer(app.favButton).getBackground());
		waitFor("hint to go", () -> peer(app.favAddHint) == null);
		long shownMs = System.currentTimeMillis() - shown;
		assertTrue(shownMs + " ms", shownMs > 1500 && shownMs < 3000);
		click("Back");
		tap("*");
		waitFor("favourites", () -> songs().equals(asList(AMBER)));
	}

	@Test
	public void resizingTheWindowLaysOutTheIndexAndThePlayerAgain() throws Exception {
		startTrial();
		JFrame window = n.c().window();
		JTextField search = find(JTextField.class, f -> true);
		try {
			SwingUtilities.invokeAndWait(() -> window.setSize(900, 500));
			// A text field other than the one found before the resize, with a preferred width of
			// two thirds of n.c().z(), shows that the index was built again.
			waitFor("wider index", () -> find(JTextField.class, f -> f != search
					&& f.getPreferredSize().width == n.c().z() * 2 / 3) != null);
			play("Amber Morning");
			FontSizePanel lyrics = lyrics();
			SwingUtilities.invokeAndWait(window::pack);
			// A different panel object means the player was rebuilt, not just repainted.
			waitFor("new player", () -> lyrics() != null && lyrics() != lyrics);
		} finally {
			// pack runs even when a wait fails.
			SwingUtilities.invokeAndWait(window::pack);
		}
	}
}
