/*
 * Turns JSON text from the server into app entities with Gson: each static method builds a fresh
 * Gson and returns either one object or a typed list. List parsers pass a Type captured by an
 * anonymous TypeToken subclass, because a class literal cannot carry the element type. Nothing is
 * shared between calls, so the methods can be called in any order.
 */
package com.welrera.parenttodoctorexpert.tools;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welrera.parenttodoctorexpert.entity.MyAccount;
import com.welrera.parenttodoctorexpert.entity.MyAccountRunWater;
import com.welrera.parenttodoctorexpert.entity.MyBooking;
import com.welrera.parenttodoctorexpert.entity.Product;
import com.welrera.parenttodoctorexpert.entity.ProductOrder;
import com.welrera.parenttodoctorexpert.entity.ServiceProject;
import com.welrera.parenttodoctorexpert.entity.SignMessage;
import com.welrera.parenttodoctorexpert.entity.WorkLevel;

import java.lang.reflect.Type;
import java.util.List;

public class GsonUtil {
	// 解析商品列表
	public static List<Product> getScoreCityList(String result) {
		Gson gson = new Gson();
		// The empty anonymous subclass keeps List<Product> at run time; without it Gson would fill
		// the list with generic maps instead of Product objects.
		Type type = new TypeToken<List<Product>>() {
		}.getType();
		return gson.fromJson(result, type);
	}
	// 解析订单列表的数据
	public static List<ProductOrder> getScoreCityOrderList(String data) {
		Gson gson = new Gson();
		Type type = new TypeToken<List<ProductOrder>>() {
		}.getType();
		return gson.fromJson(data, type);
	}

	// 解析服务项目列表
	public static List<ServiceProject> getServiceProjectList(String result) {
		Gson gson = new Gson();
		Type type = new TypeToken<List<ServiceProject>>() {
		}.getType();
		return gson.fromJson(result, type);
	}

	// 解析我的账号
	public static MyAccount getMyAccount(String result) {
		Gson gson = new Gson();
		// A single object needs no TypeToken, since MyAccount.class already names the full type.
		return gson.fromJson(result, MyAccount.class);
	}

	// 解析我的预约
	public static List<MyBooking> getMyBookingsList(String result) {
		Gson gson = new Gson();
		Type type = new TypeToken<List<MyBooking>>() {
		}.getType();
		return gson.fromJson(result, type);
	}

	// 解析我的账号账号流水列表
	public static List<MyAccountRunWater> getMyAccountRunWaterList(String result) {
		Gson gson = new Gson();
		Type type = new TypeToken<List<MyAccountRunWater>>() {
		}.getType();
		return gson.fromJson(result, type);
	}

	// 解析评级列表
	public static List<WorkLevel> getWorkLevelList(String result) {
		Gson gson = new Gson();
		Type type = new TypeToken<List<WorkLevel>>() {
		}.getType();
		return gson.fromJson(result, type);
	}

	public static SignMessage getSignMessage(String result) {
		Gson gson = new Gson();
		return gson.fromJson(result, SignMessage.class);
	}
}
