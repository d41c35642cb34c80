/*
 * Holds a package id and a token. The int constructor stores the id as text, so callers can pass a
 * numeric id while the body still carries a string.
 */
package com.fennotix.vpn.http.bean;

import java.io.Serializable;

public class UserPackageRequest implements Serializable {
    private String mealId;
    private String token;

    public UserPackageRequest() {
    }

    public UserPackageRequest(int id, String token) {
        // String.valueOf turns the number into its decimal text, so an id of 42 is sent as "42"
        // and -1 as "-1".
        this.mealId = String.valueOf(id);
        this.token = token;
    }

    public String getMealId() {
        return mealId;
    }

    public void setMealId(String mealId) {
        this.mealId = mealId;
    }

    public String getToken() {
        return token;
    }

    /**
     * Unlike the int constructor, this setter takes the raw token string as given.
     */
    public void setToken(String tocken) {
        this.token = tocken;
    }
}
