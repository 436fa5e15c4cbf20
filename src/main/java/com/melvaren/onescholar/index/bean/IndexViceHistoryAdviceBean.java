package com.melvaren.onescholar.index.bean;

/**
 * 备注：ugc/ReviewDetermine 与 ugc/ReviewChangeStatus 返回，result 1 表示没有（或已取消）未完成的推荐
 */
public class IndexViceHistoryAdviceBean {

    private int result;

    public int getResult() {
        return result;
    }
}
