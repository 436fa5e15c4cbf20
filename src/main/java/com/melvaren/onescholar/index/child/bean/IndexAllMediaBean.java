/*
 * Wraps a list of IndexAllMediaData records and an int error, all private and reached only through
 * getters and setters. Each record is a non-static inner class instance, so it needs an enclosing
 * IndexAllMediaBean to be created and carries that bean with it when serialized. Both levels
 * override toString, so printing the wrapper prints every record field by field.
 */
package com.melvaren.onescholar.index.child.bean;

import java.io.Serializable;
import java.util.List;

public class IndexAllMediaBean implements Serializable {

    /**
     * Pinned so serialized wrappers keep reading back after compatible edits; a different value
     * makes older streams fail with InvalidClassException.
     */
    private static final long serialVersionUID = 4671261872474567976L;

    @Override
    public String toString() {
        // List.toString calls each element's toString, so the result nests one IndexAllMediaData
        // [...] block per record; a null list prints as data=null.
        return "IndexAllMediaBean [data=" + data + ", error=" + error + "]";
    }

    /**
     * getData hands back this same list, and setData stores the caller's list, so both sides share
     * one object.
     */
    private List<IndexAllMediaData> data;
    private int error;

    public List<IndexAllMediaData> getData() {
        return data;
    }


    public int getError() {
        return error;
    }

    public void setData(List<IndexAllMediaData> data) {
        this.data = data;
    }

    public void setError(int error) {
        this.error = error;
    }

    public class IndexAllMediaData implements Serializable {

        /**
         * Declared separately from the outer class's ID, since the inner class is serialized as a
         * class of its own.
         */
        private static final long serialVersionUID = -8302673015866893390L;
        private String address;
        private String addtime;
        private String avater;
        private String description;
        private int dyIndex;
        private int id;
        private String introsub;
        /**
         * isrecommend is held as a String, unlike the int is-prefixed fields, so an unset value is
         * null rather than 0.
         */
        private String isrecommend;
        private int isselfDy;
        private int isselfIndex;
        /**
         * isverify and isvarify are two separate fields with their own accessors; setting one does
         * not change the other, and toString prints both.
         */
        private int isverify;
        private int isvarify;
        private int mid;
        private String name;
        private String phone;
        /**
         * Int fields default to 0 and String fields to null when never set.
         */
        private int prisingnum;
        private String research;
        private String toutiao;
        private String verifytime;
        private String weixin;

        public String getAddress() {
            return address;
        }


        public String getAddtime() {
            return addtime;
        }


        public String getAvater() {
            return avater;
        }


        public String getDescription() {
            return description;
        }


        public int getDyIndex() {
            return dyIndex;
        }


        public int getId() {
            return id;
        }


        public String getIntrosub() {
            return introsub;
        }


        public String getIsrecommend() {
            return isrecommend;
        }


        public int getIsselfDy() {
            return isselfDy;
        }


        public int getIsselfIndex() {
            return isselfIndex;
        }


        public int getIsvarify() {
            return isvarify;
        }


        public int getIsverify() {
            return isverify;
        }


        public int getMid() {
            return mid;
        }


        public String getName() {
            return name;
        }


        public String getPhone() {
            return phone;
        }


        public int getPrisingnum() {
            return prisingnum;
        }


        public String getResearch() {
            return research;
        }


        public String getToutiao() {
            return toutiao;
        }


        public String getVerifytime() {
            return verifytime;
        }


        public String getWeixin() {
            return weixin;
        }


        public void setAddress(String address) {
            this.address = address;
        }


        public void setAddtime(String addtime) {
            this.addtime = addtime;
        }


        public void setAvater(String avater) {
            this.avater = avater;
        }


        public void setDescription(String description) {
            this.description = description;
        }


        public void setDyIndex(int dyIndex) {
            this.dyIndex = dyIndex;
        }


        public void setId(int id) {
            this.id = id;
        }


        public void setIntrosub(String introsub) {
            this.introsub = introsub;
        }


        public void setIsrecommend(String isrecommend) {
            this.isrecommend = isrecommend;
        }


        public void setIsselfDy(int isselfDy) {
            this.isselfDy = isselfDy;
        }


        public void setIsselfIndex(int isselfIndex) {
            this.isselfIndex = isselfIndex;
        }


        public void setIsvarify(int isvarify) {
            this.isvarify = isvarify;
        }


        public void setIsverify(int isverify) {
            this.isverify = isverify;
        }


        public void setMid(int mid) {
            this.mid = mid;
        }


        public void setName(String name) {
            this.name = name;
        }


        public void setPhone(String phone) {
            this.phone = phone;
        }


        public void setPrisingnum(int prisingnum) {
            this.prisingnum = prisingnum;
        }


        public void setResearch(String research) {
            this.research = research;
        }


        public void setToutiao(String toutiao) {
            this.toutiao = toutiao;
        }


        public void setVerifytime(String verifytime) {
            this.verifytime = verifytime;
        }


        public void setWeixin(String weixin) {
            this.weixin = weixin;
        }


        @Override
        public String toString() {
            // Lists every field in declaration order; null Strings appear as the text null, for
            // example address=null.
            return "IndexAllMediaData [address=" + address + ", addtime="
                    + addtime + ", avater=" + avater + ", description="
                    + description + ", dyIndex=" + dyIndex + ", id=" + id
                    + ", introsub=" + introsub + ", isrecommend=" + isrecommend
                    + ", isselfDy=" + isselfDy + ", isselfIndex=" + isselfIndex
                    + ", isverify=" + isverify + ", isvarify=" + isvarify
                    + ", mid=" + mid + ", name=" + name + ", phone=" + phone
                    + ", prisingnum=" + prisingnum + ", research=" + research
                    + ", toutiao=" + toutiao + ", verifytime=" + verifytime
                    + ", weixin=" + weixin + "]";
        }

    }

}
