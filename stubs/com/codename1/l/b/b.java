// Codename One stand-in: ActionListener.
package com.codename1.l.b;

public interface b {
	void a(a_2 evt);
}
