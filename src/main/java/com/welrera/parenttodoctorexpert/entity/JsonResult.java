/*
 * Carries one parsed server reply. Callers check state first (MyServiceSelectPriceActivity treats
 * 0 as success) and then read result as text. jsonObject and jsonArray are separate slots that
 * stay null unless they are set.
 */
package com.welrera.parenttodoctorexpert.entity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 服务器的回复：state 状态码，result 为文字，或其对象 jsonObject、数组 jsonArray。
 */
public class JsonResult {

	private int state;
	private String result;
	private JSONObject jsonObject;
	private JSONArray jsonArray;

	public int getState() {
		return state;
	}

	public String getResult() {
		return result;
	}

	public JSONObject getJsonObject() {
		return jsonObject;
	}

	public JSONArray getJsonArray() {
		return jsonArray;
	}

	public void setState(int state) {
		this.state = state;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public void setJsonObject(JSONObject jsonObject) {
		this.jsonObject = jsonObject;
	}

	public void setJsonArray(JSONArray jsonArray) {
		this.jsonArray = jsonArray;
	}
}
