// Stand-in for the app store's billing service (not rebuilt): it answers unpaid. Only a test's own
// call of setPaidForTests may make it confirm a purchase.
package com.eltavo.stubs;

import android.app.Activity;
import java.util.HashSet;
import java.util.Set;

public final class Store {
    private static final Set<String> purchased = new HashSet<>();
    private static boolean paid;

    private Store() {
    }

    /** Asks the store to buy a product; true when the store confirms the payment. */
    public static synchronized boolean buy(Activity activity, String product) {
        if (paid) {
            purchased.add(product);
        }
        return paid;
    }

    /** Whether the store has confirmed a purchase of the product. */
    public static synchronized boolean isPurchased(String product) {
        return purchased.contains(product);
    }

    public static synchronized void setPaidForTests(boolean paidForTests) {
        paid = paidForTests;
        if (!paidForTests) {
            purchased.clear();
        }
    }
}
