// Codename One stand-in: Dimension.
package com.codename1.l.c;

/**
 * Here the size is held in public final fields, unlike Codename One's Dimension, which has getters
 * and setters.
 */
public class a_2 {
	public final int width;
	public final int height;

	public a_2(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
