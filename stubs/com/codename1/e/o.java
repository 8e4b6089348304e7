// Codename One stand-in: NetworkManager, performing each request at once in the calling thread.
package com.codename1.e;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.util.ArrayList;

public class o {
	private static final o INSTANCE = new o();

	public static o e() {
		return INSTANCE;
	}

	/**
	 * Maps https://HOST/rest to BASEURL/rest when the system property stub.hosts (comma-separated
	 * HOST=BASEURL pairs, read at each call) maps HOST; any other URL is returned as written.
	 */
	public static String resolve(String url) {
		String hosts = System.getProperty("stub.hosts", "");
		int start = url.startsWith("https://") ? 8 : url.startsWith("http://") ? 7 : -1;
		if (start < 0) {
			return url;
		}
		int end = start;
		while (end < url.length() && "/?#".indexOf(url.charAt(end)) < 0) {
			end++;
		}
		String host = url.substring(start, end);
		for (String pair : hosts.split(",")) {
			int eq = pair.indexOf('=');
			if (eq > 0 && pair.substring(0, eq).trim().equalsIgnoreCase(host)) {
				String base = pair.substring(eq + 1).trim();
				return (base.endsWith("/") ? base.substring(0, base.length() - 1) : base) + url.substring(end);
			}
		}
		return url;
	}

	/**
	 * GET of the URL, mapped by resolve: the whole body. A refused connection or an HTTP error status
	 * throws.
	 */
	public static byte[] get(String url) throws IOException {
		String target = resolve(url);
		try {
			HttpURLConnection con = (HttpURLConnection) URI.create(target).toURL().openConnection();
			con.setConnectTimeout(10000);
			con.setReadTimeout(30000);
			if (con.getResponseCode() >= 400) {
				throw new IOException("GET " + target + " answered HTTP " + con.getResponseCode());
			}
			try (InputStream in = con.getInputStream()) {
				return in.readAllBytes();
			}
		} catch (IllegalArgumentException | ClassCastException ex) {
			throw new IOException("GET " + target + ": not an HTTP URL", ex);
		}
	}

	/**
	 * Runs the request before returning: GET, then the handler a(InputStream) with the body, then m(),
	 * then each response listener with an event. A failed GET is printed and nothing of the request
	 * runs; an exception from the handler or m() is printed and ends the request; an exception from a
	 * listener is printed and the next listener still runs.
	 */
	public void a(e req) {
		byte[] body;
		try {
			body = get(req.url + req.query());
		} catch (IOException ex) {
			System.err.println("stand-in network: " + ex.getMessage());
			return;
		}
		try {
			req.a(new ByteArrayInputStream(body));
			req.m();
		} catch (Exception ex) {
			ex.printStackTrace();
			return;
		}
		// Listeners run here in the caller's thread, right after the handler. Codename One's
		// NetworkManager instead reads on its own network thread and fires response listeners on
		// the EDT.
		for (com.codename1.l.b.b l : new ArrayList<>(req.listeners)) {
			try {
				l.a(new com.codename1.l.b.a_2());
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
}
