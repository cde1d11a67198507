package com.hx.campusforum.forum.entity;

/**
 * 服务器返回结果：key 表示是否成功，valString 为成功时的用户id或失败时的提示信息
 */
public class KeyValueMatch {

	private boolean key;

	private String valString;

	public boolean isKey() {
		return key;
	}

	public void setKey(boolean key) {
		this.key = key;
	}

	public String getValString() {
		return valString;
	}

	public void setValString(String valString) {
		this.valString = valString;
	}
}
