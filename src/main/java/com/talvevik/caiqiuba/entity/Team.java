package com.talvevik.caiqiuba.entity;

import android.text.SpannableStringBuilder;

/**
 * One match line of a plan: id, "home vs guest" and the colored picks.
 */
public class Team {
	private String id;
	private String teamName;
	private SpannableStringBuilder result;
	private int state;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTeamName() {
		return teamName;
	}

	public void setTeamName(String teamName) {
		this.teamName = teamName;
	}

	public SpannableStringBuilder getResult() {
		return result;
	}

	public void setResult(SpannableStringBuilder result) {
		this.result = result;
	}

	public void setState(int state) {
		this.state = state;
	}
}
