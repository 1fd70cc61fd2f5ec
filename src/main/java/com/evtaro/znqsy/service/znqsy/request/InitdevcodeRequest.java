/*
 * Request body filled from the platform's Build values when constructed. It has no getters, so its
 * fields are read only by whatever turns the body into the request.
 */
package com.evtaro.znqsy.service.znqsy.request;

import android.os.Build;

import com.syvovan.network.BaseRequest;

/**
 * Body of the request that registers this device and gets its device code: the device's brand,
 * model and Android version.
 */
public class InitdevcodeRequest extends BaseRequest {

    private final String brand;
    private final String model;
    private final String osversion;

    public InitdevcodeRequest() {
        this.brand = Build.BRAND;
        this.model = Build.MODEL;
        this.osversion = Build.VERSION.RELEASE;
    }
}
