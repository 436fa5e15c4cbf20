/*
 * Holds the result code of a follow or unfollow reply.
 */
package com.melvaren.onescholar.index.child.bean;

/**
 * 备注：/ugc/DyWeMedia 返回，result 1 已关注，2 已取消关注，其他为失败
 */
public class IndexAllMediaFocusBean {

    private int result;

    public int getResult() {
        return result;
    }
}
