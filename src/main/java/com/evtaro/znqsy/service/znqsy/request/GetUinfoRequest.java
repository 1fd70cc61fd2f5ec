/*
 * Request body for the user-info call that captures the stored device code at construction. An
 * existing instance therefore does not pick up a code stored later.
 */
package com.evtaro.znqsy.service.znqsy.request;

import com.evtaro.znqsy.utils.CheckUserUtils;
import com.syvovan.network.BaseRequest;

/**
 * Body of the request for the current user's information; it carries this device's code.
 */
public class GetUinfoRequest extends BaseRequest {

    private final String devcode;

    public GetUinfoRequest() {
        this.devcode = CheckUserUtils.getDeviceCode();
    }

    public String getDevcode() {
        return devcode;
    }
}
