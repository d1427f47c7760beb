/*
 * Converts server JSON read with org.json into app entities and into JsonResult wrappers that
 * carry the numeric state plus the result as a string, object or array. Entity parsers read
 * required fields with getX and optional ones only after jsonIsNull, which guards against an
 * explicit JSON null but not a missing key. Most methods catch JSONException, print it and return
 * whatever was built up to the failing field; parseJsonResult instead lets the exception reach its
 * caller. List parsers walk the array in index order, so a bad element ends the list at that
 * point.
 */
package com.welrera.parenttodoctorexpert.util;

import android.annotation.SuppressLint;

import com.welrera.parenttodoctorexpert.entity.ArticleInfo;
import com.welrera.parenttodoctorexpert.entity.CommentInfo;
import com.welrera.parenttodoctorexpert.entity.ExpertAppraisalInfo;
import com.welrera.parenttodoctorexpert.entity.ExpertInfo;
import com.welrera.parenttodoctorexpert.entity.HomeExpertCommentInfo;
import com.welrera.parenttodoctorexpert.entity.JsonResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class jsonToEntity {
	/**
	 * 获取用户实体
	 * 
	 * @param jsonObj
	 * @return
	 */
	public static ExpertInfo jsonToUser(JSONObject jsonObj) {
		ExpertInfo user = new ExpertInfo();
		try {
			// user_id is read without a guard; if it is missing or not a number, the catch below
			// returns an empty ExpertInfo.
			user.setUser_id(jsonObj.getInt("user_id"));
			if (!jsonToEntity.jsonIsNull(jsonObj, "username"))
				user.setUsername(jsonObj.getString("username"));

			if (!jsonToEntity.jsonIsNull(jsonObj, "email"))
				user.setEmail(jsonObj.getString("email"));

			if (!jsonToEntity.jsonIsNull(jsonObj, "realname"))
				user.setRealname(jsonObj.getString("realname"));

			if (!jsonToEntity.jsonIsNull(jsonObj, "gender"))
				user.setGender(jsonObj.getInt("gender") == 0 ? "女" : "男");

			if (!jsonToEntity.jsonIsNull(jsonObj, "birthday"))
				user.setBirthday(jsonObj.getString("birthday"));

			if (!jsonToEntity.jsonIsNull(jsonObj, "intro"))
				user.setIntro(jsonObj.getString("intro"));

			if (!jsonToEntity.jsonIsNull(jsonObj, "phone"))
				user.setPhone(jsonObj.getString("phone"));

			if (!jsonToEntity.jsonIsNull(jsonObj, "mobile"))
				user.setMobile(jsonObj.getString("mobile"));

			if (!jsonToEntity.jsonIsNull(jsonObj, "user_img"))
				user.setUser_img(jsonObj.getString("user_img"));

			if (!jsonToEntity.jsonIsNull(jsonObj, "user_signature"))
				user.setUser_signature(jsonObj.getString("user_signature"));
			
			if (!jsonToEntity.jsonIsNull(jsonObj, "comefrom"))
				user.setComefrom(jsonObj.getString("comefrom"));
			
			if (!jsonToEntity.jsonIsNull(jsonObj, "workaddress"))
				user.setWorkaddress(jsonObj.getString("workaddress"));
			
			if (!jsonToEntity.jsonIsNull(jsonObj, "espertgood"))
				user.setEspertgood(jsonObj.getString("espertgood"));
			
			if (!jsonToEntity.jsonIsNull(jsonObj, "scores"))
				user.setScores(jsonObj.getInt("scores"));
			
			if (!jsonToEntity.jsonIsNull(jsonObj, "authentication"))
				user.setAuthentication(jsonObj.getInt("authentication"));
			
			if (!jsonToEntity.jsonIsNull(jsonObj, "recomment"))
				user.setRecomment(jsonObj.getInt("recomment"));
			
			if (!jsonToEntity.jsonIsNull(jsonObj, "worklevel"))
				user.setWorklevel(jsonObj.getString("worklevel"));
			
		} catch (JSONException e) {
			// A failure on one field leaves every later field unset, yet the partly filled user is
			// still returned.
			e.printStackTrace();
		}
		return user;
	}

	public static JsonResult parseJsonResult(String jsonStr)
			throws JSONException {
		// Unlike the other wrapper helpers, malformed text or a missing state or result throws to
		// the caller.
		JSONObject jsonObject = new JSONObject(jsonStr);
		JsonResult jsonResult = new JsonResult();
		jsonResult.setState(jsonObject.getInt("state"));
		jsonResult.setResult(jsonObject.getString("result"));
		return jsonResult;
	}

	public static JsonResult getJsonObjResult(JSONObject jsonObject) {
		JsonResult jsonResult = null;
		try {
			// The wrapper exists before any field is read, so a missing state or result yields a
			// partly filled JsonResult rather than null.
			jsonResult = new JsonResult();
			jsonResult.setState(jsonObject.getInt("state"));
			if (!jsonToEntity.jsonIsNull(jsonObject, "result"))
				jsonResult.setJsonObject(jsonObject.getJSONObject("result"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonResult;
	}

	public static JsonResult getJsonArrayResult(JSONObject jsonObject) {
		JsonResult jsonResult = null;
		try {
			jsonResult = new JsonResult();
			jsonResult.setState(jsonObject.getInt("state"));
			// A present result that is not an array makes getJSONArray throw; the state already
			// set is kept.
			if (!jsonToEntity.jsonIsNull(jsonObject, "result"))
				jsonResult.setJsonArray(jsonObject.getJSONArray("result"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonResult;
	}

	@SuppressLint("NewApi")
	public static List<ExpertAppraisalInfo> getMyExpertAppraisalInfoList(
			JSONArray jsonArray) {
		List<ExpertAppraisalInfo> list = null;
		try {
			list = new ArrayList<ExpertAppraisalInfo>();
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				ExpertAppraisalInfo comment = new ExpertAppraisalInfo();
				// id, mid, aid, title and body must be present; if element 3 lacks one, the
				// returned list holds elements 0 to 2.
				comment.setId(jsonObject.getInt("id"));
				comment.setMid(jsonObject.getInt("mid"));
				comment.setAid(jsonObject.getInt("aid"));
				comment.setTitle(jsonObject.getString("title"));
				comment.setBody(jsonObject.getString("body"));
				if (!jsonToEntity.jsonIsNull(jsonObject, "date"))
					comment.setDate(DateUtill.TimeStamp2Date(jsonObject
							.getLong("date") + "", "yyyy-MM-dd HH:mm"));
				list.add(comment);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	@SuppressLint("NewApi")
	public static List<CommentInfo> getCommentInfoList(JSONArray jsonArray) {
		List<CommentInfo> list = null;
		try {
			list = new ArrayList<CommentInfo>();
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				CommentInfo comment = new CommentInfo();
				// comment_id, comment_user_id, text and is_zhuanjia are required, while the reply
				// user and both times may be null.
				comment.setComment_id(jsonObject.getInt("comment_id"));
				comment.setComment_user_id(jsonObject
						.getInt("comment_user_id"));
				if (!jsonToEntity.jsonIsNull(jsonObject, "reply_user_id"))
					comment.setReply_user_id(jsonObject
							.getInt("reply_user_id"));
				if (!jsonToEntity.jsonIsNull(jsonObject, "create_time"))
					comment.setCreate_time(jsonObject.getLong("create_time"));
				if (!jsonToEntity.jsonIsNull(jsonObject, "reply_time"))
					comment.setReply_time(jsonObject.getLong("reply_time"));
				comment.setText(jsonObject.getString("text"));
				comment.setIs_zhuanjia(jsonObject.getInt("is_zhuanjia"));
				// Each comment needs a nested user object with username and realname; only its
				// avatar is optional.
				JSONObject userObj = jsonObject.getJSONObject("user");
				ExpertInfo user = new ExpertInfo();
				user.setUsername(userObj.getString("username"));
				user.setRealname(userObj.getString("realname"));
				if (!jsonToEntity.jsonIsNull(userObj, "user_img"))
					user.setUser_img(userObj.getString("user_img"));
				comment.setExpertInfo(user);
				list.add(comment);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	public static JsonResult getStrResult(JSONObject jsonObject) {
		JsonResult jsonResult = null;
		try {
			jsonResult = new JsonResult();
			jsonResult.setState(jsonObject.getInt("state"));
			// Only an explicit null result is skipped; an absent key throws and leaves result
			// unset with the state kept.
			if (!jsonToEntity.jsonIsNull(jsonObject, "result"))
				jsonResult.setResult(jsonObject.getString("result"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonResult;
	}

	public static int getJsonResultState(String jsonStr) {
		// -1 marks text that is not JSON or has no integer state.
		int state = -1;
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			state = jsonObject.getInt("state");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return state;
	}

	/**
	 * 获取文章信息
	 * 
	 * @param jsonObject
	 * @return
	 */
	public static ArticleInfo getArticleInfo(JSONObject jsonObject) {
		// Reads only the four summary fields; author, date and text stay unset.
		ArticleInfo articleInfo = null;
		try {
			articleInfo = new ArticleInfo();
			articleInfo.setContent_id(jsonObject.getInt("content_id"));
			articleInfo.setTitle(jsonObject.getString("title"));
			articleInfo.setShort_title(jsonObject.getString("short_title"));
			articleInfo.setDescription(jsonObject.getString("description"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return articleInfo;
	}

	// 获取文章列表
	public static List<ArticleInfo> getArticleList(JSONArray jsonArray) {
		List<ArticleInfo> list = new ArrayList<ArticleInfo>();
		try {
			list = new ArrayList<ArticleInfo>();
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);

				ArticleInfo articleInfo = new ArticleInfo();
				articleInfo.setContent_id(jsonObject.getInt("content_id"));
				articleInfo.setUser_id(jsonObject.getInt("user_id"));
				articleInfo.setTitle(jsonObject.getString("title"));
				articleInfo.setShort_title(jsonObject.getString("short_title"));
				articleInfo.setDescription(jsonObject.getString("description"));
				articleInfo.setSort_date(jsonObject.getLong("sort_date"));
				articleInfo.setTxt(jsonObject.getString("txt"));

				// The author is copied into a fresh ExpertInfo; here age and gender are required,
				// with gender mapped as in jsonToUser.
				JSONObject userObj = jsonObject.getJSONObject("user");
				ExpertInfo expertInfo = new ExpertInfo();
				expertInfo.setUsername(userObj.getString("username"));
				expertInfo.setRealname(userObj.getString("realname"));
				expertInfo.setAge(userObj.getInt("age"));
				expertInfo.setGender(userObj.getInt("gender") == 0 ? "女" : "男");
				if (!jsonToEntity.jsonIsNull(userObj, "user_img"))
					expertInfo.setUser_img(userObj.getString("user_img"));
				articleInfo.setExpertInfo(expertInfo);
				
				// unReadz may be null but not absent: a missing key makes getInt throw and the
				// list stops before this article.
				if (!jsonToEntity.jsonIsNull(jsonObject, "unReadz"))
					articleInfo.setUnReadz(jsonObject.getInt("unReadz"));
				list.add(articleInfo);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	// 字段存在且值为 null 时返回 true
	public static boolean jsonIsNull(JSONObject jsonObject, String propName) {
		Object opt = jsonObject.opt(propName);
		// A string value "null" also counts, since only toString is compared; an absent key gives
		// false, so a guarded getX still throws when the key is missing.
		return opt != null && opt.toString().equals("null");
	}

	public static HomeExpertCommentInfo getHomeExpertCommentInfo(
			JSONArray jsonArray) {
		// Returns null for any input, so callers must handle a null result.
		return null;
	}

}
