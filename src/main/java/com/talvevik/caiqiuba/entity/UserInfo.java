/*
 * Holds one user's profile and account data as mutable, serializable fields, with accessors and no
 * other logic. Money values come in mixed types: userAccountMoney is a String and canDrawMoney is
 * a boxed Double. Settings such as notices and noDisturb are also strings. The authentication
 * field is the only one reachable through two accessor pairs.
 */
package com.talvevik.caiqiuba.entity;

import java.io.Serializable;

public class UserInfo implements Serializable {
	private String userId;
	private String userImage;
	private String userAccountMoney;
	private String userPhone;
	private int userIntegral;
	private int userRedpackets;
	/**
	 * Both getIsAuthentication/setIsAuthentication and isAuthentication/setAuthentication read and
	 * write this one field, so a change through either pair shows in the other.
	 */
	private int isAuthentication;
	private String userName;
	private String deveiceToken;
	private String nickName;
	/**
	 * bankList holds a single String, not a collection.
	 */
	private String bankList;
	private String cardNo;
	private String userRealName;
	private String notices;
	private String noDisturb;
	/**
	 * A boxed Double, so it is null until set; unboxing a null value into a double throws
	 * NullPointerException.
	 */
	private Double canDrawMoney;
	private String chargeAlipay;
	
	public String getChargeAlipay() {
		return chargeAlipay;
	}

	public void setChargeAlipay(String chargeAlipay) {
		this.chargeAlipay = chargeAlipay;
	}

	public Double getCanDrawMoney() {
		return canDrawMoney;
	}

	public void setCanDrawMoney(Double canDrawMoney) {
		this.canDrawMoney = canDrawMoney;
	}

	public String getNoDisturb() {
		return noDisturb;
	}

	public void setNoDisturb(String noDisturb) {
		this.noDisturb = noDisturb;
	}

	public String getNotices() {
		return notices;
	}

	public void setNotices(String notices) {
		this.notices = notices;
	}

	public String getUserRealName() {
		return userRealName;
	}

	public void setUserRealName(String userRealName) {
		this.userRealName = userRealName;
	}

	public int getIsAuthentication() {
		return isAuthentication;
	}

	public void setIsAuthentication(int isAuthentication) {
		this.isAuthentication = isAuthentication;
	}

	public String getCardNo() {
		return cardNo;
	}
	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}
	public String getBankList() {
		return bankList;
	}

	public void setBankList(String bankList) {
		this.bankList = bankList;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserAccountMoney() {
		return userAccountMoney;
	}

	public void setUserAccountMoney(String userAccountMoney) {
		this.userAccountMoney = userAccountMoney;
	}

	public int getUserIntegral() {
		return userIntegral;
	}

	public void setUserIntegral(int userIntegral) {
		this.userIntegral = userIntegral;
	}

	public int getUserRedpackets() {
		return userRedpackets;
	}

	public void setUserRedpackets(int userRedpackets) {
		this.userRedpackets = userRedpackets;
	}

	/**
	 * Reads the same field as getIsAuthentication and returns the int unchanged.
	 */
	public int isAuthentication() {
		return isAuthentication;
	}

	/**
	 * Writes the same field as setIsAuthentication.
	 */
	public void setAuthentication(int isAuthentication) {
		this.isAuthentication = isAuthentication;
	}

	public String getUserImage() {
		return userImage;
	}

	public void setUserImage(String userImage) {
		this.userImage = userImage;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserPhone() {
		return userPhone;
	}

	public void setUserPhone(String userPhone) {
		this.userPhone = userPhone;
	}

	public String getDeveiceToken() {
		return deveiceToken;
	}

	public void setDeveiceToken(String deveiceToken) {
		this.deveiceToken = deveiceToken;
	}

}
