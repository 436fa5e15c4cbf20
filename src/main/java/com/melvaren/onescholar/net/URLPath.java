/*
 * Holds the two update-info endpoint strings: one for a JSON body, one for XML.
 */
package com.melvaren.onescholar.net;

public final class URLPath {
	//升级网址
	public final static String UPDATE_INFO_JSON_URL = "http://192.168.20.51:8080/ProtectServer/Update.json";
	
	public final static String UPDATE_INFO_XML_URL = "http://192.168.20.51:8080/ProtectServer/Update.xml";
	
}
