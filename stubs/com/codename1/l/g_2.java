// Codename One stand-in: CheckBox (a Swing JCheckBox).
package com.codename1.l;

import javax.swing.JCheckBox;

public class g_2 extends d_2 {
	public g_2(String text) {
		super(new JCheckBox(text), "CheckBox");
	}

	public void g(boolean selected) {
		((JCheckBox) peer).setSelected(selected);
	}
}
