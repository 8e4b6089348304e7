/*
 * Keeps the screen size and orientation in static fields set by setScreen. buttonSize,
 * thumbnailSize and gapSize read those fields, so setScreen must run first. Each of them maps the
 * size through fixed pixel bands.
 */
package com.selsalor.mobile2;

/**
 * Sets and calculates the best size for layout elements
 *
 */
public class ScreenMetrics {
	private static int screenWidth;
	private static int screenHeight;
	private static boolean landscape;
	
	public static void setScreen(int sWidth, int sHeight) {
		screenWidth = sWidth;
		screenHeight = sHeight;
		// Equal width and height count as portrait.
		if (screenWidth>screenHeight) {
			// landscape
			landscape = true;
		} else {
			landscape = false;
		}
	}
	
	/**
	 * Landscape bands use the width and portrait bands use the height. For example, portrait
	 * height 800 gives 72, and a width of at least 1000 or a height of at least 1600 keeps 112.
	 */
	static int buttonSize() {
		int buttonSize = 112;
		if (landscape) {
			if (screenWidth<1000) {
				if (screenWidth>620) {
					buttonSize = 72;
				} else if (screenWidth >300) {
					buttonSize = 64;
				} else {
					buttonSize = 44;
				}
			}
		} else {
			if (screenHeight<1600) {
				if (screenHeight>620) {
					buttonSize = 72;
				} else if (screenHeight>480) {
					buttonSize = 64;
				} else {
					buttonSize = 44;
				}
			}
		}
		return buttonSize;
	}
	
	static int thumbnailSize() {
		int thumbnailSize = 600;
		if (landscape) {
			if (screenWidth < 800) {
				if (screenWidth>620) {
					thumbnailSize = 400;
				} else if (screenWidth >480) {
					thumbnailSize = 300;
				} else {
					thumbnailSize = 200;
				}
			} 
		} else {
			// Height 1200 still falls in the banded range, so it gives 400, not 600.
			if (screenHeight <= 1200) {
				if (screenHeight>640) {
					thumbnailSize = 400;
				} else if (screenHeight>480) {
					thumbnailSize = 300;
				} else {
					thumbnailSize = 200;
				}
			} 
		}
		return thumbnailSize;
	}

	/**
	 * Uses the width whatever the orientation: 700 gives 100 and 500 gives 75.
	 */
	static int gapSize() {
		int gapSize = 150;
		if (screenWidth<800) {
			if (screenWidth>640) {
				gapSize = 100;
			} else if (screenWidth >480) {
				gapSize = 75;
			} else {
				gapSize = 50;
			}
		}
		return gapSize;
	}
	
}
