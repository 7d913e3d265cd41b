/*
 * Serializable holder for one title button of a card page: four string fields, read and written
 * through plain getters and setters, with no checks and no defaults other than null.
 */
package com.gardefen.andriod.model;

import java.io.Serializable;

/**
 * 会员卡页面标题按钮 (卡片XML的 item).
 */
public class DwVcardTitleBtn implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String position;
	private String scope;
	private String title;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getScope() {
		return scope;
	}

	public void setScope(String scope) {
		this.scope = scope;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
