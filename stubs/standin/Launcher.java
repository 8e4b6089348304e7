// The launcher: plays the phone's part (the host) and starts the app. Like a phone's runtime it creates the
// app's lifecycle class, registers it with the store stand-in as the purchase callback, starts it, and maps
// the window to the lifecycle.
package standin;

import com.codename1.l.n;
import com.selsalor.mobile2.KaraokeMain;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import javax.swing.SwingUtilities;

public class Launcher {
	public static void main(String[] args) throws Exception {
		KaraokeMain app = start();
		n.c().window().addWindowListener(new WindowAdapter() {
			public void windowIconified(WindowEvent e) {
				// sent to the background: saves the form, presses pause, logs out
				app.stop();
			}

			public void windowDeiconified(WindowEvent e) {
				// back in front: shows the saved form again
				app.start();
			}

			public void windowClosing(WindowEvent e) {
				// logs out
				app.destroy();
				System.exit(0);
			}
		});
	}

	/** Creates the app and starts it on the event thread. */
	public static KaraokeMain start() throws Exception {
		KaraokeMain app = new KaraokeMain();
		com.codename1.g.a_2.register(app);
		SwingUtilities.invokeAndWait(() -> {
			app.init(null);
			app.start();
		});
		return app;
	}
}
