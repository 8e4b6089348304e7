// Codename One stand-in: Display, the phone's screen, played by one Swing window. Settings (system
// properties): stub.size, the window's size as WIDTHxHEIGHT (default 480x800, portrait);
// stub.platform, the platform name (default "desktop").
package com.codename1.l;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.UUID;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class n {
	private static final n INSTANCE = new n();
	private final int width;
	private final int height;
	private JFrame frame;
	/** The window's content: the screen where the current form shows. */
	private final JPanel screen = new JPanel(new BorderLayout());
	private volatile r current;

	private n() {
		String[] size = System.getProperty("stub.size", "480x800").split("x");
		width = Integer.parseInt(size[0]);
		height = Integer.parseInt(size[1]);
	}

	public static n c() {
		return INSTANCE;
	}

	/** The window (our name; the launcher listens to it). */
	public synchronized JFrame window() {
		if (frame == null) {
			frame = new JFrame();
			frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
			screen.setPreferredSize(new Dimension(width, height));
			frame.setContentPane(screen);
			frame.addComponentListener(new ComponentAdapter() {
				public void componentResized(ComponentEvent e) {
					if (current != null) {
						current.sizeChanged();
					}
				}
			});
		}
		return frame;
	}

	void show(r form) {
		current = form;
		JFrame window = window();
		j.ui(() -> {
			window.setTitle(form.title);
			window.setJMenuBar(form.titleBar);
			screen.removeAll();
			screen.add(form.peer);
			window.setGlassPane(form.getLayeredPane().peer);
			form.getLayeredPane().peer.setVisible(true);
			if (!window.isVisible()) {
				window.pack();
				window.setVisible(true);
			}
			window.revalidate();
			window.repaint();
		});
	}

	/** A device id that stays the same from run to run. */
	public String ab() {
		return UUID.nameUUIDFromBytes(System.getProperty("user.home").getBytes()).toString();
	}

	public int z() {
		return screen.getWidth() > 0 ? screen.getWidth() : width;
	}

	public int A() {
		return screen.getHeight() > 0 ? screen.getHeight() : height;
	}

	public r x() {
		return current;
	}

	/** callSerially: runs later on the event thread. */
	public void a(Runnable r) {
		SwingUtilities.invokeLater(r);
	}

	/** Allows (true) or locks (false) rotation: here, resizing the window. */
	public void d(boolean allow) {
		JFrame window = window();
		if (window.isResizable() != allow) {
			window.setResizable(allow);
		}
	}

	/** Shows or hides the on-screen keyboard: there is none here. */
	public void a(boolean show) {
	}

	public String V() {
		// The name comes from stub.platform here, whereas Codename One asks the device and gives
		// short names such as "and" or "ios".
		return System.getProperty("stub.platform", "desktop");
	}

	/** Opens a URL: there is no browser here, so it is printed. */
	public void b(String url) {
		System.out.println("open URL: " + url);
	}
}
