/*
 * Holds device details sent with or stored for a phone: deveiceToken, imei, osid, model,
 * versionSDK, an int ap and a version string. There are only accessors. Every String field is null
 * and ap is 0 until set.
 */
package com.talvevik.caiqiuba.entity;

public class UserPhone {
	private String deveiceToken;
	private String imei;
	private String osid;
	private String model;
	private String versionSDK;
	/**
	 * ap is the only int field here; it reads 0 until setAp is called, so a caller can't tell
	 * "unset" from an explicit 0.
	 */
	private int ap;
	private String version;
	
	public String getDeveiceToken() {
		return deveiceToken;
	}

	public void setDeveiceToken(String deveiceToken) {
		this.deveiceToken = deveiceToken;
	}

	public String getImei() {
		return imei;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public String getOsid() {
		return osid;
	}

	public void setOsid(String osid) {
		this.osid = osid;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getVersionSDK() {
		return versionSDK;
	}

	public void setVersionSDK(String versionSDK) {
		this.versionSDK = versionSDK;
	}

	public int getAp() {
		return ap;
	}

	public void setAp(int ap) {
		this.ap = ap;
	}
	
	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}
