/*
 * Holds user information as plain data: an outer object with an error number, a message, a
 * session_token string and a nested record of profile fields. Every accessor only reads or writes
 * one field, so nothing here fetches, parses or checks values, and unset fields keep Java defaults
 * (null, 0, 0.0, false). The nested record is a non-static inner class, so each record instance is
 * bound to an enclosing EditUserInfo. Both levels implement Serializable, and the outer toString
 * embeds the record's toString, which hides the password.
 */
package com.melvaren.onescholar.editinfo.bean;

import java.io.Serializable;

/**
 * No constructor is declared, so the default no-argument one leaves data, msg and session_token
 * null and error 0 until setters run. equals and hashCode are not overridden, so two objects with
 * identical field values still compare unequal and behave as different keys in hash-based
 * collections.
 */
public class EditUserInfo implements Serializable  {
    /**
     * Fixed stream identifier for this outer class; if it changes, objects serialized under the
     * old value fail to deserialize with InvalidClassException, so keep it while field changes
     * stay compatible.
     */
    private static final long serialVersionUID = 6306160822033169727L;

    /**
     * Stays null until setData is called; toString then prints data=null instead of throwing,
     * because string concatenation turns a null reference into the text null.
     */
    private EditUserInfoData data;
    /**
     * Primitive int, so a value that was never set reads as 0 and cannot be told apart from an
     * explicit 0.
     */
    private int error;
    /**
     * toString wraps it in single quotes, so a null msg prints as msg='null', which is the same
     * text a literal string null would produce.
     */
    private String msg;
    /**
     * The underscore is carried into getSession_token and setSession_token, so JavaBeans
     * introspection reports the property as session_token. Unlike the nested password, toString
     * prints this value in full.
     */
    private String session_token;

    /**
     * Builds the text by plain concatenation in field order; the data part calls
     * EditUserInfoData.toString, so the result holds the entire nested record as well.
     */
    @Override
    public String toString() {
        // Example: an object with a freshly attached record and nothing else set prints
        // EditUserInfo{data=EditUserInfoData{accuracy=0.0, acountvalue='0', ...}, error=0,
        // msg='null', session_token='null'}.
        return "EditUserInfo{" +
                "data=" + data +
                ", error=" + error +
                ", msg='" + msg + '\'' +
                ", session_token='" + session_token + '\'' +
                '}';
    }

    /**
     * Returns the held record itself, not a copy, so changes made through the returned object are
     * visible through this EditUserInfo too.
     */
    public EditUserInfoData getData() {
        return data;
    }

    public int getError() {
        return error;
    }

    public String getMsg() {
        return msg;
    }

    public String getSession_token() {
        return session_token;
    }

    /**
     * Stores the reference with no null check. The record, being an inner class, was created
     * against some EditUserInfo, but nothing requires that enclosing object to be this one.
     */
    public void setData(EditUserInfoData value) {
        this.data = value;
    }

    /**
     * Any int is accepted; there is no range check.
     */
    public void setError(int value) {
        this.error = value;
    }

    public void setMsg(String value) {
        this.msg = value;
    }

    /**
     * Replaces only the token; data, error and msg are left as they were.
     */
    public void setSession_token(String value) {
        this.session_token = value;
    }

    /**
     * Non-static inner class: creating one needs an enclosing instance, as in outer.new
     * EditUserInfoData(), and serializing a record also writes that enclosing EditUserInfo through
     * its hidden reference. No serialVersionUID is declared, so the runtime derives one from the
     * class's structure, and any added, removed or retyped member changes it.
     */
    public  class EditUserInfoData implements Serializable {

        /**
         * Fields are public and also have accessors, so code can write them directly and skip the
         * setters; since no setter checks anything, both routes leave the same state.
         */
        public double accuracy;
        /**
         * Declared int, yet toString wraps it in quotes like a String, so a value of 12 prints as
         * acountvalue='12'.
         */
        public int acountvalue;
        public String address;
        /**
         * Fields whose names end in time or date are kept as String and never parsed here, so
         * whatever text arrives is stored and printed unchanged.
         */
        public String addtime;
        public String appopenid;
        public String avater; // 头像地址
        public int checkpicture;
        public String city;
        public String claimpagetime;
        public String comefrom;
        public String company;
        public String completedate;
        public String completetitlesdate;
        public String compost;
        public String county;
        public String department;
        public String email; // 邮箱
        public String endtime;
        /**
         * Booleans default to false, so an unset flag and a false flag look the same. Their
         * getters use the is prefix, giving names such as isFanspagelogo.
         */
        public boolean fanspagelogo;
        public String fanspagetime;
        public String introduct; // 个人简介
        public boolean isavalable;
        public boolean iscomplete;
        public boolean isdelete;
        /**
         * An int despite the is prefix, so its getter is getIsjoinnotify rather than an
         * is-prefixed one, and toString prints it unquoted, e.g. isjoinnotify=0.
         */
        public int isjoinnotify;
        public boolean isreadguidepage;
        public boolean isrecommend;
        /**
         * A String, unlike the boolean isrecommend beside it; toString quotes it, so an unset
         * value prints as isrecommenduser='null'.
         */
        public String isrecommenduser;
        public String isshowsecrect;
        public boolean issubscribe;
        /**
         * Being an int, it is read through getIsvarify and defaults to 0.
         */
        public int isvarify; //是否验证
        public boolean isverifyphone;
        public String lastpushtime;
        public String levelrange;
        public String logintime;
        /**
         * Doubles default to 0.0, so an unset pair prints as maplatitude=0.0, maplongitude=0.0; no
         * range is enforced on either.
         */
        public double maplatitude;
        public double maplongitude;
        /**
         * Defaults to 0 when never set.
         */
        public int mid; // 用户id
        public boolean msgpagelogo;
        public String msgpagetime;
        public String nickname;
        public String oldname;
        /**
         * toString never prints this text: any non-null value shows as password='***', and only a
         * null one shows as password='null'. getPassword and serialization still carry the raw
         * value.
         */
        public String password; // 用户登录密码
        public String patent;
        public String patentnum;
        public String penname;
        /**
         * Printed in full by toString, as are email and the other fields apart from password.
         */
        public String phone; // 手机号
        public String prising;
        public String prisingnum;
        public String project;
        public String province;
        public String pubbook;
        public String py;
        public String qq;
        public int ranklevel;
        public String realname;
        public String scorevalue;
        public String searchfield;
        public int showcard;
        public String socpost;
        public double speed;
        public String startime;
        public String states;
        public String street;
        public String subscribetime;
        public String subvarifytime;
        public boolean sxpagelogo;
        public String sxpagetime;
        public String titles;
        public int titlestype;
        public String treecode;
        public String treecodesub;
        public String unsubscribetime;
        public String username; // 用户名
        public String valifycompany;
        public String valifyinfo;
        public String valifyinsinfo;
        public String valifyname;
        public String valifypdc;
        public String valifytitleinfo;
        public String valifytype;
        public int vipexperience;
        public int vipnumber;
        public String webopenid;
        public String website;
        public String weixin;
        public String worked;
        public String workexperience;
        public String wxid;
        public String wxunionid;
        public String zipecode;

        /**
         * Lists all fields in declaration order; String fields are wrapped in single quotes, while
         * numbers and booleans are not, except acountvalue. A new field must be added here too, or
         * it is left out of the text without any error.
         */
        @Override
        public String toString() {
            // The password entry is the only one built through a conditional; every other value is
            // appended as stored.
            return "EditUserInfoData{" +
                    "accuracy=" + accuracy +
                    ", acountvalue='" + acountvalue + '\'' +
                    ", address='" + address + '\'' +
                    ", addtime='" + addtime + '\'' +
                    ", appopenid='" + appopenid + '\'' +
                    ", avater='" + avater + '\'' +
                    ", checkpicture=" + checkpicture +
                    ", city='" + city + '\'' +
                    ", claimpagetime='" + claimpagetime + '\'' +
                    ", comefrom='" + comefrom + '\'' +
                    ", company='" + company + '\'' +
                    ", completedate='" + completedate + '\'' +
                    ", completetitlesdate='" + completetitlesdate + '\'' +
                    ", compost='" + compost + '\'' +
                    ", county='" + county + '\'' +
                    ", department='" + department + '\'' +
                    ", email='" + email + '\'' +
                    ", endtime='" + endtime + '\'' +
                    ", fanspagelogo=" + fanspagelogo +
                    ", fanspagetime='" + fanspagetime + '\'' +
                    ", introduct='" + introduct + '\'' +
                    ", isavalable=" + isavalable +
                    ", iscomplete=" + iscomplete +
                    ", isdelete=" + isdelete +
                    ", isjoinnotify=" + isjoinnotify +
                    ", isreadguidepage=" + isreadguidepage +
                    ", isrecommend=" + isrecommend +
                    ", isrecommenduser='" + isrecommenduser + '\'' +
                    ", isshowsecrect='" + isshowsecrect + '\'' +
                    ", issubscribe=" + issubscribe +
                    ", isvarify=" + isvarify +
                    ", isverifyphone=" + isverifyphone +
                    ", lastpushtime='" + lastpushtime + '\'' +
                    ", levelrange='" + levelrange + '\'' +
                    ", logintime='" + logintime + '\'' +
                    ", maplatitude=" + maplatitude +
                    ", maplongitude=" + maplongitude +
                    ", mid=" + mid +
                    ", msgpagelogo=" + msgpagelogo +
                    ", msgpagetime='" + msgpagetime + '\'' +
                    ", nickname='" + nickname + '\'' +
                    ", oldname='" + oldname + '\'' +
                    ", password='" + (password == null ? "null" : "***") + '\'' +
                    ", patent='" + patent + '\'' +
                    ", patentnum='" + patentnum + '\'' +
                    ", penname='" + penname + '\'' +
                    ", phone='" + phone + '\'' +
                    ", prising='" + prising + '\'' +
                    ", prisingnum='" + prisingnum + '\'' +
                    ", project='" + project + '\'' +
                    ", province='" + province + '\'' +
                    ", pubbook='" + pubbook + '\'' +
                    ", py='" + py + '\'' +
                    ", qq='" + qq + '\'' +
                    ", ranklevel=" + ranklevel +
                    ", realname='" + realname + '\'' +
                    ", scorevalue='" + scorevalue + '\'' +
                    ", searchfield='" + searchfield + '\'' +
                    ", showcard=" + showcard +
                    ", socpost='" + socpost + '\'' +
                    ", speed=" + speed +
                    ", startime='" + startime + '\'' +
                    ", states='" + states + '\'' +
                    ", street='" + street + '\'' +
                    ", subscribetime='" + subscribetime + '\'' +
                    ", subvarifytime='" + subvarifytime + '\'' +
                    ", sxpagelogo=" + sxpagelogo +
                    ", sxpagetime='" + sxpagetime + '\'' +
                    ", titles='" + titles + '\'' +
                    ", titlestype=" + titlestype +
                    ", treecode='" + treecode + '\'' +
                    ", treecodesub='" + treecodesub + '\'' +
                    ", unsubscribetime='" + unsubscribetime + '\'' +
                    ", username='" + username + '\'' +
                    ", valifycompany='" + valifycompany + '\'' +
                    ", valifyinfo='" + valifyinfo + '\'' +
                    ", valifyinsinfo='" + valifyinsinfo + '\'' +
                    ", valifyname='" + valifyname + '\'' +
                    ", valifypdc='" + valifypdc + '\'' +
                    ", valifytitleinfo='" + valifytitleinfo + '\'' +
                    ", valifytype='" + valifytype + '\'' +
                    ", vipexperience=" + vipexperience +
                    ", vipnumber=" + vipnumber +
                    ", webopenid='" + webopenid + '\'' +
                    ", website='" + website + '\'' +
                    ", weixin='" + weixin + '\'' +
                    ", worked='" + worked + '\'' +
                    ", workexperience='" + workexperience + '\'' +
                    ", wxid='" + wxid + '\'' +
                    ", wxunionid='" + wxunionid + '\'' +
                    ", zipecode='" + zipecode + '\'' +
                    '}';
        }

        /**
         * This pair sits apart from the alphabetical accessors below, and setIsrecommenduser
         * appears only here, not among the later setters.
         */
        public String getIsrecommenduser() {
            return isrecommenduser;
        }

        /**
         * The parameter shares the field's name, so this.isrecommenduser is required; without it
         * the assignment would copy the parameter onto itself and leave the field unchanged.
         */
        public void setIsrecommenduser(String isrecommenduser) {
            this.isrecommenduser = isrecommenduser;
        }

        /**
         * Getters from here are in alphabetical order and return the fields directly; the boolean
         * fields are read through the is-prefixed methods further down instead.
         */
        public double getAccuracy() {
            return accuracy;
        }

        public int getAcountvalue() {
            return acountvalue;
        }

        public String getAddress() {
            return address;
        }

        public String getAddtime() {
            return addtime;
        }

        public String getAppopenid() {
            return appopenid;
        }

        public String getAvater() {
            return avater;
        }

        public int getCheckpicture() {
            return checkpicture;
        }

        public String getCity() {
            return city;
        }

        public String getClaimpagetime() {
            return claimpagetime;
        }

        public String getComefrom() {
            return comefrom;
        }

        public String getCompany() {
            return company;
        }

        public String getCompletedate() {
            return completedate;
        }

        public String getCompletetitlesdate() {
            return completetitlesdate;
        }

        public String getCompost() {
            return compost;
        }

        public String getCounty() {
            return county;
        }

        public String getDepartment() {
            return department;
        }

        public String getEmail() {
            return email;
        }

        public String getEndtime() {
            return endtime;
        }

        public String getFanspagetime() {
            return fanspagetime;
        }

        public String getIntroduct() {
            return introduct;
        }

        public int getIsjoinnotify() {
            return isjoinnotify;
        }

        public String getIsshowsecrect() {
            return isshowsecrect;
        }

        public int getIsvarify() {
            return isvarify;
        }

        public String getLastpushtime() {
            return lastpushtime;
        }

        public String getLevelrange() {
            return levelrange;
        }

        public String getLogintime() {
            return logintime;
        }

        public double getMaplatitude() {
            return maplatitude;
        }

        public double getMaplongitude() {
            return maplongitude;
        }

        public int getMid() {
            return mid;
        }

        public String getMsgpagetime() {
            return msgpagetime;
        }

        public String getNickname() {
            return nickname;
        }

        public String getOldname() {
            return oldname;
        }

        /**
         * Returns the unmasked text, unlike toString.
         */
        public String getPassword() {
            return password;
        }

        public String getPatent() {
            return patent;
        }

        public String getPatentnum() {
            return patentnum;
        }

        public String getPenname() {
            return penname;
        }

        public String getPhone() {
            return phone;
        }

        public String getPrising() {
            return prising;
        }

        public String getPrisingnum() {
            return prisingnum;
        }

        public String getProject() {
            return project;
        }

        public String getProvince() {
            return province;
        }

        public String getPubbook() {
            return pubbook;
        }

        public String getPy() {
            return py;
        }

        public String getQq() {
            return qq;
        }

        public int getRanklevel() {
            return ranklevel;
        }

        public String getRealname() {
            return realname;
        }

        public String getScorevalue() {
            return scorevalue;
        }

        public String getSearchfield() {
            return searchfield;
        }

        public int getShowcard() {
            return showcard;
        }

        public String getSocpost() {
            return socpost;
        }

        public double getSpeed() {
            return speed;
        }

        public String getStartime() {
            return startime;
        }

        public String getStates() {
            return states;
        }

        public String getStreet() {
            return street;
        }

        public String getSubscribetime() {
            return subscribetime;
        }

        public String getSubvarifytime() {
            return subvarifytime;
        }

        public String getSxpagetime() {
            return sxpagetime;
        }

        public String getTitles() {
            return titles;
        }

        public int getTitlestype() {
            return titlestype;
        }

        public String getTreecode() {
            return treecode;
        }

        public String getTreecodesub() {
            return treecodesub;
        }

        public String getUnsubscribetime() {
            return unsubscribetime;
        }

        public String getUsername() {
            return username;
        }

        public String getValifycompany() {
            return valifycompany;
        }

        public String getValifyinfo() {
            return valifyinfo;
        }

        public String getValifyinsinfo() {
            return valifyinsinfo;
        }

        public String getValifyname() {
            return valifyname;
        }

        public String getValifypdc() {
            return valifypdc;
        }

        public String getValifytitleinfo() {
            return valifytitleinfo;
        }

        public String getValifytype() {
            return valifytype;
        }

        public int getVipexperience() {
            return vipexperience;
        }

        public int getVipnumber() {
            return vipnumber;
        }

        public String getWebopenid() {
            return webopenid;
        }

        public String getWebsite() {
            return website;
        }

        public String getWeixin() {
            return weixin;
        }

        public String getWorked() {
            return worked;
        }

        public String getWorkexperience() {
            return workexperience;
        }

        public String getWxid() {
            return wxid;
        }

        public String getWxunionid() {
            return wxunionid;
        }

        public String getZipecode() {
            return zipecode;
        }

        /**
         * is-prefixed getters for the ten boolean fields; JavaBeans introspection maps a name like
         * isIsavalable to a property named isavalable.
         */
        public boolean isFanspagelogo() {
            return fanspagelogo;
        }

        public boolean isIsavalable() {
            return isavalable;
        }

        public boolean isIscomplete() {
            return iscomplete;
        }

        public boolean isIsdelete() {
            return isdelete;
        }

        public boolean isIsreadguidepage() {
            return isreadguidepage;
        }

        public boolean isIsrecommend() {
            return isrecommend;
        }

        public boolean isIssubscribe() {
            return issubscribe;
        }

        public boolean isIsverifyphone() {
            return isverifyphone;
        }

        public boolean isMsgpagelogo() {
            return msgpagelogo;
        }

        public boolean isSxpagelogo() {
            return sxpagelogo;
        }

        /**
         * Setters from here are alphabetical and assign the argument unchanged, with no null,
         * range or format checks; each call overwrites any earlier value.
         */
        public void setAccuracy(double value) {
            this.accuracy = value;
        }

        public void setAcountvalue(int value) {
            this.acountvalue = value;
        }

        public void setAddress(String value) {
            this.address = value;
        }

        public void setAddtime(String value) {
            this.addtime = value;
        }

        public void setAppopenid(String value) {
            this.appopenid = value;
        }

        public void setAvater(String value) {
            this.avater = value;
        }

        public void setCheckpicture(int value) {
            this.checkpicture = value;
        }

        public void setCity(String value) {
            this.city = value;
        }

        public void setClaimpagetime(String value) {
            this.claimpagetime = value;
        }

        public void setComefrom(String value) {
            this.comefrom = value;
        }

        public void setCompany(String value) {
            this.company = value;
        }

        public void setCompletedate(String value) {
            this.completedate = value;
        }

        public void setCompletetitlesdate(String value) {
            this.completetitlesdate = value;
        }

        public void setCompost(String value) {
            this.compost = value;
        }

        public void setCounty(String value) {
            this.county = value;
        }

        public void setDepartment(String value) {
            this.department = value;
        }

        public void setEmail(String value) {
            this.email = value;
        }

        public void setEndtime(String value) {
            this.endtime = value;
        }

        public void setFanspagelogo(boolean value) {
            this.fanspagelogo = value;
        }

        public void setFanspagetime(String value) {
            this.fanspagetime = value;
        }

        public void setIntroduct(String value) {
            this.introduct = value;
        }

        public void setIsavalable(boolean value) {
            this.isavalable = value;
        }

        public void setIscomplete(boolean value) {
            this.iscomplete = value;
        }

        public void setIsdelete(boolean value) {
            this.isdelete = value;
        }

        public void setIsjoinnotify(int value) {
            this.isjoinnotify = value;
        }

        public void setIsreadguidepage(boolean value) {
            this.isreadguidepage = value;
        }

        public void setIsrecommend(boolean value) {
            this.isrecommend = value;
        }

        public void setIsshowsecrect(String value) {
            this.isshowsecrect = value;
        }

        public void setIssubscribe(boolean value) {
            this.issubscribe = value;
        }

        public void setIsvarify(int value) {
            this.isvarify = value;
        }

        public void setIsverifyphone(boolean value) {
            this.isverifyphone = value;
        }

        public void setLastpushtime(String value) {
            this.lastpushtime = value;
        }

        public void setLevelrange(String value) {
            this.levelrange = value;
        }

        public void setLogintime(String value) {
            this.logintime = value;
        }

        /**
         * Any double is stored, including NaN and infinities.
         */
        public void setMaplatitude(double value) {
            this.maplatitude = value;
        }

        public void setMaplongitude(double value) {
            this.maplongitude = value;
        }

        /**
         * No uniqueness or sign check; 0 is accepted like any other value.
         */
        public void setMid(int value) {
            this.mid = value;
        }

        public void setMsgpagelogo(boolean value) {
            this.msgpagelogo = value;
        }

        public void setMsgpagetime(String value) {
            this.msgpagetime = value;
        }

        public void setNickname(String value) {
            this.nickname = value;
        }

        public void setOldname(String value) {
            this.oldname = value;
        }

        /**
         * Stores the raw text in a public field; only toString masks it.
         */
        public void setPassword(String value) {
            this.password = value;
        }

        public void setPatent(String value) {
            this.patent = value;
        }

        public void setPatentnum(String value) {
            this.patentnum = value;
        }

        public void setPenname(String value) {
            this.penname = value;
        }

        public void setPhone(String value) {
            this.phone = value;
        }

        public void setPrising(String value) {
            this.prising = value;
        }

        public void setPrisingnum(String value) {
            this.prisingnum = value;
        }

        public void setProject(String value) {
            this.project = value;
        }

        public void setProvince(String value) {
            this.province = value;
        }

        public void setPubbook(String value) {
            this.pubbook = value;
        }

        public void setPy(String value) {
            this.py = value;
        }

        public void setQq(String value) {
            this.qq = value;
        }

        public void setRanklevel(int value) {
            this.ranklevel = value;
        }

        public void setRealname(String value) {
            this.realname = value;
        }

        public void setScorevalue(String value) {
            this.scorevalue = value;
        }

        public void setSearchfield(String value) {
            this.searchfield = value;
        }

        public void setShowcard(int value) {
            this.showcard = value;
        }

        public void setSocpost(String value) {
            this.socpost = value;
        }

        public void setSpeed(double value) {
            this.speed = value;
        }

        public void setStartime(String value) {
            this.startime = value;
        }

        public void setStates(String value) {
            this.states = value;
        }

        public void setStreet(String value) {
            this.street = value;
        }

        public void setSubscribetime(String value) {
            this.subscribetime = value;
        }

        public void setSubvarifytime(String value) {
            this.subvarifytime = value;
        }

        public void setSxpagelogo(boolean value) {
            this.sxpagelogo = value;
        }

        public void setSxpagetime(String value) {
            this.sxpagetime = value;
        }

        public void setTitles(String value) {
            this.titles = value;
        }

        public void setTitlestype(int value) {
            this.titlestype = value;
        }

        public void setTreecode(String value) {
            this.treecode = value;
        }

        public void setTreecodesub(String value) {
            this.treecodesub = value;
        }

        public void setUnsubscribetime(String value) {
            this.unsubscribetime = value;
        }

        public void setUsername(String value) {
            this.username = value;
        }

        public void setValifycompany(String value) {
            this.valifycompany = value;
        }

        public void setValifyinfo(String value) {
            this.valifyinfo = value;
        }

        public void setValifyinsinfo(String value) {
            this.valifyinsinfo = value;
        }

        public void setValifyname(String value) {
            this.valifyname = value;
        }

        public void setValifypdc(String value) {
            this.valifypdc = value;
        }

        public void setValifytitleinfo(String value) {
            this.valifytitleinfo = value;
        }

        public void setValifytype(String value) {
            this.valifytype = value;
        }

        public void setVipexperience(int value) {
            this.vipexperience = value;
        }

        public void setVipnumber(int value) {
            this.vipnumber = value;
        }

        public void setWebopenid(String value) {
            this.webopenid = value;
        }

        public void setWebsite(String value) {
            this.website = value;
        }

        public void setWeixin(String value) {
            this.weixin = value;
        }

        public void setWorked(String value) {
            this.worked = value;
        }

        public void setWorkexperience(String value) {
            this.workexperience = value;
        }

        public void setWxid(String value) {
            this.wxid = value;
        }

        public void setWxunionid(String value) {
            this.wxunionid = value;
        }

        /**
         * Passing null clears the value, and toString then prints zipecode='null'.
         */
        public void setZipecode(String value) { this.zipecode = value; }
    }
}
