// Codename One stand-in: Form, shown in the window with a title bar that holds its title and a button
// for each command. The back command also fires on Escape.
package com.codename1.l;

import com.codename1.l.b.a_2;
import com.codename1.l.b.b;
import com.codename1.l.g.Style;

import java.awt.event.ActionEvent;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.KeyStroke;

public class r extends k {
	final JMenuBar titleBar = new JMenuBar();
	final String title;
	private final j titleArea = new j(titleBar, null);
	private final j titleLabel;
	private final k layeredPane = new k();
	private final List<b> sizeListeners = new CopyOnWriteArrayList<>();
	private i_2 back;

	public r(String title) {
		this.title = title;
		a_("Form");
		titleLabel = new j(new JLabel(title), null);
		titleBar.add(Box.createHorizontalGlue());
		titleBar.add(titleLabel.peer);
		titleBar.add(Box.createHorizontalGlue());
		layeredPane.peer.setLayout(null);
		peer.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke("ESCAPE"), "back");
		peer.getActionMap().put("back", new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				if (back != null) {
					back.a(new a_2());
				}
			}
		});
	}

	public void bK() {
		n.c().show(this);
	}

	/** The title area. */
	public j ca() {
		return titleArea;
	}

	/** The title. */
	public j bB() {
		return titleLabel;
	}

	public Style bC() {
		return titleLabel.aN();
	}

	/** addCommand: a button in the title bar. */
	public void f(i_2 cmd) {
		JButton button = new JButton(cmd.name);
		button.addActionListener(e -> cmd.a(new a_2()));
		ui(() -> titleBar.add(button, 0));
	}

	/** setBackCommand: Escape fires it. */
	public void d(i_2 cmd) {
		back = cmd;
	}

	/** Fired when the window's size changes. */
	public void i(b l) {
		sizeListeners.add(l);
	}

	void sizeChanged() {
		for (b l : sizeListeners) {
			l.a(new a_2());
		}
	}

	/** A pane over the form, where components stand where setX/setY put them (called by TimedTransition). */
	public k getLayeredPane() {
		return layeredPane;
	}
}
