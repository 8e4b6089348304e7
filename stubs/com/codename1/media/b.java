// Codename One stand-in: Media, a plain stand-in for the audio device (no sound).
package com.codename1.media;

public interface b {
	/** play from the current position */
	void o();

	/** pause, keeping the position */
	void j_();

	/** prepare */
	void i_();

	/** cleanup: stops */
	void q();

	/** current position in ms */
	int r();

	/** set the position in ms */
	void a(int ms);

	/** duration in ms */
	int s();

	/** isPlaying: false once the position reaches the duration */
	boolean u();
}
