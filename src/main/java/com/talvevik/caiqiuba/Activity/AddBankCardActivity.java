/*
 * Lets a user add a bank card by picking the opening bank from a scrolling picker, typing a
 * numeric account and posting both to the server. On success the card is announced over EventBus,
 * added to the user's stored bank list, and the screen closes. On each resume the screen also
 * reads the clipboard for a marked share string, requests that share, and offers a popup that
 * opens the betting or advice-payment screen. Both server replies reach one Handler, told apart by
 * message code 8045 (share) and 8011 (add account). onCreate runs initView before init, because
 * init writes the masked name into a view that initView looks up.
 */
package com.talvevik.caiqiuba.Activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvevik.caiqiuba.R;
import com.talvevik.caiqiuba.adapter.AddBankAdapter;
import com.talvevik.caiqiuba.db.DatabaseHelperCaiQiuBa;
import com.talvevik.caiqiuba.db.UserInfoDBAdapter;
import com.talvevik.caiqiuba.entity.AddBankEvent;
import com.talvevik.caiqiuba.entity.UserInfo;
import com.talvevik.caiqiuba.http.DataPoster;
import com.talvevik.caiqiuba.util.CommonUtil;
import com.talvevik.caiqiuba.util.CustomToast;
import com.talvevik.caiqiuba.util.IflySetting;
import com.talvevik.caiqiuba.util.ListUtil;
import com.talvevik.caiqiuba.view.ClipWindow;
import com.talvevik.caiqiuba.view.PickerView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AddBankCardActivity extends Activity implements OnClickListener {

	private LinearLayout backLe;
	private TextView realNameTex;
	private TextView openbankTex;
	private EditText bankaccount;
	private TextView completeTex;
	private TextView cancleTex;
	private PickerView pickerView;
	private TextView confirm;
	private DataPoster dataPoster;
	private DatabaseHelperCaiQiuBa databaseHelper;
	private UserInfo userInfo;
	private String userID;
	/**
	 * Default matches one picker entry, but it is only shown and submitted after the user presses
	 * complete, which sets isConfirm.
	 */
	private String openBank = "上海浦东发展银行";
	private String realName;
	private LinearLayout downLe;
	private ImageView bankImg;
	private RelativeLayout rightRe;
	private ListView listView;
	private AddBankAdapter adapter;
	private TextView title;
	/**
	 * Cleared when the add request is sent and set back only on a failed reply, so one tap cannot
	 * post the account twice.
	 */
	private boolean clickable = true;
	/**
	 * Its parity decides whether a tap on right_re opens or closes the picker panel; cancel and
	 * complete reset it to 0 so the next tap opens.
	 */
	private int count = 0;
	public ClipboardManager mClipboardManager;
	private boolean isConfirm = false;
	private String betCode;
	private String orderNo,passType,masterId,shareNo;
	/**
	 * recType stays 1, the betting route, unless the clipboard supplies another value.
	 */
	private int recType = 1,multiple,money;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_addbankcard);
		initView();
		init();
	}

	@Override
	public void onResume() {
		super.onResume();
		showClip();
	}
	
	// Picks up shared bet info copied to the clipboard and requests its details
	public void showClip() {
		try {
			mClipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			if (mClipboardManager.getPrimaryClip() != null) {
				String s = mClipboardManager.getPrimaryClip().getItemAt(0)
						.getText().toString();

				// Example: "xcty&&&shareNo&S1&&recType&2&&&0" splits on "&&&" into the marker,
				// "shareNo&S1&&recType&2" and "0"; the middle part then splits on "&&" into
				// key&value pairs.
				if (s.contains("xcty&&&")) {
					String[] list = s.split("&&&");
					if (list.length > 2 && list[2].equals("0")) {
						String[] detial = list[1].split("&&");
						for (int i = 0; i < detial.length; i++) {
							String[] msg = detial[i].split("&");
							// A pair without a value is ignored, and an unknown key sets nothing.
							if (msg.length > 1) {
								if (msg[0].equals("shareNo"))
									shareNo = msg[1];
								if (msg[0].equals("orderNo"))
									orderNo = msg[1];
								if (msg[0].equals("recType"))
									recType = Integer.parseInt(msg[1]);
								if (msg[0].equals("money"))
									money = Integer.parseInt(msg[1]);
								if (msg[0].equals("mult"))
									multiple = Integer.parseInt(msg[1]);
							}
						}
						dataPoster.postPageShare(mAddHandler, shareNo, recType);
					}

					// Runs whenever the marker is present, even if the third part is not "0", so
					// the same text is not handled again on the next resume.
					mClipboardManager.setPrimaryClip(ClipData.newPlainText(
							null, ""));
				}
			}
		} catch (Exception e) {

		}
	}

	public void initView() {
		cancleTex = (TextView) findViewById(R.id.cancle_tex);
		completeTex = (TextView) findViewById(R.id.complete_tex);
		title = (TextView) findViewById(R.id.title);
		title.setText("添加银行卡");
		backLe = (LinearLayout) findViewById(R.id.back_le);
		openbankTex = (TextView) findViewById(R.id.openbank_tex);
		realNameTex = (TextView) findViewById(R.id.realname_tex);
		bankaccount = (EditText) findViewById(R.id.bankaccount);
		pickerView = (PickerView) findViewById(R.id.pickerView);
		confirm = (TextView) findViewById(R.id.confirm);
		downLe = (LinearLayout) findViewById(R.id.down_le);
		bankImg = (ImageView) findViewById(R.id.bank_img);
		rightRe = (RelativeLayout) findViewById(R.id.right_re);
		confirm.setOnClickListener(this);
		bankImg.setOnClickListener(this);
		// Entries appear in the picker in the order added below.
		List<String> data = new ArrayList<String>();
         cancleTex.setOnClickListener(this);
	     completeTex.setOnClickListener(this);
	     backLe.setOnClickListener(this);
		 rightRe.setOnClickListener(this);
		data.add("中国工商银行");
		data.add("中国建设银行");
		data.add("中国银行");
		data.add("中国农业银行");
		data.add("交通银行");
		data.add("招商银行");
		data.add("中国邮政储蓄银行");
		data.add("中信银行");
		data.add("光大银行");
		data.add("民生银行");
		data.add("兴业银行");
		data.add("华夏银行");
		data.add("上海浦东发展银行");
		data.add("深圳发展银行");
		data.add("广东发展银行");
		data.add("上海银行");	
		data.add("平安银行");	
		data.add("北京银行");	
		data.add("南京银行");	
		data.add("宁波银行");	
		data.add("江苏银行");	
	    data.add("大连银行");	
		data.add("包头银行");	
		data.add("徽商银行");	
		data.add("其他地方银行");	
		pickerView.setData(data);
		// Only records the choice; the label and isConfirm change when complete_tex is pressed.
		pickerView.setOnSelectListener(new PickerView.onSelectListener() {

			@Override
			public void onSelect(String text) {
				openBank = text;
			}
		});
	}

	/**
	 * Walks from the last character; codes 48 to 57 are '0' to '9'. An empty string returns true
	 * because the loop never runs.
	 */
	public boolean isNumeric(String str) {
		int i = str.length();
		while (--i >= 0) {
			int chr = str.charAt(i);
			if (chr < 48 || chr > 57)
				return false;
		}
		return true;
	}

	public void init() {
		dataPoster = new DataPoster(this);
		databaseHelper = new DatabaseHelperCaiQiuBa(this);
		// The stored user id selects the local user record, which supplies the name here and the
		// bank list used after a successful add.
		userID = IflySetting.getInstance().getString("USERID");
		userInfo = UserInfoDBAdapter.getInstance(databaseHelper)
				.selectUserInfoByUserId(userID);
		realName = userInfo.getUserRealName();
		// Keeps only the first character for display, so "张三丰" shows as "张**". A user not yet
		// verified has no name.
		if (realName != null && realName.length() > 0)
			realName = realName.substring(0, 1) + "**";
		realNameTex.setText(realName);
	}
	
	/**
	 * Shown over the whole layout; accepting opens BettingActivity when recType is 1, otherwise
	 * the advice-payment screen with the order fields taken from the share reply.
	 */
	public void showClipPopWindow(int postion) {
		ClipWindow delectPop = new ClipWindow(this, postion);
		delectPop.showAtLocation((View) findViewById(R.id.addbankcard), Gravity.FILL, 0, 0);
		delectPop
		.setClipPopupWindowListener(new ClipWindow.setClipPopupWindowListener() {

			@Override
			public void onDelectClick(int postion) {
				if (recType == 1) {
					Intent intent = new Intent(AddBankCardActivity.this,
							BettingActivity.class);
					intent.putExtra("postion", 4);
					intent.putExtra("betCode", betCode);
					startActivity(intent);
				} else {
					Intent intent = new Intent(AddBankCardActivity.this,
							AdvicePayActivity.class);
					intent.putExtra("moduleCode", 10510);
					intent.putExtra("moduleName", "大神推荐购买");
					intent.putExtra("orderNo", orderNo); // 方案单号
					intent.putExtra("masterId", masterId);
					// Example: a clipboard money of 20 is sent as 2000.
					intent.putExtra("money", money * 100);
					intent.putExtra("multiple", multiple);
					intent.putExtra("passType", passType);
					startActivity(intent);
				}
			}

			@Override
			public void onCancleClick(int postion) {

			
			}
		});
	}


	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.cancle_tex:
			count = 0;
			downLe.setVisibility(View.GONE);
			break;
		case R.id.complete_tex:
			openbankTex.setText(openBank);
			isConfirm = true;
			count = 0;
			downLe.setVisibility(View.GONE);
			break;
		case R.id.back_le:
			finish();
			break;
		// Checks run in order: account not empty, bank not blank, bank confirmed with complete,
		// digits only; only then is the request posted.
		case R.id.confirm:
			if (clickable) {
				if (!CommonUtil.isEditEmpty(bankaccount, this)) {
					if (openBank.equals("")) {
						CustomToast.showToast(AddBankCardActivity.this, "请选择开户行",
								1000);
					} else if (isConfirm) {
						if (isNumeric(bankaccount.getText().toString())) {
							clickable = false;
							dataPoster.postAddAccount(bankaccount.getText()
									.toString(), openBank, 1, "", mAddHandler);
						} else {
							CustomToast.showToast(AddBankCardActivity.this, "请输入正确账户",
									1000);
						}
					} else {
						CustomToast.showToast(AddBankCardActivity.this, "请选择开户行",
								1000);
					}
				} else {
					CustomToast.showToast(AddBankCardActivity.this, "账号不能为空",
							1000);
				}
			}
			break;
	     
		case R.id.right_re:

			// Trace: count 0 is even, so the panel shows and count becomes 1; the next tap sees 1,
			// hides it, and count becomes 2.
			if (count % 2 == 1) {
				downLe.setVisibility(View.GONE);
			} else {

				downLe.setVisibility(View.VISIBLE);
			}
			count++;
			break;
		default:
			break;
		}

	}

	Handler mAddHandler = new Handler() {

		public void handleMessage(Message msg) {
			// Stays -1 when the reply is not valid JSON, so both cases below take their failure
			// branch; for 8011 that re-enables confirm.
			int code = -1;
			try {
				code = new JSONObject(msg.obj.toString()).getInt("code");
				new JSONObject(msg.obj.toString()).getString("msg");
			} catch (JSONException e1) {
				CustomToast.showToast(AddBankCardActivity.this,
						getString(R.string.getcode_net_error), 1000);
			}
			switch (msg.what) {
			
			// Reply to postPageShare; the data fields fill the values that the popup passes to the
			// next screen.
			case 8045:
				if (code == 0) {
					try {
						JSONObject js = new JSONObject(msg.obj.toString())
								.getJSONObject("data");
						betCode = js.getString("betCode");
						orderNo = js.getString("orderNo");
						masterId = js.getString("masterNo");
						passType = js.getString("passType");
						showClipPopWindow(0);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					CustomToast.showToast(AddBankCardActivity.this, "赛事已过期",
							1000);
				}
				break;
			// Reply to postAddAccount.
			case 8011:
				if (code == 0) {
					AddBankEvent event = new AddBankEvent();
					// The account is read again from the field at reply time, so the event and the
					// stored list use the text shown then.
					event.setBankAccount(bankaccount.getText().toString());
					event.setOpenBank(openBank);
					EventBus.getDefault().post(event);
					// a user just registered has no stored list yet
					UserInfoDBAdapter.getInstance(databaseHelper)
							.updateBankListByUserId(
									ListUtil.addBankList(bankaccount.getText()
											.toString(), openBank, userInfo
											.getBankList() == null ? "[]" : userInfo.getBankList()), userID);
					// Closes only after the event is posted and the local list is updated, so
					// listeners and the database already hold the new card.
					finish();

				} else {
					CustomToast.showToast(AddBankCardActivity.this, "添加失败", 1000);
					clickable = true;
				}
				break;

			}
		}
	};

}
