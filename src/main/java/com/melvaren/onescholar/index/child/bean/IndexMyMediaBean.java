/*
 * Wraps a list of IndexMyMediaData records and an int error behind private fields with getters and
 * setters. The records are non-static inner class instances, each bound to an enclosing
 * IndexMyMediaBean and serialized along with it. Neither class overrides toString, so printing
 * either gives only the class name and identity hash code.
 */
package com.melvaren.onescholar.index.child.bean;

import java.io.Serializable;
import java.util.List;

public class IndexMyMediaBean implements Serializable {

    /**
     * Same value as IndexAllMediaBean's; Java serialization also checks the class name, so the
     * shared number does not let one type be read as the other.
     */
    private static final long serialVersionUID = 4671261872474567976L;

    /**
     * Has no serialVersionUID, so one is computed from its members; any change to its fields or
     * non-private methods alters it, and earlier serialized records stop deserializing.
     */
    public class IndexMyMediaData implements Serializable {

        private String addtime;
        private String addtimeStr;
        private String avater;
        private String contents;
        private String description;
        private int id;
        /**
         * The int fields here default to 0 and the String fields to null until their setters run.
         */
        private int ismyself;
        private int isverify;
        private String keywords;
        /**
         * mediaid, mid and id are three independent int fields; nothing here links or checks them
         * against each other.
         */
        private int mediaid;
        private int mid;
        private String name;
        /**
         * nextid with nextname and preid with prename are set independently, so an id and its name
         * can disagree unless the caller sets both.
         */
        private int nextid;
        private String nextname;

        public String getAddtime() {
            return addtime;
        }

        public String getAddtimeStr() {
            return addtimeStr;
        }

        public String getAvater() {
            return avater;
        }

        public String getContents() {
            return contents;
        }

        public String getDescription() {
            return description;
        }

        public int getId() {
            return id;
        }

        public int getIsmyself() {
            return ismyself;
        }

        /**
         * Only isverify exists here, with no isvarify counterpart, unlike IndexAllMediaData which
         * carries both.
         */
        public int getIsverify() {
            return isverify;
        }

        public String getKeywords() {
            return keywords;
        }

        public int getMediaid() {
            return mediaid;
        }

        public int getMid() {
            return mid;
        }

        public String getName() {
            return name;
        }

        public int getNextid() {
            return nextid;
        }

        public String getNextname() {
            return nextname;
        }

        /**
         * Reads orgauthor, which is declared after the accessors; Java allows methods to use
         * fields declared later in the class.
         */
        public String getOrgauthor() {
            return orgauthor;
        }

        public String getOrgpdc() {
            return orgpdc;
        }

        public String getOrgurl() {
            return orgurl;
        }

        public String getPicture() {
            return picture;
        }

        public int getPreid() {
            return preid;
        }

        public String getPrename() {
            return prename;
        }

        public int getPrisingnum() {
            return prisingnum;
        }

        public int getSecret() {
            return secret;
        }

        public String getSectype() {
            return sectype;
        }

        public String getTags() {
            return tags;
        }

        public String getTitle() {
            return title;
        }

        public String getTreecode() {
            return treecode;
        }

        public String getTreecodename() {
            return treecodename;
        }

        public String getType() {
            return type;
        }

        public String getVerifytime() {
            return verifytime;
        }

        /**
         * viewcount is a String, not an int like prisingnum, so it holds whatever text was set and
         * is null when unset.
         */
        public String getViewcount() {
            return viewcount;
        }

        public void setAddtime(String addtime) {
            this.addtime = addtime;
        }

        public void setAddtimeStr(String addtimeStr) {
            this.addtimeStr = addtimeStr;
        }

        public void setAvater(String avater) {
            this.avater = avater;
        }

        public void setContents(String contents) {
            this.contents = contents;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setIsmyself(int ismyself) {
            this.ismyself = ismyself;
        }

        public void setIsverify(int isverify) {
            this.isverify = isverify;
        }

        public void setKeywords(String keywords) {
            this.keywords = keywords;
        }

        public void setMediaid(int mediaid) {
            this.mediaid = mediaid;
        }

        public void setMid(int mid) {
            this.mid = mid;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setNextid(int nextid) {
            this.nextid = nextid;
        }

        public void setNextname(String nextname) {
            this.nextname = nextname;
        }

        public void setOrgauthor(String orgauthor) {
            this.orgauthor = orgauthor;
        }

        public void setOrgpdc(String orgpdc) {
            this.orgpdc = orgpdc;
        }

        public void setOrgurl(String orgurl) {
            this.orgurl = orgurl;
        }

        public void setPicture(String picture) {
            this.picture = picture;
        }

        public void setPreid(int preid) {
            this.preid = preid;
        }

        public void setPrename(String prename) {
            this.prename = prename;
        }

        public void setPrisingnum(int prisingnum) {
            this.prisingnum = prisingnum;
        }

        public void setSecret(int secret) {
            this.secret = secret;
        }

        public void setSectype(String sectype) {
            this.sectype = sectype;
        }

        public void setTags(String tags) {
            this.tags = tags;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTreecode(String treecode) {
            this.treecode = treecode;
        }

        public void setTreecodename(String treecodename) {
            this.treecodename = treecodename;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setVerifytime(String verifytime) {
            this.verifytime = verifytime;
        }

        public void setViewcount(String viewcount) {
            this.viewcount = viewcount;
        }

        /**
         * Second group of private fields used by the accessors above; their position in the class
         * does not affect behaviour.
         */
        private String orgauthor;
        private String orgpdc;
        private String orgurl;
        private String picture;
        private int preid;
        private String prename;
        private int prisingnum;
        private int secret;
        private String sectype;
        private String tags;
        private String title;
        private String treecode;
        private String treecodename;
        private String type;
        private String verifytime;
        private String viewcount;

    }

    /**
     * Defaults to null; getData returns this same list and setData keeps the caller's list without
     * copying.
     */
    private List<IndexMyMediaData> data;
    /**
     * Defaults to 0 when never assigned.
     */
    private int error;

    public List<IndexMyMediaData> getData() {
        return data;
    }

    public int getError() {
        return error;
    }

    public void setData(List<IndexMyMediaData> data) {
        this.data = data;
    }

    public void setError(int error) {
        this.error = error;
    }

}
