/*
 * Request body for the configuration call that captures the stored device code once at
 * construction, or an empty string when none is stored.
 */
package com.evtaro.znqsy.service.znqsy.request;

import com.evtaro.znqsy.utils.CheckUserUtils;
import com.syvovan.network.BaseRequest;

/**
 * Body of the request for the app configuration; it carries this device's code.
 */
public class LoadconfRequest extends BaseRequest {

    private final String devcode;

    public LoadconfRequest() {
        this.devcode = CheckUserUtils.getDeviceCode();
    }

    public String getDevcode() {
        return devcode;
    }
}
