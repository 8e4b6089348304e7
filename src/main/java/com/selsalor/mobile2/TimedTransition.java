/*
 * Places a hint next to an anchor, using the anchor's absolute position, and adds it to the form's
 * layered pane. A new thread then sleeps and removes it again. attachHint must come first, since
 * show reads the three fields it sets.
 */
package com.selsalor.mobile2;

import com.codename1.l.d_2;
import com.codename1.l.k;
import com.codename1.l.r;
import com.codename1.l.v;

/**
 * Shows a hint label beside a button, over the form, for a given time.
 */
public class TimedTransition {

	private v hint;
	private d_2 anchor;
	private String position;

	/**
	 * position is the anchor's side the hint stands on: "West", "East", "North" or "South".
	 */
	public void attachHint(v hint, d_2 anchor, String position) {
		this.hint = hint;
		this.anchor = anchor;
		this.position = position;
	}

	/**
	 * Puts the hint on the form's layered pane and takes it away after durationMs; returns at once.
	 */
	public void show(r form, final int durationMs) {
		int x = anchor.getAbsoluteX();
		int y = anchor.getAbsoluteY();
		// Any position other than West or East takes the other branch, and any value there other
		// than North puts the hint below the anchor.
		if (position.equals("West") || position.equals("East")) {
			// beside the anchor, centred on its height
			x += position.equals("West") ? -hint.getPreferredW() : anchor.R();
			y += (anchor.S() - hint.Z())/2;
		} else {
			x += (anchor.R() - hint.getPreferredW())/2;
			y += position.equals("North") ? -hint.Z() : anchor.S();
		}
		final k layer = form.getLayeredPane();
		hint.setX(x);
		hint.setY(y);
		layer.a(hint);
		layer.B();
		new Thread(new Runnable() {
			public void run() {
				try {
					// An interrupt only ends the wait early; the hint is still removed.
					Thread.sleep(durationMs);
				} catch (InterruptedException ie) {
				}
				layer.b(hint);
			}
		}).start();
	}
}
