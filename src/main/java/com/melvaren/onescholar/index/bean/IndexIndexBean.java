/*
 * Holds a list of IndexIndexData records together with an int error and a String msg, each
 * readable and writable both through its public field and through its getter and setter, which
 * touch the same storage. IndexIndexData is a non-static inner class, so every record is tied to
 * an enclosing IndexIndexBean instance and must be created as outer.new IndexIndexData(). Both
 * classes implement Serializable, and writing a record also writes its enclosing bean through the
 * hidden outer reference.
 */
package com.melvaren.onescholar.index.bean;

import java.io.Serializable;
import java.util.List;

public class IndexIndexBean implements Serializable {
    /**
     * Pinned value lets serialized beans be read back after compatible edits to the class;
     * changing it makes older streams fail with InvalidClassException.
     */
    private static final long serialVersionUID = -7641830509044573090L;
    /**
     * Starts null until set; getData returns this same list object, so edits made through it show
     * in the bean.
     */
    public List<IndexIndexData> data;
    /**
     * Defaults to 0 when never assigned.
     */
    public int error;
    public String msg;

    public List<IndexIndexData> getData() {
        return data;
    }

    public void setData(List<IndexIndexData> data) {
        this.data = data;
    }

    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Has no serialVersionUID of its own, so the JVM computes one from the class shape; adding,
     * removing or retyping a member changes it and earlier serialized records no longer
     * deserialize.
     */
    public class IndexIndexData implements Serializable {
        public String action;
        public String addtime;
        public String avater;
        public int id;
        /**
         * Boolean flags default to false; their getters use the is-prefix form, so bean
         * introspection reports them as isdelete and showcart.
         */
        public boolean isdelete;
        public int mid;
        public String moving;
        public int movingid;
        public int movingtype;
        public String py;
        public String realname;
        public int secret;
        public boolean showcart;
        public String url;
        public String username;
        public String weixin;
        /**
         * Like the other public int fields, this defaults to 0 rather than null when nothing
         * assigns it.
         */
        public int pluscount;

        public String getPlusIndex() {
            return plusIndex;
        }

        public void setPlusIndex(String plusIndex) {
            this.plusIndex = plusIndex;
        }

        /**
         * Declared below its accessors, which Java allows; being private, it is reached from
         * outside only through getPlusIndex and setPlusIndex.
         */
        private String plusIndex;


        public String getAction() {
            return action;
        }

        public void setAction(String action) {
            this.action = action;
        }

        public String getAddtime() {
            return addtime;
        }

        public void setAddtime(String addtime) {
            this.addtime = addtime;
        }

        public String getAvater() {
            return avater;
        }

        public void setAvater(String avater) {
            this.avater = avater;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public boolean isIsdelete() {
            return isdelete;
        }

        public void setIsdelete(boolean isdelete) {
            this.isdelete = isdelete;
        }

        public int getMid() {
            return mid;
        }

        public void setMid(int mid) {
            this.mid = mid;
        }

        public String getMoving() {
            return moving;
        }

        public void setMoving(String moving) {
            this.moving = moving;
        }

        public int getMovingid() {
            return movingid;
        }

        public void setMovingid(int movingid) {
            this.movingid = movingid;
        }

        public int getMovingtype() {
            return movingtype;
        }

        public void setMovingtype(int movingtype) {
            this.movingtype = movingtype;
        }

        public String getPy() {
            return py;
        }

        public void setPy(String py) {
            this.py = py;
        }

        public String getRealname() {
            return realname;
        }

        public void setRealname(String realname) {
            this.realname = realname;
        }

        public int getSecret() {
            return secret;
        }

        public void setSecret(int secret) {
            this.secret = secret;
        }

        public boolean isShowcart() {
            return showcart;
        }

        public void setShowcart(boolean showcart) {
            this.showcart = showcart;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getWeixin() {
            return weixin;
        }

        public void setWeixin(String weixin) {
            this.weixin = weixin;
        }

        public int getPluscount() {
            return pluscount;
        }

        public void setPluscount(int pluscount) {
            this.pluscount = pluscount;
        }


        /**
         * isshow and isvarify are private ints, unlike the public fields, so outside code sets
         * them only through setIsshow and setIsvarify.
         */
        private int isshow;
        private int isvarify;

        public int getIsshow() {
            return isshow;
        }

        public void setIsshow(int isshow) {
            this.isshow = isshow;
        }

        public int getIsvarify() {
            return isvarify;
        }

        public void setIsvarify(int isvarify) {
            this.isvarify = isvarify;
        }


        /**
         * Explicit no-argument constructor; like any inner-class constructor it also receives the
         * enclosing IndexIndexBean, so it cannot be called without one.
         */
        public IndexIndexData() {
            super();
        }


        /**
         * A second block of public fields, independent of the earlier ones: addtime and addtimestr
         * are stored separately, and setting one leaves the other unchanged.
         */
        public String picture;
        public String treecode;
        public String addtimestr;
        public String classindex;
        /**
         * pic is an int while picture is a String; they are separate fields and neither is derived
         * from the other.
         */
        public int pic;
        public String subtitle;
        public String thirdtitle;
        public String title;

        public String getPicture() {
            return picture;
        }

        public void setPicture(String picture) {
            this.picture = picture;
        }

        public String getTreecode() {
            return treecode;
        }

        public void setTreecode(String treecode) {
            this.treecode = treecode;
        }

        public String getAddtimestr() {
            return addtimestr;
        }

        public void setAddtimestr(String addtimestr) {
            this.addtimestr = addtimestr;
        }

        public String getClassindex() {
            return classindex;
        }

        public void setClassindex(String classindex) {
            this.classindex = classindex;
        }

        public int getPic() {
            return pic;
        }

        public void setPic(int pic) {
            this.pic = pic;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public void setSubtitle(String subtitle) {
            this.subtitle = subtitle;
        }

        public String getThirdtitle() {
            return thirdtitle;
        }

        public void setThirdtitle(String thirdtitle) {
            this.thirdtitle = thirdtitle;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
