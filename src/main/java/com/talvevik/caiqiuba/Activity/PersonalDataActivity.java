/*
 * Shows and edits the signed-in user's avatar and nickname. On every resume the avatar is reloaded
 * from a per-user png in the app image directory, so a picture that PhotoCQBActivity writes there
 * appears when that screen closes. Tapping the avatar opens PhotoCQBActivity. A changed nickname
 * is posted through DataPoster. mNickHandler writes it to the local user table and closes the
 * screen only when the server answers with code 0.
 */
package com.talvevik.caiqiuba.Activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvevik.caiqiuba.R;
import com.talvevik.caiqiuba.db.DatabaseHelperCaiQiuBa;
import com.talvevik.caiqiuba.db.UserInfoDBAdapter;
import com.talvevik.caiqiuba.entity.UserInfo;
import com.talvevik.caiqiuba.http.DataPoster;
import com.talvevik.caiqiuba.util.CustomToast;
import com.talvevik.caiqiuba.util.FileUtil;
import com.talvevik.caiqiuba.util.IflySetting;
import com.talvevik.caiqiuba.util.TalveVikConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalDataActivity extends Activity implements OnClickListener {

	private ImageView userImg;
	private LinearLayout backLe;
	private TextView title;
	private EditText nickTex;
	private TextView confirmTex;
	private DataPoster dataPoster;
	private String nickName;
	private String userId;
	private DatabaseHelperCaiQiuBa databaseHelperCaiQiuBa;

	private String mUserId = "";
	private String mUserToken = "";
	private UserInfo mUserInfo;
	private Bitmap mUserImgBitmap;
	private String mUserImage;

	private IflySetting mIflySetting = IflySetting.getInstance();

	private boolean isClick = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_personaldata);
		dataPoster = new DataPoster(PersonalDataActivity.this);
		databaseHelperCaiQiuBa = new DatabaseHelperCaiQiuBa(PersonalDataActivity.this);
		backLe = (LinearLayout) findViewById(R.id.back_le);
		backLe.setOnClickListener(this);
		title = (TextView) findViewById(R.id.title);
		title.setText("个人资料");
		userImg = (ImageView) findViewById(R.id.user_img);
		userImg.setOnClickListener(this);
		nickTex = (EditText) findViewById(R.id.nick_tex);
		nickName = getIntent().getStringExtra("nickName");
		nickTex.setText(nickName);
		confirmTex = (TextView) findViewById(R.id.confirm_tex);
		confirmTex.setOnClickListener(this);
		// Read once here; mNickHandler uses this id, not mUserId, as the row key for the nickname
		// update.
		userId = IflySetting.getInstance().getString("USERID");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Loading in onResume rather than onCreate lets a photo saved by PhotoCQBActivity show as
		// soon as this screen is visible again.
		showUserIcon();
	}

	/**
	 * 显示用户头像
	 */
	private void showUserIcon() {
		mUserId = mIflySetting.getString("USERID", "");
		mUserToken = mIflySetting.getString("USERTOKEN", "");
		// The local user row is looked up when either the id or the token is stored; with both
		// empty, mUserInfo keeps whatever an earlier call set, which is null on the first run.
		if (!mUserId.equals("") || !mUserToken.equals("")) {
			mUserInfo = UserInfoDBAdapter.getInstance(
					new DatabaseHelperCaiQiuBa(PersonalDataActivity.this))
					.selectUserInfoByUserId(mUserId);
		}
		if (mUserInfo == null) {
			mUserImgBitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.user_photo);
			userImg.setImageBitmap(mUserImgBitmap);
		} else {
			// Same path PhotoCQBActivity crops into: image directory, a slash, the user id, then
			// .png.
			mUserImage = TalveVikConfig.CAIQIUBAIMAGEPATH + "/"
					+ mUserInfo.getUserId() + ".png";

			if (FileUtil.checkFile(mUserImage)) {
				mUserImgBitmap = BitmapFactory.decodeFile(mUserImage);
			}
			// decodeFile gives null for a file it cannot decode, so the bundled user_photo
			// drawable is the fallback.
			if (mUserImgBitmap == null) {
				mUserImgBitmap = BitmapFactory.decodeResource(getResources(),
						R.drawable.user_photo);
			}
			userImg.setImageBitmap(mUserImgBitmap);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.user_img:
			Intent intent = new Intent(PersonalDataActivity.this,
					PhotoCQBActivity.class);
			startActivity(intent);
			break;
		case R.id.back_le:
			finish();
			break;
		case R.id.confirm_tex:
			isClick = true;
			isClick = false;
			// An unchanged nickname closes the screen without a request; only a different value is
			// posted, and mNickHandler receives the reply.
			if (!nickName.equals(nickTex.getText().toString())) {
				dataPoster.postUpdateNick(nickTex.getText().toString(),
						mNickHandler);
			} else {
				finish();
			}
			break;

		}

	}

	/**
	 * Built on the main thread as a field, so replies are handled there and may touch views.
	 */
	Handler mNickHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// code stays -1 if the reply is not JSON with code and msg, so after the network-error
			// toast the rejection branch also runs, with an empty hint.
			int code = -1;
			String mMsgHint = "";
			try {
				code = new JSONObject(msg.obj.toString()).getInt("code");
				mMsgHint = (new JSONObject(msg.obj.toString())).getString("msg");
			} catch (JSONException e) {
				CustomToast.showToast(
						PersonalDataActivity.this,
						PersonalDataActivity.this
								.getString(R.string.getcode_net_error),
						1000);
			}
			switch (msg.what) {
			case 8018:
				if (code == 0) {
					try {
						CustomToast.showToast(PersonalDataActivity.this, "修改成功",
								1000);
						// The local row changes only after the server accepts the new name, keyed
						// by the userId read in onCreate.
						UserInfoDBAdapter.getInstance(databaseHelperCaiQiuBa)
								.updateNickNameByUserId(
										nickTex.getText().toString(), userId);
						finish();
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					isClick = true;
					CustomToast.showToast(PersonalDataActivity.this, mMsgHint,
							1000);
				}
				break;
			}
		}
	};
}
