package com.melvaren.onescholar.bean;

/**
 * 备注：/WeiXinPay/AppWeiXinOrderCheck 返回，errno 0 已支付，10000 未确认，5000 出错
 */
public class PayResultBean {

    private int errno;

    public int getErrno() {
        return errno;
    }
}
