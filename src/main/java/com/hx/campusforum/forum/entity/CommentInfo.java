package com.hx.campusforum.forum.entity;

/**
 * 一条评论：内容、发布时间和评论人
 */
public class CommentInfo {

	private String content;

	private String publishtime;

	private String userId;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getPublishtime() {
		return publishtime;
	}

	public void setPublishtime(String publishtime) {
		this.publishtime = publishtime;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
