/*
 * Starts the avatar steps as activity requests: a camera capture or a gallery pick, then a square
 * crop. Each result returns to the calling activity's onActivityResult under these request codes.
 * getPathFromIntent turns a gallery result into a file path. cropRawPhoto reads any source Uri and
 * writes to the output Uri it is given. takePhoto and cropRawPhoto call createFilePath first so
 * the app folders exist.
 */
package com.talvevik.caiqiuba.util;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * Camera (1989), album (1990) and crop (1991) requests for the avatar.
 */
public class UploadPersonPhotoUtil {

	/**
	 * These are private, so callers compare results against the same raw values.
	 */
	private static final int REQUEST_TAKE_PHOTO = 1989;
	private static final int REQUEST_SELECT_IMAGE = 1990;
	private static final int REQUEST_CROP = 1991;

	/**
	 * Starts the camera writing to a file under the image folder and returns that file's path.
	 */
	public static String takePhoto(Activity activity) {
		FileUtil.createFilePath();
		// The file name is fixed, so each capture overwrites the previous photo. The path is
		// returned because, with EXTRA_OUTPUT set, the image is written to this file.
		String path = TalveVikConfig.CAIQIUBAIMAGEPATH + "/photo.jpg";
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(path)));
		activity.startActivityForResult(intent, REQUEST_TAKE_PHOTO);
		return path;
	}

	public static void selectImageFromLocal(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		activity.startActivityForResult(intent, REQUEST_SELECT_IMAGE);
	}

	/**
	 * The file path of the picked image, or null when nothing was picked.
	 */
	public static String getPathFromIntent(Intent data, Activity activity) {
		if (data == null || data.getData() == null) {
			return null;
		}
		Uri uri = data.getData();
		// file Uris carry the path directly; other Uris are resolved by querying the DATA column.
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = activity.getContentResolver().query(uri, projection, null, null, null);
		if (cursor != null) {
			try {
				// A null cursor or an empty result leaves path null, the same as no pick.
				if (cursor.moveToFirst()) {
					path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
				}
			} finally {
				cursor.close();
			}
		}
		return path;
	}

	/**
	 * Crops src to a square PNG written to out.
	 */
	public static void cropRawPhoto(Uri src, Activity activity, Uri out) {
		FileUtil.createFilePath();
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(src, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// Output is fixed at 300 by 300 pixels, matching the 1:1 aspect.
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("scale", true);
		// return-data false makes the crop write to out instead of putting a bitmap in the result
		// intent.
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, out);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
		activity.startActivityForResult(intent, REQUEST_CROP);
	}
}
