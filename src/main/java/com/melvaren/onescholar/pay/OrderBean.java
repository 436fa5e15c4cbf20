/*
 * Holds an order response: the int error field and an OrderData payload in msg, which carries one
 * order's fields as plain properties. All members are accessed only through getters and setters
 * that store and return values unchanged, with no parsing, validation or copying. The two toString
 * methods nest, so printing an OrderBean prints its whole order. Until they are set, int fields
 * are 0, boolean fields are false, and String fields and msg are null.
 */
package com.melvaren.onescholar.pay;

import java.io.Serializable;

/**
 * Only the outer class is declared Serializable; OrderData is a separate inner class declaration.
 */
public class OrderBean implements Serializable {

    /**
     * Stays 0 unless setError is called, so a freshly built bean shows error=0.
     */
    private int error;

    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }

    /**
     * Returns the stored reference itself, so changes made through it show in this bean; the
     * result is null until setMsg runs.
     */
    public OrderData getMsg() {
        return msg;
    }

    public void setMsg(OrderData msg) {
        this.msg = msg;
    }

    /**
     * Builds "OrderBean{error=0, msg=null}" when msg is unset; otherwise the text of
     * OrderData.toString appears in place of null.
     */
    @Override
    public String toString() {
        return "OrderBean{" +
                "error=" + error +
                ", msg=" + msg +
                '}';
    }

    /**
     * Declared below the methods that use it, which is legal because Java fields are visible
     * across the whole class body.
     */
    private OrderData msg;

    /**
     * A non-static inner class, so every instance belongs to an enclosing OrderBean and must be
     * created with outer.new OrderData() from outside this class.
     */
    public class OrderData {

        /**
         * Most fields are Strings, including the fee and time values. Callers have to parse them
         * into numbers or dates themselves, because nothing here converts them.
         */
        private String appid;
        private String bankbillno;
        private String banktype;
        private String code;
        private String comefrom;
        /**
         * One of the few int fields, along with isall, mid, ordertype, paychannel, payfeedback,
         * paystatus, price and subscribetype; each reads 0 until it is set.
         */
        private int count;
        private String createtime;
        private String discount;
        private String email;
        private String feetype;
        private String goodsid;
        private String invoiceaddress;
        private String invoicehead;
        private String invoicepeople;
        private String invoicephone;
        private String invoicetime;
        /**
         * The is-prefixed fields mix three types: isall is an int, isdelete and isopen are
         * booleans, and isinvoice and isremittance are Strings. Code reading them must use the
         * matching type.
         */
        private int isall;
        private boolean isdelete;
        private String isinvoice;
        private boolean isopen;
        private String isremittance;
        private String metaid;
        private String metaname;
        private String metapattern;
        private int mid;
        private String notifyid;
        private String orderid;
        private String orderinfo;
        private int ordertype;
        private String partnerid;
        private int paychannel;
        private int payfeedback;
        private int paystatus;
        /**
         * An int, unlike productfee, totalfee and transportfee, which are Strings; comparing price
         * with totalfee needs a parse first.
         */
        private int price;
        private String productfee;
        private String remittancename;
        private String subscribestarttime;
        private int subscribetype;
        private String timeend;
        private String totalfee;
        private String transactionid;
        private String transportfee;
        private String wxid;
        private String wxunionid;

        /**
         * The setters here and below accept null for String fields and store it as is, and the
         * getters return the same reference.
         */
        public String getAppid() {
            return appid;
        }

        public void setAppid(String appid) {
            this.appid = appid;
        }

        public String getBankbillno() {
            return bankbillno;
        }

        public void setBankbillno(String bankbillno) {
            this.bankbillno = bankbillno;
        }

        public String getBanktype() {
            return banktype;
        }

        public void setBanktype(String banktype) {
            this.banktype = banktype;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getComefrom() {
            return comefrom;
        }

        public void setComefrom(String comefrom) {
            this.comefrom = comefrom;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public String getCreatetime() {
            return createtime;
        }

        public void setCreatetime(String createtime) {
            this.createtime = createtime;
        }

        public String getDiscount() {
            return discount;
        }

        public void setDiscount(String discount) {
            this.discount = discount;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public String getFeetype() {
            return feetype;
        }

        public void setFeetype(String feetype) {
            this.feetype = feetype;
        }

        public String getGoodsid() {
            return goodsid;
        }

        public void setGoodsid(String goodsid) {
            this.goodsid = goodsid;
        }

        public String getInvoiceaddress() {
            return invoiceaddress;
        }

        public void setInvoiceaddress(String invoiceaddress) {
            this.invoiceaddress = invoiceaddress;
        }

        public String getInvoicehead() {
            return invoicehead;
        }

        public void setInvoicehead(String invoicehead) {
            this.invoicehead = invoicehead;
        }

        public String getInvoicepeople() {
            return invoicepeople;
        }

        public void setInvoicepeople(String invoicepeople) {
            this.invoicepeople = invoicepeople;
        }

        public String getInvoicephone() {
            return invoicephone;
        }

        public void setInvoicephone(String invoicephone) {
            this.invoicephone = invoicephone;
        }

        public String getInvoicetime() {
            return invoicetime;
        }

        public void setInvoicetime(String invoicetime) {
            this.invoicetime = invoicetime;
        }

        public int getIsall() {
            return isall;
        }

        public void setIsall(int isall) {
            this.isall = isall;
        }

        /**
         * A boolean getter named isdelete() rather than getIsdelete(), so tools that look for
         * get-prefixed accessors will not pair it with a get method.
         */
        public boolean isdelete() {
            return isdelete;
        }

        public void setIsdelete(boolean isdelete) {
            this.isdelete = isdelete;
        }

        public String getIsinvoice() {
            return isinvoice;
        }

        public void setIsinvoice(String isinvoice) {
            this.isinvoice = isinvoice;
        }

        /**
         * Like isdelete(), this boolean accessor keeps the field's own name as the method name.
         */
        public boolean isopen() {
            return isopen;
        }

        public void setIsopen(boolean isopen) {
            this.isopen = isopen;
        }

        public String getIsremittance() {
            return isremittance;
        }

        public void setIsremittance(String isremittance) {
            this.isremittance = isremittance;
        }

        public String getMetaid() {
            return metaid;
        }

        public void setMetaid(String metaid) {
            this.metaid = metaid;
        }

        public String getMetaname() {
            return metaname;
        }

        public void setMetaname(String metaname) {
            this.metaname = metaname;
        }

        public String getMetapattern() {
            return metapattern;
        }

        public void setMetapattern(String metapattern) {
            this.metapattern = metapattern;
        }

        /**
         * Uses the plain int type, so no absent value can be told apart from 0.
         */
        public int getMid() {
            return mid;
        }

        public void setMid(int mid) {
            this.mid = mid;
        }

        public String getNotifyid() {
            return notifyid;
        }

        public void setNotifyid(String notifyid) {
            this.notifyid = notifyid;
        }

        public String getOrderid() {
            return orderid;
        }

        public void setOrderid(String orderid) {
            this.orderid = orderid;
        }

        public String getOrderinfo() {
            return orderinfo;
        }

        public void setOrderinfo(String orderinfo) {
            this.orderinfo = orderinfo;
        }

        public int getOrdertype() {
            return ordertype;
        }

        public void setOrdertype(int ordertype) {
            this.ordertype = ordertype;
        }

        public String getPartnerid() {
            return partnerid;
        }

        public void setPartnerid(String partnerid) {
            this.partnerid = partnerid;
        }

        public int getPaychannel() {
            return paychannel;
        }

        public void setPaychannel(int paychannel) {
            this.paychannel = paychannel;
        }

        public int getPayfeedback() {
            return payfeedback;
        }

        public void setPayfeedback(int payfeedback) {
            this.payfeedback = payfeedback;
        }

        public int getPaystatus() {
            return paystatus;
        }

        public void setPaystatus(int paystatus) {
            this.paystatus = paystatus;
        }

        /**
         * Returns the raw int as stored; no unit or scaling is applied here.
         */
        public int getPrice() {
            return price;
        }

        public void setPrice(int price) {
            this.price = price;
        }

        public String getProductfee() {
            return productfee;
        }

        public void setProductfee(String productfee) {
            this.productfee = productfee;
        }

        public String getRemittancename() {
            return remittancename;
        }

        public void setRemittancename(String remittancename) {
            this.remittancename = remittancename;
        }

        public String getSubscribestarttime() {
            return subscribestarttime;
        }

        public void setSubscribestarttime(String subscribestarttime) {
            this.subscribestarttime = subscribestarttime;
        }

        public int getSubscribetype() {
            return subscribetype;
        }

        public void setSubscribetype(int subscribetype) {
            this.subscribetype = subscribetype;
        }

        public String getTimeend() {
            return timeend;
        }

        public void setTimeend(String timeend) {
            this.timeend = timeend;
        }

        /**
         * Returns the String untouched, so a value like "12.50" stays text until the caller
         * converts it.
         */
        public String getTotalfee() {
            return totalfee;
        }

        public void setTotalfee(String totalfee) {
            this.totalfee = totalfee;
        }

        public String getTransactionid() {
            return transactionid;
        }

        public void setTransactionid(String transactionid) {
            this.transactionid = transactionid;
        }

        public String getTransportfee() {
            return transportfee;
        }

        public void setTransportfee(String transportfee) {
            this.transportfee = transportfee;
        }

        public String getWxid() {
            return wxid;
        }

        public void setWxid(String wxid) {
            this.wxid = wxid;
        }

        public String getWxunionid() {
            return wxunionid;
        }

        public void setWxunionid(String wxunionid) {
            this.wxunionid = wxunionid;
        }

        /**
         * Quotes String fields and leaves numbers and booleans bare. With appid set to "a" and
         * count 2, the text begins "OrderData{appid='a', bankbillno='null', ... count=2"; unset
         * Strings print as 'null' inside quotes.
         */
        @Override
        public String toString() {
            return "OrderData{" +
                    "appid='" + appid + '\'' +
                    ", bankbillno='" + bankbillno + '\'' +
                    ", banktype='" + banktype + '\'' +
                    ", code='" + code + '\'' +
                    ", comefrom='" + comefrom + '\'' +
                    ", count=" + count +
                    ", createtime='" + createtime + '\'' +
                    ", discount='" + discount + '\'' +
                    ", email='" + email + '\'' +
                    ", feetype='" + feetype + '\'' +
                    ", goodsid='" + goodsid + '\'' +
                    ", invoiceaddress='" + invoiceaddress + '\'' +
                    ", invoicehead='" + invoicehead + '\'' +
                    ", invoicepeople='" + invoicepeople + '\'' +
                    ", invoicephone='" + invoicephone + '\'' +
                    ", invoicetime='" + invoicetime + '\'' +
                    ", isall=" + isall +
                    ", isdelete=" + isdelete +
                    ", isinvoice='" + isinvoice + '\'' +
                    ", isopen=" + isopen +
                    ", isremittance='" + isremittance + '\'' +
                    ", metaid='" + metaid + '\'' +
                    ", metaname='" + metaname + '\'' +
                    ", metapattern='" + metapattern + '\'' +
                    ", mid=" + mid +
                    ", notifyid='" + notifyid + '\'' +
                    ", orderid='" + orderid + '\'' +
                    ", orderinfo='" + orderinfo + '\'' +
                    ", ordertype=" + ordertype +
                    ", partnerid='" + partnerid + '\'' +
                    ", paychannel=" + paychannel +
                    ", payfeedback=" + payfeedback +
                    ", paystatus=" + paystatus +
                    ", price=" + price +
                    ", productfee='" + productfee + '\'' +
                    ", remittancename='" + remittancename + '\'' +
                    ", subscribestarttime='" + subscribestarttime + '\'' +
                    ", subscribetype=" + subscribetype +
                    ", timeend='" + timeend + '\'' +
                    ", totalfee='" + totalfee + '\'' +
                    ", transactionid='" + transactionid + '\'' +
                    ", transportfee='" + transportfee + '\'' +
                    ", wxid='" + wxid + '\'' +
                    ", wxunionid='" + wxunionid + '\'' +
                    '}';
        }
    }
}
