// Codename One stand-in: PurchaseCallback, for the plain stand-in for the app store (a_2).
package com.codename1.g;

public interface b {
	/** itemPurchased */
	void a(String sku);

	/** itemPurchaseError */
	void a(String sku, String errorMessage);
}
