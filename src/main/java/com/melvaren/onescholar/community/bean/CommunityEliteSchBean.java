/*
 * Carries a scholar list as plain Serializable data. The outer bean wraps one list, and each
 * element holds a person's avatar, ids, introduction, fan flag, level, card and name. There is no
 * logic, so values are only what a caller or deserializer sets.
 */
package com.melvaren.onescholar.community.bean;

import java.io.Serializable;
import java.util.List;

/*
 * 学者列表实体类
 */


public class  CommunityEliteSchBean implements Serializable
{
	/**
	 * A fixed version id keeps serialized forms readable while the fields stay unchanged.
	 */
	private static final long serialVersionUID = 7503328388399282190L;
	
	/**
	 * The list is null until it is assigned. The getter hands back this same reference, so changes
	 * made through it affect the bean.
	 */
	public List<CommunityEliteSchData> scholarlist ;

	

	public List<CommunityEliteSchData> getScholarlist(){
		return scholarlist;
	} 
	public void setScholarlist(List<CommunityEliteSchData> scholarlist){
		this.scholarlist = scholarlist;
	}

	
	/**
	 * This is a non-static inner class, so each element is tied to an outer instance, and
	 * serializing an element also writes that outer bean. It declares no version id of its own.
	 */
	public class CommunityEliteSchData implements Serializable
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
		 * The getter for the isfans flag is named isIsfans, after the field.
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
