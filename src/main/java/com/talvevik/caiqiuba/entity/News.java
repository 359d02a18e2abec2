/*
 * Holds one news-list message: title, date, image link and message id as strings, plus rank and
 * read count as ints, each returned exactly as set.
 */
package com.talvevik.caiqiuba.entity;

/**
 * One message of the news list.
 */
public class News {
	private String date;
	private String title;
	private int rank;
	private String imageUrl;
	private String msgId;
	/**
	 * readCnt stays 0 until a caller sets it, as does rank.
	 */
	private int readCnt;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getRank() {
		return rank;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public int getReadCnt() {
		return readCnt;
	}

	public void setReadCnt(int readCnt) {
		this.readCnt = readCnt;
	}
}
