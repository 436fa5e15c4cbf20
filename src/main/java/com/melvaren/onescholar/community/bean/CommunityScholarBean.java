/*
 * Holds a serializable scholar list with exactly the same shape as CommunityEliteSchBean: an outer
 * wrapper around one list of per-scholar records with the same eight fields. It contains no
 * behavior beyond accessors.
 */
package com.melvaren.onescholar.community.bean;

import java.io.Serializable;
import java.util.List;

public class CommunityScholarBean implements Serializable
{
	/**
	 * A fixed version id keeps serialized forms readable while the fields stay unchanged.
	 */
	private static final long serialVersionUID = 205302148192286182L;
	
	/**
	 * This field is public and can be set directly or through the setter, and it stays null until
	 * one of them assigns it.
	 */
	public List<CommunityScholarData> scholarlist ;

	

	public List<CommunityScholarData> getScholarlist(){
		return scholarlist;
	} 
	public void setScholarlist(List<CommunityScholarData> scholarlist){
		this.scholarlist = scholarlist;
	}

	
	/**
	 * Because this inner class is not static, each record needs an enclosing CommunityScholarBean
	 * and serializes along with it.
	 */
	public class CommunityScholarData implements Serializable
	{
		public String avater ;
		public int fansmid ;
		public String introduction ;
		public boolean isfans ;
		public int levelrule ;
		public String memberCard ;
		public int mid ;
		public String name ;
		
		
		
		public String getAvater(){
			return avater;
		}
		
		public void setAvater(String avater){
			this.avater=avater;
		}
		public int getFansmid(){
			return fansmid;
		}
		public void setFansmid(int fansmid){
			this.fansmid=fansmid;
		}
		public String getIntroduction(){
			return introduction;
		}
		public void setIntroduction(String introduction){
			this.introduction=introduction;
		}
		/**
		 * The flag's getter is named isIsfans, matching the field isfans.
		 */
		public boolean isIsfans(){
			return isfans;
		}
		public void setIsfans(boolean isfans){
			this.isfans=isfans;
		}
		public int getLevelrule(){
			return levelrule;
		}
		public void setLevelrule(int levelrule){
			this.levelrule=levelrule;
		}
		public String getMemberCard(){
			return memberCard;
		}
		public void setMemberCard(String memberCard){
			this.memberCard=memberCard;
		}
		public int getMid(){
			return mid;
		}
		public void setMid(int mid){
			this.mid=mid;
		}
		public String getName(){
			return name;
		}
		public void setName(String name){
			this.name=name;
		}	
	}
}
