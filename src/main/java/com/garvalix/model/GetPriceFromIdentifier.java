/*
 * A mutable carrier with a setter for every field and no constructor logic, so a new instance
 * holds zero positions, false and nulls until it is filled.
 */
package com.garvalix.model;

import java.util.ArrayList;

/**
 * A page's request for the prices of issuesArrayList, which stands at positions startPosition
 * to endPosition (exclusive) of that page's list.
 */
public class GetPriceFromIdentifier {
    /**
     * Nothing here checks that endPosition - startPosition matches the list's size: start 10 and
     * end 20 describe ten issues, so whoever fills this object must keep the two in step.
     */
    private int startPosition, endPosition;
    private boolean specialIssue;
    private ForexPrice forexPrice;
    private ArrayList<Issues> issuesArrayList;

    public int getStartPosition() {
        return startPosition;
    }

    public void setStartPosition(int startPosition) {
        this.startPosition = startPosition;
    }

    public int getEndPosition() {
        return endPosition;
    }

    public void setEndPosition(int endPosition) {
        this.endPosition = endPosition;
    }

    public boolean isSpecialIssue() {
        return specialIssue;
    }

    public void setSpecialIssue(boolean specialIssue) {
        this.specialIssue = specialIssue;
    }

    public ForexPrice getForexPrice() {
        return forexPrice;
    }

    public void setForexPrice(ForexPrice forexPrice) {
        this.forexPrice = forexPrice;
    }

    public ArrayList<Issues> getIssuesArrayList() {
        return issuesArrayList;
    }

    public void setIssuesArrayList(ArrayList<Issues> issuesArrayList) {
        this.issuesArrayList = issuesArrayList;
    }
}
