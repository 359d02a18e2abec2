/*
 * Holds one order record as mutable fields with getter/setter pairs and no logic. Amounts use
 * different types: followMoney and useMoney are int, while money and bonus are String, so a sum
 * across them needs parsing first. Every int field reads 0 and every String field reads null until
 * it is set.
 */
package com.talvevik.caiqiuba.entity;

public class Order {
	private String masterId;
	private int followCount;
	private String userName;
	private int followMoney;
	private int useMoney;
	private String photo;
	/**
	 * money and bonus are text; callers must parse them before comparing them with, or adding them
	 * to, the int amounts above.
	 */
	private String money;
	private String bonus;
	private String orderNo;
	private int multiple;
	private String showDay;
	/**
	 * A real boolean, so its accessors are isShowTime/setShowTime, unlike the int flag
	 * isBetTimeOut.
	 */
	private boolean isShowTime;
	private String nickname;
	/**
	 * betEndTime and showDay are plain strings; no date parsing or ordering happens here.
	 */
	private String betEndTime;
	private int ratio;
	private String passType;
	private int status;
	private String viewOdds;
	/**
	 * An int flag rather than a boolean, so its accessors are getIsBetTimeOut/setIsBetTimeOut and
	 * any nonzero test is up to the caller.
	 */
	private int isBetTimeOut;
	
	public int getIsBetTimeOut() {
		return isBetTimeOut;
	}

	public void setIsBetTimeOut(int isBetTimeOut) {
		this.isBetTimeOut = isBetTimeOut;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getBonus() {
		return bonus;
	}

	public void setBonus(String bonus) {
		this.bonus = bonus;
	}

	public int getUseMoney() {
		return useMoney;
	}

	public void setUseMoney(int useMoney) {
		this.useMoney = useMoney;
	}

	public String getMasterId() {
		return masterId;
	}

	public void setMasterId(String masterId) {
		this.masterId = masterId;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public boolean isShowTime() {
		return isShowTime;
	}

	public void setShowTime(boolean isShowTime) {
		this.isShowTime = isShowTime;
	}

	public int getMultiple() {
		return multiple;
	}

	public void setMultiple(int multiple) {
		this.multiple = multiple;
	}

	public String getShowDay() {
		return showDay;
	}

	public void setShowDay(String showDay) {
		this.showDay = showDay;
	}

	public String getBetEndTime() {
		return betEndTime;
	}

	public void setBetEndTime(String betEndTime) {
		this.betEndTime = betEndTime;
	}

	public int getFollowCount() {
		return followCount;
	}

	public void setFollowCount(int followCount) {
		this.followCount = followCount;
	}

	public int getFollowMoney() {
		return followMoney;
	}

	public void setFollowMoney(int followMoney) {
		this.followMoney = followMoney;
	}

	public int getRatio() {
		return ratio;
	}

	public void setRatio(int ratio) {
		this.ratio = ratio;
	}

	public String getPassType() {
		return passType;
	}

	public void setPassType(String passType) {
		this.passType = passType;
	}

	public String getViewOdds() {
		return viewOdds;
	}

	public void setViewOdds(String viewOdds) {
		this.viewOdds = viewOdds;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

}
