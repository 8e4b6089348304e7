// Codename One stand-in: Purchase, a plain stand-in for the app store that answers unpaid.
package com.codename1.g;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class a_2 {
	private static final a_2 INSTANCE = new a_2();
	private static final Set<String> paid = ConcurrentHashMap.newKeySet();
	private static volatile b callback;

	private a_2() {
	}

	public static a_2 e() {
		return INSTANCE;
	}

	/** The host (the launcher) registers the app's purchase callback. */
	public static void register(b callback) {
		a_2.callback = callback;
	}

	/** Only tests call this: no setting, file or launcher option may mark a SKU paid. */
	public static void markPaid(String sku) {
		paid.add(sku);
	}

	public boolean a(String sku) {
		return sku != null && paid.contains(sku);
	}

	/** Reports the purchase through the registered callback: a(sku) when marked paid, else a(sku, message). */
	public void b(String sku) {
		b cb = callback;
		if (cb == null) {
			System.err.println("stand-in store: no purchase callback registered for " + sku);
		} else if (a(sku)) {
			cb.a(sku);
		} else {
			cb.a(sku, "The store recorded no payment for " + sku);
		}
	}

	public boolean b() {
		return true;
	}

	public void c(String sku) {
		if (sku != null) {
			paid.remove(sku);
		}
	}
}
