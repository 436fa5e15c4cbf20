/*
 * Gson target for the topic list reply: each entry has a name, a picture and a link.
 */
package com.melvaren.onescholar.paper.bean;

import java.util.List;

/**
 * 专题实体类（/app/subject）
 */
public class PaperSpecialBean {
    private List<PaperSpecialData> data;

    public List<PaperSpecialData> getData() {
        return data;
    }

    /**
     * One topic entry; a field stays null when the JSON lacks it.
     */
    public static class PaperSpecialData {
        private String subname;
        private String subpic;
        private String url;

        public String getSubname() {
            return subname;
        }

        public String getSubpic() {
            return subpic;
        }

        public String getUrl() {
            return url;
        }
    }
}
