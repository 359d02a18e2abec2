/*
 * Carries the account number and opening bank of a newly added card, which AccountBankFragment
 * turns into a Bank with accountType 1 and appends to its list.
 */
package com.talvevik.caiqiuba.entity;

/**
 * EventBus event: a bank card was added.
 */
public class AddBankEvent {
	private String bankAccount;
	private String openBank;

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
