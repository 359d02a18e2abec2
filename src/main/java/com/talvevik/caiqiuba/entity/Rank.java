/*
 * Holds one ranking entry keyed by masterNo: follower and recommendation counts, a win rate, win
 * money, a display nickname, a photo and two int status fields. There are only plain accessors; no
 * ordering or comparison is defined, so any ranking is done by the caller.
 */
package com.talvevik.caiqiuba.entity;

public class Rank {
	private String masterNo;
	private int followNum;
	/**
	 * winRate is text while winMoney is a double, so a rate must be parsed before it can be used
	 * in arithmetic or sorting.
	 */
	private String winRate;
	private double winMoney;
	private int recommendNum;
	private String nickname;
	private String photo;
	private int state;
	/**
	 * isAttention is an int, read through getIsAttention; this class gives none of its values a
	 * meaning.
	 */
	private int isAttention;

	public int getIsAttention() {
		return isAttention;
	}

	public void setIsAttention(int isAttention) {
		this.isAttention = isAttention;
	}

	public String getMasterNo() {
		return masterNo;
	}

	public void setMasterNo(String masterNo) {
		this.masterNo = masterNo;
	}

	public int getFollowNum() {
		return followNum;
	}

	public void setFollowNum(int followNum) {
		this.followNum = followNum;
	}

	public String getWinRate() {
		return winRate;
	}

	public void setWinRate(String winRate) {
		this.winRate = winRate;
	}

	public double getWinMoney() {
		return winMoney;
	}

	public void setWinMoney(double winMoney) {
		this.winMoney = winMoney;
	}

	public int getRecommendNum() {
		return recommendNum;
	}

	public void setRecommendNum(int recommendNum) {
		this.recommendNum = recommendNum;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public int getState() {
		return state;
	}
	public void setState(int state) {
		this.state = state;
	}
}
