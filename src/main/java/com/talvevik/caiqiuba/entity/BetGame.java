/*
 * Carries one bettable match as serializable fields: the teams and their rankings, the selected
 * results per bet type, and the matching odds lists. It also holds the handicap, remaining count,
 * id, source, date and end time. There is no logic beyond accessors, so consistency between the
 * lists is left to whoever fills them. All list fields are null until set.
 */
package com.talvevik.caiqiuba.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization also needs the List implementations passed to the setters to be serializable;
 * the element types Integer, Float and String already are.
 */
public class BetGame implements Serializable{
	
	//选中的赛果
	private List<Integer> pickSpf;
	private List<Integer> pickRspf;
	private List<Integer> pickBqc;
	private List<Integer> pickZjq;
	private List<Integer> pickBf;
	
	/*
	 * 赔率
	 */
	private List<Float> spf;
	/**
	 * Nothing here ties a pick list to the odds list with the same suffix, such as pickSpf to spf,
	 * and nothing checks their sizes against each other.
	 */
	private List<Float> rspf;
	private List<Float> bqc;
	private List<Float> zjq;
	private List<Float> bf;
	
	//投注记录
	private List<Integer> singles;
	
	//排名
	private String homeSort;
	private String visitingSort;
	
	/**
	 * betState is an int that reads 0 until set; this class gives its values no meaning.
	 */
	private int betState;
	private String hometeam;
	private String visitingTeam;
	/**
	 * The handicap is kept as text, so a caller must parse it before doing arithmetic with it.
	 */
	private String odds;//让球
	
	/**
	 * This count is stored as a String, so a reader has to parse it before comparing it with a
	 * number.
	 */
	private String allowCount;//剩余可投注场次
	
	private String betgameId;
	
	/**
	 * endTime and betgameDate are plain strings; no date parsing or comparison happens in this
	 * class.
	 */
	private String endTime;
	
	private String betgameFrom;
	private String betgameDate;
	
	public String getBetgameDate() {
		return betgameDate;
	}
	public void setBetgameDate(String betgameDate) {
		this.betgameDate = betgameDate;
	}
	public List<Integer> getSingles() {
		return singles;
	}
	public void setSingles(List<Integer> singles) {
		this.singles = singles;
	}
	public String getHomeSort() {
		return homeSort;
	}
	public void setHomeSort(String homeSort) {
		this.homeSort = homeSort;
	}
	public String getVisitingSort() {
		return visitingSort;
	}
	public void setVisitingSort(String visitingSort) {
		this.visitingSort = visitingSort;
	}
	public List<Integer> getPickSpf() {
		return pickSpf;
	}
	public void setPickSpf(List<Integer> pickSpf) {
		this.pickSpf = pickSpf;
	}
	public List<Integer> getPickRspf() {
		return pickRspf;
	}
	public void setPickRspf(List<Integer> pickRspf) {
		this.pickRspf = pickRspf;
	}
	public List<Integer> getPickBqc() {
		return pickBqc;
	}
	public void setPickBqc(List<Integer> pickBqc) {
		this.pickBqc = pickBqc;
	}
	public List<Integer> getPickZjq() {
		return pickZjq;
	}
	public void setPickZjq(List<Integer> pickZjq) {
		this.pickZjq = pickZjq;
	}
	public List<Integer> getPickBf() {
		return pickBf;
	}
	public void setPickBf(List<Integer> pickBf) {
		this.pickBf = pickBf;
	}
	public String getBetgameId() {
		return betgameId;
	}
	public void setBetgameId(String betgameId) {
		this.betgameId = betgameId;
	}
	public String getBetgameFrom() {
		return betgameFrom;
	}
	public void setBetgameFrom(String betgameFrom) {
		this.betgameFrom = betgameFrom;
	}
	public String getEndTime() {
		return endTime;
	}
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
	public String getHometeam() {
		return hometeam;
	}
	public void setHometeam(String hometeam) {
		this.hometeam = hometeam;
	}
	public String getVisitingTeam() {
		return visitingTeam;
	}
	public void setVisitingTeam(String visitingTeam) {
		this.visitingTeam = visitingTeam;
	}
	public List<Float> getRspf() {
		return rspf;
	}
	public void setRspf(List<Float> rspf) {
		this.rspf = rspf;
	}
	public List<Float> getSpf() {
		return spf;
	}
	public void setSpf(List<Float> spf) {
		this.spf = spf;
	}
	public List<Float> getBqc() {
		return bqc;
	}
	public void setBqc(List<Float> bqc) {
		this.bqc = bqc;
	}
	public List<Float> getZjq() {
		return zjq;
	}
	public void setZjq(List<Float> zjq) {
		this.zjq = zjq;
	}
	public List<Float> getBf() {
		return bf;
	}
	public void setBf(List<Float> bf) {
		this.bf = bf;
	}
	public String getOdds() {
		return odds;
	}
	public void setOdds(String odds) {
		this.odds = odds;
	}
	public String getAllowCount() {
		return allowCount;
	}
	public void setAllowCount(String allowCount) {
		this.allowCount = allowCount;
	}
	public int getBetState() {
		return betState;
	}
	public void setBetState(int betState) {
		this.betState = betState;
	}
}
