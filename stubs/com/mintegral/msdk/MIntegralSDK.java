/*
 * Stand-in for the Mintegral ad SDK (com.mintegral.msdk), not served by Maven. A plain stand-in:
 * it keeps the configuration it is started with and serves no ads.
 */
package com.mintegral.msdk;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class MIntegralSDK {

    private Map<String, String> configuration;

    public Map<String, String> getMTGConfigurationMap(String appId, String appKey) {
        Map<String, String> map = new HashMap<>();
        map.put("appId", appId);
        map.put("appKey", appKey);
        return map;
    }

    /**
     * In this stub, init only keeps the map and starts nothing, while the Mintegral SDK
     * initializes its ad services here.
     */
    public void init(Map<String, String> configuration, Context context) {
        this.configuration = configuration;
    }
}
