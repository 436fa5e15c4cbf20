/*
 * Holds one response for the home news screen as three nested levels. The outer envelope carries
 * error and msg, an IndexNewsData page carries its own errno and errmsg plus count, pageindex and
 * pagesize, and beneath it is a list of IndexNewsDataDate items. Every class is a plain mutable
 * holder with getters, setters and a toString, and none of them validates or computes anything.
 * The nested classes are non-static inner classes, so each instance is bound to an instance of its
 * enclosing class. All three implement Serializable, so the whole tree can be serialized together.
 */
package com.melvaren.onescholar.fragment.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 首页新闻界面数据
 */

public class IndexNewsBean implements Serializable {

    /**
     * Null until setData is called. Callers must check it before walking into the page and its
     * list.
     */
    private IndexNewsData data;
    /**
     * Being an int, it reads 0 when never set. Nothing in this class attaches a meaning to any
     * particular value.
     */
    private int error;
    private String msg;

    public IndexNewsData getData() {
        return data;
    }

    public void setData(IndexNewsData data) {
        this.data = data;
    }

    public int getError() {
        return error;
    }

    /**
     * String concatenation prints "null" for an unset data or msg. data's own toString expands the
     * nested page and its items.
     */
    @Override
    public String toString() {
        return "IndexNewsBean{" +
                "data=" + data +
                ", error=" + error +
                ", msg='" + msg + '\'' +
                '}';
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
     * Because it is non-static, an instance created outside IndexNewsBean needs an enclosing bean,
     * as in bean.new IndexNewsData(). Serializing it also writes that enclosing bean through the
     * hidden outer reference.
     */
    public class IndexNewsData implements Serializable {
        /**
         * count, pageindex and pagesize are stored exactly as given. Nothing here checks that they
         * agree with each other or with the size of the list.
         */
        private int count;
        private String custom;
        /**
         * Null until set. toString prints a null list as null and an empty one as [].
         */
        private List<IndexNewsDataDate> data;
        /**
         * A second status pair inside the page, separate from the outer error and msg. Each has
         * its own getter, and nothing here reconciles the two levels.
         */
        private String errmsg;
        private int errno;
        private int pageindex;
        private int pagesize;

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public String getCustom() {
            return custom;
        }

        public void setCustom(String custom) {
            this.custom = custom;
        }

        public List<IndexNewsDataDate> getData() {
            return data;
        }

        public void setData(List<IndexNewsDataDate> data) {
            this.data = data;
        }

        public String getErrmsg() {
            return errmsg;
        }

        public void setErrmsg(String errmsg) {
            this.errmsg = errmsg;
        }

        public int getErrno() {
            return errno;
        }

        public void setErrno(int errno) {
            this.errno = errno;
        }

        public int getPageindex() {
            return pageindex;
        }

        public void setPageindex(int pageindex) {
            this.pageindex = pageindex;
        }

        public int getPagesize() {
            return pagesize;
        }

        public void setPagesize(int pagesize) {
            this.pagesize = pagesize;
        }

        @Override
        public String toString() {
            // String fields are quoted and ints are left bare, for example count=3, custom='x'. An
            // unset custom prints as custom='null'.
            return "IndexNewsData{" +
                    "count=" + count +
                    ", custom='" + custom + '\'' +
                    ", data=" + data +
                    ", errmsg='" + errmsg + '\'' +
                    ", errno=" + errno +
                    ", pageindex=" + pageindex +
                    ", pagesize=" + pagesize +
                    '}';
        }

        /**
         * One news item. It is also non-static, so it is bound to the IndexNewsData that created
         * it, as in page.new IndexNewsDataDate().
         */
        public class IndexNewsDataDate implements Serializable {
            /**
             * addtime is kept as a String, so any date parsing or ordering is left to callers.
             */
            private String addtime;
            private int commentcount;
            /**
             * The numbered title fields from firsttitle to seventitle are independent Strings.
             * Only firsturlid and fiveurlid have matching int id fields.
             */
            private String firsttitle;
            private int firsturlid;
            private String fivetitle;
            private int fiveurlid;
            private int followindex;
            private String fourtitle;
            /**
             * isexcellent and ishot are Strings while isvarify is an int, so flags on one item
             * have to be tested in different ways.
             */
            private String isexcellent;
            private int isvarify;
            private String martcommentid;
            private int mediaid;
            /**
             * commentcount, personcount, followindex and zancount are plain ints that read 0 for
             * an item where they were never set.
             */
            private int personcount;
            private String ishot;
            private String picture;
            private String sectitle;
            private String seventitle;
            private String sixtitle;
            private String thirdtitle;
            /**
             * type is a plain int with no constants defined here. Any branching on its value
             * happens in callers.
             */
            private int type;
            private int zancount;
            private String url;

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            /**
             * Lists every field except url, so an item's link does not appear in its logged
             * string.
             */
            @Override
            public String toString() {
                return "IndexNewsDataDate{" +
                        "addtime='" + addtime + '\'' +
                        ", commentcount=" + commentcount +
                        ", firsttitle='" + firsttitle + '\'' +
                        ", firsturlid=" + firsturlid +
                        ", fivetitle='" + fivetitle + '\'' +
                        ", fiveurlid=" + fiveurlid +
                        ", followindex=" + followindex +
                        ", fourtitle='" + fourtitle + '\'' +
                        ", isexcellent='" + isexcellent + '\'' +
                        ", isvarify=" + isvarify +
                        ", martcommentid='" + martcommentid + '\'' +
                        ", mediaid=" + mediaid +
                        ", personcount=" + personcount +
                        ", ishot='" + ishot + '\'' +
                        ", picture='" + picture + '\'' +
                        ", sectitle='" + sectitle + '\'' +
                        ", seventitle='" + seventitle + '\'' +
                        ", sixtitle='" + sixtitle + '\'' +
                        ", thirdtitle='" + thirdtitle + '\'' +
                        ", type=" + type +
                        ", zancount=" + zancount +
                        '}';
            }

            public String getAddtime() {
                return addtime;
            }

            public void setAddtime(String addtime) {
                this.addtime = addtime;
            }

            public int getCommentcount() {
                return commentcount;
            }

            public void setCommentcount(int commentcount) {
                this.commentcount = commentcount;
            }

            public String getFirsttitle() {
                return firsttitle;
            }

            public void setFirsttitle(String firsttitle) {
                this.firsttitle = firsttitle;
            }

            public int getFirsturlid() {
                return firsturlid;
            }

            public void setFirsturlid(int firsturlid) {
                this.firsturlid = firsturlid;
            }

            public String getFivetitle() {
                return fivetitle;
            }

            public void setFivetitle(String fivetitle) {
                this.fivetitle = fivetitle;
            }

            public int getFiveurlid() {
                return fiveurlid;
            }

            public void setFiveurlid(int fiveurlid) {
                this.fiveurlid = fiveurlid;
            }

            public int getFollowindex() {
                return followindex;
            }

            public void setFollowindex(int followindex) {
                this.followindex = followindex;
            }

            public String getFourtitle() {
                return fourtitle;
            }

            public void setFourtitle(String fourtitle) {
                this.fourtitle = fourtitle;
            }

            public String getIsexcellent() {
                return isexcellent;
            }

            public void setIsexcellent(String isexcellent) {
                this.isexcellent = isexcellent;
            }

            public int getIsvarify() {
                return isvarify;
            }

            public void setIsvarify(int isvarify) {
                this.isvarify = isvarify;
            }

            public String getMartcommentid() {
                return martcommentid;
            }

            public void setMartcommentid(String martcommentid) {
                this.martcommentid = martcommentid;
            }

            public int getMediaid() {
                return mediaid;
            }

            public void setMediaid(int mediaid) {
                this.mediaid = mediaid;
            }

            public int getPersoncount() {
                return personcount;
            }

            public void setPersoncount(int personcount) {
                this.personcount = personcount;
            }

            public String getIshot() {
                return ishot;
            }

            public void setIshot(String ishot) {
                this.ishot = ishot;
            }

            public String getPicture() {
                return picture;
            }

            public void setPicture(String picture) {
                this.picture = picture;
            }

            public String getSectitle() {
                return sectitle;
            }

            public void setSectitle(String sectitle) {
                this.sectitle = sectitle;
            }

            public String getSeventitle() {
                return seventitle;
            }

            public void setSeventitle(String seventitle) {
                this.seventitle = seventitle;
            }

            public String getSixtitle() {
                return sixtitle;
            }

            public void setSixtitle(String sixtitle) {
                this.sixtitle = sixtitle;
            }

            public String getThirdtitle() {
                return thirdtitle;
            }

            public void setThirdtitle(String thirdtitle) {
                this.thirdtitle = thirdtitle;
            }

            /**
             * Returns the raw int as stored, with no range check. An unset type reads 0.
             */
            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            /**
             * Like the other counters, returns 0 for an item where zancount was never set.
             */
            public int getZancount() {
                return zancount;
            }

            public void setZancount(int zancount) {
                this.zancount = zancount;
            }
        }
    }
}
