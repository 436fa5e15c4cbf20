/*
 * A picture path with a checked flag, Serializable so a list of them can go into an Intent Bundle.
 */
package com.melvaren.onescholar.photoselector.model;

import java.io.Serializable;

/**
 * 选中的一张手机图片
 */
public class PhotoModel implements Serializable {

	/**
	 * Fixed serialVersionUID so serialized instances keep the same class version id.
	 */
	private static final long serialVersionUID = 1L;

	private String originalPath;
	/**
	 * Starts false and is toggled by taps in the picker grid.
	 */
	private boolean checked;

	public PhotoModel(String originalPath) {
		this.originalPath = originalPath;
	}

	public String getOriginalPath() {
		return originalPath;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
