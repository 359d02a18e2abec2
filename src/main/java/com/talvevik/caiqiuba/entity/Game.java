/*
 * Gives a String name to a list of GameDetial entries; it has the same list as BillGame, with a
 * name in place of odds.
 */
package com.talvevik.caiqiuba.entity;

import java.util.List;

public class Game {
	private String name;
	private List<GameDetial> gameDetial;
	public List<GameDetial> getGameDetial() {
		return gameDetial;
	}
	public void setGameDetial(List<GameDetial> gameDetial) {
		this.gameDetial = gameDetial;
	}
	public String getName(){
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
}
