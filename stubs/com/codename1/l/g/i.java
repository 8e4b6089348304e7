// Codename One stand-in: UIManager, holding the theme that gives each UIID its style.
package com.codename1.l.g;

import java.util.Hashtable;

public class i {
	private static final i INSTANCE = new i();
	static Hashtable theme = new Hashtable();

	public static i a() {
		return INSTANCE;
	}

	/** setThemeProps: keys are UIID.bgColor and UIID.fgColor, values hex RGB. */
	public void a(Hashtable themeProps) {
		theme = themeProps;
	}
}
