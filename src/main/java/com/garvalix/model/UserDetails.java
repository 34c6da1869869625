/*
 * Wraps the user id read from the "user_id" setting, which defaults to "0".
 */
package com.garvalix.model;

/**
 * The signed-in user; the id is "0" when logged out.
 */
public class UserDetails {
    private String userID;

    public UserDetails(String userID) {
        this.userID = userID;
    }

    public String getUserID() {
        return userID;
    }
}
