/*
 * Shows the picked matches for a bet and lets the user choose pass types, a multiple, a coupon
 * and, when publishing a recommendation, a commission ratio, before placing the order. Every
 * change to the picks, pass types or multiple goes through calculate, which rebuilds passTypes,
 * passType, mon, money and the bonus range and refreshes the labels. showMoney then compares
 * balance plus coupon against money to choose between ordering and topping up. Edits and deletions
 * run onPickChanged, which posts the pick list back on the event bus and either closes the page or
 * resets the pass type. Balance and order replies arrive on mHandler.
 */
package com.talvevik.caiqiuba.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.talvevik.caiqiuba.R;
import com.talvevik.caiqiuba.entity.BetGame;
import com.talvevik.caiqiuba.entity.BetHalfWinEvent;
import com.talvevik.caiqiuba.entity.BetMixtureEvent;
import com.talvevik.caiqiuba.entity.BetScoreEvent;
import com.talvevik.caiqiuba.entity.BetScoresEvent;
import com.talvevik.caiqiuba.entity.BetWinEvent;
import com.talvevik.caiqiuba.entity.BillGame;
import com.talvevik.caiqiuba.entity.Game;
import com.talvevik.caiqiuba.entity.GameDetial;
import com.talvevik.caiqiuba.http.DataPoster;
import com.talvevik.caiqiuba.util.CustomToast;
import com.talvevik.caiqiuba.util.IflySetting;
import com.talvevik.caiqiuba.util.ListUtil;
import com.talvevik.caiqiuba.util.MatchOdds;
import com.talvevik.caiqiuba.util.ShowGame;
import com.talvevik.caiqiuba.util.XCCalculator;
import com.talvevik.caiqiuba.view.BetConfirmCanclePopWindow;
import com.talvevik.caiqiuba.view.BetConfirmPopupWindow;
import com.talvevik.caiqiuba.view.BetConfirmpopWindow;
import com.talvevik.caiqiuba.view.BetDetialPopWindow;
import com.talvevik.caiqiuba.view.ConfirmHhPopWindow;
import com.talvevik.caiqiuba.view.ScorePopupWindow;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import de.greenrobot.event.EventBus;

/**
 * 投注确认与支付。金额以元计，postBet 的 money 以分计（×100）。
 */
public class BetConfirmActivity extends Activity implements View.OnClickListener {

	/**
	 * Indexed by type: index 0 is the array for two matches and index 6 the one for eight, so type
	 * is the match count minus two.
	 */
	private static final int[] ARRAYS = { R.array.two, R.array.three, R.array.four, R.array.five,
			R.array.six, R.array.seven, R.array.eight };

	private View root;
	private TextView title, passTex, moneyTex, bonusTex, cardmoneyTex, usermoneyTex, confirmTex, commissionTex;
	private ListView listView;
	private BetConfirmAdapter adapter;
	private BetConfirmPopupWindow popupWindow;
	private DataPoster dataPoster;
	private ListUtil listUtil = new ListUtil();

	private List<BetGame> pickList;
	private int advice;// 1 = 发布推荐
	private int father;// 0 胜平负 1 半全场 2 比分 3 总进球 4 混合
	private int moduleCode;
	private String moduleName;

	private int type;// 过关数组 two..eight 的下标，-1 单关
	private List<Integer> pList = new ArrayList<Integer>();// 选中的过关方式下标
	/**
	 * Integer codes of the chosen pass types, rebuilt by calculate and read by XCCalculator,
	 * MatchOdds and getDetial.
	 */
	private List<Integer> passTypes = new ArrayList<Integer>();
	/**
	 * Server form of the chosen pass types: comma-joined, with 串 replaced by an underscore.
	 */
	private String passType = "";
	private int multiple = 1;
	private int mon;// 1倍的金额
	private int money;// 总金额
	/**
	 * Bonus range for the whole bet, already scaled by the multiple.
	 */
	private double maxBonus, minBonus;
	private int ratio = 0;// 佣金比例

	/**
	 * Coupon state set by onActivityResult: gift is the amount deducted, giftId goes with the
	 * order, and giftBetMoney is the minimum total the coupon needs.
	 */
	private int gift = 0;
	private String giftId = "";
	private int giftBetMoney = 0;
	/**
	 * Balance from the 8004 reply; it is 0 until that reply arrives, so with any nonzero total the
	 * button first reads 充值并投注.
	 */
	private int userAccountMoney;
	private String userPhone;
	private int count = 0;// 防止重复下单

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_betconfirm);
		dataPoster = new DataPoster(this);
		advice = getIntent().getIntExtra("advice", 0);
		// The pick list comes from the intent and is edited in place by the popups and the delete
		// button; it must hold at least one game, since resetPassType derives an ARRAYS index from
		// its size.
		pickList = (List<BetGame>) getIntent().getSerializableExtra("pickList");
		father = getIntent().getIntExtra("father", 0);
		moduleCode = getIntent().getIntExtra("moduleCode", 0);
		moduleName = getIntent().getStringExtra("moduleName");

		root = findViewById(R.id.bet_confirm);
		title = (TextView) findViewById(R.id.title);
		listView = (ListView) findViewById(R.id.listView);
		passTex = (TextView) findViewById(R.id.tex);
		moneyTex = (TextView) findViewById(R.id.money_tex);
		bonusTex = (TextView) findViewById(R.id.msgs);
		cardmoneyTex = (TextView) findViewById(R.id.cardmoney_tex);
		usermoneyTex = (TextView) findViewById(R.id.usermoney_tex);
		confirmTex = (TextView) findViewById(R.id.confirm);
		commissionTex = (TextView) findViewById(R.id.commission_tex);
		findViewById(R.id.back_le).setOnClickListener(this);
		findViewById(R.id.up_le).setOnClickListener(this);
		findViewById(R.id.detial_tex).setOnClickListener(this);
		findViewById(R.id.card_re).setOnClickListener(this);
		findViewById(R.id.commission_reduce).setOnClickListener(this);
		findViewById(R.id.commission_add).setOnClickListener(this);
		confirmTex.setOnClickListener(this);
		if (advice == 1) {
			title.setText("发布推荐");
			findViewById(R.id.advice_le).setVisibility(View.VISIBLE);
		} else {
			title.setText("投注确认");
			findViewById(R.id.advice_le).setVisibility(View.GONE);
		}
		// ratio starts at 0, and only the two commission buttons change it.
		commissionTex.setText(ratio + "%");
		adapter = new BetConfirmAdapter();
		listView.setAdapter(adapter);
		// Runs calculate once, so the labels are filled before any reply arrives.
		resetPassType();
	}

	@Override
	public void onResume() {
		super.onResume();
		// 每次回到本页都刷新余额（充值回来后生效）
		dataPoster.postReFresh(mHandler);
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/** 场次变化后：默认选 N串1（单场为单关） */
	private void resetPassType() {
		if (pickList.size() == 1) {
			type = -1;
		} else {
			// With several games, type is the smaller of the game count and ListUtil.getMax, minus
			// two; for example, 5 games with a limit of 4 give type 2, the four-match array, and
			// pList [2] selects index 2 within it.
			type = Math.min(pickList.size(), ListUtil.getMax(pickList)) - 2;
		}
		// A fresh list drops indexes that belonged to the previous array size.
		pList = new ArrayList<Integer>();
		if (type >= 0) {
			pList.add(type);
		}
		calculate();
	}

	/** 注数、金额、奖金范围 */
	private void calculate() {
		passTypes.clear();
		passType = "";
		String show = "";
		// A single-game bet skips the arrays and uses the fixed code 1001 and the string 1_1.
		if (type == -1) {
			passTypes.add(1001);
			passType = "1_1";
			show = "单关";
		} else {
			String[] strs = getResources().getStringArray(ARRAYS[type]);
			// Sorting keeps passType and the label in array order, whatever order the popup
			// toggled the entries in.
			Collections.sort(pList);
			for (int i = 0; i < pList.size(); i++) {
				String s = strs[pList.get(i)];
				passTypes.add(listUtil.getInt(s));
				// A string such as 3串1 is sent as 3_1, and several choices are comma-joined.
				passType = passType + (i == 0 ? "" : ",") + s.replace("串", "_");
				show = show + (i == 0 ? "" : ",") + s;
			}
		}
		XCCalculator xc = new XCCalculator();
		xc.games = ListUtil.formatPickList(pickList);
		// mon sums the bet money of each pass type for a multiple of 1; moneyTex shows mon / 2 as
		// the bet count, so a mon of 12 is 6 bets, and with multiple 3 money becomes 36.
		mon = 0;
		for (int i = 0; i < passTypes.size(); i++) {
			xc.passType = passTypes.get(i);
			mon = mon + xc.getTotalBetMoney();
		}
		money = mon * multiple;
		maxBonus = 0;
		minBonus = 0;
		// With no pass type chosen, the bonus range stays 0~0 and money stays 0, which the confirm
		// button rejects.
		if (passTypes.size() > 0) {
			MatchOdds odds = new MatchOdds();
			odds.setOptArr(ListUtil.formatPickListToMatch(pickList));
			odds.setPageGame(ListUtil.getPageGame(pickList));
			odds.setPassType(passTypes);
			// Both ends are scaled by 2 and by the multiple, the same factors getDetial applies to
			// each bet's odds.
			maxBonus = odds.getMaxOdds() * 2 * multiple;
			minBonus = odds.getMinOdds() * 2 * multiple;
		}
		// 礼券的使用门槛不再满足时取消礼券
		if (money < giftBetMoney) {
			// For example, a coupon needing 20 is dropped when the total falls to 10, and the user
			// has to pick it again.
			gift = 0;
			giftId = "";
			giftBetMoney = 0;
		}
		passTex.setText((show.equals("") ? "请选择过关方式" : show) + "  " + multiple + "倍");
		moneyTex.setText("共" + (mon / 2) + "注 " + multiple + "倍 共" + money + "元");
		bonusTex.setText("预计奖金：" + getBonus());
		showMoney();
	}

	private String getBonus() {
		return String.format("%.2f~%.2f元", minBonus, maxBonus);
	}

	private void showMoney() {
		cardmoneyTex.setText(gift > 0 ? "礼券抵扣 -" + gift + "元" : "礼券：未使用");
		usermoneyTex.setText("余额：" + userAccountMoney + "元");
		// Balance plus coupon must cover the whole total for a direct order; pay makes the same
		// test.
		confirmTex.setText(userAccountMoney + gift >= money ? "确认投注" : "充值并投注");
	}

	/** 把当前选择发回来源页面 */
	private void postEvent() {
		// A new list is posted, but it holds the same BetGame objects this page keeps editing.
		List<BetGame> list = new ArrayList<BetGame>(pickList);
		// father selects which of five event classes is posted; a value outside 0 to 4 posts
		// nothing.
		switch (father) {
		case 0:
			BetWinEvent winEvent = new BetWinEvent();
			winEvent.setBetList(list);
			EventBus.getDefault().post(winEvent);
			break;
		case 1:
			BetHalfWinEvent halfWinEvent = new BetHalfWinEvent();
			halfWinEvent.setBetList(list);
			EventBus.getDefault().post(halfWinEvent);
			break;
		case 2:
			BetScoreEvent scoreEvent = new BetScoreEvent();
			scoreEvent.setBetList(list);
			EventBus.getDefault().post(scoreEvent);
			break;
		case 3:
			BetScoresEvent scoresEvent = new BetScoresEvent();
			scoresEvent.setBetList(list);
			EventBus.getDefault().post(scoresEvent);
			break;
		case 4:
			BetMixtureEvent mixtureEvent = new BetMixtureEvent();
			mixtureEvent.setBetList(list);
			EventBus.getDefault().post(mixtureEvent);
			break;
		}
	}

	/** 修改或删除一场之后 */
	private void onPickChanged() {
		// ListUtil.delectItemPickList runs on the list first, and its boolean result feeds the
		// close test below.
		boolean z = ListUtil.delectItemPickList(pickList);
		postEvent();
		adapter.notifyDataSetChanged();
		// The page cannot continue with a true result, an empty list, or a lone game that
		// ListUtil.getPickSingle does not allow; the user is told, and the popup offers only
		// closing.
		if (z || pickList.size() == 0 || (pickList.size() == 1 && !ListUtil.getPickSingle(pickList.get(0)))) {
			CustomToast.showToast(this, "所选比赛不足以投注，请重新选择", 3000);
			BetConfirmCanclePopWindow canclePop = new BetConfirmCanclePopWindow(this);
			canclePop.setCanclePopupWindowListener(new BetConfirmCanclePopWindow.setCanclePopupWindowListener() {
				public void onConfirmClick() {
					finish();
				}
			});
			canclePop.showAtLocation(root, Gravity.CENTER, 0, 0);
			return;
		}
		// Any surviving selection resets the pass type to its default, discarding earlier pass
		// choices, and recomputes money.
		resetPassType();
	}

	private void editGame(BetGame b) {
		// Only mixed (4) and score (2) bets have an edit popup; for other kinds, tapping the picks
		// does nothing.
		if (father == 4) {
			// The third argument tells the popup whether this is the only game.
			ConfirmHhPopWindow hhPop = new ConfirmHhPopWindow(this, b, pickList.size() == 1);
			hhPop.setClosePopupWindowListener(new ConfirmHhPopWindow.closePopupWindowListener() {
				public void onConfirm(boolean isSingle) {
					onPickChanged();
				}

				public void onClose() {
				}
			});
			hhPop.showAtLocation(root, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		} else if (father == 2) {
			ScorePopupWindow scorePop = new ScorePopupWindow(this, b);
			scorePop.setWinOnclickWindowListener(new ScorePopupWindow.winOnclickWindowListener() {
				public void onConfirm(BetGame betGame) {
					onPickChanged();
				}

				public void onClose() {
				}
			});
			scorePop.showAtLocation(root, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}
	}

	/** 串关明细：每注的场次组合与奖金 */
	private String getDetial() {
		StringBuilder sb = new StringBuilder();
		List<Game> games = ListUtil.formatPickListToGame(pickList);
		MatchOdds odds = new MatchOdds();
		for (int i = 0; i < passTypes.size(); i++) {
			int p = passTypes.get(i);
			// A code whose remainder modulo 1000 is 1 is not split further; any other code is
			// looked up in odds.map for its sub-codes.
			int[] subs = p % 1000 == 1 ? new int[] { p } : odds.map.get(p + "");
			// 与 XCCalculator 相同：先按 N 场分组，再按子过关方式拆注
			List<List<Game>> groups = new ShowGame().formatOrder(games, p);
			for (int g = 0; g < groups.size(); g++) {
				for (int j = 0; j < subs.length; j++) {
					// Each group is split again by each sub-code, and every resulting bill becomes
					// one line.
					List<BillGame> bills = ListUtil.formatListGame(new ShowGame().formatOrder(groups.get(g), subs[j]));
					for (int k = 0; k < bills.size(); k++) {
						List<GameDetial> d = bills.get(k).getGameDetial();
						for (int l = 0; l < d.size(); l++) {
							sb.append(l == 0 ? "" : "×").append(d.get(l).getBallname());
						}
						// Each line shows the bill's odds times 2 and the multiple, matching how
						// calculate scales the bonus range.
						sb.append(String.format("  %d倍 %.2f元\n", multiple, bills.get(k).getOdds() * 2 * multiple));
					}
				}
			}
		}
		return sb.toString();
	}

	private void showPassPopup() {
		// The popup receives the current type, multiple, selected indexes, mon and bonus text for
		// display.
		popupWindow = new BetConfirmPopupWindow(this, root, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
				type, multiple, pList, mon, getBonus());
		popupWindow.setOnConfirmClick(new BetConfirmPopupWindow.onConfirmClick() {
			public void onClick(String str, boolean isChose, int postion) {
				// Toggling an entry adds or removes its index; remove(Integer) removes by value,
				// not by position.
				if (isChose) {
					pList.add(postion);
				} else {
					pList.remove(Integer.valueOf(postion));
				}
				// After each change, the new mon and bonus are pushed back into the popup so it
				// shows the same figures as the page.
				calculate();
				popupWindow.setMon(mon);
				popupWindow.setWinMoney(getBonus());
			}

			public void onTextChange(int times) {
				// The popup's multiple replaces the page's, and money and bonus are recomputed
				// from it.
				multiple = times;
				calculate();
				popupWindow.setTimes(times);
				popupWindow.setWinMoney(getBonus());
			}
		});
		popupWindow.showAtLocation(root, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/** 余额够则确认后下单，否则去充值 */
	private void pay() {
		if (userAccountMoney + gift >= money) {
			BetConfirmpopWindow confirmPop = new BetConfirmpopWindow(this);
			confirmPop.setConfirmPopupWindowListener(new BetConfirmpopWindow.setConfirmPopupWindowListener() {
				public void onConfirmClick() {
					// count blocks a second order while one is pending; the 8006 handler resets it
					// to 0 only on failure.
					if (count == 0) {
						count++;
						// Recommendations are sent as type 3 with the chosen ratio, and ordinary
						// bets as type 1 with ratio 0.
						int recType = advice == 1 ? 3 : 1;
						// For a total of 36 with a coupon of 10, (36 − 10) × 100 = 2600 is sent,
						// and both bonuses are multiplied by 100 and then truncated to int.
						dataPoster.postBet(recType, "", "", advice == 1 ? ratio : 0,
								ListUtil.formatPickListToString(pickList), (money - gift) * 100, giftId, multiple,
								passType, (int) (maxBonus * 100), (int) (minBonus * 100), mHandler);
					}
				}

				public void onCancleClick() {
				}
			});
			confirmPop.showAtLocation(root, Gravity.CENTER, 0, 0);
		} else {
			// The top-up page gets the stored CHARGEALIPAY value, or an empty string when none is
			// stored, plus the phone and token; onResume refreshes the balance on return.
			Intent intent = new Intent(this, PayMoneyWebActivity.class);
			String chargeAlipay = "";
			if (IflySetting.getInstance().getString("CHARGEALIPAY") != null) {
				chargeAlipay = IflySetting.getInstance().getString("CHARGEALIPAY");
			}
			intent.putExtra("chargeAlipay", chargeAlipay);
			intent.putExtra("userPhone", userPhone);
			intent.putExtra("userToken", IflySetting.getInstance().getString("USERTOKEN"));
			startActivity(intent);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_le:
			finish();
			break;
		case R.id.up_le:
			showPassPopup();
			break;
		case R.id.detial_tex:
			new BetDetialPopWindow(this, getDetial()).showAtLocation(root, Gravity.CENTER, 0, 0);
			break;
		case R.id.card_re:
			// The coupon page receives the current total, and its result comes back through
			// onActivityResult.
			Intent intent = new Intent(this, WinCardActivity.class);
			intent.putExtra("money", money);
			startActivityForResult(intent, 0);
			break;
		case R.id.commission_reduce:
			// The commission ratio is kept between 0 and 10 percent.
			if (ratio > 0) {
				ratio--;
			}
			commissionTex.setText(ratio + "%");
			break;
		case R.id.commission_add:
			if (ratio < 10) {
				ratio++;
			}
			commissionTex.setText(ratio + "%");
			break;
		case R.id.confirm:
			// money is 0 when no pass type is selected, since mon then sums nothing.
			if (money <= 0) {
				CustomToast.showToast(this, "请选择过关方式", 1000);
				break;
			}
			pay();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only an OK result changes the coupon; its threshold is checked again on the next
		// calculate, not here.
		if (resultCode == RESULT_OK) {
			Bundle bundle = data.getExtras();
			gift = bundle.getInt("gift");
			giftId = bundle.getString("giftId");
			giftBetMoney = bundle.getInt("betMoney");
			showMoney();
		}
	}

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// If the reply has no code or msg, code stays -1, and both branches below show their
			// error toast with an empty hint.
			int code = -1;
			String mMsgHint = "";
			try {
				code = new JSONObject(msg.obj.toString()).getInt("code");
				mMsgHint = new JSONObject(msg.obj.toString()).getString("msg");
			} catch (JSONException e) {
				CustomToast.showToast(BetConfirmActivity.this, getString(R.string.getcode_net_error), 1000);
			}
			switch (msg.what) {
			case 8004:// 余额
				if (code == 0) {
					try {
						JSONObject js = new JSONObject(msg.obj.toString()).getJSONObject("data");
						// userPhone is kept for the top-up page opened by pay.
						userAccountMoney = js.getInt("userAccountMoney");
						userPhone = js.getString("userPhone");
						showMoney();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					CustomToast.showToast(BetConfirmActivity.this, mMsgHint, 1000);
				}
				break;
			case 8006:// 投注
				if (code == 0) {
					CustomToast.showToast(BetConfirmActivity.this, "投注成功！", 1000);
					// orderNo stays empty if the reply lacks it, and the next page still opens.
					String orderNo = "";
					try {
						orderNo = new JSONObject(msg.obj.toString()).getJSONObject("data").getString("orderNo");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					IflySetting.getInstance().setSetting("INDEX", father);
					Intent intent = new Intent(BetConfirmActivity.this, SaveProjetActivity.class);
					intent.putExtra("orderNo", orderNo);
					intent.putExtra("recType", advice == 1 ? 3 : 1);
					startActivity(intent);
					finish();
					// Reports the action, then logs an analytics event keyed by moduleCode with
					// the stored phone, or an empty string when none is stored.
					dataPoster.postUserAction(3, "", moduleCode, moduleName, 0, "", mHandler);
					Map<String, String> map_value = new HashMap<String, String>();
					String phone = IflySetting.getInstance().getString("userPhone");
					map_value.put("userPhone", phone == null ? "" : phone);
					MobclickAgent.onEventValue(BetConfirmActivity.this, String.valueOf(moduleCode), map_value, 1);
				} else {
					CustomToast.showToast(BetConfirmActivity.this, mMsgHint, 1000);
					// Failure clears the guard so the user can submit again.
					count = 0;
				}
				break;
			}
		}
	};

	/** 已选比赛列表 */
	class BetConfirmAdapter extends BaseAdapter {

		public int getCount() {
			return pickList.size();
		}

		public Object getItem(int position) {
			return pickList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Listeners are set again on every call because a recycled row may have shown another
		 * game.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(BetConfirmActivity.this).inflate(R.layout.item_betconfirm, null);
			}
			final BetGame b = pickList.get(position);
			((TextView) convertView.findViewById(R.id.betid_tex)).setText(b.getBetgameFrom() + " " + b.getBetgameId());
			((TextView) convertView.findViewById(R.id.hometeam)).setText(b.getHometeam());
			((TextView) convertView.findViewById(R.id.visitingteam)).setText(b.getVisitingTeam());
			List<String> picks = ListUtil.formatPickStr(b);
			String s = "";
			for (int i = 0; i < picks.size(); i++) {
				s = s + (i == 0 ? "" : " ") + picks.get(i);
			}
			TextView pickTex = (TextView) convertView.findViewById(R.id.pick_list);
			pickTex.setText(s);
			pickTex.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					editGame(b);
				}
			});
			convertView.findViewById(R.id.delect_game).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Deleting a game empties all five of its pick lists and leaves the rest to
					// onPickChanged.
					b.setPickSpf(new ArrayList<Integer>());
					b.setPickRspf(new ArrayList<Integer>());
					b.setPickBqc(new ArrayList<Integer>());
					b.setPickBf(new ArrayList<Integer>());
					b.setPickZjq(new ArrayList<Integer>());
					onPickChanged();
				}
			});
			return convertView;
		}
	}
}
