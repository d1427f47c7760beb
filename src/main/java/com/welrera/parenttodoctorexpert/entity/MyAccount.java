/*
 * Balance in yuan as a double, filled by Gson from the key money.
 */
package com.welrera.parenttodoctorexpert.entity;

import java.io.Serializable;

/**
 * 我的账户（余额，单位元），由 Gson 填入。
 */
public class MyAccount implements Serializable {

	private double money;

	public double getMoney() {
		return money;
	}
}
