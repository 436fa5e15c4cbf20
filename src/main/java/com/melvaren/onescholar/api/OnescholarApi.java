package com.melvaren.onescholar.api;

/**
 * 备注：服务器地址. The base address is the setting "onescholar.server" (a system property);
 * by default it is the stand-in backend on this machine (stubs/server).
 * WEBOFFICIAL ends in ".com": the app cuts and matches page links after it.
 */
public class OnescholarApi {

    public static final String SERVER = System.getProperty("onescholar.server", "http://127.0.0.1:8231");

    public static final String APIOFFICIAL = SERVER + "/api";

    public static final String WEBOFFICIAL = SERVER + "/site.com";
}
