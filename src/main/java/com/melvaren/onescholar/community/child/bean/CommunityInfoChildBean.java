/*
 * Gson target for one news article plus links to the articles before and after it. The article
 * part is Serializable so it can travel in a Bundle; the pages part is not, so only the article
 * can be passed that way.
 */
package com.melvaren.onescholar.community.child.bean;

import java.io.Serializable;

/**
 * 资讯文章实体类（/news/get）
 */
public class CommunityInfoChildBean {
    private CommunityInfoChildArticle article;
    private CommunityInfoChildPages pages;

    public CommunityInfoChildArticle getArticle() {
        return article;
    }

    public CommunityInfoChildPages getPages() {
        return pages;
    }

    /**
     * 备注：作为笔记的来源放进 Bundle 传给 ToolActivity，所以要可序列化
     */
    public static class CommunityInfoChildArticle implements Serializable {
        /**
         * Fixed so a serialized article keeps matching this class after compatible edits; without
         * it, Java derives the id from the class's shape.
         */
        private static final long serialVersionUID = 1L;
        private int nid;
        private String title;
        /** URL 编码过的 HTML 正文 */
        private String contents;
        private String publishdate;
        private String source;
        private String author;
        private int viewcount;

        public int getNid() {
            return nid;
        }

        public String getTitle() {
            return title;
        }

        public String getContents() {
            return contents;
        }

        /**
         * The only setter here, so the body is the one article field a holder can replace after
         * parsing.
         */
        public void setContents(String contents) {
            this.contents = contents;
        }

        public String getPublishdate() {
            return publishdate;
        }

        public String getSource() {
            return source;
        }

        public String getAuthor() {
            return author;
        }

        public int getViewcount() {
            return viewcount;
        }
    }

    /**
     * 上一篇、下一篇，没有时为空字符串
     */
    public static class CommunityInfoChildPages {
        /**
         * Ids are strings; an absent key gives null instead of the empty string, so a caller
         * should test for both.
         */
        private String prevId;
        private String prevTitle;
        private String nextId;
        private String nextTitle;

        public String getPrevId() {
            return prevId;
        }

        public String getPrevTitle() {
            return prevTitle;
        }

        public String getNextId() {
            return nextId;
        }

        public String getNextTitle() {
            return nextTitle;
        }
    }
}
