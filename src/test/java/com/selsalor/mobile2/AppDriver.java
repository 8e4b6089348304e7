/*
 * Test base that starts the app, finds Swing components by walking every showing window, and acts
 * on them through the event thread. Static state spans tests: the server, started once for the
 * whole run, and the exits list, filled by a security manager that turns System.exit into an
 * exception. Each test gets a new storage folder, cleared exits and requests, and no leftover
 * dialogs. Actions are queued with invokeLater and their effects are checked by waitFor polls, so
 * the app never holds the test thread.
 */
package com.selsalor.mobile2;

import static org.junit.Assert.fail;

import com.codename1.l.j;
import com.sun.net.httpserver.HttpServer;
import standin.Launcher;
import standin.SongServer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;

/**
 * Starts the app as the launcher does, against the server stand-in on a free port, with storage in a
 * new folder, and uses it through its window as a user would.
 */
public abstract class AppDriver {
	/**
	 * Written by whichever thread calls System.exit and read by the polling test thread, which is
	 * why it is a concurrent list.
	 */
	static final List<Integer> exits = new CopyOnWriteArrayList<>();
	static HttpServer server;
	KaraokeMain app;

	@BeforeClass
	public static void startServer() throws Exception {
		// Port 0 lets the system pick a free port; the actual port is read back to build the host
		// mapping placed in the stub.hosts property.
		if (server == null) {
			server = SongServer.start(0, Paths.get("stubs/data"));
			String base = "http://127.0.0.1:" + server.getAddress().getPort();
			System.setProperty("stub.hosts", "songbook.example=" + base + ",service.example=" + base);
		}
		// The app's System.exit calls are recorded, and the run goes on.
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission perm) {
			}

			public void checkExit(int status) {
				exits.add(status);
				throw new SecurityException("exit " + status);
			}
		});
	}

	@AfterClass
	public static void allowExit() {
		System.setSecurityManager(null);
	}

	@Before
	public void newStorage() throws Exception {
		System.setProperty("stub.storage", Files.createTempDirectory("karaoke").toString());
		exits.clear();
		SongServer.received.clear();
		// Dialogs left open by an earlier test would otherwise match lookups by type or title.
		SwingUtilities.invokeAndWait(() -> {
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog) {
					w.dispose();
				}
			}
		});
	}

	void start() throws Exception {
		app = Launcher.start();
		// lets the start-up checks that start() queued run first
		SwingUtilities.invokeAndWait(() -> { });
		// Waiting for the Login button tells the caller that the start screen is up.
		button("Login");
	}

	/** Starts the trial and waits for the song index. */
	void startTrial() throws Exception {
		start();
		click("Try For 60 Seconds");
		waitFor("song index", () -> songs().size() > 0);
	}

	/** Opens a song from the list under its first letter and waits for the player. */
	void play(String title) throws Exception {
		tap(title.substring(0, 1));
		tap(title);
		waitFor("playback", () -> find(JSlider.class, bar -> bar.getValue() > 0) != null);
	}

	static void waitFor(String what, BooleanSupplier done) {
		// Polls every 50 ms for up to 15 s; on timeout the failure message lists the texts
		// showing, which tells which screen the app was on.
		long end = System.currentTimeMillis() + 15000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what + "; showing: " + screen());
			}
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
			}
		}
	}

	/** The first showing component of the type that passes the test, in the window or a dialog. */
	static <T> T find(Class<T> type, Predicate<T> test) {
		List<Component> all = new ArrayList<>();
		for (Window w : Window.getWindows()) {
			collect(w, all);
		}
		// Components come in depth-first order, window by window. screen and type pass a predicate
		// that always answers false, so find visits every component and collects from each.
		for (Component c : all) {
			if (type.isInstance(c) && test.test(type.cast(c))) {
				return type.cast(c);
			}
		}
		return null;
	}

	private static void collect(Component c, List<Component> all) {
		// A hidden component hides its whole subtree.
		if (c.isShowing()) {
			all.add(c);
			for (Component child : ((Container) c).getComponents()) {
				collect(child, all);
			}
		}
	}

	/** The texts showing, "|" after each. */
	static String screen() {
		StringBuilder text = new StringBuilder();
		find(Component.class, c -> {
			String s = c instanceof AbstractButton ? ((AbstractButton) c).getText()
					: c instanceof JLabel ? ((JLabel) c).getText()
					: c instanceof JTextComponent ? ((JTextComponent) c).getText() : null;
			if (s != null && !s.isEmpty()) {
				text.append(s).append('|');
			}
			return false;
		});
		return text.toString();
	}

	static AbstractButton button(String text) {
		waitFor(text, () -> find(AbstractButton.class, b -> text.equals(b.getText())) != null);
		// Looked up again after the wait, since waitFor returns no value.
		return find(AbstractButton.class, b -> text.equals(b.getText()));
	}

	static void click(String text) {
		AbstractButton b = button(text);
		// The click runs later on the event thread; the test goes on at once and checks the
		// results by waiting.
		SwingUtilities.invokeLater(b::doClick);
	}

	/** Clicks a button of the app's own, as pressed() then released() do. */
	static void press(com.codename1.l.d_2 b) {
		SwingUtilities.invokeLater(() -> {
			b.r();
			b.s();
		});
	}

	/** The Swing component showing a stand-in component. */
	static JComponent peer(j comp) {
		return find(JComponent.class, c -> c.getClientProperty(j.class) == comp);
	}

	/** Types into the showing text field number n (0 the first). */
	static void type(int n, String text) {
		List<JTextField> fields = new ArrayList<>();
		// fields.add returns true, so the predicate is false and every showing field is collected
		// in find's order.
		find(JTextField.class, f -> fields.add(f) && false);
		SwingUtilities.invokeLater(() -> fields.get(n).setText(text));
	}

	/** The lyrics panel showing, or null. */
	static FontSizePanel lyrics() {
		JComponent c = find(JComponent.class, p -> p.getClientProperty(j.class) instanceof FontSizePanel);
		return c == null ? null : (FontSizePanel) c.getClientProperty(j.class);
	}

	/** True once the player has gone and the song index shows. */
	static boolean onIndex() {
		return lyrics() == null && songs().size() > 0;
	}

	/** Waits for a dialog and gives its texts. */
	static String dialog(String title) {
		waitFor(title, () -> find(JDialog.class, d -> title.equals(d.getTitle())) != null);
		return screen();
	}

	/** Waits for a dialog, presses its button and waits for it to close. */
	static void answer(String title, String text) {
		dialog(title);
		JDialog d = find(JDialog.class, w -> title.equals(w.getTitle()));
		// Only a button inside that dialog counts, so a button with the same label in the window
		// behind it is not pressed.
		AbstractButton b = find(AbstractButton.class, w -> text.equals(w.getText()) && SwingUtilities.getWindowAncestor(w) == d);
		SwingUtilities.invokeLater(b::doClick);
		waitFor(title + " to close", () -> !d.isShowing());
	}

	/** The entries of the song list showing ("Title##file.mp3"). */
	static List<String> songs() {
		List<String> entries = new ArrayList<>();
		// Only a vertically laid-out list counts; when none is showing, the result is empty.
		JList<?> list = find(JList.class, l -> l.getLayoutOrientation() == JList.VERTICAL);
		for (int i = 0; list != null && i < list.getModel().getSize(); i++) {
			entries.add((String) list.getModel().getElementAt(i));
		}
		return entries;
	}

	/** Taps the list item that is the text, or the song of that title. */
	@SuppressWarnings("unchecked")
	static void tap(String item) {
		// Matches an exact item such as "B", or an entry such as "Amber
		// Morning##amber-morning.mp3" for the item "Amber Morning".
		Predicate<Object> wanted = e -> e.equals(item) || e.toString().startsWith(item + "##");
		waitFor(item, () -> find(JList.class, l -> index(l, wanted) >= 0) != null);
		JList<Object> list = find(JList.class, l -> index(l, wanted) >= 0);
		int i = index(list, wanted);
		SwingUtilities.invokeLater(() -> {
			java.awt.Rectangle cell = list.getCellBounds(i, i);
			for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED}) {
				// Sends press, release and click two pixels inside the cell, as a mouse would,
				// rather than selecting the item in the model.
				list.dispatchEvent(new MouseEvent(list, id, System.currentTimeMillis(), 0,
						cell.x + 2, cell.y + 2, 1, false, MouseEvent.BUTTON1));
			}
		});
	}

	private static int index(JList<?> list, Predicate<Object> wanted) {
		for (int i = 0; i < list.getModel().getSize(); i++) {
			if (wanted.test(list.getModel().getElementAt(i))) {
				return i;
			}
		}
		return -1;
	}

	static boolean received(String request) {
		// A prefix match, so an expected request that ends at "udid=" passes whatever follows it.
		return SongServer.received.stream().anyMatch(r -> r.startsWith(request));
	}
}
