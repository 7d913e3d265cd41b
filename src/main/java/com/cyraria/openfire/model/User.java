/*
 * Plain serializable bean for a user profile: identity, display name, sex, birthday, contact and
 * location details, an avatar, and three Integer counters. It holds no logic. Other code fills it
 * through the setters and reads it back property by property, so every field may be null until
 * set, and the setters accept any value without checks.
 */
package com.cyraria.openfire.model;

import java.io.Serializable;
import java.util.Date;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * 用户资料 (dw:user:profile, dw:user:search, dw:user:ext:friends, dw:iq:roster).
 *
 * XMLBeanUtil.converModelTXml writes it as <user> with one element per property, the form
 * UserProfileIQProvider reads back.
 */
@XmlRootElement(name = "user")
public class User implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer uid; // 用户ID
	private String username; // 用户名
	private String name; // 昵称
	/**
	 * Stored as an Integer, so null is possible alongside the coded values, and nothing here
	 * rejects other numbers.
	 */
	private Integer sex; // 性别 1男 0女
	/**
	 * The setter keeps the caller's Date object itself, not a copy, so mutating that Date later
	 * changes this profile's birthday.
	 */
	private Date birthday; // 生日
	/**
	 * Kept as a String even though the range is numeric, so a value such as "11" is stored as text
	 * and never checked against that range.
	 */
	private String astro; // 星座 0-11
	private String city; // 城市
	private String address; // 地址
	private String home; // 家乡
	private String introduction; // 个人简介
	/**
	 * mail and mobile are kept apart from personMail and personMobile, and setting one pair never
	 * changes the other.
	 */
	private String mail; // 注册邮箱
	private String mobile; // 注册手机
	private String personMail; // 个人邮箱
	private String personMobile; // 个人手机
	private String msn; // MSN
	private String imageString; // 头像
	/**
	 * levelPoint, medal and manor are boxed Integers. Unboxing one into an int while it is unset
	 * throws NullPointerException.
	 */
	private Integer levelPoint; // 积分
	private Integer medal; // 勋章
	private Integer manor; // 领地

	public Integer getUid() {
		return uid;
	}

	public void setUid(Integer uid) {
		this.uid = uid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Integer getSex() {
		return sex;
	}

	public void setSex(Integer sex) {
		this.sex = sex;
	}

	public Date getBirthday() {
		return birthday;
	}

	public void setBirthday(Date birthday) {
		this.birthday = birthday;
	}

	public String getAstro() {
		return astro;
	}

	public void setAstro(String astro) {
		this.astro = astro;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getHome() {
		return home;
	}

	public void setHome(String home) {
		this.home = home;
	}

	public String getIntroduction() {
		return introduction;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public String getMail() {
		return mail;
	}

	public void setMail(String mail) {
		this.mail = mail;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getPersonMail() {
		return personMail;
	}

	public void setPersonMail(String personMail) {
		this.personMail = personMail;
	}

	public String getPersonMobile() {
		return personMobile;
	}

	public void setPersonMobile(String personMobile) {
		this.personMobile = personMobile;
	}

	public String getMsn() {
		return msn;
	}

	public void setMsn(String msn) {
		this.msn = msn;
	}

	public String getImageString() {
		return imageString;
	}

	public void setImageString(String imageString) {
		this.imageString = imageString;
	}

	public Integer getLevelPoint() {
		return levelPoint;
	}

	public void setLevelPoint(Integer levelPoint) {
		this.levelPoint = levelPoint;
	}

	public Integer getMedal() {
		return medal;
	}

	public void setMedal(Integer medal) {
		this.medal = medal;
	}

	public Integer getManor() {
		return manor;
	}

	public void setManor(Integer manor) {
		this.manor = manor;
	}
}
