/*
 * Runs the settings screen, where the user toggles notifications and no-disturb, checks for
 * updates, shares the app, clears cached files, contacts customer service and logs in or out. The
 * stored user id decides the mode: when it is empty the user is treated as logged out, the toggle
 * rows are hidden and protected actions send the user to LoginActivity. Toggle and update requests
 * go through DataPoster, and each reply comes back to mDisturbHandler, which picks a branch by
 * message code, redraws the toggles and stores the no-disturb value locally. Sharing goes to
 * WeChat, QQ or SMS from a popup, and a second Handler fills in the cache size label.
 */
package com.talvevik.caiqiuba.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.YSFUserInfo;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;
import com.talvevik.caiqiuba.R;
import com.talvevik.caiqiuba.db.DatabaseHelperCaiQiuBa;
import com.talvevik.caiqiuba.db.UserInfoDBAdapter;
import com.talvevik.caiqiuba.entity.UserInfo;
import com.talvevik.caiqiuba.http.DataPoster;
import com.talvevik.caiqiuba.util.CommonUtil;
import com.talvevik.caiqiuba.util.CustomToast;
import com.talvevik.caiqiuba.util.FileUtil;
import com.talvevik.caiqiuba.util.IflySetting;
import com.talvevik.caiqiuba.util.TalveVikConfig;
import com.talvevik.caiqiuba.view.FileClearPopupWindow;
import com.talvevik.caiqiuba.view.SharePopupWindow;
import com.talvevik.caiqiuba.view.TimePickPopupWindow;
import com.talvevik.caiqiuba.view.UpdatePopupWindow;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置页面
 * 
 */
public class SettingActivity extends Activity implements View.OnClickListener {
	private LinearLayout backLe, exitLe;
	private TextView title;
	private TextView beginTimeTex, endTimeTex, exitTex, fileTex;
	private ImageView winBox, timeBox;
	private RelativeLayout winRe, noticeRe, modifypswRe, updateRe, fileRe,
			shareRe, onLineServiceRe;
	private View winView, noticeView;
	/**
	 * Shown state of the notification toggle. It starts true, setNotice sets it false when the
	 * notices array holds a 0, and a successful 8019 reply with type 0 flips it.
	 */
	private boolean isWin = true;
	/**
	 * Static, so it is replaced each time the activity is created; onClickShare uses whichever
	 * instance was made last.
	 */
	public static Tencent mTencent;// qq分享api对象
	private IWXAPI api;
	// 定义起始小时，起始分钟，截至小时，截至分钟
	private int startHour;
	private int startMin;
	private int endHour;
	private int endMin;
	/**
	 * Shown state of the no-disturb checkbox. init and each 8020 reply keep it in step with no.
	 */
	private boolean isTime = true;
	private String sTime, eTime;
	private DatabaseHelperCaiQiuBa databaseHelper;
	private String userId;// 用户id
	private DataPoster dataPoster;
	private String notices, noDisturb;
	/**
	 * Becomes the customer-service user id; when it is empty, the device id is used in its place.
	 */
	private String photo = "";// 用户手机号
	/**
	 * Sent with postNotice. The 8019 reply changes winBox only while this is 0, and the win_box
	 * click is the only place that sets it.
	 */
	private int type;
	/**
	 * Server-side no-disturb state, read at start and flipped on each reply. Clicks on the time
	 * box request the other value.
	 */
	private int no;// 1：开免打扰 0：关闭免打扰
	/**
	 * Filled from the 8038 reply just before showUpdatePopWindow reads it. The popup takes the
	 * value only when it is first built.
	 */
	private String downloadUrl;// 下载地址
	/**
	 * Local file path passed to the QQ share as its image. The WeChat share uses a bundled
	 * drawable instead.
	 */
	private String saveImg = TalveVikConfig.XUANCAIPATH + "/" + "image"
			+ "/icon_share.png";
	/**
	 * The four popups are created on first use and reused after that.
	 */
	private SharePopupWindow sharePopupWindow;
	private FileClearPopupWindow fileClearPopupWindow;
	private UpdatePopupWindow updatePopupWindow;
	private TimePickPopupWindow timePickPopupWindow;
	private UserInfo userInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_setting);
		databaseHelper = new DatabaseHelperCaiQiuBa(this);
		// Both share APIs are created here, before any click can reach onClickShare or
		// wechatShare.
		mTencent = Tencent.createInstance(TalveVikConfig.QQAPPID,
				SettingActivity.this);
		api = WXAPIFactory.createWXAPI(this, TalveVikConfig.WXAPPID, true);
		api.registerApp(TalveVikConfig.WXAPPID);
		// initView must run before init, because init sets the backgrounds and visibility of views
		// that initView looks up.
		initView();
		init();
	}

	public void initView() {
		exitTex = (TextView) findViewById(R.id.exit_tex);
		winRe = (RelativeLayout) findViewById(R.id.win_re);
		noticeRe = (RelativeLayout) findViewById(R.id.notice_re);
		modifypswRe = (RelativeLayout) findViewById(R.id.modifypsw_re);
		updateRe = (RelativeLayout) findViewById(R.id.update_re);
		winBox = (ImageView) findViewById(R.id.win_box);
		timeBox = (ImageView) findViewById(R.id.time_box);
		backLe = (LinearLayout) findViewById(R.id.back_le);
		title = (TextView) findViewById(R.id.title);
		beginTimeTex = (TextView) findViewById(R.id.begintime_tex);
		endTimeTex = (TextView) findViewById(R.id.endtime_tex);
		exitLe = (LinearLayout) findViewById(R.id.exit_le);
		fileTex = (TextView) findViewById(R.id.file_tex);
		fileRe = (RelativeLayout) findViewById(R.id.file_re);
		shareRe = (RelativeLayout) findViewById(R.id.share_re);
		winView = findViewById(R.id.win_view);
		noticeView = findViewById(R.id.notice_view);
		onLineServiceRe = (RelativeLayout) findViewById(R.id.onlineservice_re);
		title.setText("设置");

		// Posts an empty message, so the cache size is worked out on the main looper after
		// onCreate returns.
		handler.obtainMessage().sendToTarget();
		backLe.setOnClickListener(this);
		exitLe.setOnClickListener(this);
		fileRe.setOnClickListener(this);
		winBox.setOnClickListener(this);
		timeBox.setOnClickListener(this);
		shareRe.setOnClickListener(this);
		modifypswRe.setOnClickListener(this);
		onLineServiceRe.setOnClickListener(this);
		updateRe.setOnClickListener(this);
	}

	/**
	 * Builds the popup from these arguments only on the first call. Later calls just show the
	 * existing window again, so a new isUpgrade or memo has no effect. Choosing refuse closes this
	 * screen, and update does nothing here.
	 */
	public void showUpdatePopWindow(int isUpgrade, String memo) {
		if (updatePopupWindow == null) {
			updatePopupWindow = new UpdatePopupWindow(
					SettingActivity.this, isUpgrade, memo, downloadUrl);
			updatePopupWindow
					.setSetDelectBankPopupWindowListener(new UpdatePopupWindow.setDelectBankPopupWindowListener() {

						@Override
						public void update() {

						}

						@Override
						public void refuse() {
							finish();
						}
					});
			updatePopupWindow.showAtLocation(
					(View) SettingActivity.this.findViewById(R.id.setting),
					Gravity.FILL, 0, 0);
		} else {
			if (!updatePopupWindow.isShowing()) {
				updatePopupWindow.showAtLocation(
						(View) SettingActivity.this.findViewById(R.id.setting),
						Gravity.FILL, 0, 0);
			}
		}
	}

	/**
	 * initiation
	 */
	private void init() {
		// When a user id is stored, userInfo is read in the branch below, so a logged-in launch
		// needs the "user" extra.
		userInfo = (UserInfo) getIntent().getSerializableExtra("user");
		dataPoster = new DataPoster(this);
		userId = IflySetting.getInstance().getString("USERID","");
		noDisturb = getIntent().getStringExtra("noDisturb");
		if (!userId.equals("")) {
			photo = userInfo.getUserPhone();
			try {
				// A value of "0" turns no-disturb off and any other integer turns it on. A null or
				// non-numeric value throws and falls to the catch, which also means off. For
				// example, "1" gives no=1 and a checked box.
				if (Integer.parseInt(noDisturb) == 0) {
					no = 0;
					isTime = false;
					timeBox.setBackgroundResource(R.drawable.set_check_false);
				} else {
					no = 1;
					isTime = true;
					timeBox.setBackgroundResource(R.drawable.set_check_true);
				}
			} catch (Exception e) {
				no = 0;
				isTime = false;
				timeBox.setBackgroundResource(R.drawable.set_check_false);
			}
		} else {
			// A logged-out user sees no toggle rows, and the exit row becomes a login link.
			winRe.setVisibility(View.GONE);
			noticeRe.setVisibility(View.GONE);
			exitTex.setText("点击登陆");
		}
		notices = getIntent().getStringExtra("notices");
		// setNotice must come before setShow, because setShow draws the isWin value that setNotice
		// sets.
		setNotice();
		setShow();
		// The quiet hours are fixed at 23:00 to 08:00. fS pads each part, so 8 becomes "08" and 0
		// becomes "00".
		startHour = 23;
		startMin = 0;
		endHour = 8;
		endMin = 0;
		sTime = fS(startHour) + ":" + fS(startMin);
		eTime = fS(endHour) + ":" + fS(endMin);
		beginTimeTex.setText(sTime);
		endTimeTex.setText(eTime);
	}

	/**
	 * Receives every DataPoster reply. msg.what names the request and msg.obj holds the JSON text
	 * with code and msg. If parsing fails, a network error toast is shown and code stays -1, so
	 * the branches that check for 0 treat the reply as a failure.
	 */
	Handler mDisturbHandler = new Handler() {
		public void handleMessage(Message msg) {
			int code = -1;
			String mMsgHint = "";
			try {
				code = new JSONObject(msg.obj.toString()).getInt("code");
				mMsgHint = new JSONObject(msg.obj.toString()).getString("msg");
			} catch (JSONException e) {
				CustomToast.showToast(SettingActivity.this,
						getString(R.string.getcode_net_error), 1000);
			}
			switch (msg.what) {
			// Reply code 8006 only reports a failure message. Success is silent.
			case 8006:
				if (code != 0) {
					CustomToast.showToast(SettingActivity.this, mMsgHint, 1000);
				}
				break;
			// Reply to postNotice. The toggle flips only on code 0.
			case 8019:
				if (code == 0) {
					if (type == 0) {
						isWin = !isWin;
						if (isWin) {
							winBox.setBackgroundResource(R.drawable.set_check_true);
						} else {
							winBox.setBackgroundResource(R.drawable.set_check_false);
						}
					}
				} else {
					CustomToast.showToast(SettingActivity.this, mMsgHint, 1000);
				}
				break;
			// Reply to postUpdate. Its data object carries isUpgrade, downloadUrl and memo.
			case 8038:
				if (code == 0) {
					JSONObject js;
					try {
						js = new JSONObject(msg.obj.toString())
								.getJSONObject("data");
						int isUpgrade = js.getInt("isUpgrade");
						downloadUrl = js.getString("downloadUrl");
						String memo = js.getString("memo");
						showUpdatePopWindow(isUpgrade, memo);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					CustomToast.showToast(SettingActivity.this, mMsgHint, 1000);
				}
				break;
			// Reply to postDisturb. This branch flips the checkbox and the stored value without
			// reading code.
			case 8020:
				isTime = !isTime;
				if (isTime) {
					timeBox.setBackgroundResource(R.drawable.set_check_true);
				} else {
					timeBox.setBackgroundResource(R.drawable.set_check_false);
				}
				UserInfoDBAdapter.getInstance(databaseHelper)
						.updateNoDisturbByUserId(((no + 1) % 2) + "", userId);// 设置免打扰
				no = (no + 1) % 2;
				break;
			default:
				break;

			}
		};
	};

	/**
	 * Mirrors isWin onto the winBox image.
	 */
	public void setShow() {
		if (isWin) {
			winBox.setBackgroundResource(R.drawable.set_check_true);
		} else {
			winBox.setBackgroundResource(R.drawable.set_check_false);
		}
	}

	/**
	 * notices is a JSON array of integers, and only an entry of 0 switches notifications off. For
	 * example, "[0,2]" leaves isWin false. A null or empty string keeps the default of true, and
	 * malformed JSON resets it to true.
	 */
	public void setNotice() {
		if (notices != null && !notices.equals("")) {
			JSONArray jso;
			try {
				jso = new JSONArray(notices);
				if (jso.length() > 0) {
					for (int i = 0; i < jso.length(); i++) {
						setIs(jso.getInt(i));
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				isWin = true;
			}
		}
	}

	public void setIs(int postion) {
		if (postion == 0) {
			isWin = false;
		}
	}

	private void format(String s, int hour, int minute) {
		String[] sL = s.split(":");
		if (sL.length > 0) {
			hour = Integer.parseInt(sL[0], 10);
			minute = Integer.parseInt(sL[1], 10);
		}
	}

	/**
	 * Pads values below 10 with one leading zero, so 5 becomes "05" and 23 stays "23".
	 */
	public String fS(int i) {
		String s;
		if (i < 10) {
			s = "0" + i;
		} else {
			s = i + "";
		}
		return s;
	}

	/**
	 * Shows a full-screen popup anchored on the root view R.id.setting. It is built once and shown
	 * again only when it is not already visible.
	 */
	public void showFileClearPopWindow() {
		if (fileClearPopupWindow == null) {
			fileClearPopupWindow = new FileClearPopupWindow(
					SettingActivity.this);
			fileClearPopupWindow.showAtLocation(
					(View) SettingActivity.this.findViewById(R.id.setting),
					Gravity.FILL, 0, 0);
		} else {
			if (!fileClearPopupWindow.isShowing()) {
				fileClearPopupWindow.showAtLocation(
						(View) SettingActivity.this.findViewById(R.id.setting),
						Gravity.FILL, 0, 0);
			}
		}
	}

	/**
	 * The popup routes WeChat to a chat share (flag 0), QQ to onClickShare and SMS to sendSMS.
	 */
	public void showSharePopWindow() {
		if (sharePopupWindow == null) {
			sharePopupWindow = new SharePopupWindow(SettingActivity.this);
			sharePopupWindow.setClickPopupWindowListener(new SharePopupWindow.clickPopupWindowListener() {

				@Override
				public void onWXClick() {
					wechatShare(0);
				}

				@Override
				public void onQQClick() {
					onClickShare();
				}

				@Override
				public void onMSGClick() {
					sendSMS("");
				}
			});
			sharePopupWindow.showAtLocation(
					(View) SettingActivity.this.findViewById(R.id.setting),
					Gravity.FILL, 0, 0);
		} else {
			if (!sharePopupWindow.isShowing()) {
				sharePopupWindow.showAtLocation(
						(View) SettingActivity.this.findViewById(R.id.setting),
						Gravity.FILL, 0, 0);
			}
		}
	}

	/**
	 * Opens the SMS composer through an empty "smsto:" URI, with the fixed text passed in the
	 * sms_body extra.
	 */
	private void sendSMS(String webUrl) {
		String smsBody = "我正在浏览这个,觉得真不错,推荐给你哦~ 地址:http://api.sportsapp.example/pages/download.html";
		Uri smsToUri = Uri.parse("smsto:");
		Intent sendIntent = new Intent(Intent.ACTION_VIEW, smsToUri);
		/* 发送短信 */
		sendIntent.putExtra("sms_body", smsBody);
		// The result comes back under request code 1002.
		startActivityForResult(sendIntent, 1002);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Umeng session tracking requires onResume and onPause to be reported in pairs.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_le:
			this.finish();
			break;
		case R.id.win_box:
			// When logged in, this sends type 0 to postNotice, and the result arrives as reply
			// 8019.
			if (userId.equals("")) {
				Toast.makeText(SettingActivity.this, "请登录", Toast.LENGTH_LONG)
						.show();
				Intent intent = new Intent(SettingActivity.this,
						LoginActivity.class);
				startActivity(intent);
			} else {
				type = 0;
				dataPoster.postNotice(type, mDisturbHandler);
			}
			break;
		case R.id.time_box:
			if (userId.equals("")) {
				Toast.makeText(SettingActivity.this, "请登录", Toast.LENGTH_LONG)
						.show();
				Intent intent = new Intent(SettingActivity.this,
						LoginActivity.class);
				startActivity(intent);
			} else {
				// Requests the opposite of no, for example 1 when no=0. The checkbox changes only
				// when reply 8020 arrives.
				dataPoster.postDisturb((no + 1) % 2, mDisturbHandler);
			}
			break;
		case R.id.onlineservice_re://联系客服
			String title = "猜球吧小编";
			// A logged-out user is labelled as a temporary user and has no avatar. Only the name,
			// account and avatar fields carry values.
			ConsultSource source = new ConsultSource("", "",
					"custom information string");
			YSFUserInfo user = new YSFUserInfo();
			if(photo == null || photo.equals("")){
				photo = CommonUtil.getDeviceId(SettingActivity.this);
			}
			user.userId = photo;
			String present_name = "";
			String userImage = "";
			if(userId.equals("")){
				present_name = "临时用户";
			}else{
				present_name = userInfo.getNickName();
				userImage = userInfo.getUserImage();
			}
			// A JSON array string built by concatenation, in the format the customer-service SDK
			// reads. The index and label entries set the order and captions of the extra fields.
			user.data = "[" 
					+"{\"key\":\"real_name\", \"value\":\""+present_name+"\"},"
					+"{\"key\":\"mobile_phone\", \"hidden\":true},"
					+"{\"key\":\"email\", \"value\":\"\"},"
					+"{\"index\":0, \"key\":\"account\", \"label\":\"账号\", \"value\":\""+photo+"\"},"
					+"{\"index\":1, \"key\":\"sex\", \"label\":\"性别\", \"value\":\"\"},"
					+"{\"index\":5, \"key\":\"reg_date\", \"label\":\"注册日期\", \"value\":\"\"},"
					+"{\"index\":7, \"key\":\"avatar\", \"label\":\"头像\", \"value\":\""+userImage+"\"},"
					+"{\"index\":6, \"key\":\"last_login\", \"label\":\"上次登录时间\", \"value\":\"\"}"
					+"]";
			Unicorn.setUserInfo(user);
			// When the service is unavailable, the click does nothing visible.
			if (Unicorn.isServiceAvailable()) {
				Unicorn.openServiceActivity(this, title, source);
			}
			break;
		case R.id.share_re:
			showSharePopWindow();
			break;
		case R.id.file_re:
			// Empties both cache directories, then measures the size under XUANCAIPATH again for
			// the label before showing the popup.
			File file = new File(TalveVikConfig.CAIQIUBAPATH);
			File fileA = new File(TalveVikConfig.CAIQIUBAIMAGEPATH);
			FileUtil.clearFiles(file);
			FileUtil.clearFiles(fileA);
			String s = FileUtil
					.getAutoFileOrFilesSize(TalveVikConfig.XUANCAIPATH);
			fileTex.setText(s);
			showFileClearPopWindow();
			break;
		case R.id.modifypsw_re:
			if (userId.equals("")) {
				Toast.makeText(SettingActivity.this, "请登录", Toast.LENGTH_LONG)
						.show();
				Intent intent = new Intent(SettingActivity.this,
						LoginActivity.class);
				startActivity(intent);
			} else {
				Intent intent = new Intent(SettingActivity.this,
						UpdatePswActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.update_re:
			dataPoster.postUpdate(mDisturbHandler);
			break;
		case R.id.exit_le:
			// For a logged-out user, the exit row opens the login screen and closes this one.
			if (userId.equals("")) {
				Intent intent = new Intent(SettingActivity.this,LoginActivity.class);
				startActivity(intent);
				finish();
			} else {
				// The login is cleared before the logout report and the finish call.
				IflySetting.getInstance().setSetting("USERTOKEN", "");// 清除token
				IflySetting.getInstance().setSetting("USERID", "");
				// Clears the push alias and tags, so this device stops receiving pushes aimed at
				// the old account.
				setTags();
				// The logout report uses a new Handler, so its reply is ignored.
				dataPoster.postUserAction(1,"",10601,"退出成功",0,"",new Handler());
				Map<String, String> map_value = new HashMap<String, String>();
    			// Reports analytics event 10601 with the stored phone number, or an empty string
    			// when none is set.
    			String userPhone = IflySetting.getInstance().getString("userPhone");
    			if(userPhone==null)userPhone = "";
    			map_value.put("userPhone", userPhone);
    			MobclickAgent.onEventValue(this, "10601", map_value, 1);
				finish();
			}
			break;
		}

	}
	
	/**
	 * 设置别名
	 */
	public void setTags(){
        // Sets an empty alias and null tags. The callback calls setTags again on any code other
        // than 0, so it keeps retrying until the push SDK reports success.
        JPushInterface.setAliasAndTags(getApplicationContext(), "",null, new TagAliasCallback() {
			
			@Override
			public void gotResult(int code, String arg1, Set<String> arg2) {
				switch (code) {
				case 0:
					
					break;
				default:
					setTags();
					break;
				}
				
			}
		});
	}

	/**
	 * qq分享
	 */
	private void onClickShare() {
		// Builds a default QQ share with a title, summary, target page, local image and app name.
		// The outcome arrives in BaseUiListener.
		final Bundle params = new Bundle();
		params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE,
				QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
		// 分享的标题
		params.putString(QQShare.SHARE_TO_QQ_TITLE, "大数据支撑，红单更简单");// 标题
		// 分享的消息摘要
		params.putString(QQShare.SHARE_TO_QQ_SUMMARY,
				"这里红爆了，各路大神齐现身，就等你了");// 摘要
		params.putString(QQShare.SHARE_TO_QQ_TARGET_URL,
				"http://api.sportsapp.example/pages/download.html");// 跳转地址
		// 分享的图片
		params.putString(QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL, saveImg);
		// 应用名称
		params.putString(QQShare.SHARE_TO_QQ_APP_NAME, "猜球吧");

		mTencent.shareToQQ(SettingActivity.this, params, new BaseUiListener());
	}

	/**
	 * 微信分享
	 * 
	 * @param flag
	 */
	private void wechatShare(int flag) {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = "http://api.sportsapp.example/pages/download.html";
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = "大数据支撑，红单更简单";
		msg.description = "这里红爆了，各路大神齐现身，就等你了";
		Bitmap thumb = BitmapFactory.decodeResource(getResources(),
				R.drawable.icon_share);
		msg.setThumbImage(thumb);
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession
				: SendMessageToWX.Req.WXSceneTimeline;
		api.sendReq(req);
	}

	/**
	 * Handles the QQ share result. A success is passed to an empty doComplete, an error with no
	 * detail is shown as QQ not being installed, and any other error as a failed share.
	 */
	private class BaseUiListener implements IUiListener {

		@Override
		public void onComplete(Object response) {
			doComplete((JSONObject) response);
		}

		protected void doComplete(JSONObject values) {

		}

		@Override
		public void onError(UiError e) {
			if (e.errorDetail == null) {
				Toast.makeText(SettingActivity.this, "未安装qq", 1).show();
			} else {
				Toast.makeText(SettingActivity.this, "分享失败", 1).show();
			}
		}

		@Override
		public void onCancel() {
			Toast.makeText(SettingActivity.this, "分享取消", 1).show();
		}
	}

	/**
	 * Measures the size under XUANCAIPATH and shows it in fileTex on the main thread. It runs
	 * once, from the empty message that initView posts.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			String file = FileUtil
					.getAutoFileOrFilesSize(TalveVikConfig.XUANCAIPATH);
			fileTex.setText(file);
		};
	};
}
