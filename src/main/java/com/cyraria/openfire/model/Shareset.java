/*
 * Holds the share settings for one live category (mcid), with an onoff value, share text and an
 * integral amount, as a JAXB-bound bean with plain accessors and no XML method of its own.
 */
package com.cyraria.openfire.model;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * 分享设置
 * 
 * 
 */
@XmlRootElement(name = "shareset")
public class Shareset {

	/**
	 * All fields are primitives or a String, so unset numbers read as 0 rather than null.
	 */
	private int sid;
	private int onoff;
	private String sharetext;
	private int integral;
	private int mcid;

	public int getSid() {
		return sid;
	}

	public void setSid(int sid) {
		this.sid = sid;
	}

	public int getOnoff() {
		return onoff;
	}

	public void setOnoff(int onoff) {
		this.onoff = onoff;
	}

	public String getSharetext() {
		return sharetext;
	}

	public void setSharetext(String sharetext) {
		this.sharetext = sharetext;
	}

	public int getIntegral() {
		return integral;
	}

	public void setIntegral(int integral) {
		this.integral = integral;
	}

	public int getMcid() {
		return mcid;
	}

	public void setMcid(int mcid) {
		this.mcid = mcid;
	}

}
