/*
 * Parses time-tagged lyric rows into two parallel lists, start times in milliseconds and words,
 * then follows a playback position through them. refresh or seek must run before lineAt, because
 * lineAt works from the position they store. refresh only moves forward and seek restarts from the
 * top, so a backward jump needs seek. secondsRemaining scans the times by itself and keeps no
 * state.
 */
package com.selsalor.mobile2;

import java.util.Vector;

/**
 * Times the lyrics of a track. The .lrx text holds one lyric line a line, "[mm:ss.xx]words"; lines
 * without a time tag are skipped. The current line is the last one whose time has come.
 */
public class LyricsTimeline {

	// A last line has no next line to end it; it is sung over this time.
	private static final int LAST_LINE_MS = 4000;

	/**
	 * times.get(i) and lines.get(i) belong to the same row; both are added together or not at all.
	 */
	private Vector<Integer> times = new Vector<Integer>();
	private Vector<String> lines = new Vector<String>();
	// -1 before the first line
	private int current = -1;
	private int positionMs = 0;

	public LyricsTimeline(String lyricsText) {
		Vector rows = com.codename1.m.f.a(lyricsText, "\n");
		for (int iter=0;iter<rows.size();iter++) {
			String row = ((String)rows.get(iter)).trim();
			int close = row.indexOf(']');
			if (row.startsWith("[") && close > 0) {
				String tag = row.substring(1, close);
				int colon = tag.indexOf(':');
				try {
					// Minutes come before the colon and seconds after it: "00:12.50" gives 0*60000
					// + round(12.50*1000) = 12500. A tag with no colon makes substring(0, -1)
					// throw, and a non-number makes parsing throw; both land in the catch.
					int ms = Integer.parseInt(tag.substring(0, colon)) * 60000
							+ (int)Math.round(Double.parseDouble(tag.substring(colon+1)) * 1000);
					times.add(ms);
					lines.add(row.substring(close+1).trim());
				} catch (RuntimeException notATime) {
					// a tag that is not a time, such as [ar:name]
				}
			}
		}
	}

	/**
	 * Moves forward to the line whose time has come.
	 */
	public void refresh(int positionMs) {
		this.positionMs = positionMs;
		// Stops at the first later time, so refresh(2000) over times 1000, 4000, ... leaves
		// current at 0.
		while (current+1 < times.size() && times.get(current+1) <= positionMs) {
			current++;
		}
	}

	/**
	 * After a jump in either direction.
	 */
	public void seek(int positionMs) {
		current = -1;
		refresh(positionMs);
	}

	/**
	 * Line 0 is the current line for FontSizePanel: "gray::" the words sung, "^^yellow::" the word
	 * being sung, "^^white::" the words to come, the split moving word by word until the next line.
	 * Before the first line it is that line, all to come. Lines 1 to 3 follow it, "" past the end.
	 */
	public String lineAt(int index) {
		if (index > 0 || current < 0) {
			int line = Math.max(current, 0) + index;
			if (line >= lines.size()) {
				return "";
			}
			return index > 0 ? lines.get(line) : "white::" + lines.get(line);
		}
		Vector words = com.codename1.m.f.a(lines.get(current), " ");
		int start = times.get(current);
		int end = current+1 < times.size() ? times.get(current+1) : start + LAST_LINE_MS;
		// The share of the line's span that has passed, counted in words: at 2000 within
		// 1000..4000 with three words, 1000*3/3000 = 1, the second word. The long keeps the
		// product from overflowing, and max(1, ...) avoids dividing by zero when two lines share a
		// time. Past the end of the span, sung exceeds every index and all words stay gray.
		int sung = (int)((long)(positionMs - start) * words.size() / Math.max(1, end - start));
		String text = "gray::";
		for (int iter=0;iter<words.size();iter++) {
			if (iter == sung) {
				text += "^^yellow::" + words.get(iter) + " ^^white::";
			} else {
				text += words.get(iter) + " ";
			}
		}
		return text;
	}

	/**
	 * Whole seconds until the next line starts, 0 when none is left.
	 */
	public long secondsRemaining(long positionMs) {
		for (int iter=0;iter<times.size();iter++) {
			if (times.get(iter) > positionMs) {
				return (times.get(iter) - positionMs) / 1000;
			}
		}
		return 0;
	}
}
