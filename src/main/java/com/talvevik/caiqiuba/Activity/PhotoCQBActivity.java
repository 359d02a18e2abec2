/*
 * Picks a new avatar from the camera or the gallery, crops it into the per-user png in the app
 * image directory, and uploads that file. onClick starts capture or selection. onActivityResult
 * sends each returned request code either to cropping or to uploading. mUploadImagePswHandler
 * closes the screen when the upload reply arrives. mPhotoPath carries the camera file from onClick
 * to the crop step.
 */
package com.talvevik.caiqiuba.Activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;

import com.talvevik.caiqiuba.R;
import com.talvevik.caiqiuba.http.DataPoster;
import com.talvevik.caiqiuba.util.CustomToast;
import com.talvevik.caiqiuba.util.IflySetting;
import com.talvevik.caiqiuba.util.UploadPersonPhotoUtil;
import com.talvevik.caiqiuba.util.TalveVikConfig;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class PhotoCQBActivity extends Activity implements OnClickListener {

	private LinearLayout mExitView, mPhotographView, mPhotoalbumView;
	/**
	 * Source image path, set by takePhoto in onClick or from the gallery result, and read when
	 * cropping starts.
	 */
	private String mPhotoPath;
	private String bitName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_local_usericon);

		mExitView = (LinearLayout) findViewById(R.id.exitView);
		mPhotographView = (LinearLayout) findViewById(R.id.photographView);
		mPhotoalbumView = (LinearLayout) findViewById(R.id.photoalbumView);

		mExitView.setOnClickListener(this);
		mPhotographView.setOnClickListener(this);
		mPhotoalbumView.setOnClickListener(this);

		String mUserId = IflySetting.getInstance().getString("USERID", "");
		// Crop target and upload source, e.g. the image directory plus /42.png for user id 42;
		// PersonalDataActivity reads the same file.
		bitName = TalveVikConfig.CAIQIUBAIMAGEPATH + "/" + mUserId + ".png";
	}

	/**
	 * 处理拍照、相册选择和裁剪的返回结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Uri uri;
		Uri taguri;

		if (requestCode == 1989) {// 裁剪图片
			// Cropping starts only when a camera path was recorded and that file exists; otherwise
			// this result does nothing.
			if (mPhotoPath != null) {
				File file = new File(mPhotoPath);
				if (file.exists()) {
					String mUserId = IflySetting.getInstance().getString(
							"USERID", "");
					File f = new File(TalveVikConfig.CAIQIUBAIMAGEPATH + "/"
							+ mUserId + ".png");
					uri = Uri.fromFile(file);
					taguri = Uri.fromFile(f);
					UploadPersonPhotoUtil.cropRawPhoto(uri, this, taguri);
				}
			}
		} else if (requestCode == 1991 && resultCode == RESULT_OK) {// 上传图片
			// Runs only for a RESULT_OK result and uploads the file at bitName, with the reply
			// going to mUploadImagePswHandler.
			DataPoster dataPoster = new DataPoster(this);
			File ff = new File(bitName);
			dataPoster.postImage(ff, mUploadImagePswHandler);
		} else if (requestCode == 1990) {// 从相册开启裁剪
			mPhotoPath = UploadPersonPhotoUtil.getPathFromIntent(data, this);
			// Any exception while building the files or starting the crop is swallowed, which
			// leaves this screen open with nothing changed.
			try {
				File file = new File(mPhotoPath);
				File f = new File(bitName);
				uri = Uri.fromFile(file);
				taguri = Uri.fromFile(f);
				UploadPersonPhotoUtil.cropRawPhoto(uri, this, taguri);
			} catch (Exception e) {
			}
		}
	}

	Handler mUploadImagePswHandler = new Handler() {
		public void handleMessage(Message msg) {
			// code stays -1 when the reply cannot be parsed, which counts as a failed upload.
			int code = -1;
			try {
				code = new JSONObject(msg.obj.toString()).getInt("code");
				(new JSONObject(msg.obj.toString())).getString("msg");
			} catch (JSONException e) {
				CustomToast.showToast(PhotoCQBActivity.this, PhotoCQBActivity.this
						.getString(R.string.getcode_net_error),
						1000);
			}
			switch (msg.what) {
			case 8017:
				if (code == 0) {
					finish();
				} else {
					CustomToast.showToast(PhotoCQBActivity.this, "上传失败",
							3000);
				}
				// The screen closes after every 8017 reply, success or failure; on failure the
				// toast shows first.
				finish();
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.photographView) { // 拍照
			// takePhoto returns the path the camera writes to, kept for the 1989 branch, which
			// crops it.
			mPhotoPath = UploadPersonPhotoUtil.takePhoto(this);
		} else if (id == R.id.photoalbumView) { // 相册
			UploadPersonPhotoUtil.selectImageFromLocal(this);
		} else if (id == R.id.exitView) { // 返回
			finish();
		}
	}
}
