/*
 * Shows the user's withdrawal accounts, read from the bankList string stored for the current user:
 * an optional type-0 account row above a list of bank cards. Tapping the row or a card sends
 * postShowAccount, and when mBankHandler sees code 0 for message 8012 it posts a BankEvent and
 * finishes the activity. A card's delete link opens DelectBankPopupWindow, whose confirm sends
 * postDelectBank; on success the card is removed from both the stored string and the list. Cards
 * added elsewhere arrive as AddBankEvent over EventBus.
 */
package com.talvevik.caiqiuba.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvevik.caiqiuba.Activity.AddBankCardActivity;
import com.talvevik.caiqiuba.R;
import com.talvevik.caiqiuba.db.DatabaseHelperCaiQiuBa;
import com.talvevik.caiqiuba.db.UserInfoDBAdapter;
import com.talvevik.caiqiuba.entity.AddBankEvent;
import com.talvevik.caiqiuba.entity.Bank;
import com.talvevik.caiqiuba.entity.BankEvent;
import com.talvevik.caiqiuba.entity.UserInfo;
import com.talvevik.caiqiuba.http.DataPoster;
import com.talvevik.caiqiuba.util.CustomToast;
import com.talvevik.caiqiuba.util.IflySetting;
import com.talvevik.caiqiuba.util.ListUtil;
import com.talvevik.caiqiuba.view.DelectBankPopupWindow;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提款账户：the user's Alipay account and bank cards from the local bankList. Choosing one makes it
 * the default account, deleting a card asks first, and new cards come from AddBankCardActivity.
 */
public class AccountBankFragment extends Fragment implements View.OnClickListener {
	private View mView;
	private String realName;
	private TextView realNameTex;
	private RelativeLayout alipayRe;
	private TextView alipayTex;
	private ImageView alipayImg;
	private ListView listView;
	private LinearLayout addBankLe;
	private BankAdapter adapter;
	private Bank alipay;
	private Bank showBank;
	private List<Bank> bankList;
	/**
	 * chose remembers the account whose request is in flight; the 8012 branch reads it to fill the
	 * BankEvent, so it must be set before postShowAccount is called.
	 */
	private Bank chose;
	/**
	 * Keeps the index confirmed in the popup until the 8014 reply arrives, because the reply
	 * itself carries no position.
	 */
	private int delectPostion;
	private DataPoster dataPoster;
	private DatabaseHelperCaiQiuBa databaseHelper;
	private String userID;

	public AccountBankFragment() {
	}

	/**
	 * The holder name comes only from this constructor; it is not read from arguments or saved
	 * state.
	 */
	public AccountBankFragment(String realName) {
		this.realName = realName;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registration spans onCreate to onDestroy, so an AddBankEvent posted while
		// AddBankCardActivity is in front still reaches this fragment.
		EventBus.getDefault().register(this);// 订阅
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);// 取消订阅
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_accountbank, null);
		realNameTex = (TextView) mView.findViewById(R.id.realna);
		alipayRe = (RelativeLayout) mView.findViewById(R.id.re_alipay);
		alipayTex = (TextView) mView.findViewById(R.id.acc_tex);
		alipayImg = (ImageView) mView.findViewById(R.id.alipay_img);
		listView = (ListView) mView.findViewById(R.id.addbank_list);
		addBankLe = (LinearLayout) mView.findViewById(R.id.addbank_le);
		alipayRe.setOnClickListener(this);
		addBankLe.setOnClickListener(this);
		realNameTex.setText("持卡人：" + realName);
		dataPoster = new DataPoster(getActivity());
		databaseHelper = new DatabaseHelperCaiQiuBa(getActivity());
		// This user id is the key for every database read and write in the fragment.
		userID = IflySetting.getInstance().getString("USERID");
		// init needs dataPoster, databaseHelper and userID, so it must run after they are set
		// above.
		init();
		return mView;
	}

	public void init() {
		// The stored bankList string is the only source for the type-0 account, the cards and the
		// current default, and ListUtil splits it three ways.
		String list = UserInfoDBAdapter.getInstance(databaseHelper)
				.selectUserInfoByUserId(userID).getBankList();
		bankList = new ArrayList<Bank>();
		// Empty defaults keep accountType at -1, so with no stored list the type-0 row hides, the
		// card list is empty and no card gets a check mark.
		alipay = new Bank();
		showBank = new Bank();
		if (list != null && !list.equals("")) {
			alipay = ListUtil.getAlipay(list);
			bankList = ListUtil.getBankList(list);
			showBank = ListUtil.getShowBank(list);
		}
		// accountType stays -1 when there is no Alipay account
		if (alipay.getAccountType() == 0) {
			alipayTex.setText(alipay.getBankAccount());
			// The check on the type-0 row shows only when the current default is that same
			// account.
			alipayImg.setVisibility(showBank.getAccountType() == 0 ? View.VISIBLE : View.INVISIBLE);
			alipayRe.setVisibility(View.VISIBLE);
		} else {
			alipayRe.setVisibility(View.GONE);
		}
		adapter = new BankAdapter();
		listView.setAdapter(adapter);
		// A card tap records the card in chose and asks the server to make it the default; the
		// screen changes only when the reply comes back.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int postion, long arg3) {
				chose = bankList.get(postion);
				dataPoster.postShowAccount(chose.getBankAccount(), chose.getAccountType(), mBankHandler);
			}
		});
	}

	/**
	 * AddBankCardActivity posts this once the new card is saved.
	 */
	public void onEventMainThread(AddBankEvent event) {
		// The new card is shown at once without rereading the database, and it gets no check mark
		// because showBank is unchanged.
		Bank b = new Bank();
		b.setAccountType(1);
		b.setBankAccount(event.getBankAccount());
		b.setOpenBank(event.getOpenBank());
		bankList.add(b);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.re_alipay:
			chose = alipay;
			// The row is visible only when alipay has accountType 0, so this request always names
			// that account.
			dataPoster.postShowAccount(alipay.getBankAccount(), alipay.getAccountType(), mBankHandler);
			break;
		case R.id.addbank_le:
			// The new card comes back through AddBankEvent, not through an activity result.
			startActivity(new Intent(getActivity(), AddBankCardActivity.class));
			break;
		default:
			break;
		}
	}

	/**
	 * The popup reports back the position it was built with, and onDelectClick stores it before
	 * sending the request.
	 */
	private void showDelectPopWindow(int postion) {
		DelectBankPopupWindow delectPop = new DelectBankPopupWindow(getActivity(), postion);
		delectPop.setSetDelectBankPopupWindowListener(new DelectBankPopupWindow.setDelectBankPopupWindowListener() {

			@Override
			public void onDelectClick(int postion) {
				delectPostion = postion;
				dataPoster.postDelectBank(bankList.get(postion).getBankAccount(),
						bankList.get(postion).getAccountType(), mBankHandler);
			}

			@Override
			public void onCancleClick(int postion) {
			}
		});
		// mView supplies the window, and Gravity.FILL with offsets 0,0 spreads the popup over it.
		delectPop.showAtLocation((View) mView, Gravity.FILL, 0, 0);
	}

	/**
	 * Both server replies come here, told apart by msg.what; msg.obj is expected to be a JSON
	 * string holding code and msg.
	 */
	Handler mBankHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// If parsing fails, code stays -1 and mMsgHint stays empty, so neither success branch
			// runs and the else branch shows an empty hint after the network-error toast.
			int code = -1;
			String mMsgHint = "";
			try {
				code = new JSONObject(msg.obj.toString()).getInt("code");
				mMsgHint = new JSONObject(msg.obj.toString()).getString("msg");
			} catch (JSONException e) {
				CustomToast.showToast(getActivity(), getString(R.string.getcode_net_error), 1000);
			}
			switch (msg.what) {
			case 8012:// 设为提款账户
				if (code == 0) {
					BankEvent event = new BankEvent();
					event.setAccountType(chose.getAccountType());
					// Type 0 fills alipay; any other type is sent as a bank card together with its
					// opening bank.
					if (chose.getAccountType() == 0) {
						event.setAlipay(chose.getBankAccount());
					} else {
						event.setBankAccount(chose.getBankAccount());
						event.setOpenBank(chose.getOpenBank());
					}
					EventBus.getDefault().post(event);
					// EventBus delivers the event only to subscribers already registered, so the
					// receiving screen must be listening before this post and finish.
					getActivity().finish();
				} else {
					CustomToast.showToast(getActivity(), mMsgHint, 1000);
				}
				break;
			case 8014:// 删除银行卡
				if (code == 0) {
					// the stored list is read again: a card added meanwhile is only in the database
					UserInfo userInfo = UserInfoDBAdapter.getInstance(databaseHelper)
							.selectUserInfoByUserId(userID);
					// ListUtil.delectBankList removes the card from the stored string by account
					// number, while bankList.remove below works by index.
					UserInfoDBAdapter.getInstance(databaseHelper).updateBankListByUserId(
							ListUtil.delectBankList(bankList.get(delectPostion).getBankAccount(),
									userInfo.getBankList()), userID);
					// Removing only after the database write keeps delectPostion pointing at the
					// right card for the lookup above.
					bankList.remove(delectPostion);
					adapter.notifyDataSetChanged();
				} else {
					CustomToast.showToast(getActivity(), mMsgHint, 1000);
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Reads bankList directly, so every change to that list must be followed by
	 * notifyDataSetChanged.
	 */
	private class BankAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return bankList.size();
		}

		@Override
		public Object getItem(int position) {
			return bankList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused as they are; every view is set again below, including the
			// check mark and the delete listener.
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_addbank, null);
			}
			// A card counts as the default only when showBank is type 1 and the account numbers
			// match; for example, a type-0 default leaves every card unchecked.
			Bank b = bankList.get(position);
			((TextView) convertView.findViewById(R.id.openbank_tex)).setText(b.getOpenBank());
			((TextView) convertView.findViewById(R.id.account_bank)).setText(b.getBankAccount());
			// 当前提款账户打勾
			boolean select = showBank.getAccountType() == 1 && b.getBankAccount().equals(showBank.getBankAccount());
			convertView.findViewById(R.id.check_img).setVisibility(select ? View.VISIBLE : View.INVISIBLE);
			// The listener is bound again on every getView, so it captures this row's current
			// position.
			convertView.findViewById(R.id.delect_tex).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					showDelectPopWindow(position);
				}
			});
			return convertView;
		}
	}
}
