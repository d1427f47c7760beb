/*
 * Serializable so a booking can be passed between screens. Gson fills it by field name, and it
 * exposes getters only. state and type are small integer codes whose meanings the class comment
 * lists.
 */
package com.welrera.parenttodoctorexpert.entity;

import java.io.Serializable;

/**
 * 我的预约，由 Gson 填入：state 0 进行中、1 已关闭；type 0 预约、1 电话；reserveTime 为毫秒数。
 */
public class MyBooking implements Serializable {

	private int id;
	private String uname;
	private int state;
	private String content;
	private long reserveTime;
	private String phone;
	private int type;

	public int getId() {
		return id;
	}

	public String getUname() {
		return uname;
	}

	public int getState() {
		return state;
	}

	public String getContent() {
		return content;
	}

	public long getReserveTime() {
		return reserveTime;
	}

	public String getPhone() {
		return phone;
	}

	public int getType() {
		return type;
	}
}
