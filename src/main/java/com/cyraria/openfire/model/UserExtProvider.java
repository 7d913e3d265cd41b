/*
 * Plain serializable bean linking a user id to an external account: a pid type number, the account
 * name, a password string and an Integer issyn flag. Values are stored and returned as given, with
 * no check that pid matches a known type or that issyn holds a particular value.
 */
package com.cyraria.openfire.model;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * 外部帐号 (dw:user:ext:provider): MSN 3, 邮箱 4.
 */
@XmlRootElement(name = "userExtProvider")
public class UserExtProvider implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer uid; // 用户ID
	private Integer pid; // 外部帐号类型
	private String account; // 帐号
	private String password; // 密码
	private Integer issyn; // 是否同步

	public Integer getUid() {
		return uid;
	}

	public void setUid(Integer uid) {
		this.uid = uid;
	}

	public Integer getPid() {
		return pid;
	}

	public void setPid(Integer pid) {
		this.pid = pid;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public Integer getIssyn() {
		return issyn;
	}

	public void setIssyn(Integer issyn) {
		this.issyn = issyn;
	}
}
