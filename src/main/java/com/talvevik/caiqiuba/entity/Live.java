/*
 * Holds one match of the live score list. LiveConcernFragment.formatJson fills it field by field
 * from a liveList JSON entry, mapping halfResult to bqc, result to cbf, isOrder to isOder and
 * status to state.
 */
package com.talvevik.caiqiuba.entity;

/**
 * One match of the live score list.
 */
public class Live {
	private String bqc;
	private String cbf;
	private String guestTeamIcon;
	private String guestTeamName;
	private String homeTeamIcon;
	private String homeTeamName;
	/**
	 * isOder is 1 for a followed match and 0 otherwise; LiveConcernFragment keeps only rows with 1
	 * and flips the flag with (isOder+1)%2.
	 */
	private int isOder;
	private String leagueName;
	/**
	 * matchIssue and matchNo are both passed to the detail screen, while the follow request sends
	 * matchNo together with the fragment's current issue instead.
	 */
	private String matchIssue;
	private String matchNo;
	private String matchTime;
	private int state;

	public String getBqc() {
		return bqc;
	}

	public void setBqc(String bqc) {
		this.bqc = bqc;
	}

	public String getCbf() {
		return cbf;
	}

	public void setCbf(String cbf) {
		this.cbf = cbf;
	}

	public String getGuestTeamIcon() {
		return guestTeamIcon;
	}

	public void setGuestTeamIcon(String guestTeamIcon) {
		this.guestTeamIcon = guestTeamIcon;
	}

	public String getGuestTeamName() {
		return guestTeamName;
	}

	public void setGuestTeamName(String guestTeamName) {
		this.guestTeamName = guestTeamName;
	}

	public String getHomeTeamIcon() {
		return homeTeamIcon;
	}

	public void setHomeTeamIcon(String homeTeamIcon) {
		this.homeTeamIcon = homeTeamIcon;
	}

	public String getHomeTeamName() {
		return homeTeamName;
	}

	public void setHomeTeamName(String homeTeamName) {
		this.homeTeamName = homeTeamName;
	}

	public int getIsOder() {
		return isOder;
	}

	public void setIsOder(int isOder) {
		this.isOder = isOder;
	}

	public String getLeagueName() {
		return leagueName;
	}

	public void setLeagueName(String leagueName) {
		this.leagueName = leagueName;
	}

	public String getMatchIssue() {
		return matchIssue;
	}

	public void setMatchIssue(String matchIssue) {
		this.matchIssue = matchIssue;
	}

	public String getMatchNo() {
		return matchNo;
	}

	public void setMatchNo(String matchNo) {
		this.matchNo = matchNo;
	}

	public String getMatchTime() {
		return matchTime;
	}

	public void setMatchTime(String matchTime) {
		this.matchTime = matchTime;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}
}
