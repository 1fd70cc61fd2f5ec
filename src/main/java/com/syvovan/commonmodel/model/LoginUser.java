/*
 * Holds a login answer; after it is built only the token can be replaced, since the user has no
 * setter.
 */
package com.syvovan.commonmodel.model;

/**
 * Answer of a login: the user and the token of the session.
 */
public class LoginUser {

    private User uinfo;
    private String utoken;

    public User getUinfo() {
        return uinfo;
    }

    public String getUtoken() {
        return utoken;
    }

    public void setUtoken(String utoken) {
        this.utoken = utoken;
    }
}
