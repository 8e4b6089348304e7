// Codename One stand-in: DataChangedListener.
package com.codename1.l.b;

public interface d {
	void a(int type, int index);
}
