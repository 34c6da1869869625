/*
 * Gathers everything a page needs from one background load, so that it can be handed to the main
 * thread as a single object. The tasks set the single values and fill the lists through their
 * getters with addAll. The issues task fills the ordinary lists and both purchase lists. The
 * special issues task fills the special lists, the single purchases and the rate.
 */
package com.garvalix.model;

import java.util.ArrayList;

/**
 * What the loading tasks hand to a page: the metadata, the user and purchases, the issues (or
 * special issues) with their first prices, the download queue and, for special issues, the rates.
 */
public class IssueDetailsHolder {
    private GetMagazineData metaData;
    private UserDetails userDetails;
    private ForexPrice forexPrice;
    /**
     * The lists are created empty and have no setters, so the getters never return null and a list
     * nobody filled is simply empty.
     */
    private ArrayList<Issues> issueList = new ArrayList<>();
    private ArrayList<Issues> specialIssueList = new ArrayList<>();
    /**
     * Each price list is built by Utility.getFirstPrices from its issue list, so the price at
     * index i belongs to the issue at index i.
     */
    private ArrayList<SingleIssuePrice> issuePriceList = new ArrayList<>();
    private ArrayList<SingleIssuePrice> specialIssuePriceList = new ArrayList<>();
    private ArrayList<String> subscribedIssueListArray = new ArrayList<>();
    private ArrayList<String> singleIssuePurchasedList = new ArrayList<>();
    private ArrayList<String> downloadingArrayList = new ArrayList<>();

    public GetMagazineData getMetaData() {
        return metaData;
    }

    public void setMetaData(GetMagazineData metaData) {
        this.metaData = metaData;
    }

    public UserDetails getUserDetails() {
        return userDetails;
    }

    public void setUserDetails(UserDetails userDetails) {
        this.userDetails = userDetails;
    }

    public ForexPrice getForexPrice() {
        return forexPrice;
    }

    public void setForexPrice(ForexPrice forexPrice) {
        this.forexPrice = forexPrice;
    }

    public ArrayList<Issues> getIssueList() {
        return issueList;
    }

    public ArrayList<Issues> getSpecialIssueList() {
        return specialIssueList;
    }

    public ArrayList<SingleIssuePrice> getIssuePriceList() {
        return issuePriceList;
    }

    public ArrayList<SingleIssuePrice> getSpecialIssuePriceList() {
        return specialIssuePriceList;
    }

    public ArrayList<String> getSubscribedIssueListArray() {
        return subscribedIssueListArray;
    }

    public ArrayList<String> getSingleIssuePurchasedList() {
        return singleIssuePurchasedList;
    }

    public ArrayList<String> getDownloadingArrayList() {
        return downloadingArrayList;
    }
}
