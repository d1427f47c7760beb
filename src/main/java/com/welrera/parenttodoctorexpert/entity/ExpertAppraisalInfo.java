/*
 * Holder for one review in which every field has only a setter. date holds text that is already
 * formatted, not milliseconds.
 */
package com.welrera.parenttodoctorexpert.entity;

/**
 * 专家的评价，由 jsonToEntity 填入：date 为已格式化的时间文字。
 */
public class ExpertAppraisalInfo {

	private int id;
	private int mid;
	private int aid;
	private String title;
	private String body;
	private String date;

	public void setId(int id) {
		this.id = id;
	}

	public void setMid(int mid) {
		this.mid = mid;
	}

	public void setAid(int aid) {
		this.aid = aid;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public void setDate(String date) {
		this.date = date;
	}
}
