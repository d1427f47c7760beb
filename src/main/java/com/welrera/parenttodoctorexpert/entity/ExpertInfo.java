/*
 * Holds one user's profile and is used for both experts and parents. It is Serializable so
 * SharedPreUtil can store it as Base64 text through SerializableUtil, and screens can pass it in
 * Intents. Gson and jsonToUser fill it by exact field names, so renaming a field breaks that
 * mapping. email, birthday, intro, phone, mobile and user_signature have setters but no getters,
 * and they are visible only through toString.
 */
package com.welrera.parenttodoctorexpert.entity;

import java.io.Serializable;

/**
 * 专家（家长也用此类）：jsonToEntity.jsonToUser 逐项填入，HomeExpertCommentInfo 由 Gson
 * 按字段名填入；SharedPreUtil 序列化保存，Intent 中传递。gender 为文字（男/女）。
 */
public class ExpertInfo implements Serializable {

	/**
	 * The declared fields make up the Java serialized form. Changing them changes what
	 * SharedPreUtil stores, so a user saved earlier may no longer read back.
	 */
	private int user_id;
	private String username;
	private String email;
	private String realname;
	/**
	 * Holds text such as 男 or 女, not a numeric code.
	 */
	private String gender;
	private String birthday;
	private String intro;
	private String phone;
	private String mobile;
	private String user_img;
	private String user_signature;
	private String comefrom;
	private String workaddress;
	/**
	 * The spelling matches the server key and must stay as it is for Gson to map it.
	 */
	private String espertgood;
	private int scores;
	private int authentication;
	private int recomment;
	private String worklevel;
	private int age;

	public int getUser_id() {
		return user_id;
	}

	public String getUsername() {
		return username;
	}

	public String getRealname() {
		return realname;
	}

	public String getGender() {
		return gender;
	}

	public String getUser_img() {
		return user_img;
	}

	public String getComefrom() {
		return comefrom;
	}

	public String getWorkaddress() {
		return workaddress;
	}

	public String getEspertgood() {
		return espertgood;
	}

	public int getScores() {
		return scores;
	}

	public int getAuthentication() {
		return authentication;
	}

	public int getRecomment() {
		return recomment;
	}

	public String getWorklevel() {
		return worklevel;
	}

	public int getAge() {
		return age;
	}

	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setUser_img(String user_img) {
		this.user_img = user_img;
	}

	public void setUser_signature(String user_signature) {
		this.user_signature = user_signature;
	}

	public void setComefrom(String comefrom) {
		this.comefrom = comefrom;
	}

	public void setWorkaddress(String workaddress) {
		this.workaddress = workaddress;
	}

	public void setEspertgood(String espertgood) {
		this.espertgood = espertgood;
	}

	public void setScores(int scores) {
		this.scores = scores;
	}

	public void setAuthentication(int authentication) {
		this.authentication = authentication;
	}

	public void setRecomment(int recomment) {
		this.recomment = recomment;
	}

	public void setWorklevel(String worklevel) {
		this.worklevel = worklevel;
	}

	public void setAge(int age) {
		this.age = age;
	}

	@Override
	public String toString() {
		// Prints all nineteen fields in declaration order, including the ones that have no getter.
		return "ExpertInfo [user_id=" + user_id + ", username=" + username + ", email=" + email + ", realname=" + realname + ", gender=" + gender + ", birthday=" + birthday + ", intro=" + intro + ", phone=" + phone + ", mobile=" + mobile + ", user_img=" + user_img + ", user_signature=" + user_signature + ", comefrom=" + comefrom + ", workaddress=" + workaddress + ", espertgood=" + espertgood + ", scores=" + scores + ", authentication=" + authentication + ", recomment=" + recomment + ", worklevel=" + worklevel + ", age=" + age + "]";
	}
}
