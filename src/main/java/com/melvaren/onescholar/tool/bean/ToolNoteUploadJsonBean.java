/*
 * Carries one note for upload: text fields (contents, title, original link, pictures, target id
 * and target title) and int fields (id, isall, mid, types). It is filled either by the
 * ten-argument constructor or by setters; the no-argument constructor allows creation by
 * reflection or an empty start. The getters return the stored values unchanged.
 */
package com.melvaren.onescholar.tool.bean;

import java.io.Serializable;

public class ToolNoteUploadJsonBean implements Serializable {

	/**
	 * Fixed so that serialized instances stay compatible while the field set is unchanged.
	 */
	private static final long serialVersionUID = -2080440721416337516L;

	private String contents, originallink, pictures, targetid,
			targettitle, title;
	private int id, isall, mid, types;

	public ToolNoteUploadJsonBean() {
		super();
	}

	/**
	 * Parameters follow alphabetical order rather than declaration order, so callers must match
	 * positions with care: swapping two same-typed arguments, such as id and mid or title and
	 * targettitle, still compiles and silently stores wrong values.
	 */
	public ToolNoteUploadJsonBean(String contents, int id, int isall, int mid,
			String originallink, String pictures, String targetid,
			String targettitle, String title, int types) {
		super();
		this.contents = contents;
		this.id = id;
		this.isall = isall;
		this.mid = mid;
		this.originallink = originallink;
		this.pictures = pictures;
		this.targetid = targetid;
		this.targettitle = targettitle;
		this.title = title;
		this.types = types;
	}

	public void setContents(String contents) {
		this.contents = contents;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setIsall(int isall) {
		this.isall = isall;
	}

	public void setMid(int mid) {
		this.mid = mid;
	}

	public void setOriginallink(String originallink) {
		this.originallink = originallink;
	}

	public void setPictures(String pictures) {
		this.pictures = pictures;
	}

	public void setTargetid(String targetid) {
		this.targetid = targetid;
	}

	public void setTargettitle(String targettitle) {
		this.targettitle = targettitle;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTypes(int types) {
		this.types = types;
	}

	public String getContents() {
		return contents;
	}

	public int getId() {
		return id;
	}

	public int getIsall() {
		return isall;
	}

	public int getMid() {
		return mid;
	}

	public String getOriginallink() {
		return originallink;
	}

	public String getPictures() {
		return pictures;
	}

	public String getTargetid() {
		return targetid;
	}

	public String getTargettitle() {
		return targettitle;
	}

	public String getTitle() {
		return title;
	}

	public int getTypes() {
		return types;
	}
}
