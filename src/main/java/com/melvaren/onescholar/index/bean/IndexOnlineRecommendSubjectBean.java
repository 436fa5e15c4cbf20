/*
 * Gson target for the subject list reply. Each entry pairs a code with a display name, and data
 * stays null if the JSON has no data field.
 */
package com.melvaren.onescholar.index.bean;

import java.util.List;

/**
 * 备注：/app/ReviewTreecode 返回的学科列表，item1 为学科代码，item2 为名称
 */
public class IndexOnlineRecommendSubjectBean {

    private List<IndexOnlineRecommendSubjectData> data;

    public List<IndexOnlineRecommendSubjectData> getData() {
        return data;
    }

    /**
     * One subject entry, read through getItem1 for the code and getItem2 for the name.
     */
    public static class IndexOnlineRecommendSubjectData {
        private String item1;
        private String item2;

        public String getItem1() {
            return item1;
        }

        public String getItem2() {
            return item2;
        }
    }
}
