// Codename One stand-in: Resources, reading a resource file. Here a .res file is a zip archive holding
// images/NAME (PNG), data/NAME (raw bytes) and themes/NAME (a properties file of UIID colours).
package com.codename1.l.i;

import com.codename1.l.t;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import javax.imageio.ImageIO;

public class d {
	private final Map<String, byte[]> entries = new LinkedHashMap<>();

	private d(InputStream in) throws IOException {
		try (ZipInputStream zip = new ZipInputStream(in)) {
			for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
				entries.put(entry.getName(), zip.readAllBytes());
			}
		}
	}

	/** openLayered: the named resource file; there are no layered overrides here. */
	public static d c(String name) throws IOException {
		return d(name + ".res");
	}

	public static d d(String resource) throws IOException {
		InputStream in = d.class.getResourceAsStream(resource);
		if (in == null) {
			throw new IOException("no resource " + resource);
		}
		return new d(in);
	}

	private InputStream entry(String name) throws IOException {
		byte[] bytes = entries.get(name);
		if (bytes == null) {
			throw new IOException("no entry " + name);
		}
		return new ByteArrayInputStream(bytes);
	}

	public t e(String name) throws IOException {
		return new t(ImageIO.read(entry("images/" + name)));
	}

	public InputStream f(String name) throws IOException {
		return entry("data/" + name);
	}

	/** The names of the themes in the file. */
	public String[] b() {
		return entries.keySet().stream().filter(k -> k.startsWith("themes/"))
				.map(k -> k.substring("themes/".length())).toArray(String[]::new);
	}

	public Hashtable g(String name) throws IOException {
		Properties theme = new Properties();
		theme.load(entry("themes/" + name));
		return theme;
	}
}
