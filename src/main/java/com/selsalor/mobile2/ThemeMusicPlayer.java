/*
 * Plays "SelsalorTheme.mp3" from "/theme.res" on a new thread, sleeping for music.s() before
 * music.q(). Any exception silently ends the run.
 */
package com.selsalor.mobile2;

import java.io.InputStream;

public class ThemeMusicPlayer {
	static void playThemeMusic() {
		

		Runnable runMusic = new Runnable() {
			public void run() {
				try {
					InputStream ins = com.codename1.l.i.d.d("/theme.res")
							.f("SelsalorTheme.mp3");
					com.codename1.media.b music = com.codename1.media.c.a(ins,
							"audio/mpeg");
					music.o();
					Thread.sleep(music.s());
					music.q();
				} catch (Exception ex) {
				}
			}
		};
		new Thread(runMusic).start();
	}

}
