/*
 * One level. Only name is read, and it is used to fill the selection list.
 */
package com.welrera.parenttodoctorexpert.entity;

/**
 * 职业资格等级，由 Gson 填入。
 */
public class WorkLevel {

	private String name;

	public String getName() {
		return name;
	}
}
