/*
 * Gson wrapper for the list of titles pushed to the top of an article page; each entry pairs a
 * title with the url it links to.
 */
package com.melvaren.onescholar.community.child.bean;

import java.util.List;

/**
 * 文章页顶部推送的标题实体类（/app/ArticlePush）
 */
public class CommunityInfoChildTitleBean {
    private List<CommunityInfoChildTitle> data;

    public List<CommunityInfoChildTitle> getData() {
        return data;
    }

    public static class CommunityInfoChildTitle {
        private String title;
        private String url;

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }
    }
}
