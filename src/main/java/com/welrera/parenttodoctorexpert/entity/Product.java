/*
 * Serializable mall item, so it can travel in an Intent and be nested inside ProductOrder. Gson
 * maps pName and pImage by these exact names, and the getters' odd casing follows them.
 */
package com.welrera.parenttodoctorexpert.entity;

import java.io.Serializable;

/**
 * 积分商城商品，由 Gson 按字段名填入：score 为兑换所需积分，marketPrice 为市场价。
 */
public class Product implements Serializable {

	private int id;
	private String pName;
	private String pImage;
	private double marketPrice;
	private int score;
	private String description;

	public int getId() {
		return id;
	}

	public String getpName() {
		return pName;
	}

	public String getpImage() {
		return pImage;
	}

	public double getMarketPrice() {
		return marketPrice;
	}

	public int getScore() {
		return score;
	}

	public String getDescription() {
		return description;
	}
}
