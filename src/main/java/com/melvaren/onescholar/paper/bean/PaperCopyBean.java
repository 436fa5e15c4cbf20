/*
 * Serializable container for a response carrying a count, a list of PaperCopyData records, an
 * error message and an error number. Fields are public and also have getters and setters, so
 * callers or a JSON mapper can fill them either way. PaperCopyData is a non-static inner class, so
 * each record holds a reference to an enclosing PaperCopyBean. Java serialization of a record
 * therefore writes that enclosing object as well.
 */
package com.melvaren.onescholar.paper.bean;

import java.io.Serializable;
import java.util.List;

public class PaperCopyBean  implements Serializable {
	
	/**
	 * Fixed so that serialized instances stay readable after edits to the class; changing it makes
	 * older serialized data fail to deserialize.
	 */
	private static final long serialVersionUID = 4854087073798954373L;
	public int count;
	/**
	 * Null until set. getData returns this field itself, so changes made to the returned list
	 * change this bean.
	 */
	public List<PaperCopyData> data;
	public String errmsg;
	public int errno;

	public int getCount() {
		return count;
	}
	
	public void setCount(int count) {
		this.count = count;
	}
	
	public List<PaperCopyData> getData() {
		return data;
	}
	
	public void setData(List<PaperCopyData> data) {
		this.data = data;
	}
	
	public String getErrmsg() {
		return errmsg;
	}
	
	public void setErrmsg(String errmsg) {
		this.errmsg = errmsg;
	}
	
	public int getErrno() {
		return errno;
	}
	
	public void setErrno(int errno) {
		this.errno = errno;
	}

	
	
	 /**
	  * Flat record of plain int and String fields. pushDate is kept as a String, so no date
	  * parsing happens here.
	  */
	 public class PaperCopyData implements Serializable {
	    public int ID;
	    public int artID;
	    public String commentuid;
	    public String commentuname;
	    public int customid;
	    public String fstAut;
	    public String pushDate;
	    public int sor;
	    public String title;
	    public String treeCode;
	    public String pdcName;
		public String  getPdcName() {
			return pdcName;
		}
		
		public void setPdcName(String pdcName) {
			this.pdcName = pdcName;
		}
		
		public int  getID() {
			return ID;
		}
		
		public void setID(int ID) {
			this.ID = ID;
		}
		
		public int  getArtID() {
			return artID;
		}
		
		public void setArtID(int artID) {
			this.artID = artID;
		}
		
		public String  getCommentuid() {
			return commentuid;
		}
		
		public void setCommentuid(String commentuid) {
			this.commentuid = commentuid;
		}
		
		public String  getCommentuname() {
			return commentuname;
		}
		
		public void setCommentuname(String commentuname) {
			this.commentuname = commentuname;
		}
		
		public int  getCustomid() {
			return customid;
		}
		
		public void setCustomid(int customid) {
			this.customid = customid;
		}
		
		public String  getFstAut() {
			return fstAut;
		}
		
		public void setFstAut(String fstAut) {
			this.fstAut = fstAut;
		}
		
		public String  getPushDate() {
			return pushDate;
		}
		
		public void setPushDate(String pushDate) {
			this.pushDate = pushDate;
		}
		
		public int  getSor() {
			return sor;
		}
		
		public void setSor(int sor) {
			this.sor = sor;
		}
		
		public String  getTitle() {
			return title;
		}
		
		public void setTitle(String title) {
			this.title = title;
		}
		
		public String  getTreeCode() {
			return treeCode;
		}
		
		public void setTreeCode(String treeCode) {
			this.treeCode = treeCode;
		}
		
	    
	}

}
