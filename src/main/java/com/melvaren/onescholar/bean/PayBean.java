/*
 * Gson target for the WeChat prepay response, with errno at the top and, under data, the fields
 * needed to launch payment. Fields are filled by name through reflection, so each JSON key must
 * match its field name exactly.
 */
package com.melvaren.onescholar.bean;

/**
 * 备注：/WeiXinPay/AppWeiXinOrderRequest 返回的微信预支付信息
 */
public class PayBean {

    private int errno;
    /**
     * Null when the response has no data key.
     */
    private PayBeanData data;

    public int getErrno() {
        return errno;
    }

    public PayBeanData getData() {
        return data;
    }

    public static class PayBeanData {
        private String appid;
        private String mch_id;
        private String prepay_id;
        /**
         * Filled from a JSON key spelled packages, since package is a Java keyword and cannot be a
         * field name.
         */
        private String packages;
        private String nonce_str;
        private String timestamp;
        private String sign;

        public String getAppid() {
            return appid;
        }

        public String getMch_id() {
            return mch_id;
        }

        public String getPrepay_id() {
            return prepay_id;
        }

        public String getPackages() {
            return packages;
        }

        public String getNonce_str() {
            return nonce_str;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public String getSign() {
            return sign;
        }
    }
}
