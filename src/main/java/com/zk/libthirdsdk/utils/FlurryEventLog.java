/*
 * Gives other code one static entry point for recording named events, and a set of public
 * event-name strings grouped as splash, chaping and native, each holding its own name. The
 * single-value overload wraps its value in a one-entry map and passes it to the map overload. The
 * map overload has an empty body, so neither call has any effect beyond building that map.
 */
package com.zk.libthirdsdk.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * 打点上报入口，目前上报为空实现
 */
public class FlurryEventLog {

    /**
     * The key serves as both event name and map key, so logRecord("ad_splash_001", "x") forwards
     * the map {"ad_splash_001": "x"}.
     */
    public static void logRecord(String key, String param) {
        Map<String, String> parameters = new HashMap<>();
        parameters.put(key, param);
        logRecord(key, parameters);
    }


    /**
     * Any reporting added to this body takes effect for both overloads, since the single-value
     * overload forwards here.
     */
    public static void logRecord(String key, Map<String, String> parameters) {
    }


    //splash
    public static String ad_splash_001 = "ad_splash_001";
    public static String ad_splash_002 = "ad_splash_002";
    public static String ad_splash_003 = "ad_splash_003";

    public static String ad_splash_004 = "ad_splash_004";
    public static String ad_splash_005 = "ad_splash_005";
    public static String ad_splash_006 = "ad_splash_006";
    public static String ad_splash_007 = "ad_splash_007";
    public static String ad_splash_008 = "ad_splash_008";

    //chaping
    public static String ad_chaping_001 = "ad_chaping_001";
    public static String ad_chaping_002 = "ad_chaping_002";
    public static String ad_chaping_003 = "ad_chaping_003";
    public static String ad_chaping_004 = "ad_chaping_004";
    public static String ad_chaping_005 = "ad_chaping_005";
    public static String ad_chaping_006 = "ad_chaping_006";

    public static String ad_chaping_007 = "ad_chaping_007";
    public static String ad_chaping_008 = "ad_chaping_008";
    public static String ad_chaping_009 = "ad_chaping_009";

    //native
    public static String ad_native_001 = "ad_native_001";
    public static String ad_native_002 = "ad_native_002";
    public static String ad_native_003 = "ad_native_003";
    public static String ad_native_004 = "ad_native_004";
    public static String ad_native_005 = "ad_native_005";
    public static String ad_native_006 = "ad_native_006";

}
