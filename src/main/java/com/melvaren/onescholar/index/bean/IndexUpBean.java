/*
 * Carries four int values, id, mid, isUp and upNum, filled either through the four-argument
 * constructor or one at a time through setters, and printed by toString.
 */
package com.melvaren.onescholar.index.bean;

import java.io.Serializable;

public class IndexUpBean implements Serializable {
    private static final long serialVersionUID = -3107479095855551064L;
    private int id;
    private int mid;
    private int isUp;
    private int upNum;

    /**
     * For id 5, mid 2, isUp 1 and upNum 30 this returns IndexUpBean [id=5, mid=2, isUp=1,
     * upNum=30].
     */
    @Override
    public String toString() {
        return "IndexUpBean [id=" + id + ", mid=" + mid + ", isUp=" + isUp
                + ", upNum=" + upNum + "]";
    }

    public int getUpNum() {
        return upNum;
    }

    public void setUpNum(int upNum) {
        this.upNum = upNum;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getMid() {
        return mid;
    }

    public void setMid(int mid) {
        this.mid = mid;
    }

    public int getIsUp() {
        return isUp;
    }

    public void setIsUp(int isUp) {
        this.isUp = isUp;
    }

    public IndexUpBean(int id, int mid, int isUp, int upNum) {
        super();
        this.id = id;
        this.mid = mid;
        this.isUp = isUp;
        this.upNum = upNum;
    }

    /**
     * Leaves all four ints at 0 until setters fill them.
     */
    public IndexUpBean() {
        super();
    }

}
