/*
 * Holds one comment record: the expert and parent users, both as ExpertInfo, the ArticleInfo it
 * belongs to, its body text and a long date, with plain getters and setters.
 */
package com.welrera.parenttodoctorexpert.entity;

/**
 * 专家查看全部评论
 *
 */
public class HomeExpertCommentInfo
{
	
	private ExpertInfo expertUser;
	
	private ExpertInfo parentUser;
	
	private ArticleInfo content;
	
	private String body;
	
	private long date;
	
	public ExpertInfo getExpertUser()
	{
		return expertUser;
	}

	public void setExpertUser(ExpertInfo expertUser)
	{
		this.expertUser = expertUser;
	}

	public ExpertInfo getParentUser()
	{
		return parentUser;
	}

	public void setParentUser(ExpertInfo parentUser)
	{
		this.parentUser = parentUser;
	}

	public ArticleInfo getContent()
	{
		return content;
	}

	public void setContent(ArticleInfo content)
	{
		this.content = content;
	}

	public String getBody()
	{
		return body;
	}

	public void setBody(String body)
	{
		this.body = body;
	}

	public long getDate()
	{
		return date;
	}

	public void setDate(long date)
	{
		this.date = date;
	}

	@Override
	public String toString()
	{
		// String concatenation prints each nested object through its own toString, and prints null
		// for any field that is unset.
		return "HomeExpertCommentInfo [expertUser=" + expertUser + ", parentUser=" + parentUser + ", content=" + content + ", body=" + body + ", date=" + date + "]";
	}

	

	
	
	

}
