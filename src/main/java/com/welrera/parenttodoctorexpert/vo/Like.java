/*
 * A Serializable value that holds a single name, with a getter and no setter.
 */
package com.welrera.parenttodoctorexpert.vo;

import java.io.Serializable;

/**
 * 一项擅长领域，由 Gson 填入 Likes。
 */
public class Like implements Serializable {

	private String name;

	public String getName() {
		return name;
	}
}
