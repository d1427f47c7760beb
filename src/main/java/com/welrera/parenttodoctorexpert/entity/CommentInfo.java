/*
 * Plain data holder for one message in a question's conversation. Unlike ArticleInfo it is not
 * Serializable, so it cannot be put into an Intent as it is. comment_user_id, reply_user_id and
 * reply_time have setters but no getters here.
 */
package com.welrera.parenttodoctorexpert.entity;

/**
 * 问题的一条对话：create_time、reply_time 为毫秒数，is_zhuanjia 为 1 时是专家的回复。
 */
public class CommentInfo {

	private int comment_id;
	private int comment_user_id;
	private int reply_user_id;
	private long create_time;
	private long reply_time;
	private String text;
	/**
	 * Kept as the int the server sends. Compare it with 1 instead of treating it as a boolean.
	 */
	private int is_zhuanjia;
	private ExpertInfo expertInfo;

	public int getComment_id() {
		return comment_id;
	}

	public long getCreate_time() {
		return create_time;
	}

	public String getText() {
		return text;
	}

	public int getIs_zhuanjia() {
		return is_zhuanjia;
	}

	public ExpertInfo getExpertInfo() {
		return expertInfo;
	}

	public void setComment_id(int comment_id) {
		this.comment_id = comment_id;
	}

	public void setComment_user_id(int comment_user_id) {
		this.comment_user_id = comment_user_id;
	}

	public void setReply_user_id(int reply_user_id) {
		this.reply_user_id = reply_user_id;
	}

	public void setCreate_time(long create_time) {
		this.create_time = create_time;
	}

	public void setReply_time(long reply_time) {
		this.reply_time = reply_time;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setIs_zhuanjia(int is_zhuanjia) {
		this.is_zhuanjia = is_zhuanjia;
	}

	public void setExpertInfo(ExpertInfo expertInfo) {
		this.expertInfo = expertInfo;
	}
}
