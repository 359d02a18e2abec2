package com.talvevik.caiqiuba.entity;

/**
 * One picked option of a match: its play type ("spf", "rspf", "bqc", "zjq", "bf"), the option and
 * its odds.
 */
public class Tab {
	private String type;
	private String opt;
	private float odds;
	private boolean ableSingle;
	private boolean max;
	private boolean min;

	public Tab() {
	}

	public Tab(String type, String opt, float odds) {
		this.type = type;
		this.opt = opt;
		this.odds = odds;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getOpt() {
		return opt;
	}

	public void setOpt(String opt) {
		this.opt = opt;
	}

	public float getOdds() {
		return odds;
	}

	public void setOdds(float odds) {
		this.odds = odds;
	}

	public void setAbleSingle(boolean ableSingle) {
		this.ableSingle = ableSingle;
	}

	public void setMax(boolean max) {
		this.max = max;
	}

	public void setMin(boolean min) {
		this.min = min;
	}
}
