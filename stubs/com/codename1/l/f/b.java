// Codename One stand-in: DefaultListModel, the list's items as given.
package com.codename1.l.f;

public class b {
	/** Read by the list, which hands these very objects to the renderer. */
	public final String[] items;

	public b(String[] items) {
		this.items = items;
	}
}
