/*
 * Plain holder for one tag: its tagName, imageUrl, level and superTag.
 */
package com.b5m.sejie.model.tags;

public class TagsItem {
	public String tagName;		// 标签名称
	public String imageUrl;
	public int  level;
	public String superTag;
}
