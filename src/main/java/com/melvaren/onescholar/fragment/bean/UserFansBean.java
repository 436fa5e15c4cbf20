/*
 * Holds a response about a user's social counters: an outer envelope with error and msg wrapped
 * around a UserFansData record. UserFansData carries counts, newness indicators and a ranking as
 * plain ints plus one boolean. Each field has a getter and a setter and there is no other logic.
 * It is a non-static inner class, so its instances are tied to a UserFansBean, as in bean.new
 * UserFansData(), and serializing one also writes that enclosing bean.
 */
package com.melvaren.onescholar.fragment.bean;

import java.io.Serializable;

/**
 * 用户粉丝信息bean
 */

public class UserFansBean implements Serializable{
    /**
     * Null until setData runs. toString then prints data=null.
     */
    private UserFansData data;
    private int error;
    private String msg;

    @Override
    public String toString() {
        // Concatenation turns an unset msg into msg='null', and data's own toString expands the
        // nested counters.
        return "UserFansBean{" +
                "data=" + data +
                ", error=" + error +
                ", msg='" + msg + '\'' +
                '}';
    }

    public UserFansData getData() {
        return data;
    }

    public void setData(UserFansData data) {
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

    public class UserFansData implements Serializable{
        /**
         * Ranking starts with a capital letter, unlike the other fields. Its accessors are still
         * named getRanking and setRanking.
         */
        private int Ranking;
        private int fanscount;
        private int followcount;
        /**
         * isnewfans, isnewletter and isnewmsg are ints, while msgRedDot is a real boolean, so
         * these indicators are read in two different ways.
         */
        private int isnewfans;
        private int isnewletter;
        private int isnewmsg;
        private int lettercount;
        private boolean msgRedDot;
        private int msgcount;
        private int sign;

        @Override
        public String toString() {
            return "UserFansData{" +
                    "Ranking=" + Ranking +
                    ", fanscount=" + fanscount +
                    ", followcount=" + followcount +
                    ", isnewfans=" + isnewfans +
                    ", isnewletter=" + isnewletter +
                    ", isnewmsg=" + isnewmsg +
                    ", lettercount=" + lettercount +
                    ", msgRedDot=" + msgRedDot +
                    ", msgcount=" + msgcount +
                    ", sign=" + sign +
                    '}';
        }

        public int getRanking() {
            return Ranking;
        }

        /**
         * The parameter ranking differs from the field Ranking only by case, so the bare
         * assignment reaches the field without needing this.
         */
        public void setRanking(int ranking) {
            Ranking = ranking;
        }

        public int getFanscount() {
            return fanscount;
        }

        public void setFanscount(int fanscount) {
            this.fanscount = fanscount;
        }

        public int getFollowcount() {
            return followcount;
        }

        public void setFollowcount(int followcount) {
            this.followcount = followcount;
        }

        public int getIsnewfans() {
            return isnewfans;
        }

        public void setIsnewfans(int isnewfans) {
            this.isnewfans = isnewfans;
        }

        public int getIsnewletter() {
            return isnewletter;
        }

        public void setIsnewletter(int isnewletter) {
            this.isnewletter = isnewletter;
        }

        public int getIsnewmsg() {
            return isnewmsg;
        }

        public void setIsnewmsg(int isnewmsg) {
            this.isnewmsg = isnewmsg;
        }

        public int getLettercount() {
            return lettercount;
        }

        public void setLettercount(int lettercount) {
            this.lettercount = lettercount;
        }

        /**
         * Uses the is prefix for the boolean field. It returns false when the value was never set.
         */
        public boolean isMsgRedDot() {
            return msgRedDot;
        }

        public void setMsgRedDot(boolean msgRedDot) {
            this.msgRedDot = msgRedDot;
        }

        public int getMsgcount() {
            return msgcount;
        }

        public void setMsgcount(int msgcount) {
            this.msgcount = msgcount;
        }

        public int getSign() {
            return sign;
        }

        public void setSign(int sign) {
            this.sign = sign;
        }
    }

}
