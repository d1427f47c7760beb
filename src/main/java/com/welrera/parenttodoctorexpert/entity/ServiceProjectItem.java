package com.welrera.parenttodoctorexpert.entity;

/**
 * 专家可提供的服务项目：id 见 ServiceProject 的常量，sName 为名称；由 Gson 填入。
 */
public class ServiceProjectItem {

	private int id;
	/**
	 * sName must match the JSON key exactly for Gson to fill it.
	 */
	private String sName;

	public int getId() {
		return id;
	}

	public String getsName() {
		return sName;
	}
}
