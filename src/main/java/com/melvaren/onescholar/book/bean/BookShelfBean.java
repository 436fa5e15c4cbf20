/*
 * Gson wrapper for a shelf list, where each entry carries an id, title, author, cover address and
 * url, all as strings.
 */
package com.melvaren.onescholar.book.bean;

import java.util.List;

/**
 * 书架实体类（/book/UserHistory）
 */
public class BookShelfBean {
    /**
     * Null, not empty, if the response has no data key.
     */
    private List<BookShelfData> data;

    public List<BookShelfData> getData() {
        return data;
    }

    public static class BookShelfData {
        /**
         * A string id, unlike the int book id item1 in BookVipBean.
         */
        private String metaid;
        private String title;
        private String author;
        private String pic;
        private String url;

        public String getMetaid() {
            return metaid;
        }

        public String getTitle() {
            return title;
        }

        public String getAuthor() {
            return author;
        }

        public String getPic() {
            return pic;
        }

        public String getUrl() {
            return url;
        }
    }
}
