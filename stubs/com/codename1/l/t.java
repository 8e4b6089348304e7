// Codename One stand-in: Image, a decoded picture.
package com.codename1.l;

import java.awt.image.BufferedImage;

public class t {
	final BufferedImage image;

	public t(BufferedImage image) {
		this.image = image;
	}
}
