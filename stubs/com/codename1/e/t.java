// Codename One stand-in: Util.
package com.codename1.e;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class t {
	/** Reads the whole stream as UTF-8 text. */
	public static String a(InputStream in) throws IOException {
		return new String(in.readAllBytes(), StandardCharsets.UTF_8);
	}
}
