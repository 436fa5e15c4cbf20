/*
 * Holds a parsed note-list response: an int error code and a list of note entries, each carrying
 * id, mid, name, description and addtime. Every field has only a plain getter and setter, so the
 * object is filled by reflection or by callers.
 */
package com.melvaren.onescholar.tool.bean;

import java.io.Serializable;
import java.util.List;

public class ToolNoteListBean implements Serializable{

	/**
	 * A fixed serialVersionUID keeps the serialized form readable across builds as long as the
	 * fields stay compatible.
	 */
	private static final long serialVersionUID = -971014113426265377L;

	private int error;
	private List<ToolNoteListData> data;

	public void setError(int error) {
		this.error = error;
	}

	public void setData(List<ToolNoteListData> data) {
		this.data = data;
	}

	public int getError() {
		return error;
	}

	public List<ToolNoteListData> getData() {
		return data;
	}

	/**
	 * As a non-static inner class, each entry keeps a reference to its enclosing ToolNoteListBean,
	 * so serializing one entry also serializes the whole outer bean and its list.
	 */
	public class ToolNoteListData implements Serializable {
		private static final long serialVersionUID = 404303525272781945L;
		private String addtime, description, name;
		private int id, mid;

		public void setAddtime(String addtime) {
			this.addtime = addtime;
		}

		public void setDescription(String description) {
			this.description = description;
		}

		public void setId(int id) {
			this.id = id;
		}

		public void setMid(int mid) {
			this.mid = mid;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getAddtime() {
			return addtime;
		}

		public String getDescription() {
			return description;
		}

		public int getId() {
			return id;
		}

		public int getMid() {
			return mid;
		}

		public String getName() {
			return name;
		}
	}
}
