// Codename One stand-in: RadioButton (a Swing JRadioButton).
package com.codename1.l;

import javax.swing.JRadioButton;

public class ac extends d_2 {
	public ac(String text) {
		super(new JRadioButton(text), "RadioButton");
	}

	public void E(boolean selected) {
		((JRadioButton) peer).setSelected(selected);
	}
}
