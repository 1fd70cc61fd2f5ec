/*
 * Request body whose only field is the stored device code, read once when the object is built; it
 * is an empty string when no code is stored.
 */
package com.evtaro.znqsy.service.znqsy.request;

import com.evtaro.znqsy.utils.CheckUserUtils;
import com.syvovan.network.BaseRequest;

/**
 * Body of the request for the home banners; it carries this device's code.
 */
public class GetBannerListRequest extends BaseRequest {

    private final String devcode;

    public GetBannerListRequest() {
        this.devcode = CheckUserUtils.getDeviceCode();
    }

    public String getDevcode() {
        return devcode;
    }
}
