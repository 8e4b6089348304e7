/*
 * Paints the static image, loaded once from "/theme.res" when the class loads, at half of R() and
 * S() and centred within those bounds.
 */
package com.selsalor.mobile2;

import com.codename1.l.d_2;
import com.codename1.l.s;
import com.codename1.l.t;

import java.io.IOException;

public class FavoriteIconButton extends d_2 {
	
	private static t favIcon;

	static {
		try {
			favIcon = com.codename1.l.i.d.d("/theme.res").e("Fav.png");
		} catch (IOException ioe) {};		
	}
	
	public FavoriteIconButton(String text) {
		super(text);
	}

	/** The image drawn on the button. */
	t icon() {
		return favIcon;
	}

	@Override
	public void a(s g) {
		int width = R();
		int height = S();
		int imgWidth = width/2;
		int imgHeight = height/2;
		// Centring offset: R() of 200 gives imgWidth 100 and xLoc 50.
		int xLoc = (width-imgWidth)/2;
		int yLoc = (height-imgHeight)/2;
		g.a(icon() , ak()+xLoc, al()+yLoc, imgWidth, imgHeight);
	}
}
