/*
 * Drives the subscription flow through a_2. A test marks a SKU paid with a_2.markPaid before
 * buying, and after each test every SKU is passed to a_2.e().c. The expected expiry text is built
 * from today's date, so the checks hold on any day.
 */
package com.selsalor.mobile2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.codename1.e.s;
import com.codename1.g.a_2;

import java.time.LocalDate;
import org.junit.After;
import org.junit.Test;

/** Jobs of the subscription, through the store stand-in, which answers unpaid unless a test marks a SKU paid. */
public class StoreJobsTest extends AppDriver {
	/**
	 * In the ISO form that LocalDate.toString gives, which is what the dialog text is compared
	 * with.
	 */
	static final String TOMORROW = LocalDate.now().plusDays(1).toString();

	@After
	public void unmarkPaid() {
		for (String sku : new String[] {"tkp_1_day", "tkp_1_week", "tkp_1_month"}) {
			a_2.e().c(sku);
		}
	}

	/** Marks the SKU paid, then buys the option of that label and continues at the payment info. */
	static void buy(String sku, String option) {
		// Marked before the purchase starts, so the store's answer for this purchase sees it.
		a_2.markPaid(sku);
		click("Buy Subscription");
		click(option);
		answer("Payment Info", "Continue");
	}

	@Test
	public void buySubscriptionChecksTheEmailThenTheStoreAnswersUnpaid() throws Exception {
		start();
		click("Buy Subscription");
		for (String option : new String[] {"1 Week $2.99", "1 Month $7.99", "1 Year $49.99", "No Thanks!"}) {
			button(option);
		}
		type(0, "ann@");
		click("1 Day $0.99");
		// The dialog title carries the refused address, and its button has empty text.
		answer("Invalid Email Format: ann@", "");
		click("Buy Subscription");
		button("1 Day $0.99");
		type(0, "");
		// With no email at all, the purchase goes on to the payment info.
		click("1 Day $0.99");
		dialog("Payment Info");
		assertTrue(screen().contains("until " + TOMORROW));
		click("Continue");
		waitFor("store answer", () -> screen().contains("tkp_1_day : The store recorded no payment"));
		assertTrue(screen().contains("Item Purchase Error"));
	}

	@Test
	public void paidPurchaseWithoutEmailEndsTheTrialThenRegisterAsksTheServer() throws Exception {
		start();
		buy("tkp_1_day", "1 Day $0.99");
		dialog("You are now subscribed!");
		click("Register");
		// The SKU and an expiry one day later are kept under "sku" and "expiryDate".
		assertEquals("tkp_1_day", s.a().e("sku"));
		assertEquals(TOMORROW, s.a().e("expiryDate"));
		button("Submit");
		type(0, "ann");
		click("Submit");
		answer("Invalid Email Address", "OK");
		type(0, "ann@example.com");
		click("Submit");
		dialog("You are now registered!");
		assertTrue(received("/online/RegisterInAppPurchase.php?email=ann%40example.com&sku=tkp_1_day"));
		click("OK");
		button("Login");
	}

	@Test
	public void paidPurchaseWithEmailAsksTheServer() throws Exception {
		start();
		type(0, "ann@example.com");
		buy("tkp_1_week", "1 Week $2.99");
		dialog("You are now subscribed!");
		assertTrue(received("/online/InAppPurchase.php?email=ann%40example.com&sku=tkp_1_week"));
	}

	@Test
	public void storedSubscriptionIsCheckedAtStart() throws Exception {
		String later = LocalDate.now().plusDays(3).toString();
		s.a().a("sku", "tkp_1_week");
		s.a().a("expiryDate", later);
		start();
		dialog("Subscription Info");
		assertTrue(screen().contains("Expires on " + later));
		button("Register");

		// A past expiry brings up the Expired dialog on the next start.
		s.a().a("expiryDate", "2020-01-01");
		start();
		dialog("Subscription Expired On 2020-01-01");

		// With no SKU kept, a month SKU marked paid still gives Subscription Info at start, and
		// its SKU is kept afterwards.
		newStorage();
		a_2.markPaid("tkp_1_month");
		start();
		dialog("Subscription Info");
		button("Register");
		assertEquals("tkp_1_month", s.a().e("sku"));
	}
}
