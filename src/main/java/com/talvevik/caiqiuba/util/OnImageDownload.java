/*
 * Callback that receives a downloaded bitmap with its URL and target ImageView.
 */
package com.talvevik.caiqiuba.util;

import android.graphics.Bitmap;
import android.widget.ImageView;

public interface OnImageDownload {
    public void onDownloadSucc(Bitmap bm, String imgUrl, ImageView img);

}
