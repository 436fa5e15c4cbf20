/*
 * Gson wrapper for a list of books whose fields come from the positional keys item1 to item5.
 * BookCityFragment also parses its list with this class, using item1 as the BOOKID extra, item3
 * and item4 as text, and item2 as the cover image address.
 */
package com.melvaren.onescholar.book.bean;

import java.util.List;

/**
 * 会员图书实体类（/book/memberbook）：item1 书号，item2 封面，item3 书名，item4 作者，item5 作者mid
 */
public class BookVipBean {
    private List<BookVipData> data;

    public List<BookVipData> getData() {
        return data;
    }

    public static class BookVipData {
        private int item1;
        private String item2;
        private String item3;
        private String item4;
        private int item5;

        public int getItem1() {
            return item1;
        }

        public String getItem2() {
            return item2;
        }

        public String getItem3() {
            return item3;
        }

        public String getItem4() {
            return item4;
        }

        public int getItem5() {
            return item5;
        }
    }
}
