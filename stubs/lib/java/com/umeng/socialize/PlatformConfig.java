/*
 * Stand-in for Umeng share's PlatformConfig (com.umeng.socialize): keeps the share platforms'
 * app ids and the WeChat FileProvider authority. Only the members the app calls.
 */
package com.umeng.socialize;

import java.util.HashMap;
import java.util.Map;

public class PlatformConfig {
    private static final Map<String, String[]> platforms = new HashMap<>();
    private static String wxFileProvider;

    public static void setWeixin(String appId, String appSecret) {
        platforms.put("WEIXIN", new String[]{appId, appSecret});
    }

    public static void setWXFileProvider(String authority) {
        wxFileProvider = authority;
    }
}
