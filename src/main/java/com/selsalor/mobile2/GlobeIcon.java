/*
 * Reads the entry "Globe.png" from "/theme.res" once, when the class loads, and gives that one
 * shared value to every instance through the icon() override; the text goes to FavoriteIconButton
 * unchanged.
 */
package com.selsalor.mobile2;

import com.codename1.l.t;

import java.io.IOException;

/**
 * The "@" button of the song index, with the globe image, drawn like FavoriteIconButton.
 */
public class GlobeIcon extends FavoriteIconButton {

	private static t globeIcon;

	static {
		try {
			// If loading throws IOException, globeIcon stays null.
			globeIcon = com.codename1.l.i.d.d("/theme.res").e("Globe.png");
		} catch (IOException ioe) {};
	}

	public GlobeIcon(String text) {
		super(text);
	}

	@Override
	t icon() {
		return globeIcon;
	}
}
