/*
 * Wraps one magazine's JSON object as plain string fields, read once in the constructor and
 * returned unchanged by the getters; nothing here parses or checks them. Utility.getMagazineData
 * builds it, and both loading tasks read getMag_cdn_ver to build the path of the issues or special
 * issues list, so the metadata must be loaded before either list.
 */
package com.garvalix.model;

import org.json.JSONObject;

/**
 * The magazine's metadata from magazines/&lt;id&gt;.json. Flags are "1" or "0".
 */
public class GetMagazineData {
    private String mag_Name, mag_description, mag_Notes, isFreeTrialAvailable, isSubAvailable,
            and_first_issue_date, mag_cdn_ver, magLanguage, magCountry, publisherName;

    /**
     * Each field comes from optString, so a missing key leaves "" rather than null and never
     * throws; the flags stay strings and must be compared as the text "1" or "0".
     */
    public GetMagazineData(JSONObject json) {
        mag_Name = json.optString("mag_Name");
        mag_description = json.optString("mag_description");
        mag_Notes = json.optString("mag_Notes");
        isFreeTrialAvailable = json.optString("isFreeTrialAvailable");
        isSubAvailable = json.optString("isSubAvailable");
        and_first_issue_date = json.optString("and_first_issue_date");
        mag_cdn_ver = json.optString("mag_cdn_ver");
        magLanguage = json.optString("magLanguage");
        magCountry = json.optString("magCountry");
        publisherName = json.optString("publisherName");
    }

    public String getMag_Name() {
        return mag_Name;
    }

    public String getMag_description() {
        return mag_description;
    }

    public String getMag_Notes() {
        return mag_Notes;
    }

    public String getIsFreeTrialAvailable() {
        return isFreeTrialAvailable;
    }

    public String getIsSubAvailable() {
        return isSubAvailable;
    }

    public String getAnd_first_issue_date() {
        return and_first_issue_date;
    }

    public String getMag_cdn_ver() {
        return mag_cdn_ver;
    }

    public String getMagLanguage() {
        return magLanguage;
    }

    public String getMagCountry() {
        return magCountry;
    }

    public String getPublisherName() {
        return publisherName;
    }
}
