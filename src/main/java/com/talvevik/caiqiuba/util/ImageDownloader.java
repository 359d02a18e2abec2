/*
 * Gets a bitmap for an image address, from a file cache when it can and by download otherwise. A
 * decodable cached file is shown at once on the caller's thread. A missing or undecodable file
 * starts a download thread, which saves the bitmap and posts it to the UI thread. show gives it to
 * the callback if one is given, or else sets it on the view.
 */
package com.talvevik.caiqiuba.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Environment;
import android.widget.ImageView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Loads an image from its copy under dirPath (relative to external storage), or downloads it,
 * keeps a copy there and hands it over on the UI thread.
 */
public class ImageDownloader {

	public void imageDownload(final String url, final ImageView imageView, String dirPath,
			final Activity activity, final OnImageDownload download) {
		// Example: dirPath "pics" and an address ending in /img/a.png give <external
		// root>/pics/a.png; two addresses with the same last segment share one file.
		final String filePath = Environment.getExternalStorageDirectory().getPath() + "/" + dirPath + "/"
				+ Util.getInstance().getImageName(url);
		if (new File(filePath).exists()) {
			Bitmap bitmap = BitmapFactory.decodeFile(filePath);
			if (bitmap != null) {
				show(bitmap, url, imageView, download);
				return;
			}
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				try {
					InputStream in = new URL(url).openStream();
					try {
						bitmap = BitmapFactory.decodeStream(in);
					} finally {
						in.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				// A failed or undecodable download stops here, with no callback and no change to
				// the view.
				if (bitmap == null) {
					return;
				}
				// A failed save is only logged; the bitmap is still shown.
				try {
					FileUtil.saveBitmapToFile(bitmap, filePath);
				} catch (IOException e) {
					e.printStackTrace();
				}
				final Bitmap result = bitmap;
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						show(result, url, imageView, download);
					}
				});
			}
		}).start();
	}

	private void show(Bitmap bitmap, String url, ImageView imageView, OnImageDownload download) {
		if (download != null) {
			download.onDownloadSucc(bitmap, url, imageView);
		} else {
			imageView.setImageBitmap(bitmap);
		}
	}

	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, int radius) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
		// SRC_IN keeps source pixels only where the rounded rectangle was drawn, so the corners
		// stay transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}
}
