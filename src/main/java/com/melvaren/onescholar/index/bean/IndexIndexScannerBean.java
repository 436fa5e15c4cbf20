package com.melvaren.onescholar.index.bean;

/**
 * 备注：/auth/qrlogin 返回，error 0 已接受，50000 被驳回
 */
public class IndexIndexScannerBean {

    public int error;
}
