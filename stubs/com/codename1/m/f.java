// Codename One stand-in: StringUtil.
package com.codename1.m;

import java.util.Vector;

public class f {
	/** Splits source on the whole separator string, dropping empty pieces; a null source gives an empty Vector. */
	public static Vector a(String source, String separator) {
		Vector<String> tokens = new Vector<>();
		if (source == null || source.isEmpty()) {
			return tokens;
		}
		if (separator == null || separator.isEmpty()) {
			tokens.add(source);
			return tokens;
		}
		int from = 0;
		// Only the whole separator splits here, whereas Codename One splits on each of its
		// characters.
		for (int at; (at = source.indexOf(separator, from)) >= 0; from = at + separator.length()) {
			if (at > from) {
				tokens.add(source.substring(from, at));
			}
		}
		if (from < source.length()) {
			tokens.add(source.substring(from));
		}
		return tokens;
	}

	/** Literal (not regex) replace of every occurrence of pattern. */
	public static String a(String source, String pattern, String replace) {
		if (source == null || pattern == null || pattern.isEmpty()) {
			return source;
		}
		return source.replace(pattern, replace == null ? "" : replace);
	}
}
