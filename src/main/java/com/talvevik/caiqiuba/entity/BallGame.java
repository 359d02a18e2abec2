/*
 * Holds one game record as plain mutable fields with getter/setter pairs; no method validates or
 * derives anything, and each reference field stays null until its setter runs.
 */
package com.talvevik.caiqiuba.entity;

import java.util.List;

public class BallGame {
	private boolean isToday;
	private String showTime;
	private boolean isShowTime;
	private long time;
	private long state;
	private String userName;
	private int followP;
	private int money;
	private long gameTime;
	private String parlay;
	private int multiple;
	/**
	 * The list reference is stored and returned as given, so the caller and this object share the
	 * same list.
	 */
	private List<Team> teamList;

	public boolean isToday() {
		return isToday;
	}

	public void setToday(boolean isToday) {
		this.isToday = isToday;
	}

	public String getShowTime() {
		return showTime;
	}

	public void setShowTime(String showTime) {
		this.showTime = showTime;
	}

	public boolean isShowTime() {
		return isShowTime;
	}

	/**
	 * Overloads setShowTime: the String version sets showTime, while this boolean version sets the
	 * separate isShowTime flag that isShowTime() returns.
	 */
	public void setShowTime(boolean isShowTime) {
		this.isShowTime = isShowTime;
	}

	/**
	 * isShowDown and setShowDown read and write the same isToday field as isToday/setToday, so
	 * setting through either pair changes what both getters return.
	 */
	public boolean isShowDown() {
		return isToday;
	}

	public void setShowDown(boolean isShowDown) {
		this.isToday = isShowDown;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public long getState() {
		return state;
	}

	public void setState(long state) {
		this.state = state;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public int getFollowP() {
		return followP;
	}

	public void setFollowP(int followP) {
		this.followP = followP;
	}

	public int getMoney() {
		return money;
	}

	public void setMoney(int money) {
		this.money = money;
	}

	public long getGameTime() {
		return gameTime;
	}

	public void setGameTime(long gameTime) {
		this.gameTime = gameTime;
	}

	public String getParlay() {
		return parlay;
	}

	public void setParlay(String parlay) {
		this.parlay = parlay;
	}

	public int getMultiple() {
		return multiple;
	}

	public void setMultiple(int multiple) {
		this.multiple = multiple;
	}

	public List<Team> getTeamList() {
		return teamList;
	}

	public void setTeamList(List<Team> teamList) {
		this.teamList = teamList;
	}
}
