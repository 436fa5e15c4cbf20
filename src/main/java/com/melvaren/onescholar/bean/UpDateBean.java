/*
 * Gson target for the version check: a public error code and, under data, the version string,
 * download address and description.
 */
package com.melvaren.onescholar.bean;

/**
 * 备注：/app/version 返回的最新版本信息
 */
public class UpDateBean {

    public int error;
    private UpDateDate data;

    /**
     * Returns the data field despite the method's name.
     */
    public UpDateDate getDate() {
        return data;
    }

    public static class UpDateDate {
        private String version;
        private String fileurl;
        private String description;

        public String getVersion() {
            return version;
        }

        public String getFileurl() {
            return fileurl;
        }

        public String getDescription() {
            return description;
        }
    }
}
