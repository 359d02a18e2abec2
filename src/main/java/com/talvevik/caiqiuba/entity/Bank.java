/*
 * Holds one withdrawal account split out of the stored bank-list string. AccountBankFragment reads
 * its type to decide whether the account row shows and which entry gets the check mark.
 */
package com.talvevik.caiqiuba.entity;

/**
 * A withdrawal account (accountType 0 = Alipay, 1 = bank card). accountType stays -1 when no
 * account was found.
 */
public class Bank {
	/**
	 * The -1 default lets callers test for type 0 or 1 on an empty Bank without a null check.
	 */
	private int accountType = -1;
	private String bankAccount;
	private String openBank;
	private int isSelect;

	public int getAccountType() {
		return accountType;
	}

	public void setAccountType(int accountType) {
		this.accountType = accountType;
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

	public void setIsSelect(int isSelect) {
		this.isSelect = isSelect;
	}
}
