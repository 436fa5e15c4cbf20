/*
 * Holds the error code of the article recommendation reply.
 */
package com.melvaren.onescholar.index.bean;

/**
 * 备注：/user/ReviewArticle 返回，error 0 提交成功
 */
public class IndexOnlineRecommendBean {

    private int error;

    public int getError() {
        return error;
    }
}
