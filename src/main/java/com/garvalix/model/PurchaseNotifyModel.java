/*
 * Bundles a user with the editions they subscribed to and the ones they bought singly, as returned
 * by Utility.getPurchases.
 */
package com.garvalix.model;

import java.util.ArrayList;

/**
 * A user's purchases, handed to the pages after a login or a purchase.
 */
public class PurchaseNotifyModel {
    private UserDetails userDetails;
    private ArrayList<String> subscribedIssueList, singleIssuePurchase;

    /**
     * The lists are stored as given, not copied, so a later change to them shows through the
     * getters; the tasks copy them out with addAll.
     */
    public PurchaseNotifyModel(UserDetails userDetails, ArrayList<String> subscribedIssueList, ArrayList<String> singleIssuePurchase) {
        this.userDetails = userDetails;
        this.subscribedIssueList = subscribedIssueList;
        this.singleIssuePurchase = singleIssuePurchase;
    }

    public UserDetails getUserDetails() {
        return userDetails;
    }

    public ArrayList<String> getSubscribedIssueList() {
        return subscribedIssueList;
    }

    public ArrayList<String> getSingleIssuePurchase() {
        return singleIssuePurchase;
    }
}
