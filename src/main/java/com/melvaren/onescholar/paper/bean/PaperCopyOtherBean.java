/*
 * Serializable wrapper holding only a list of PaperCopyOtherData records; each record is a flat
 * set of public fields with getters and setters. Unlike PaperCopyBean, it carries no count or
 * error fields. PaperCopyOtherData is a non-static inner class, so a record exists only alongside
 * an enclosing PaperCopyOtherBean, and serializing a record also writes that enclosing instance.
 */
package com.melvaren.onescholar.paper.bean;

import java.io.Serializable;
import java.util.List;

public class PaperCopyOtherBean implements Serializable   {
	
	/**
	 * Pinned so that serialized forms stay compatible; change it only when old serialized data
	 * should be rejected.
	 */
	private static final long serialVersionUID = -488160455655751358L;
	/**
	 * Null until setData or a mapper assigns it, so readers should check it before iterating.
	 */
	public List<PaperCopyOtherData> data;
	       
		public List<PaperCopyOtherData> getData() {
			return data;
		}
		
		public void setData(List<PaperCopyOtherData> data) {
			this.data = data;
		}
		
	
	public class PaperCopyOtherData implements Serializable {
	    public String addtime;
	    public String author;
	    public int id;
	    /**
	     * isall is an int while isdelete is a boolean, so the two flags are read and set
	     * differently.
	     */
	    public int isall;
	    public boolean isdelete;
	    public String metaid;
	    public String metajournal;
	    public String metajournalid;
	    public String metatitle;
	    public int metatype;
	    /**
	     * metayear is a String, so any year arithmetic needs parsing first.
	     */
	    public String metayear;
	    public int mid;
		public String getAddtime() {
			return addtime;
		}
		public void setAddtime(String addtime) {
			this.addtime = addtime;
		}
		public String getAuthor() {
			return author;
		}
		public void setAuthor(String author) {
			this.author = author;
		}
		public int getId() {
			return id;
		}
		public void setId(int id) {
			this.id = id;
		}
		public int getIsall() {
			return isall;
		}
		public void setIsall(int isall) {
			this.isall = isall;
		}
		/**
		 * Boolean getter named with the is prefix plus the field name, which gives the doubled Is.
		 */
		public boolean isIsdelete() {
			return isdelete;
		}
		public void setIsdelete(boolean isdelete) {
			this.isdelete = isdelete;
		}
		public String getMetaid() {
			return metaid;
		}
		public void setMetaid(String metaid) {
			this.metaid = metaid;
		}
		public String getMetajournal() {
			return metajournal;
		}
		public void setMetajournal(String metajournal) {
			this.metajournal = metajournal;
		}
		public String getMetajournalid() {
			return metajournalid;
		}
		public void setMetajournalid(String metajournalid) {
			this.metajournalid = metajournalid;
		}
		public String getMetatitle() {
			return metatitle;
		}
		public void setMetatitle(String metatitle) {
			this.metatitle = metatitle;
		}
		public int getMetatype() {
			return metatype;
		}
		public void setMetatype(int metatype) {
			this.metatype = metatype;
		}
		public String getMetayear() {
			return metayear;
		}
		public void setMetayear(String metayear) {
			this.metayear = metayear;
		}
		public int getMid() {
			return mid;
		}
		public void setMid(int mid) {
			this.mid = mid;
		}
	    
	    
	}

}
