// Codename One stand-in: ActionEvent.
package com.codename1.l.b;

/**
 * This event carries no source and does not record being consumed, unlike Codename One's
 * ActionEvent.
 */
public class a_2 {
	/** consume(): every component here has one listener, so there is nothing further to stop. */
	public void f() {
	}
}
