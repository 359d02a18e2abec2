/*
 * Holds one selection: a ball name, a pick string and its float odd. The fields are
 * package-private, so classes in this package can reach them without the getters.
 */
package com.talvevik.caiqiuba.entity;

public class GameDetial {
	String ballname;
	String pick;
	float odd;
	public String getBallname() {
		return ballname;
	}
	public void setBallname(String ballname) {
		this.ballname = ballname;
	}
	public String getPick() {
		return pick;
	}
	public void setPick(String pick) {
		this.pick = pick;
	}
	public float getOdd() {
		return odd;
	}
	public void setOdd(float odd) {
		this.odd = odd;
	}
}
