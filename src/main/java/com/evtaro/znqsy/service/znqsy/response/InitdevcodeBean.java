/*
 * Reply data holding the device code the server assigned, filled only when the reply is parsed.
 */
package com.evtaro.znqsy.service.znqsy.response;

/**
 * Answer of the device registration: the code that identifies this device from then on.
 */
public class InitdevcodeBean {

    private String devcode;

    public String getDevcode() {
        return devcode;
    }
}
