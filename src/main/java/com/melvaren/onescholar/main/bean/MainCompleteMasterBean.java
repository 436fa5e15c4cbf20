/*
 * Immutable record for one publication row of the local master table. The constructor sets all
 * eleven fields and each has a getter; page is the only numeric field besides id.
 */
package com.melvaren.onescholar.main.bean;

/**
 * 备注：导师论著，存于本地 master 表
 */
public class MainCompleteMasterBean {
	/**
	 * Row id in the master table.
	 */
	private int id;
	private String kind;
	private String title;
	private String firstAuthor;
	private String otherAuthor;
	private String key;
	private String periodical;
	private String issue;
	/**
	 * Stored as int, unlike the other descriptive fields, which are strings.
	 */
	private int page;
	private String press;
	private String time;

	/**
	 * Arguments are in the same order as the fields, and no value is checked.
	 */
	public MainCompleteMasterBean(int id, String kind, String title,
			String firstAuthor, String otherAuthor, String key,
			String periodical, String issue, int page, String press, String time) {
		this.id = id;
		this.kind = kind;
		this.title = title;
		this.firstAuthor = firstAuthor;
		this.otherAuthor = otherAuthor;
		this.key = key;
		this.periodical = periodical;
		this.issue = issue;
		this.page = page;
		this.press = press;
		this.time = time;
	}

	public int getId() {
		return id;
	}

	public String getKind() {
		return kind;
	}

	public String getTitle() {
		return title;
	}

	public String getFirstAuthor() {
		return firstAuthor;
	}

	public String getOtherAuthor() {
		return otherAuthor;
	}

	public String getKey() {
		return key;
	}

	public String getPeriodical() {
		return periodical;
	}

	public String getIssue() {
		return issue;
	}

	public int getPage() {
		return page;
	}

	public String getPress() {
		return press;
	}

	public String getTime() {
		return time;
	}
}
