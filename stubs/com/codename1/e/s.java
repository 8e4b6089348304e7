// Codename One stand-in: Storage, one file a key holding the value's java.io serialization.
package com.codename1.e;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class s {
	private static final s INSTANCE = new s();

	public static s a() {
		return INSTANCE;
	}

	/** The folder named by the system property stub.storage (default ~/.karaoke-standin), read at each call. */
	private static Path folder() {
		String dir = System.getProperty("stub.storage");
		return dir != null ? Paths.get(dir) : Paths.get(System.getProperty("user.home"), ".karaoke-standin");
	}

	public synchronized boolean d(String name) {
		return Files.isRegularFile(folder().resolve(name));
	}

	/** The value written under name, as the class written; null for a key never written. */
	public synchronized Object e(String name) {
		Path file = folder().resolve(name);
		if (!Files.isRegularFile(file)) {
			return null;
		}
		try (ObjectInputStream in = new ObjectInputStream(Files.newInputStream(file))) {
			return in.readObject();
		} catch (IOException | ClassNotFoundException ex) {
			ex.printStackTrace();
			return null;
		}
	}

	/** Writes value (null too) at once. */
	public synchronized void a(String name, Object value) {
		// A failed write is only printed and the caller is not told, whereas Codename One's
		// Storage.writeObject reports failure by returning false.
		try {
			Path dir = Files.createDirectories(folder());
			try (ObjectOutputStream out = new ObjectOutputStream(Files.newOutputStream(dir.resolve(name)))) {
				out.writeObject(value);
			}
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}

	/** Writes are immediate, so there is nothing left to flush. */
	public void b() {
	}
}
