/*
 * Plain serializable bean pairing a phone number string with the Integer cuid. It has accessors
 * only: cuid stays null until set, and the phone is not checked for format.
 */
package com.cyraria.openfire.model;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * 通讯录中已注册的号码 (dw:user:contact).
 */
@XmlRootElement(name = "userContact")
public class UserContact implements Serializable {

	private static final long serialVersionUID = 1L;

	private String phone; // 手机号
	private Integer cuid; // 该号码的用户ID

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public Integer getCuid() {
		return cuid;
	}

	public void setCuid(Integer cuid) {
		this.cuid = cuid;
	}
}
