// Codename One stand-in: Slider (a Swing JSlider), the seek bar in milliseconds.
package com.codename1.l;

import javax.swing.JSlider;

public class af extends v {
	public af() {
		super(new JSlider(0, 100, 0), "Slider");
	}

	private JSlider slider() {
		return (JSlider) peer;
	}

	/** Editable: the user can drag the thumb. */
	public void c(boolean editable) {
		slider().setEnabled(editable);
	}

	/** The thumb image: Swing draws its own thumb. */
	public void a(t thumb) {
	}

	/** Fires on every change of the value. */
	public void a(com.codename1.l.b.d l) {
		slider().addChangeListener(e -> l.a(0, slider().getValue()));
	}

	public void a(int value) {
		slider().setValue(value);
	}

	public int j() {
		return slider().getValue();
	}

	public void w(int max) {
		slider().setMaximum(max);
	}

	public void x(int min) {
		slider().setMinimum(min);
	}
}
