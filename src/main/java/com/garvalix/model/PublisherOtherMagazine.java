/*
 * Holds one entry of the publisher's other magazines. The text fields come from the JSON through
 * optString, so missing keys read as "", while the image URL is passed in already resolved.
 */
package com.garvalix.model;

import org.json.JSONObject;

/**
 * One of the publisher's other magazines; img is the cover's full URL.
 */
public class PublisherOtherMagazine {
    private String magname, magdesc, img, news_url;

    public PublisherOtherMagazine(JSONObject json, String img) {
        magname = json.optString("magname");
        magdesc = json.optString("magdesc");
        news_url = json.optString("news_url");
        this.img = img;
    }

    public String getMagname() {
        return magname;
    }

    public String getMagdesc() {
        return magdesc;
    }

    public String getImg() {
        return img;
    }

    public String getNews_url() {
        return news_url;
    }
}
