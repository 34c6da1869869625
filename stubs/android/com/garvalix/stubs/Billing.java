/*
 * Stand-in for the app store's billing service, which is not rebuilt here: every purchase answers
 * unpaid. Only a test's own call to setPaid changes that.
 */
package com.garvalix.stubs;

public class Billing {
    private static boolean isPaid;

    public static void setPaid(boolean paid) {
        isPaid = paid;
    }

    public static boolean purchase(String productId) {
        return isPaid;
    }
}
