/*
 * Plain serializable bean for one account binding: a user id, a binding type string, the bound
 * account and an Integer status. It only stores and returns what the setters are given. The type
 * is free text, so values other than mail or mobile are not rejected here.
 */
package com.cyraria.openfire.model;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * 帐号绑定 (dw:user:binding, dw:user:binding:cancel).
 */
@XmlRootElement(name = "userBinding")
public class UserBinding implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer uid; // 用户ID
	private String type; // 绑定类型 mail/mobile
	private String account; // 绑定的邮箱或手机
	private Integer status; // 状态

	public Integer getUid() {
		return uid;
	}

	public void setUid(Integer uid) {
		this.uid = uid;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}
}
