/*
 * Holds one gift card of the user: bet amount and gift value, a start and end time, remaining days
 * and status. createTime and memberNo can be set but have no getters in this class.
 */
package com.talvevik.caiqiuba.entity;

/**
 * A gift card of the user. remainDays 999 means no expiry.
 */
public class WinCard {
	/**
	 * betMoney and gift are whole-number amounts stored as ints.
	 */
	private int betMoney;
	private int gift;
	private String id;
	private String memo;
	/**
	 * Display code has to treat the value 999 as a special case rather than print it as a day
	 * count.
	 */
	private int remainDays;
	private String resouceType;
	private String startTime;
	private String endTime;
	/**
	 * status is a plain int whose values this class does not define.
	 */
	private int status;
	private String createTime;
	private String memberNo;

	public int getBetMoney() {
		return betMoney;
	}

	public void setBetMoney(int betMoney) {
		this.betMoney = betMoney;
	}

	public int getGift() {
		return gift;
	}

	public void setGift(int gift) {
		this.gift = gift;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public int getRemainDays() {
		return remainDays;
	}

	public void setRemainDays(int remainDays) {
		this.remainDays = remainDays;
	}

	public String getResouceType() {
		return resouceType;
	}

	public void setResouceType(String resouceType) {
		this.resouceType = resouceType;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public void setMemberNo(String memberNo) {
		this.memberNo = memberNo;
	}
}
