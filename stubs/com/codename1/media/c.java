// Codename One stand-in: MediaManager, a plain stand-in for the audio device (no sound): a clock over the MP3's duration.
package com.codename1.media;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import javazoom.jl.decoder.Bitstream;
import javazoom.jl.decoder.BitstreamException;
import javazoom.jl.decoder.Header;

public class c {
	public static String[] a() {
		return new String[] {"audio/mpeg"};
	}

	/** Reads the MP3 at uri (host mapped as for the network); an HTTP error or data without MP3 frames throws. */
	public static b a(String uri, boolean isVideo) throws IOException {
		// isVideo is ignored and only MP3 frames are read, whereas Codename One's createMedia
		// plays whatever the platform supports, video included.
		return new Clip(durationMs(com.codename1.e.o.get(uri), uri));
	}

	/** Reads the MP3 from stream; unreadable data throws UncheckedIOException (this signature declares none). */
	public static b a(InputStream stream, String mimeType) {
		try (InputStream in = stream) {
			return new Clip(durationMs(in.readAllBytes(), mimeType + " stream"));
		} catch (IOException ex) {
			throw new UncheckedIOException(ex);
		}
	}

	/** The sum of Header.ms_per_frame() over all MP3 frames; no frame at all is an IOException. */
	private static int durationMs(byte[] data, String source) throws IOException {
		Bitstream frames = new Bitstream(new ByteArrayInputStream(data));
		double ms = 0;
		int count = 0;
		try {
			for (Header h; (h = frames.readFrame()) != null; frames.closeFrame()) {
				ms += h.ms_per_frame();
				count++;
			}
			frames.close();
		} catch (BitstreamException | RuntimeException ex) {
			throw new IOException("unreadable MP3 data from " + source, ex);
		}
		if (count == 0) {
			throw new IOException("no MP3 frames in " + source);
		}
		return (int) Math.round(ms);
	}

	/**
	 * Play, pause and seek on System.currentTimeMillis(). As a device does, it reports the end a moment
	 * after the position has reached the duration.
	 */
	private static final class Clip implements b {
		private static final int END_REPORTED_AFTER_MS = 200;
		private final int duration;
		private long position;
		private long startedAt;
		private boolean playing;

		Clip(int duration) {
			this.duration = duration;
		}

		/** The clock, past the duration once the end is reached. */
		private long clock() {
			return playing ? position + System.currentTimeMillis() - startedAt : position;
		}

		private long now() {
			return Math.min(duration, clock());
		}

		public synchronized void o() {
			position = now();
			startedAt = System.currentTimeMillis();
			playing = true;
		}

		public synchronized void j_() {
			position = now();
			playing = false;
		}

		/**
		 * The body is empty because a clock needs no loading, whereas Codename One's prepare
		 * readies the player before play.
		 */
		public void i_() {
		}

		public synchronized void q() {
			j_();
		}

		public synchronized int r() {
			return (int) now();
		}

		public synchronized void a(int ms) {
			position = Math.max(0, Math.min(duration, ms));
			startedAt = System.currentTimeMillis();
		}

		public int s() {
			return duration;
		}

		public synchronized boolean u() {
			if (playing && clock() >= duration + END_REPORTED_AFTER_MS) {
				position = duration;
				playing = false;
			}
			return playing;
		}
	}
}
