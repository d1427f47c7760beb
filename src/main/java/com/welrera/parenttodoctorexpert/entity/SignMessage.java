package com.welrera.parenttodoctorexpert.entity;

/**
 * 认证未通过时的提示，由 Gson 填入（字段名 messsgae 与服务器一致）。
 */
public class SignMessage {

	/**
	 * Keep the spelling messsgae. A renamed field is left null.
	 */
	private String messsgae;

	public String getMesssgae() {
		return messsgae;
	}
}
