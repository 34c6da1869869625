/*
 * Holds one edition read from the service's issue list JSON, with the cover URL and the download
 * state supplied from outside. Utility.getIssues builds it, resolving the cover path to a full URL
 * and setting the state from whether the edition's file exists.
 */
package com.garvalix.model;

import org.json.JSONObject;

/**
 * One edition of the magazine, as the service lists it. highRes is the cover's full URL and
 * downloadPercentage is "100" when the edition's file is on the device, else "0" or the progress.
 */
public class Issues {
    private String editionId, editionName, editionDescription, editionPriceIdentifier, editionPublished, highRes;
    /**
     * Starts at "0", so an issue shows as not downloaded until its state is set.
     */
    private String downloadPercentage = "0";

    /**
     * Missing keys read as "" through optString.
     */
    public Issues(JSONObject json, String highRes) {
        editionId = json.optString("editionId");
        editionName = json.optString("editionName");
        editionDescription = json.optString("editionDescription");
        editionPriceIdentifier = json.optString("editionPriceIdentifier");
        editionPublished = json.optString("editionPublished");
        this.highRes = highRes;
    }

    public String getEditionId() {
        return editionId;
    }

    public String getEditionName() {
        return editionName;
    }

    public String getEditionDescription() {
        return editionDescription;
    }

    public String getEditionPriceIdentifier() {
        return editionPriceIdentifier;
    }

    public String getEditionPublished() {
        return editionPublished;
    }

    public String getHighRes() {
        return highRes;
    }

    public String getDownloadPercentage() {
        return downloadPercentage;
    }

    public void setDownnloadPercentage(String downloadPercentage) {
        this.downloadPercentage = downloadPercentage;
    }
}
