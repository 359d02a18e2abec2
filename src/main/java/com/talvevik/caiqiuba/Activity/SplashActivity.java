/*
 * Shows a launch screen, then sends the user to either the guide screen or the main screen. On the
 * first open after install it blanks the stored user id and token. When the "Guid" flag is unset
 * it jumps straight to GuideActivity. Otherwise it shows the splash image whose path is stored
 * under "SPLASH", falling back to the bundled drawable, and starts a background task that asks the
 * server for a splash image and, while Authen is 0, for authentication. Replies arrive through
 * mSplashHandler, which may download and cache an image and records the Authen result; once the
 * background requests return, MainActivity opens after a one-second delay.
 */
package com.talvevik.caiqiuba.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import cn.jpush.android.api.JPushInterface;

import com.umeng.analytics.MobclickAgent;
import com.talvevik.caiqiuba.R;
import com.talvevik.caiqiuba.http.DataPoster;
import com.talvevik.caiqiuba.util.CustomToast;
import com.talvevik.caiqiuba.util.FileUtil;
import com.talvevik.caiqiuba.util.IflySetting;
import com.talvevik.caiqiuba.util.OnImageDownload;
import com.talvevik.caiqiuba.util.Util;
import com.talvevik.caiqiuba.util.TalveVikConfig;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends Activity {

	
	private DataPoster dataPoster;
	/**
	 * Copy of the stored "Authen" setting read in onCreate; postAuthen is only sent while it is 0.
	 */
	private int  authen;
	private ImageView img;
	/**
	 * Local file path of the splash image, built from the image folder plus the server-supplied
	 * name, and stored under "SPLASH" once that file exists.
	 */
	private String mUserImage;
	private String url;
	private Bitmap mUserImgBitmap;
	/**
	 * Both replies carry JSON with "code" and "msg". If parsing fails, code stays -1 and the hint
	 * stays empty, so a failed 8039 reply toasts an empty message and a failed 8041 reply leaves
	 * Authen unchanged.
	 */
	Handler mSplashHandler = new Handler() {

		public void handleMessage(Message msg) {
			int code = -1;
			String mMsgHint = "";
			try {
				code = new JSONObject(msg.obj.toString()).getInt("code");
				mMsgHint = new JSONObject(msg.obj.toString()).getString("msg");
			} catch (JSONException e) {
				CustomToast.showToast(SplashActivity.this,
						SplashActivity.this.getString(R.string.getcode_net_error),
						1000);
			}
			switch (msg.what) {

			case 8039:
				if (code == 0) {
					 // On success msg holds the image name, e.g. msg "a.png" gives the path
					 // TalveVikConfig.CAIQIUBAIMAGEPATH + "/a.png".
					 url = mMsgHint;
					mUserImage = TalveVikConfig.CAIQIUBAIMAGEPATH + "/" + url;
					showUserIcon();
				}
				else{
					CustomToast.showToast(SplashActivity.this,
							mMsgHint,
							1000);
				}
				break;
			case 8041:
				if(code == 0){
					// Authen 0 keeps the authentication request going out on later launches; any
					// other real code stores 1, which stops it.
					IflySetting.getInstance().setSetting("Authen", 0);
				}
				else{
					if(code !=-1){
						IflySetting.getInstance().setSetting("Authen", 1);
					}
					
				}
				
				break;
			default:
				break;
			}

		}

	};
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		IflySetting.createInstance(this);
		setContentView(R.layout.activity_splash);

		img = (ImageView) findViewById(R.id.imageView);

		boolean isread = getSharedPreferences("Guid",
				Context.MODE_PRIVATE).getBoolean("Guid", false);
		boolean isopen = getSharedPreferences("open",
				Context.MODE_PRIVATE).getBoolean("open", false);
		// The "open" flag is set right after, so the user id and token are cleared only on the
		// first launch.
		if(!isopen){
			IflySetting.getInstance().setSetting("USERID", "");
			IflySetting.getInstance().setSetting("USERTOKEN", "");
			getSharedPreferences("open",
					Context.MODE_PRIVATE).edit().putBoolean("open", true).commit();
		}
		
		authen = IflySetting.getInstance().getInt("Authen", 0);
		JPushInterface.setDebugMode(true);
		JPushInterface.init(this);

		if (!isread) {
			Intent intent = new Intent(SplashActivity.this,
					GuideActivity.class);
			SplashActivity.this.startActivity(intent);

			SplashActivity.this.finish();
		} else {
			// A missing or empty path and a file that no longer decodes both end on the bundled
			// splash drawable.
			String oldUrl = IflySetting.getInstance().getString("SPLASH");
			if(oldUrl==null||oldUrl.equals("")){
				mUserImgBitmap = BitmapFactory.decodeResource(
					getResources(), R.drawable.splash);
				Log.e("splash", "1");
			}else{
				Log.e("splash", oldUrl.toString());
				mUserImage = oldUrl;
				mUserImgBitmap = BitmapFactory.decodeFile(mUserImage);
				Log.e("splash", "2");
			}
			if(mUserImgBitmap==null){
				mUserImgBitmap = BitmapFactory.decodeResource(
						getResources(), R.drawable.splash);
				Log.e("splash", "3");
			}
			img.setImageBitmap(mUserImgBitmap);
			
			img.setScaleType(ScaleType.FIT_XY);
			DownloadFilesTask task = new DownloadFilesTask();
			// The completion of this task, not the image download, starts the timer to
			// MainActivity.
			task.execute("");
		}
	}

	// 启动图已在本地则读取，否则下载保存
	public void showUserIcon() {
		// Neither branch puts the image in the ImageView; they only make the file and its "SPLASH"
		// entry ready for a later launch.
		if (FileUtil.checkFile(mUserImage)) {
			// 文件存在，直接读取
			mUserImgBitmap = BitmapFactory.decodeFile(mUserImage);
			IflySetting.getInstance().setSetting("SPLASH", mUserImage);

		} else {
			// 文件不存在，下载保存
			MyAsyncTask task = new MyAsyncTask(url);
			task.execute("");
		}
	}
	

	private class MyAsyncTask extends AsyncTask<String, Void, Bitmap> {
		private String url;
		private ImageView mImageView;
		private String path;
		private Activity mActivity;
		private OnImageDownload download;

		public MyAsyncTask(String url) {
			this.url = url;
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			Bitmap data = null;
			if (url != null) {
				InputStream bitmap_data = null;
				try {
					URL c_url = new URL(url);
					bitmap_data = c_url.openStream();
					data = BitmapFactory.decodeStream(bitmap_data);
					
					Util.getInstance().getImageName(url);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (bitmap_data != null) {
						try {
							bitmap_data.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
			return data;
		}

		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			// A null result writes nothing, so "SPLASH" keeps the previous path.
			mUserImgBitmap = result;
			if (mUserImgBitmap != null) {
				try {
					FileUtil.saveBitmapToFile(mUserImgBitmap, mUserImage);
					IflySetting.getInstance().setSetting("SPLASH", mUserImage);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			super.onPostExecute(result);
		}
	}
	private class DownloadFilesTask extends AsyncTask<String, Integer, Long> {
		/**
		 * Runs on a background thread; authentication is requested only when Authen was 0 at
		 * launch, tagged with the CAIQIUBA_CHANNEL meta-data value.
		 */
		protected Long doInBackground(String... urls) {
			dataPoster = new DataPoster(SplashActivity.this);
			dataPoster.postSplashScreen(mSplashHandler);
			if(authen == 0){
				String ch = RegistActivity.getAppMetaData(SplashActivity.this.getApplicationContext(), "CAIQIUBA_CHANNEL");
				dataPoster.postAuthen(mSplashHandler,ch);
			}
			
			return null;
		}

		protected void onProgressUpdate(Integer... progress) {
		}

		protected void onPostExecute(Long result) {
			startPostDelayedTask();
		}
	}
	private void startPostDelayedTask() {
		// Created on the main thread from onPostExecute, so gotoMainActivity runs on the main
		// thread 1000 ms later.
		Handler danHandler = new Handler();
		danHandler.postDelayed(new Runnable() {
			public void run() {
				gotoMainActivity();
			}
		}, 1000);
	}

	private void gotoMainActivity() {
		Intent mainIntent = new Intent(SplashActivity.this,
				MainActivity.class);
		mainIntent.putExtra("NeedSync", true);
		mainIntent.putExtra("name", 4);
		SplashActivity.this.startActivity(mainIntent);
		SplashActivity.this.finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// JPush and analytics resume calls are paired with the pause calls in onPause so both
		// libraries see each visible session.
		JPushInterface.onResume(this);
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
		MobclickAgent.onPause(this);
	}

}
