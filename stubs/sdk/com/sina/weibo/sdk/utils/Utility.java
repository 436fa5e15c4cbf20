/* Stand-in for the Weibo SDK: no Weibo app is installed here, so nothing is shared and no answer comes back. */
package com.sina.weibo.sdk.utils;

import java.util.UUID;

public class Utility {

    public static String generateGUID() {
        return UUID.randomUUID().toString();
    }
}
