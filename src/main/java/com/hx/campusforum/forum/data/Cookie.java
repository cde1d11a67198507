/*
 * Process-wide mutable static values that any code may read or reassign.
 */
package com.hx.campusforum.forum.data;

/**
 * 全局缓存
 */
public class Cookie {
	/**
	 * Holds a fixed non-empty default until some code assigns it.
	 */
	public static String returnUserId = "123456";// 用户id
	public static String schoolCode ="";// 学校id
}
