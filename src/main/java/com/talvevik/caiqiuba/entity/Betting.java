/*
 * Groups the BetGame entries for one week label and date string, with a separate game count; there
 * are only accessors.
 */
package com.talvevik.caiqiuba.entity;

import java.util.List;

public class Betting {
	private String betWeek;
	private String betDate;
	private List<BetGame> betGameList;
	/**
	 * betgameNum is set on its own; nothing here keeps it equal to betGameList.size(), so the two
	 * can differ.
	 */
	private int betgameNum;
	
	public int getBetgameNum() {
		return betgameNum;
	}

	public void setBetgameNum(int betgameNum) {
		this.betgameNum = betgameNum;
	}

	public List<BetGame> getBetGameList() {
		return betGameList;
	}

	public void setBetGameList(List<BetGame> betGameList) {
		this.betGameList = betGameList;
	}

	public String getBetWeek() {
		return betWeek;
	}

	public void setBetWeek(String betWeek) {
		this.betWeek = betWeek;
	}

	public String getBetDate() {
		return betDate;
	}

	public void setBetDate(String betDate) {
		this.betDate = betDate;
	}

}
