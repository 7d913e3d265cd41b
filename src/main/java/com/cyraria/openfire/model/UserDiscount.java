/*
 * Serializable bean with a single Date, expirationDate. The setter stores the given Date reference
 * as is, and null leaves the value unset.
 */
package com.cyraria.openfire.model;

import java.io.Serializable;
import java.util.Date;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * 用户优惠.
 */
@XmlRootElement(name = "userDiscount")
public class UserDiscount implements Serializable {

	private static final long serialVersionUID = 1L;

	private Date expirationDate; // 截止日期

	public Date getExpirationDate() {
		return expirationDate;
	}

	public void setExpirationDate(Date expirationDate) {
		this.expirationDate = expirationDate;
	}
}
