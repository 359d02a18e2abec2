// Stand-in for the Qiyu SDK's consult source.
package com.qiyukf.unicorn.api;

public class ConsultSource {
	public String uri;
	public String title;
	public String custom;

	public ConsultSource(String sourceUri, String sourceTitle, String custom) {
		this.uri = sourceUri;
		this.title = sourceTitle;
		this.custom = custom;
	}
}
