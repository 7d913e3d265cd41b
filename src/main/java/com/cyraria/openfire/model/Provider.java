/*
 * Plain serializable bean pairing a numeric pid with a name. It has only accessors, with no
 * validation and no XML method, so null values pass through unchanged.
 */
package com.cyraria.openfire.model;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * 外部帐号类型 (dw:system:ext:provider).
 */
@XmlRootElement(name = "provider")
public class Provider implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer pid; // 类型ID
	private String name; // 名称

	public Integer getPid() {
		return pid;
	}

	public void setPid(Integer pid) {
		this.pid = pid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
