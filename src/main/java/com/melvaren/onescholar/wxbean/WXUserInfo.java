/*
 * Serializable holder for a WeChat user's openid, unionid, access and refresh tokens, token
 * lifetime and scope.
 */
package com.melvaren.onescholar.wxbean;

import java.io.Serializable;

public class WXUserInfo implements Serializable {

    /**
     * 备注：用户信息的bean
     */
    private static final long serialVersionUID = 3999817624822708648L;
    public String openid;
    public String access_token;
    public String refresh_token;
    public String unionid;
    public int expires_in;
    public String scope;
}
