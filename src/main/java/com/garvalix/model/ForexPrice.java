package com.garvalix.model;

/**
 * The rate of the default Locale's currency against the US dollar, with that currency's symbol.
 */
public class ForexPrice {
    private String currencySymbol;
    private double rate;

    public ForexPrice(String currencySymbol, double rate) {
        this.currencySymbol = currencySymbol;
        this.rate = rate;
    }

    public String getCurrencySymbol() {
        return currencySymbol;
    }

    public double getRate() {
        return rate;
    }
}
