/*
 * Built by AccountBankFragment once the server confirms the chosen default account. For type 0
 * only alipay is filled, and for type 1 only bankAccount and openBank, so receivers must branch on
 * accountType before reading fields.
 */
package com.talvevik.caiqiuba.entity;

/**
 * EventBus event: the withdrawal account the user chose (accountType 0 = Alipay, 1 = bank card).
 */
public class BankEvent {
	private int accountType;
	private String alipay;
	private String bankAccount;
	private String openBank;

	public int getAccountType() {
		return accountType;
	}

	public void setAccountType(int accountType) {
		this.accountType = accountType;
	}

	public String getAlipay() {
		return alipay;
	}

	public void setAlipay(String alipay) {
		this.alipay = alipay;
	}

	public String getBankAccount() {
		return bankAccount;
	}

	public void setBankAccount(String bankAccount) {
		this.bankAccount = bankAccount;
	}

	public String getOpenBank() {
		return openBank;
	}

	public void setOpenBank(String openBank) {
		this.openBank = openBank;
	}
}
