/*
 * Serializable holder for one question, so it can travel in Intent extras the way the detail
 * screens pass "articleInfo". Only some fields have getters: user_id, title, short_title and
 * description are set but never read here.
 */
package com.welrera.parenttodoctorexpert.entity;

import java.io.Serializable;

/**
 * 问题（文章）：sort_date 为发布时间的毫秒数，txt 为问题内容（可带图片链接），unReadz 为未读消息数。
 */
public class ArticleInfo implements Serializable {

	private int content_id;
	private int user_id;
	private String title;
	private String short_title;
	private String description;
	/**
	 * Epoch milliseconds. Convert the value to a string before passing it to
	 * DateUtill.TimeStamp2Date.
	 */
	private long sort_date;
	private String txt;
	/**
	 * This nested object must also be Serializable for an ArticleInfo to go into an Intent, and
	 * ExpertInfo is.
	 */
	private ExpertInfo expertInfo;
	private int unReadz;

	public int getContent_id() {
		return content_id;
	}

	public long getSort_date() {
		return sort_date;
	}

	public String getTxt() {
		return txt;
	}

	public ExpertInfo getExpertInfo() {
		return expertInfo;
	}

	public int getUnReadz() {
		return unReadz;
	}

	public void setContent_id(int content_id) {
		this.content_id = content_id;
	}

	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setShort_title(String short_title) {
		this.short_title = short_title;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setSort_date(long sort_date) {
		this.sort_date = sort_date;
	}

	public void setTxt(String txt) {
		this.txt = txt;
	}

	public void setExpertInfo(ExpertInfo expertInfo) {
		this.expertInfo = expertInfo;
	}

	public void setUnReadz(int unReadz) {
		this.unReadz = unReadz;
	}
}
