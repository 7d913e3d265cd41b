/*
 * Holds one weibo account as three plain strings: its key, its password and its weibo type. None
 * of them is checked, and the class is Serializable with a fixed serialVersionUID of 1.
 */
package com.gardefen.andriod.model;

import java.io.Serializable;

/**
 * 微博帐号.
 */
public class DwWeibo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String key; // 帐号
	private String pwd; // 密码
	private String type; // 微博类型

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
