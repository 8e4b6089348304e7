/*
 * Reads the entry "History.png" from "/theme.res" once, when the class loads, and gives that one
 * shared value to every instance through the icon() override; the text goes to FavoriteIconButton
 * unchanged.
 */
package com.selsalor.mobile2;

import com.codename1.l.t;

import java.io.IOException;

/**
 * The "#" button of the song index, with the history image, drawn like FavoriteIconButton.
 */
public class HistoryIcon extends FavoriteIconButton {

	private static t historyIcon;

	static {
		try {
			// If loading throws IOException, historyIcon stays null.
			historyIcon = com.codename1.l.i.d.d("/theme.res").e("History.png");
		} catch (IOException ioe) {};
	}

	public HistoryIcon(String text) {
		super(text);
	}

	@Override
	t icon() {
		return historyIcon;
	}
}
