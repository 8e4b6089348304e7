// Stands in for the app's two servers, songbook.example and service.example, served from the data in stubs/data.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SongServer {
	public static final List<String> received = Collections.synchronizedList(new ArrayList<>());
	private static final Pattern QUOTED = Pattern.compile("'([^']*)'");
	private static final Pattern TRACK = Pattern.compile("/track-lib/(mp3(?:-[1-6])?)/([^/]+)");

	public static void main(String[] args) throws IOException {
		int port = Integer.parseInt(args[0]);
		Path data = Paths.get(args.length > 1 ? args[1] : "stubs/data");
		HttpServer server = start(port, data);
		System.out.println("SongServer listening on http://127.0.0.1:" + server.getAddress().getPort() + "/ with data from " + data.toAbsolutePath());
	}

	public static HttpServer start(int port, Path dataDir) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", ex -> {
			try {
				handle(ex, dataDir);
			} catch (RuntimeException | IOException e) {
				e.printStackTrace();
				reply(ex, 500, "text/plain; charset=utf-8", ("Server error: " + e).getBytes(StandardCharsets.UTF_8));
			} finally {
				ex.close();
			}
		});
		server.start();
		return server;
	}

	private static void handle(HttpExchange ex, Path data) throws IOException {
		String path = ex.getRequestURI().getPath();
		String raw = ex.getRequestURI().getRawQuery();
		String line = path + (raw == null ? "" : "?" + raw);
		received.add(line);
		System.out.println("SongServer: " + line);
		Map<String, String> q = query(raw);
		String email = arg(q, "email");
		Matcher track = TRACK.matcher(path);
		if (track.matches()) {
			String folder = track.group(1), name = track.group(2);
			boolean ok = !name.contains("..") && (name.endsWith(".mp3") || folder.equals("mp3") && name.endsWith(".lrx"));
			Path file = data.resolve(folder).resolve(name);
			if (!ok || !Files.isRegularFile(file)) {
				text(ex, 404, "Not found: " + path);
				return;
			}
			reply(ex, 200, name.endsWith(".mp3") ? "audio/mpeg" : "text/plain; charset=utf-8", Files.readAllBytes(file));
			return;
		}
		switch (path) {
			case "/online/SongList.php": text(ex, 200, songs(data, arg(q, "alphabets"), true, null)); break;
			case "/online/LanguageFilter.php": text(ex, 200, songs(data, arg(q, "alphabets"), true, languages(arg(q, "languages")))); break;
			case "/online/SongSuggest.php": text(ex, 200, songs(data, arg(q, "alphabets"), false, null)); break;
			case "/online/SongSuggestLanguageFilter.php": text(ex, 200, songs(data, arg(q, "alphabets"), false, languages(arg(q, "languages")))); break;
			case "/online/GetLanguageInfo.php": {
				Set<String> langs = new LinkedHashSet<>();
				for (String[] s : catalogue(data)) langs.add(s[2]);
				text(ex, 200, "All," + String.join(",", langs));
				break;
			}
			case "/online/GetPiceInfo.php": text(ex, 200, String.join(",", lines(data.resolve("prices.txt")))); break;
			case "/online/TKPMobileLogin.php": text(ex, 200, "Login refused for " + email + ": no subscription on record"); break;
			case "/online/SendPin.php":
			case "/online/ResetPin.php": text(ex, 200, "No PIN sent: " + email + " has no subscription on record"); break;
			case "/online/TKPMobileLogout.php": text(ex, 200, "Logged out " + email); break;
			case "/online/InAppPurchase.php":
			case "/online/RegisterInAppPurchase.php":
			case "/online/Unsubscribe.php": text(ex, 200, "No payment on record for " + email); break;
			default: text(ex, 404, "Not found: " + path);
		}
	}

	private static String songs(Path data, String key, boolean prefix, List<String> langs) throws IOException {
		String k = key.toLowerCase(Locale.ROOT);
		List<String[]> hits = new ArrayList<>();
		for (String[] s : catalogue(data)) {
			String t = s[0].toLowerCase(Locale.ROOT);
			if (!(prefix ? t.startsWith(k) : t.contains(k))) continue;
			if (langs != null && langs.stream().noneMatch(l -> l.equalsIgnoreCase(s[2]))) continue;
			hits.add(s);
		}
		hits.sort(Comparator.comparing((String[] s) -> s[0].toLowerCase(Locale.ROOT)));
		StringBuilder sb = new StringBuilder();
		for (String[] s : hits) sb.append(s[0]).append("##").append(s[1]).append("::");
		return sb.toString();
	}

	private static List<String> languages(String quoted) {
		List<String> out = new ArrayList<>();
		Matcher m = QUOTED.matcher(quoted);
		while (m.find()) if (!m.group(1).trim().isEmpty()) out.add(m.group(1).trim());
		return out;
	}

	private static List<String[]> catalogue(Path data) throws IOException {
		List<String[]> out = new ArrayList<>();
		for (String l : lines(data.resolve("catalogue.txt"))) {
			String[] p = l.split("##");
			if (p.length == 3) out.add(new String[] {p[0].trim(), p[1].trim(), p[2].trim()});
		}
		return out;
	}

	private static List<String> lines(Path file) throws IOException {
		List<String> out = new ArrayList<>();
		for (String l : Files.readAllLines(file, StandardCharsets.UTF_8)) if (!l.isBlank() && !l.startsWith("#")) out.add(l.trim());
		return out;
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> q = new HashMap<>();
		if (raw == null) return q;
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
			q.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
		return q;
	}

	private static String arg(Map<String, String> q, String key) {
		return q.getOrDefault(key, "");
	}

	private static void text(HttpExchange ex, int status, String body) throws IOException {
		reply(ex, status, "text/plain; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
	}

	private static void reply(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		if (body.length > 0) try (OutputStream out = ex.getResponseBody()) { out.write(body); }
	}
}
