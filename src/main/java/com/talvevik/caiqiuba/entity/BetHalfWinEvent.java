/*
 * Carries a list of BetGame as one object; betList is public and also has a getter and a setter.
 */
package com.talvevik.caiqiuba.entity;

import java.util.List;

public class BetHalfWinEvent {
	public List<BetGame> betList;

	public List<BetGame> getBetList() {
		return betList;
	}

	public void setBetList(List<BetGame> betList) {
		this.betList = betList;
	}

}
