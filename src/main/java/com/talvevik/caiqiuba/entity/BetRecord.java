/*
 * Plain holder for the fields of one betting-record order; each value is stored and returned as
 * given, with no checks or conversion.
 */
package com.talvevik.caiqiuba.entity;

/**
 * One order of the betting record.
 */
public class BetRecord {
	private int id;
	private String orderNo;
	/**
	 * moneyPay and moneyGift are whole-number ints, unlike bonus below, which is a double and can
	 * carry fractional amounts.
	 */
	private int moneyPay;
	private int moneyGift;
	private double bonus;
	private int buyType;
	private String source;
	private String createTime;
	/**
	 * status and recType are plain ints whose meanings this class does not define, so any mapping
	 * to text lives with the caller.
	 */
	private int status;
	private int recType;

	public void setId(int id) {
		this.id = id;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public int getMoneyPay() {
		return moneyPay;
	}

	public void setMoneyPay(int moneyPay) {
		this.moneyPay = moneyPay;
	}

	public void setMoneyGift(int moneyGift) {
		this.moneyGift = moneyGift;
	}

	public double getBonus() {
		return bonus;
	}

	public void setBonus(double bonus) {
		this.bonus = bonus;
	}

	public void setBuyType(int buyType) {
		this.buyType = buyType;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getRecType() {
		return recType;
	}

	public void setRecType(int recType) {
		this.recType = recType;
	}
}
