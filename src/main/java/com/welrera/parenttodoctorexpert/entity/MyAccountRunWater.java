/*
 * One account transaction filled by Gson. It has getters only, so the field names must match the
 * server keys exactly.
 */
package com.welrera.parenttodoctorexpert.entity;

/**
 * 账户流水的一条，由 Gson 填入：time 为毫秒数，price 为金额（元）。
 */
public class MyAccountRunWater {

	private String realname;
	private String description;
	private long time;
	private double price;

	public String getRealname() {
		return realname;
	}

	public String getDescription() {
		return description;
	}

	public long getTime() {
		return time;
	}

	public double getPrice() {
		return price;
	}
}
