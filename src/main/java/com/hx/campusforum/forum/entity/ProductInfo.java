/*
 * Wraps a single private string with no declared constructor or accessors.
 */
package com.hx.campusforum.forum.entity;

public class ProductInfo {

	private String stringValue;
	
}
