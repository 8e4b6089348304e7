// Codename One stand-in: NetworkManager, performing each request at once in the calling thread.
package com.codename1.e;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URLConnection;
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
	 * Runs the request before returning: GET, then the handler a(InputStream) with the body, then m(),
	 * then each response listener with a new n. A failed connection or HTTP status >= 400 is printed
	 * and nothing of the request runs; an exception from the handler or m() is printed and ends the
	 * request; an exception from a listener is printed and the next listener still runs.
	 */
	public void a(e req) {
		String target = resolve(req.url) + req.query();
		byte[] body;
		try {
			URLConnection con = URI.create(target).toURL().openConnection();
			con.setConnectTimeout(10000);
			con.setReadTimeout(30000);
			int status = con instanceof HttpURLConnection ? ((HttpURLConnection) con).getResponseCode() : 200;
			if (status >= 400) {
				System.err.println("stand-in network: GET " + target + " answered HTTP " + status);
				((HttpURLConnection) con).disconnect();
				return;
			}
			try (InputStream in = con.getInputStream()) {
				body = in.readAllBytes();
			}
		} catch (IOException | IllegalArgumentException ex) {
			System.err.println("stand-in network: GET " + target + " failed: " + ex);
			return;
		}
		try {
			req.a(new ByteArrayInputStream(body));
			req.m();
		} catch (Exception ex) {
			ex.printStackTrace();
			return;
		}
		for (com.codename1.l.b.b l : new ArrayList<>(req.listeners)) {
			try {
				l.a(new n());
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
}
