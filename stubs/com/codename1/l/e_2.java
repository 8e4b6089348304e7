// Codename One stand-in: ButtonGroup, one selected radio button at a time.
package com.codename1.l;

import java.util.ArrayList;
import java.util.List;
import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;

public class e_2 {
	private final ButtonGroup group = new ButtonGroup();
	private final List<ac> buttons = new ArrayList<>();

	public void a(ac rb) {
		buttons.add(rb);
		group.add((JRadioButton) rb.peer);
	}

	public void a(int index) {
		buttons.get(index).E(true);
	}

	/** The selected button's index, -1 when none is. */
	public int c() {
		for (int i = 0; i < buttons.size(); i++) {
			if (buttons.get(i).B()) {
				return i;
			}
		}
		return -1;
	}
}
