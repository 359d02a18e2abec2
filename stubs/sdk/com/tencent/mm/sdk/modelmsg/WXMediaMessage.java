// Stand-in for the WeChat SDK's shared message.
package com.tencent.mm.sdk.modelmsg;

import android.graphics.Bitmap;

/**
 * The constructor sets only the payload; the other members are public fields.
 */
public class WXMediaMessage {
	public String title;
	public String description;
	public Bitmap thumbImage;
	public IMediaObject mediaObject;

	public WXMediaMessage(IMediaObject mediaObject) {
		this.mediaObject = mediaObject;
	}

	public void setThumbImage(Bitmap bitmap) {
		thumbImage = bitmap;
	}

	public interface IMediaObject {
	}
}
