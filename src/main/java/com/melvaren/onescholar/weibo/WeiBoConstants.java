/*
 * Holds the Sina Weibo app key as a compile-time constant.
 */
package com.melvaren.onescholar.weibo;

public class WeiBoConstants {
    /**
     * 新浪微博的 APP_KEY
     */
    public static final String APP_KEY = "YOUR_WEIBO_APP_KEY";
}
