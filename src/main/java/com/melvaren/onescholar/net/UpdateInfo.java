/*
 * Mutable holder for an update's APK url, version and description.
 */
package com.melvaren.onescholar.net;

/**
 * 备注：待下载的新版本
 */
public class UpdateInfo {

    /**
     * Only apkUrl has a getter; version and desc can only be set.
     */
    private String apkUrl;
    private String version;
    private String desc;

    public String getApkUrl() {
        return apkUrl;
    }

    public void setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
