// Codename One stand-in: Component. Each one is drawn and used through a Swing component, its peer.
package com.codename1.l;

import com.codename1.l.g.Style;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.lang.reflect.InvocationTargetException;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;

public class j {
	final JComponent peer;
	private final Style style;

	j(JComponent peer, String uiid) {
		this.peer = peer;
		peer.putClientProperty(j.class, this);
		if (peer instanceof JScrollPane) {
			JViewport view = ((JScrollPane) peer).getViewport();
			style = new Style(peer, view, (JComponent) view.getView());
		} else {
			style = new Style(peer);
		}
		if (uiid != null) {
			a_(uiid);
		}
	}

	/** Runs a change to the Swing tree on the event thread, waiting for it: the app calls from any thread. */
	static void ui(Runnable change) {
		if (SwingUtilities.isEventDispatchThread()) {
			change.run();
			return;
		}
		try {
			SwingUtilities.invokeAndWait(change);
		} catch (InterruptedException | InvocationTargetException ex) {
			ex.printStackTrace();
		}
	}

	/** Called from a peer's paintComponent: hands the drawing to a(s), with Swing's own look as its base. */
	static void hook(JComponent c, Graphics g, Runnable base) {
		((j) c.getClientProperty(j.class)).a(new s(g, c.getX(), c.getY(), base));
	}

	/** paint: draws the usual look; subclasses draw over it or instead of it. */
	public void a(s g) {
		g.base.run();
	}

	public void a_(String uiid) {
		style.uiid(uiid);
		peer.repaint();
	}

	public Style aN() {
		return style;
	}

	public void aB() {
		peer.repaint();
	}

	public int R() {
		return peer.getWidth();
	}

	public int S() {
		return peer.getHeight();
	}

	public int ak() {
		return peer.getX();
	}

	public int al() {
		return peer.getY();
	}

	/** The preferred height. */
	public int Z() {
		return peer.getPreferredSize().height;
	}

	public void j(int w) {
		peer.setPreferredSize(new Dimension(w, peer.getPreferredSize().height));
	}

	public void k(int h) {
		peer.setPreferredSize(new Dimension(peer.getPreferredSize().width, Math.max(0, h)));
	}

	public void b(boolean visible) {
		// An invisible peer takes no room in this package's box and flow layouts, which skip it.
		// In Codename One, setVisible(false) leaves the component's space, and setHidden is what
		// frees it.
		peer.setVisible(visible);
	}

	public void a(com.codename1.l.c.a_2 size) {
		peer.setPreferredSize(new Dimension(size.width, size.height));
	}

	// The members below are called by TimedTransition, to place a hint over the form.

	public int getPreferredW() {
		return peer.getPreferredSize().width;
	}

	/** Position in the window, below its top edge and right of its left edge. */
	public int getAbsoluteX() {
		return SwingUtilities.convertPoint(peer, 0, 0, SwingUtilities.getRootPane(peer)).x;
	}

	public int getAbsoluteY() {
		return SwingUtilities.convertPoint(peer, 0, 0, SwingUtilities.getRootPane(peer)).y;
	}

	/** Places the component in a layered pane, at its preferred size. */
	public void setX(int x) {
		peer.setBounds(x, peer.getY(), getPreferredW(), Z());
	}

	public void setY(int y) {
		peer.setBounds(peer.getX(), y, getPreferredW(), Z());
	}
}
