/*
 * Pairs a display price string with a payment flag; Utility.getFirstPrices always sets the flag to
 * true.
 */
package com.garvalix.model;

/**
 * The price shown for one issue: "" when free, "BUY" until the rates arrive or when the issue is
 * not sold singly, else "&lt;sign&gt; &lt;amount&gt;".
 */
public class SingleIssuePrice {
    private String price;
    private boolean paymentThroughGoogle;

    public SingleIssuePrice(String price, boolean paymentThroughGoogle) {
        this.price = price;
        this.paymentThroughGoogle = paymentThroughGoogle;
    }

    public String getPrice() {
        return price;
    }

    public boolean isPaymentThroughGoogle() {
        return paymentThroughGoogle;
    }
}
