/*
 * Holds one banner's id, title, image address and message id as plain strings set by callers; id
 * has a setter but no getter.
 */
package com.talvevik.caiqiuba.util;

/**
 * One banner of the news list.
 */
public class AdDomain {
	private String id;
	private String title;
	private String imgUrl;
	private String msgId;

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}
}
