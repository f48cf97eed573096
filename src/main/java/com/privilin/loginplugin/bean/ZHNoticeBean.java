/*
 * Only getters are declared, and no code in the class assigns the five fields, which start as
 * null.
 */
package com.privilin.loginplugin.bean;

import java.io.Serializable;

/** 公告：标题、内容、按钮文字、类型和链接 */
public class ZHNoticeBean implements Serializable {
	private String title;
	private String content;
	private String button;
	private String type;
	private String url;

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getButton() {
		return button;
	}

	public String getType() {
		return type;
	}

	public String getUrl() {
		return url;
	}
}
