// Codename One stand-in: Command, shown as a button in the form's title bar.
package com.codename1.l;

public class i_2 {
	final String name;

	public i_2(String name) {
		this.name = name;
	}

	/** actionPerformed: what the command does (the app overrides it). */
	public void a(com.codename1.l.b.a_2 evt) {
	}
}
