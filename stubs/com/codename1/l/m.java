// Codename One stand-in: Dialog, a modal Swing dialog over the window. bK() returns once bM() closes it
// (or the user closes its window); it may be called from the event thread or any other.
package com.codename1.l;

import com.codename1.l.e.b;

import javax.swing.JDialog;
import javax.swing.Timer;

public class m extends r {
	private JDialog dialog;
	private long timeoutMs;

	public m(String title) {
		super(title);
		a_("Dialog");
	}

	public void bK() {
		ui(() -> {
			dialog = new JDialog(n.c().window(), title, true);
			dialog.setJMenuBar(titleBar);
			dialog.setContentPane(peer);
			dialog.pack();
			dialog.setLocationRelativeTo(n.c().window());
			if (timeoutMs > 0) {
				Timer timer = new Timer((int) timeoutMs, e -> bM());
				timer.setRepeats(false);
				timer.start();
			}
			dialog.setVisible(true);
		});
	}

	public void bM() {
		ui(() -> dialog.dispose());
	}

	/** Shows a message with its buttons; true when OK was pressed. */
	public static boolean a(String title, String text, String okText, String cancelText) {
		return show(title, text, okText, cancelText, 0);
	}

	/** Shows a message that closes itself after the timeout. */
	public static void a(String title, String text, int type, t icon, String okText, String cancelText, long timeoutMs) {
		// The type and icon are ignored and nothing is returned, whereas Codename One shows the
		// icon and returns the command that was pressed.
		show(title, text, okText, cancelText, timeoutMs);
	}

	private static boolean show(String title, String text, String okText, String cancelText, long timeoutMs) {
		m box = new m(title);
		boolean[] ok = {false};
		box.timeoutMs = timeoutMs;
		box.a(new b(2));
		ah message = new ah(text);
		message.c(false);
		box.a(message);
		if (okText != null) {
			d_2 okButton = new d_2(okText);
			okButton.a(evt -> {
				ok[0] = true;
				box.bM();
			});
			box.a(okButton);
		}
		if (cancelText != null) {
			d_2 cancelButton = new d_2(cancelText);
			cancelButton.a(evt -> box.bM());
			box.a(cancelButton);
		}
		box.bK();
		return ok[0];
	}
}
