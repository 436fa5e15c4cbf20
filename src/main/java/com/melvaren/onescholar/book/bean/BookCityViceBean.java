/*
 * Gson wrapper whose single data object holds one book's details. Nothing is converted during
 * parsing, so every value arrives exactly as the server sent it.
 */
package com.melvaren.onescholar.book.bean;

/**
 * 图书详情实体类（/book/get）：price 以分计，bookabstract 为URL编码的简介
 */
public class BookCityViceBean {
    private BookCityViceData data;

    public BookCityViceData getData() {
        return data;
    }

    public static class BookCityViceData {
        private String bookname;
        private String author;
        private String publisher;
        private String classname;
        /**
         * An int count of fen, so a value of 1990 is shown as 19.90 yuan after dividing by 100.
         */
        private int price;
        private String bookabstract;
        private String bookpic;

        public String getBookname() {
            return bookname;
        }

        public String getAuthor() {
            return author;
        }

        public String getPublisher() {
            return publisher;
        }

        public String getClassname() {
            return classname;
        }

        public int getPrice() {
            return price;
        }

        /**
         * Returned still URL-encoded; decode it before display.
         */
        public String getBookabstract() {
            return bookabstract;
        }

        public String getBookpic() {
            return bookpic;
        }
    }
}
