// Codename One stand-in: ConnectionRequest, an HTTP GET that the NetworkManager stand-in o performs.
package com.codename1.e;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Every request goes out as a GET whatever setPost is given, while Codename One's
 * ConnectionRequest posts by default and honours setPost(true).
 */
public class e {
	String url;
	final List<String[]> arguments = new ArrayList<>();
	final List<com.codename1.l.b.b> listeners = new ArrayList<>();

	/** readResponse: given the whole body. */
	protected void a(InputStream input) {
	}

	/** buildRequestBody: never called, as every request is a GET. */
	protected void a(OutputStream output) {
	}

	/** postResponse: called after a(InputStream). */
	protected void m() {
	}

	public void e(String url) {
		this.url = url;
	}

	/** setPost: the app always passes false; every request here is a GET. */
	public void a(boolean post) {
	}

	/** setContentType: a GET sends no body, so there is nothing to type. */
	public void c(String contentType) {
	}

	public void c(String key, String value) {
		arguments.add(new String[] {key, value});
	}

	public void a(com.codename1.l.b.b l) {
		listeners.add(l);
	}

	/** The arguments as a query string in the order added ("" when none); a null value is sent empty. */
	String query() {
		StringBuilder q = new StringBuilder();
		for (String[] arg : arguments) {
			q.append(q.length() == 0 ? (url.indexOf('?') < 0 ? '?' : '&') : '&');
			q.append(URLEncoder.encode(arg[0], StandardCharsets.UTF_8)).append('=');
			q.append(arg[1] == null ? "" : URLEncoder.encode(arg[1], StandardCharsets.UTF_8));
		}
		return q.toString();
	}
}
