/*
 * Holds the image address returned after a picture upload.
 */
package com.melvaren.onescholar.index.bean;

/**
 * 备注：/user/PictureCommonUpload 返回，data 为上传后图片的地址
 */
public class IndexOnlineRecommendPhotoBean {
	private String data;

	public String getData() {
		return data;
	}
}
