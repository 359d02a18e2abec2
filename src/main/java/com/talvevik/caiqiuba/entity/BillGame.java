/*
 * Pairs one float odds value with a list of GameDetial entries; there are only accessors and no
 * computation.
 */
package com.talvevik.caiqiuba.entity;

import java.util.List;

public class BillGame {
	private float odds;
	private List<GameDetial> gameDetial;
	public List<GameDetial> getGameDetial() {
		return gameDetial;
	}
	public void setGameDetial(List<GameDetial> gameDetial) {
		this.gameDetial = gameDetial;
	}
	public float getOdds() {
		return odds;
	}
	public void setOdds(float odds) {
		this.odds = odds;
	}
}
