/*
 * Gson target; a missing auth key stays 0, the same value as no permission.
 */
package com.melvaren.onescholar.book.bean;

/**
 * 阅读权限实体类（/auth/checkauth）：auth 9 已购买，1 会员图书，0 无权限
 */
public class BookShelfReadRightBean {
    private int error;
    private int auth;

    public int getError() {
        return error;
    }

    public int getAuth() {
        return auth;
    }
}
