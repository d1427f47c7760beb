/*
 * One redemption order. time is a string of epoch milliseconds, so it can be passed straight to
 * DateUtill.TimeStamp2Date.
 */
package com.welrera.parenttodoctorexpert.entity;

/**
 * 积分兑换订单，由 Gson 填入：time 为下单时间的毫秒数（文字），state 为 1 时待发货。
 */
public class ProductOrder {

	private int id;
	private String orderId;
	private Product product;
	private String time;
	private int state;

	public int getId() {
		return id;
	}

	public String getOrderId() {
		return orderId;
	}

	public Product getProduct() {
		return product;
	}

	public String getTime() {
		return time;
	}

	public int getState() {
		return state;
	}
}
