/*
 * Plain holder mirroring one row of the local shelf table, with a getter and setter for each
 * column and no logic of its own.
 */
package com.melvaren.onescholar.book.bean;

/**
 * 书架数据库（shujia表）的一行
 */
public class BookShelfReadBean {
    private int id;
    private int userid;
    /**
     * Stored as text, while id and userid are ints.
     */
    private String bookid;
    private String path;
    private int isload;
    private int isread;

    /**
     * Empty constructor for building a row field by field through the setters.
     */
    public BookShelfReadBean() {
    }

    /**
     * Arguments follow the field order; isload and isread are adjacent ints, so swapping them
     * still compiles.
     */
    public BookShelfReadBean(int id, int userid, String bookid, String path, int isload, int isread) {
        this.id = id;
        this.userid = userid;
        this.bookid = bookid;
        this.path = path;
        this.isload = isload;
        this.isread = isread;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public String getBookid() {
        return bookid;
    }

    public void setBookid(String bookid) {
        this.bookid = bookid;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getIsload() {
        return isload;
    }

    public void setIsload(int isload) {
        this.isload = isload;
    }

    public int getIsread() {
        return isread;
    }

    public void setIsread(int isread) {
        this.isread = isread;
    }
}
