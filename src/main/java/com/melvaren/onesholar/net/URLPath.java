package com.melvaren.onesholar.net;

public final class URLPath {
	// the url for checking update, that is, update.xml on your server.
	public static final String UPDATE_INFO_XML_URL = "http://192.168.20.51:8080/ProtectServer/Update.xml";

	/**
	 * Same path as the XML address, serving the update info as JSON.
	 */
	public static final String UPDATE_INFO_JSON_URL = "http://192.168.20.51:8080/ProtectServer/Update.json";
}
