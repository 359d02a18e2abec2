/*
 * Shows a list of Order objects, each row with a nested match list from TeamAdapter. Row views are
 * recycled through ViewHolder. vh.position is refreshed on every getView, so the single
 * TextWatcher per view writes the multiple into the order currently shown. The plus and minus
 * buttons change the Order directly and redraw through notifyDataSetChanged. Follow, row and name
 * clicks call onFllowLister directly, so a listener must be set before the list can be tapped.
 */
package com.talvevik.caiqiuba.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talvevik.caiqiuba.R;
import com.talvevik.caiqiuba.entity.Order;
import com.talvevik.caiqiuba.entity.Team;
import com.talvevik.caiqiuba.util.CustomToast;
import com.talvevik.caiqiuba.util.ListUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Hot-order rows: the master's name, follow count and money, pass type and commission, the match
 * list, and while the order is open (status below 3) the bet deadline and a multiple to follow
 * with. The row, the name and the follow button report to the onFllowLister.
 */
public class BallGameAdapter extends BaseAdapter {

	private List<Order> orderList;
	private LayoutInflater mInflater;
	private Context context;

	/**
	 * The listener is reached from three clicks: the follow button (onFllow), the whole row
	 * (onClick) and the master's name (onGod), each with the row position.
	 */
	private onFllowLister onFllowLister;

	public void setOnFllowLister(onFllowLister onFllowLister) {
		this.onFllowLister = onFllowLister;
	}

	/**
	 * Holds the caller's list itself, so a multiple changed here is seen in the caller's orders.
	 */
	public BallGameAdapter(Context con, List<Order> orderList) {
		this.mInflater = LayoutInflater.from(con);
		this.orderList = orderList;
		context = con;
	}

	@Override
	public int getCount() {
		return orderList.size();
	}

	@Override
	public Object getItem(int position) {
		// getItem returns the position itself, not the Order; callers get the order from their own
		// list.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		final Order order = orderList.get(position);
		final ViewHolder vh;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_ballgame_list, null);
			vh.ballgameLe = convertView.findViewById(R.id.ballgame_le);
			vh.userName = (TextView) convertView.findViewById(R.id.ball_userName);
			vh.followP = (TextView) convertView.findViewById(R.id.ball_followP);
			vh.money = (TextView) convertView.findViewById(R.id.ball_money);
			vh.parlay = (TextView) convertView.findViewById(R.id.ball_parlay);
			vh.teamList = (ListView) convertView.findViewById(R.id.team_list);
			vh.monthTex = (TextView) convertView.findViewById(R.id.month_tex);
			vh.dayTex = (TextView) convertView.findViewById(R.id.day_tex);
			vh.horTex = (TextView) convertView.findViewById(R.id.hor_tex);
			vh.minTex = (TextView) convertView.findViewById(R.id.min_tex);
			vh.addTex = (TextView) convertView.findViewById(R.id.add_tex);
			vh.reduceTex = (TextView) convertView.findViewById(R.id.reduce_tex);
			vh.multipleTex = (EditText) convertView.findViewById(R.id.multiple_tex);
			vh.followTex = (TextView) convertView.findViewById(R.id.follow_tex);
			// One watcher per row view; it writes to the order the row shows now, which changes
			// as the row is reused.
			vh.multipleTex.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					// Empty text stores a multiple of 0. Text such as "3a", or a number beyond int
					// range, shows a toast and keeps the previous multiple.
					if (!TextUtils.isEmpty(s.toString())) {
						try {
							orderList.get(vh.position).setMultiple(Integer.parseInt(s.toString()));
						} catch (Exception e) {
							CustomToast.showToast(context, "请输入整数", 1000);
						}
					} else {
						orderList.get(vh.position).setMultiple(0);
					}
				}
			});
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// This must run before setText on multipleTex below. setText fires afterTextChanged, which
		// writes into orderList.get(vh.position); with the old position, the text would be written
		// into the order the view showed before.
		vh.position = position;
		vh.userName.setText(order.getNickname());
		/* 跟单人数 */
		vh.followP.setText(order.getFollowCount() + "");
		vh.money.setText(order.getFollowMoney() + "");
		// For example, a ratio of 10 gives "10%佣金;", and 0 gives "无佣金;".
		int ratio = order.getRatio();
		String yongjin = ratio + "%佣金;";
		if (ratio == 0) {
			yongjin = "无佣金;";
		}
		// "2_1" shows as "2串1", "1串1" as "单关", and more than 5 characters are cut to 5 plus "...".
		String passType = order.getPassType().replace("_", "串");
		if (passType.equals("1串1")) {
			passType = "单关";
		}
		if (passType.length() > 5) {
			passType = passType.substring(0, 5) + "...";
		}
		vh.parlay.setText(passType + ";" + yongjin);
		ListUtil li = new ListUtil();
		List<Team> teamList = li.formatViewOdds(order.getViewOdds());
		// state stays 0 for orders with status 3 or more and becomes 1 for open orders. It is
		// handed to TeamAdapter for the match list.
		int state = 0;
		//可以输入倍数
		if (order.getStatus() < 3) {
			vh.multipleTex.setText(order.getMultiple() + "");
			vh.followTex.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					onFllowLister.onFllow(position);
				}
			});
			vh.addTex.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The new value is checked before it is stored: from 9999, the result 10000 is
					// refused with a toast. The row's position is captured when the listener is
					// made.
					int add = orderList.get(position).getMultiple() + 1;
					if (add > 9999) {
						Toast.makeText(context, "倍数不能大于9999", 1).show();
					} else {
						orderList.get(position).setMultiple(add);
						// The redraw runs getView again, and setText there shows the new multiple
						// in the edit box.
						notifyDataSetChanged();
					}
				}
			});
			vh.reduceTex.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// From 1, the result 0 is refused, so the buttons never bring the multiple
					// below 1.
					int reduce = orderList.get(position).getMultiple() - 1;
					if (reduce < 1) {
						Toast.makeText(context, "倍数不能小于1", 1).show();
					} else {
						orderList.get(position).setMultiple(reduce);
						notifyDataSetChanged();
					}
				}
			});
			//获取截止投注时间
			state = 1;
			Calendar calendar = Calendar.getInstance();
			try {
				// Takes padded and unpadded fields alike, e.g. "2016-03-02 19:50:00".
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-M-d H:m:s");
				Date date = simpleDateFormat.parse(order.getBetEndTime());
				calendar.setTime(date);
				// Calendar months count from 0, so March is read as 2 and shown as 3.
				vh.monthTex.setText(calendar.get(Calendar.MONTH) + 1 + "");
				vh.dayTex.setText(calendar.get(Calendar.DATE) + "");
				vh.horTex.setText(calendar.get(Calendar.HOUR_OF_DAY) + "");
				vh.minTex.setText(calendar.get(Calendar.MINUTE) + "");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		/* 显示对阵列表 */
		vh.teamList.setAdapter(new TeamAdapter(context, teamList, state));
		// Keeping the nested list unfocusable leaves the taps on the row to the row's own click
		// listener.
		vh.teamList.setFocusable(false);
		BiggodAdapter.setListViewHeightBasedOnChildren(vh.teamList);
		vh.ballgameLe.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onFllowLister.onClick(position);
			}
		});
		vh.userName.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onFllowLister.onGod(position);
			}
		});
		return convertView;
	}

	private static class ViewHolder {
		private int position;
		private View ballgameLe;
		private TextView userName, followP, money, parlay;
		private ListView teamList;
		private TextView monthTex, dayTex, horTex, minTex, addTex, reduceTex, followTex;
		private EditText multipleTex;
	}

	/**
	 * 跟单、查看方案、查看大神的接口
	 */
	public interface onFllowLister {
		public void onFllow(int postion);

		public void onClick(int postion);

		public void onGod(int postion);
	}
}
