/*
 * Stand-in for the Mintegral ad SDK (com.mintegral.msdk.out), not served by Maven: hands out the
 * one MIntegralSDK stand-in of the process.
 */
package com.mintegral.msdk.out;

import com.mintegral.msdk.MIntegralSDK;

public class MIntegralSDKFactory {

    private static final MIntegralSDK SDK = new MIntegralSDK();

    public static MIntegralSDK getMIntegralSDK() {
        return SDK;
    }
}
