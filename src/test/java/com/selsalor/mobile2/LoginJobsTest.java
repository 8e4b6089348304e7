/*
 * Drives the login screen and the app's life in its window: local checks of email and PIN, the
 * server's answers shown in an error pane or a dialog, trial start and end, Back, Quit and window
 * events. Exits are seen through the exits list, because System.exit is refused and recorded.
 */
package com.selsalor.mobile2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.codename1.e.s;
import com.codename1.l.n;
import standin.Launcher;

import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.WindowEvent;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import org.junit.Test;

/** Jobs of the login screen, and of the app's life in the window. */
public class LoginJobsTest extends AppDriver {

	@Test
	public void startShowsLoginScreenWithSavedCredentials() throws Exception {
		s.a().a("email", "ann@example.com");
		s.a().a("pin", "1234");
		start();
		for (String b : new String[] {"Login", "Try For 60 Seconds", "Buy Subscription", "Cancel Subscription",
				"Change PIN", "Forgot PIN", "Quit"}) {
			button(b);
		}
		// Labels and field texts come in screen order, so each saved value follows its label.
		assertTrue(screen(), screen().contains("email|ann@example.com|pin|1234|"));
	}

	@Test
	public void loginChecksInputThenShowsTheServersRefusal() throws Exception {
		start();
		type(0, "ann@example");
		click("Login");
		// A malformed address is refused with a dialog before any request is made; after that, the
		// letter in "12a" gets the PIN refused.
		answer("Invalid Email Address", "OK");
		type(0, "ann@example.com");
		type(1, "12a");
		click("Login");
		answer("Invalid Pin", "OK");
		type(1, "12");
		click("Login");
		waitFor("error pane", () -> screen().contains("ERROR|Login refused for ann@example.com"));
		// "12" passes the local check, so only the server refuses it, and its reply text is shown.
		assertTrue(received("/online/TKPMobileLogin.php?email=ann%40example.com&pin=12&udid="));
		// the title, the whole reply and OK all show inside the window
		waitFor("error pane inside the window", () -> inWindow(find(JLabel.class, l -> "ERROR".equals(l.getText())))
				&& inWindow(find(JTextArea.class, a -> a.getText().startsWith("Login refused"))) && inWindow(button("OK")));
		click("OK");
		button("Login");
	}

	/** True when the component shows whole inside the window's content. */
	private static boolean inWindow(JComponent c) {
		Container content = n.c().window().getContentPane();
		// The component's bounds, converted into content-pane coordinates through its parent, must
		// lie wholly within the content size; a pane cut off by the window edge fails.
		return new Rectangle(content.getSize()).contains(SwingUtilities.convertRectangle(c.getParent(), c.getBounds(), content));
	}

	@Test
	public void cancelSubscriptionChecksAtTheServer() throws Exception {
		start();
		type(0, "ann@example.com");
		type(1, "77");
		click("Cancel Subscription");
		waitFor("error pane", () -> screen().contains("ERROR|Login refused for ann@example.com"));
		// Cancel goes through the same login request; only the prefix up to the PIN is checked.
		assertTrue(received("/online/TKPMobileLogin.php?email=ann%40example.com&pin=77"));
	}

	@Test
	public void forgotPinShowsTheServersAnswer() throws Exception {
		start();
		type(0, "ann");
		click("Forgot PIN");
		dialog("PIN Service");
		// An address with no @ is answered on the spot.
		assertTrue(screen().contains("Please enter a valid email address"));
		click("OK");
		type(0, "ann@example.com");
		click("Forgot PIN");
		waitFor("answer", () -> screen().contains("No PIN sent: ann@example.com"));
		assertTrue(received("/online/SendPin.php?email=ann%40example.com"));
	}

	@Test
	public void changePinAsksTheServerAndClearsTheSavedPin() throws Exception {
		s.a().a("pin", "1234");
		start();
		type(0, "ann@example.com");
		type(1, "");
		click("Change PIN");
		dialog("PIN Service");
		assertTrue(screen().contains("Please enter your existing PIN"));
		// Pressing Change PIN with the field empty already cleared the value "1234" kept under
		// "pin".
		assertEquals("", s.a().e("pin"));
		click("OK");
		type(1, "1234");
		click("Change PIN");
		waitFor("answer", () -> screen().contains("No PIN sent: ann@example.com"));
		assertTrue(received("/online/ResetPin.php?email=ann%40example.com&pin=1234"));
	}

	@Test
	public void quitExits() throws Exception {
		start();
		click("Quit");
		waitFor("exit", () -> exits.contains(0));
	}

	@Test
	public void endTrialReturnsToLogin() throws Exception {
		startTrial();
		click("End Trial");
		button("Login");
	}

	@Test
	public void backGoesFromPlayerToIndexToLoginThenExits() throws Exception {
		startTrial();
		play("Amber Morning");
		click("Back");
		waitFor("index", AppDriver::onIndex);
		click("Back");
		button("Login");
		click("Back");
		// Back on the login screen exits with status 0.
		waitFor("exit", () -> exits.contains(0));
	}

	@Test
	public void backgroundPausesForegroundShowsTheSameScreenCloseExits() throws Exception {
		// Started through Launcher.main rather than start(), and the trial begins without waiting
		// for the index.
		Launcher.main(new String[0]);
		JFrame window = n.c().window();
		click("Try For 60 Seconds");
		play("Amber Morning");
		JSlider bar = find(JSlider.class, b -> true);
		SwingUtilities.invokeAndWait(() -> window.dispatchEvent(new WindowEvent(window, WindowEvent.WINDOW_ICONIFIED)));
		// 200 ms lets the pause take hold; after that the bar must not move over the next 400 ms.
		Thread.sleep(200);
		int at = bar.getValue();
		Thread.sleep(400);
		assertEquals(at, bar.getValue());
		SwingUtilities.invokeAndWait(() -> window.dispatchEvent(new WindowEvent(window, WindowEvent.WINDOW_DEICONIFIED)));
		// The same bar object still showing means the screen was kept, not rebuilt.
		assertTrue(bar.isShowing());
		// invokeLater keeps any exception thrown while the close is handled on the event thread,
		// whereas invokeAndWait would pass it on to the test.
		SwingUtilities.invokeLater(() -> window.dispatchEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING)));
		waitFor("exit", () -> exits.contains(0));
	}
}
