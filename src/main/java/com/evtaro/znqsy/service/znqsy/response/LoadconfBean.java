/*
 * Reply data for the configuration call; showad stays 0 when it is absent from the reply.
 */
package com.evtaro.znqsy.service.znqsy.response;

/**
 * The app configuration the server sends; showad 1 means ads are shown.
 */
public class LoadconfBean {

    private int showad;

    public int getShowad() {
        return showad;
    }
}
