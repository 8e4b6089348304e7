/*
 * Checks LyricsTimeline on one fixture. The comment row and the [ar:] tag are dropped, the \r is
 * trimmed, and the lines fall at 1000, 4000, 12500, 14000 and 15000 ms. JUnit makes a new instance
 * for each test, so each test starts before the first line.
 */
package com.selsalor.mobile2;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LyricsTimelineTest {
	private final LyricsTimeline lyrics = new LyricsTimeline("# comment\n[ar:someone]\n[00:01.00]one two three\r\n"
			+ "[00:04.00]four five\n[00:12.50]six\n[00:14.00]seven\n[00:15.00]eight");

	@Test
	public void beforeTheFirstLineItIsAllToCome() {
		lyrics.refresh(500);
		assertEquals("white::one two three", lyrics.lineAt(0));
		assertEquals("four five", lyrics.lineAt(1));
	}

	@Test
	public void currentLineSplitsWordByWordUntilTheNextLine() {
		lyrics.refresh(2000);
		assertEquals("gray::one ^^yellow::two ^^white::three ", lyrics.lineAt(0));
		assertEquals("four five", lyrics.lineAt(1));
		assertEquals("six", lyrics.lineAt(2));
		assertEquals("seven", lyrics.lineAt(3));
		lyrics.refresh(3900);
		assertEquals("gray::one two ^^yellow::three ^^white::", lyrics.lineAt(0));
	}

	@Test
	public void countdownIsTheWholeSecondsToTheNextLine() {
		assertEquals(0, lyrics.secondsRemaining(500));
		// The next line after 4100 is at 12500, which is 8400 ms away, truncated to 8; the 500 ms
		// before the first line truncates to 0.
		assertEquals(8, lyrics.secondsRemaining(4100));
		assertEquals(0, lyrics.secondsRemaining(16000));
	}

	@Test
	public void seekMovesBackAsWellAsForward() {
		lyrics.refresh(13000);
		// At 13000, the line "six" runs from 12500 to 14000: 500*1/1500 = 0, its only word.
		assertEquals("gray::^^yellow::six ^^white::", lyrics.lineAt(0));
		lyrics.seek(2000);
		assertEquals("gray::one ^^yellow::two ^^white::three ", lyrics.lineAt(0));
	}

	@Test
	public void afterTheLastLineItIsAllSungAndNothingFollows() {
		lyrics.refresh(30000);
		// The line "eight" ends at 15000+4000; at 30000, sung is 3, past its one word, so no word
		// is yellow.
		assertEquals("gray::eight ", lyrics.lineAt(0));
		assertEquals("", lyrics.lineAt(1));
		assertEquals("", lyrics.lineAt(3));
	}
}
