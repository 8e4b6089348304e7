/*
 * Plays tracks during the trial and checks the lyrics panel's fields, the seek value, the requests
 * for track and lyrics files, and the colours of the player's buttons. Positions come from
 * app.seekBar.j() or the Swing slider, and the waits allow for playback in real time.
 */
package com.selsalor.mobile2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.codename1.e.s;

import java.awt.Color;
import java.awt.image.BufferedImage;
import javax.swing.JComponent;
import javax.swing.JSlider;
import javax.swing.SwingUtilities;
import org.junit.Test;

/** Jobs of the player. */
public class PlayerJobsTest extends AppDriver {

	static String currentLine(FontSizePanel panel) {
		// Joins the panel's text segments; gives "" while the panel has none.
		return panel.lineTexts == null ? "" : String.join("", panel.lineTexts);
	}

	@Test
	public void songPlaysWithItsLyricsInTimeThenTheIndexComesBack() throws Exception {
		startTrial();
		play("Cielo Tranquilo");
		FontSizePanel panel = lyrics();
		waitFor("second line being sung", () -> panel.lineTexts != null && panel.lineTexts.length == 3
				&& currentLine(panel).startsWith("Nubes lentas"));
		assertEquals(0x444444, panel.lineColors[0]);
		assertEquals(0xffff00, panel.lineColors[1]);
		// the word being sung is drawn in the panel's second row, though the panel lies below the seek bar
		JComponent view = peer(panel);
		BufferedImage image = new BufferedImage(view.getWidth(), view.getHeight(), BufferedImage.TYPE_INT_RGB);
		SwingUtilities.invokeAndWait(() -> view.paint(image.getGraphics()));
		int top = -1;
		// Scans row by row from the top, so top is the first row holding a pixel of exactly
		// 0xffff00, or -1 if there is none.
		for (int y = 0; y < image.getHeight() && top < 0; y++) {
			for (int x = 0; x < image.getWidth() && top < 0; x++) {
				top = (image.getRGB(x, y) & 0xffffff) == 0xffff00 ? y : -1;
			}
		}
		// Rows are counted in panel.rowHeight steps, so the accepted range is the row that starts
		// at 2*rowHeight.
		assertTrue("yellow from " + top, top >= 2 * panel.rowHeight && top < 3 * panel.rowHeight);
		waitFor("end of the track", AppDriver::onIndex);
		assertTrue(received("/track-lib/mp3/cielo-tranquilo.lrx"));
	}

	@Test
	public void pauseKeepsThePositionAndPlayResumesThere() throws Exception {
		startTrial();
		play("Attic Lanterns");
		waitFor("a second of play", () -> app.seekBar.j() > 1000);
		press(app.pauseButton);
		// 200 ms for the pause to take hold, then 500 ms with no change.
		Thread.sleep(200);
		int at = app.seekBar.j();
		Thread.sleep(500);
		assertEquals(at, app.seekBar.j());
		press(app.playButton);
		waitFor("resumed", () -> app.seekBar.j() > at);
		// Playback resumes where it stopped: less than 1.5 s past that point, not jumped ahead.
		assertTrue(app.seekBar.j() < at + 1500);
	}

	@Test
	public void draggingTheSeekBarMovesPlaybackAndLyrics() throws Exception {
		startTrial();
		play("Blue Orchard Road");
		JSlider bar = find(JSlider.class, b -> true);
		// Setting the slider's value on the event thread acts as the drag.
		SwingUtilities.invokeLater(() -> bar.setValue(13000));
		FontSizePanel panel = lyrics();
		waitFor("line before the break", () -> currentLine(panel).startsWith("Hear the guitar"));
		assertTrue(app.seekBar.j() >= 13000);
		// a countdown badge before the break ends
		assertTrue(panel.highlight);
	}

	@Test
	public void pitchChoicePlaysTheShiftedTrack() throws Exception {
		startTrial();
		play("Attic Lanterns");
		press(app.pitchButton);
		waitFor("pitch pane", () -> screen().contains("Select Pitch"));
		click("Minus 2 Semitones");
		click("");
		// The shifted track is requested under its own path.
		waitFor("shifted track", () -> received("/track-lib/mp3-2/attic-lanterns.mp3"));
		assertEquals(new Color(0xffc0c0), peer(app.pitchLabel).getBackground());
	}

	@Test
	public void fontSizeChoiceChangesTheLyricsAndIsKept() throws Exception {
		startTrial();
		play("Amber Morning");
		press(app.indexButton);
		dialog("Display Settings");
		click("10");
		click("OK");
		waitFor("saved size", () -> "10".equals(s.a().e("fontSelection")));
		// Size "10" gives rows a twelfth of the screen height, and the next song keeps that size.
		assertEquals(lyrics().screenHeight / 12, lyrics().rowHeight);
		click("Back");
		play("Attic Lanterns");
		assertEquals(lyrics().screenHeight / 12, lyrics().rowHeight);
	}
}
