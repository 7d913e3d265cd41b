/*
 * Holds one entry of the system version reply as a JAXB-bound bean: an id, the version name, a
 * download address, update notes and a string game switch. It only has getters and setters, and
 * each setter stores its argument as given, so null passes through.
 */
package com.cyraria.openfire.model;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * 版本信息 (dw:system:version).
 *
 * The reply wraps each entry in <version>, so no field can be named version.
 */
@XmlRootElement(name = "version")
public class Version implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Boxed, so an absent id stays null rather than reading as zero.
	 */
	private Integer vid; // 版本ID
	private String versionName; // 版本号
	private String url; // 下载地址
	private String description; // 更新说明
	private String gameOpen; // AR游戏开关 0关闭

	public Integer getVid() {
		return vid;
	}

	public void setVid(Integer vid) {
		this.vid = vid;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getGameOpen() {
		return gameOpen;
	}

	public void setGameOpen(String gameOpen) {
		this.gameOpen = gameOpen;
	}
}
