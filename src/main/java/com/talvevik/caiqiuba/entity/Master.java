/*
 * Plain holder for a followed master's identifier, nickname and photo reference, each kept as a
 * string and returned unchanged, with null as the only default.
 */
package com.talvevik.caiqiuba.entity;

/**
 * A master the user follows; masterId holds the masterNo.
 */
public class Master {
	private String masterId;
	private String masterNickName;
	private String masterPhoto;

	public String getMasterId() {
		return masterId;
	}

	public void setMasterId(String masterId) {
		this.masterId = masterId;
	}

	public String getMasterNickName() {
		return masterNickName;
	}

	public void setMasterNickName(String masterNickName) {
		this.masterNickName = masterNickName;
	}

	public String getMasterPhoto() {
		return masterPhoto;
	}

	public void setMasterPhoto(String masterPhoto) {
		this.masterPhoto = masterPhoto;
	}
}
