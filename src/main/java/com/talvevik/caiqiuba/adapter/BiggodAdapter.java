/*
 * Binds a list of Order objects to list rows and picks one of two row layouts by whether the
 * order's showDay equals "今天". Each row shows the follow count and money, a pass-type and
 * commission summary, a nested ListView of teams parsed from the order's view odds and stretched
 * to full height, and a badge for statuses 3 and 4. While an order's status is below 3, the row
 * also shows a multiple editor. Its text field and plus/minus buttons write back into the same
 * Order objects held in the list. A follow button reports the row position to the listener given
 * through setOnFllowLister.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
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

public class BiggodAdapter extends BaseAdapter {

	/**
	 * Held by reference, so multiple edits land in the caller's Order objects; a caller that
	 * changes the list must call notifyDataSetChanged.
	 */
	private List<Order> orderList;
	private LayoutInflater mInflater;
	private Context context;

	/**
	 * Follow clicks call this without a null check, so it has to be set before a row with status
	 * below 3 is tapped.
	 */
	private onFllowLister onFllowLister;

	public void setOnFllowLister(onFllowLister onFllowLister) {
		this.onFllowLister = onFllowLister;
	}

	public BiggodAdapter(Context con, List<Order> orderList) {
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
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Type 0 is the "今天" layout and 1 is every other showDay; getShowDay must not return null
		// here or in getView.
		return orderList.get(position).getShowDay().equals("今天") ? 0 : 1;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		final Order order = orderList.get(position);
		// The holder is built once per inflated view and cached as its tag; on recycling, the
		// lookups come back from the tag instead of findViewById.
		ViewHolder vh = null;
		if (convertView == null) {
			vh = new ViewHolder();
			if (orderList.get(position).getShowDay().equals("今天")) {
				convertView = mInflater.inflate(
						R.layout.item_biggod_today, null);
			} else {
				convertView = mInflater.inflate(
						R.layout.item_biggod_yestday, null);
			}

			vh.followP = (TextView) convertView.findViewById(R.id.ball_followP);
			vh.money = (TextView) convertView.findViewById(R.id.ball_money);
			vh.parlay = (TextView) convertView.findViewById(R.id.ball_parlay);
			vh.teamList = (ListView) convertView.findViewById(R.id.team_list);
			vh.timeLe = (LinearLayout) convertView.findViewById(R.id.time_le);
			vh.stateImage = (ImageView) convertView.findViewById(R.id.state_image);
			vh.showTime = (TextView) convertView.findViewById(R.id.show_time);
			vh.monthTex=(TextView) convertView.findViewById(R.id.month_tex);
			// The two layouts give the day field different ids, so the holder takes it from
			// day_tex or date_tex to match the inflated layout.
			if (orderList.get(position).getShowDay().equals("今天")) {
				vh.dayTex=(TextView) convertView.findViewById(R.id.day_tex);
			} else {
				vh.dayTex=(TextView) convertView.findViewById(R.id.date_tex);
			}
			vh.horTex=(TextView) convertView.findViewById(R.id.hor_tex);
			vh.minTex=(TextView) convertView.findViewById(R.id.min_tex);
			vh.reduceTex=(TextView) convertView.findViewById(R.id.reduce_tex);
			vh.addTex=(TextView) convertView.findViewById(R.id.add_tex);
			vh.multipleTex=(EditText) convertView.findViewById(R.id.multiple_tex);
			vh.followTex=(TextView) convertView.findViewById(R.id.follow_tex);
			vh.timeRe=(RelativeLayout) convertView.findViewById(R.id.time_re);
			vh.mulitpLe=(LinearLayout) convertView.findViewById(R.id.muiltp_le);
			// Only the today layout has a tip image, so in the other type vh.tip stays null, and
			// the bind step checks for that.
			if (orderList.get(position).getShowDay().equals("今天")) {
				 vh.tip=(ImageView) convertView.findViewById(R.id.tip);
			}
			
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// A recycled row still carries the watcher for the position it showed before; removing it
		// first keeps the coming setText from writing into that earlier order's multiple.
		if (vh.watcher != null) {
			vh.multipleTex.removeTextChangedListener(vh.watcher);
			vh.watcher = null;
		}
		if (orderList.get(position).getShowDay().equals("今天")) {
			// isBetTimeOut 1 hides both the time block and the multiple editor; any other value
			// shows them.
			if(order.getIsBetTimeOut()==1){//过了投注截止时间
				vh.timeRe.setVisibility(View.GONE);
        		vh.mulitpLe.setVisibility(View.GONE);
        	}else{
        		vh.timeRe.setVisibility(View.VISIBLE);
        		vh.mulitpLe.setVisibility(View.VISIBLE);
        	}
			if (vh.tip!=null) {
				// Even positions get biggod_tip and odd ones biggod_next, so neighbouring rows
				// alternate.
				if (position%2==0) {//奇偶间隔交换背景
					 vh.tip.setBackgroundResource(R.drawable.biggod_tip);
				}else{
					vh.tip.setBackgroundResource(R.drawable.biggod_next);
				}
			}
			/*
			 * 时间区域
			 */
			if (!orderList.get(position).isShowTime()) {
				vh.timeLe.setVisibility(View.GONE);
			} else {
				vh.timeLe.setVisibility(View.VISIBLE);
				vh.showTime.setText(orderList.get(position).getShowDay());
			}
            // Passed to TeamAdapter below; it stays 0 unless the editable branch sets it to 1.
            int state=0;
			/* 跟单人数 */
			vh.followP.setText(orderList.get(position).getFollowCount() + "");
			vh.money.setText(orderList.get(position).getFollowMoney() + "");
			int ratio = order.getRatio();
			// For example, ratio 10 gives "10%佣金;" and ratio 0 is replaced by "无佣金;".
			String yongjin = ratio + "%佣金;";
			if (ratio == 0) {
				yongjin = "无佣金;";
			}
			
			// Underscores become "串", so "2_1" reads "2串1", and "1_1" is shown as "单关"; anything
			// over five chars is cut, e.g. "3_1,3_4" → "3串1,3串4" (9 chars) → "3串1,3...".
			String passType = orderList.get(position).getPassType()
					.replace("_", "串");
			if (passType.equals("1串1")) {
				passType = "单关";
			}
			if(passType.length() >5){
					passType = passType.substring(0, 5)+"...";
			}
			vh.parlay.setText(passType + ";"+ yongjin);
			ListUtil li = new ListUtil();
			// The team list is rebuilt on every bind and handed to a new TeamAdapter further down.
			List<Team> teamList = li.formatViewOdds(order.getViewOdds());
			
			//可以输入倍数
			if (order.getStatus()<3) {
				// The current multiple is written before the new watcher is attached, so this
				// setText does not pass back through a listener.
				vh.multipleTex.setText(orderList.get(position).getMultiple() + "");
                vh.multipleTex.addTextChangedListener(vh.watcher = new TextWatcher() {
					
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
						
					}
					
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
						
					}
					
					@Override
					public void afterTextChanged(Editable s) {
						// Empty text stores 0; a value that is not an int, e.g. "1.5" or one past
						// int range, shows a toast and keeps the previous multiple.
						if (!TextUtils.isEmpty(s.toString())) {
							try {
								
							orderList.get(position).setMultiple(Integer.parseInt(s.toString()));
							
							} catch (Exception e) {
								
								CustomToast.showToast(context, "请输入整数", 1000);
							}
						}else {
							orderList.get(position).setMultiple(0);
						}
					}
				});
                
                // Listeners are reassigned on every bind because each one captures the final
                // position of this bind.
                vh.followTex.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						onFllowLister.onFllow(position);
					}
				});
                vh.addTex.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Upper bound 9999: at 9999 a tap only shows a toast; otherwise the value
						// is stored and notifyDataSetChanged rebinds the row so the text field
						// shows it.
						int add=orderList.get(position).getMultiple()+1;
						if (add>9999) {
							Toast.makeText(context, "倍数不能大于9999", 1).show();
						}else {
							orderList.get(position).setMultiple(add);
							notifyDataSetChanged();
						}
					}
				});
                vh.reduceTex.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Lower bound 1: from 5 a tap stores 4, while at 1 it only shows a toast.
						int reduce=orderList.get(position).getMultiple()-1;
						if (reduce<1) {
							Toast.makeText(context, "倍数不能小于1", 1).show();
						}else {
							orderList.get(position).setMultiple(reduce);
							notifyDataSetChanged();
						}
					}
				});
                
          //获取截止投注时间
          		state=1;
          		Calendar calendar =Calendar.getInstance();
          		try {
          			// Expects a zero-padded "yyyy-MM-dd HH:mm:ss" string; on a parse failure the
          			// trace is printed and the four date fields keep whatever text they already
          			// had.
          			SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
          			Date date=simpleDateFormat.parse(order.getBetEndTime());
          			calendar.setTime(date);
          			// Calendar.MONTH counts from 0, so 1 is added: January (0) shows "1".
          			vh.monthTex.setText(calendar.get(Calendar.MONTH)+1+"");
          			vh.dayTex.setText(calendar.get(Calendar.DATE)+"");
          			vh.horTex.setText(calendar.get(Calendar.HOUR_OF_DAY)+"");
          			vh.minTex.setText(calendar.get(Calendar.MINUTE)+"");
  				} catch (Exception e) {
  					e.printStackTrace();
  				}
			}
        
			// A new TeamAdapter per bind; state is 1 when the row is editable and 0 otherwise.
			TeamAdapter teamAdapter = new TeamAdapter(context, teamList,state);
			
			/* 显示对阵列表 */
			if (teamAdapter != null) {
				if (vh.teamList != null) {
					vh.teamList.setAdapter(teamAdapter);
				}
			}
			// Sets the nested list's height to the sum of its rows, so every team shows inside the
			// row.
			setListViewHeightBasedOnChildren(vh.teamList);
			/* 设置输赢状态,其余状态隐藏 */
			if (order.getStatus() == 4) {
				vh.stateImage.setVisibility(View.VISIBLE);
				vh.stateImage.setBackgroundResource(R.drawable.biggod_state_loser);
			} else if (order.getStatus() == 3) {
				vh.stateImage.setVisibility(View.VISIBLE);
				vh.stateImage.setBackgroundResource(R.drawable.biggod_state_win);
			} else {
				vh.stateImage.setVisibility(View.GONE);
			}
		} else {
			
			// This layout repeats the binding above without the tip image, parses the end time
			// with an unpadded pattern and makes the team list non-focusable.
			if(order.getIsBetTimeOut()==1){//过了投注截止时间
				vh.timeRe.setVisibility(View.GONE);
        		vh.mulitpLe.setVisibility(View.GONE);
        	}else{
        		vh.timeRe.setVisibility(View.VISIBLE);
        		vh.mulitpLe.setVisibility(View.VISIBLE);
        	}
    	
			/*
			 * 时间区域
			 */
			if (!orderList.get(position).isShowTime()) {
				vh.timeLe.setVisibility(View.GONE);
			} else {
				vh.timeLe.setVisibility(View.VISIBLE);
				vh.showTime.setText(orderList.get(position).getShowDay());
			}
            int state=0;
			/* 跟单人数 */
			vh.followP.setText(orderList.get(position).getFollowCount() + "");
			vh.money.setText(orderList.get(position).getFollowMoney() + "");
			int ratio = order.getRatio();
			String yongjin = ratio + "%佣金;";
			if (ratio == 0) {
				yongjin = "无佣金;";
			}
			String passType = orderList.get(position).getPassType()
					.replace("_", "串");
			if (passType.equals("1串1")) {
				passType = "单关";
			}
			if(passType.length() >5){
					passType = passType.substring(0, 5)+"...";
			}
			vh.parlay.setText(passType + ";"+ yongjin);
			ListUtil li = new ListUtil();
			List<Team> teamList = li.formatViewOdds(order.getViewOdds());
			
			//可以输入倍数
			if (order.getStatus()<3) {
				vh.multipleTex.setText(orderList.get(position).getMultiple() + "");
                vh.multipleTex.addTextChangedListener(vh.watcher = new TextWatcher() {
					
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
						
					}
					
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
						
					}
					
					@Override
					public void afterTextChanged(Editable s) {
						if (!TextUtils.isEmpty(s.toString())) {
							try {
								
							orderList.get(position).setMultiple(Integer.parseInt(s.toString()));
							
							} catch (Exception e) {
								
								CustomToast.showToast(context, "请输入整数", 1000);
							}
						}else {
							orderList.get(position).setMultiple(0);
						}
					}
				});
                
                vh.followTex.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						onFllowLister.onFllow(position);
					}
				});
                vh.addTex.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						int add=orderList.get(position).getMultiple()+1;
						if (add>9999) {
							Toast.makeText(context, "倍数不能大于9999", 1).show();
						}else {
							orderList.get(position).setMultiple(add);
							notifyDataSetChanged();
						}
					}
				});
                vh.reduceTex.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						int reduce=orderList.get(position).getMultiple()-1;
						if (reduce<1) {
							Toast.makeText(context, "倍数不能小于1", 1).show();
						}else {
							orderList.get(position).setMultiple(reduce);
							notifyDataSetChanged();
						}
					}
				});
                
                //获取截止投注时间
          		state=1;
          		Calendar calendar =Calendar.getInstance();
          		try {
          			// This pattern also accepts unpadded fields, e.g. month "3" as well as "03".
          			SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy-M-d H:m:s");
          			Date date=simpleDateFormat.parse(order.getBetEndTime());
          			calendar.setTime(date);
          			vh.monthTex.setText(calendar.get(Calendar.MONTH)+1+"");
          			vh.dayTex.setText(calendar.get(Calendar.DATE)+"");
          			vh.horTex.setText(calendar.get(Calendar.HOUR_OF_DAY)+"");
          			vh.minTex.setText(calendar.get(Calendar.MINUTE)+"");
  				} catch (Exception e) {
  					e.printStackTrace();
  				}
			}
			
        
			TeamAdapter teamAdapter = new TeamAdapter(context, teamList,state);
			
			/* 显示对阵列表 */
			if (teamAdapter != null) {
				if (vh.teamList != null) {
					vh.teamList.setAdapter(teamAdapter);
				}
				// Turns off focus for the nested list view itself.
				vh.teamList.setFocusable(false);
			}
			
			setListViewHeightBasedOnChildren(vh.teamList);
			/* 设置输赢状态,其余状态隐藏 */
			if (order.getStatus() == 4) {
				vh.stateImage.setVisibility(View.VISIBLE);
				vh.stateImage.setBackgroundResource(R.drawable.biggod_state_loser);
			} else if (order.getStatus() == 3) {
				vh.stateImage.setVisibility(View.VISIBLE);
				vh.stateImage.setBackgroundResource(R.drawable.biggod_state_win);
			} else {
				vh.stateImage.setVisibility(View.GONE);
			}
			
		}
		return convertView;
	}

	/**
	 * Caches one inflated row's views; watcher holds the listener currently attached to
	 * multipleTex so that the next bind can detach it.
	 */
	private static class ViewHolder {
		private TextView followP;
		private TextView money;
		private TextView parlay;
		private ListView teamList;
		private LinearLayout timeLe;
		private ImageView stateImage;
		private TextView showTime;
		private TextView gameTime;
		private RelativeLayout downRe;
		private TextView monthTex,dayTex,horTex,minTex,addTex,reduceTex,followTex;
		private EditText multipleTex;
		private TextWatcher watcher;
		private ImageView tip;
		private RelativeLayout timeRe;
        private LinearLayout mulitpLe;		
	}
	/**动态设置ListView的高度
	 * @param listView
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {    

		// Without an adapter there is nothing to measure, and the height is left as it is.
		ListAdapter listAdapter = listView.getAdapter();   

		if (listAdapter == null) {   
			return;   
		}      
		int totalHeight = 0;    
		for (int i = 0; i <  listAdapter.getCount(); i++) {   
			// Each row is created anew with a null convertView and measured with 0 specs, which is
			// MeasureSpec.UNSPECIFIED.
			View listItem = listAdapter.getView(i, null, listView);    
			listItem.measure(0, 0);   
			totalHeight += listItem.getMeasuredHeight();   
		}   

		// Worked example: three rows of 40px with 1px dividers give 120 + 1 × 2 = 122.
		ViewGroup.LayoutParams params = listView.getLayoutParams();    
		// With no rows the sum is 0 and no divider is counted.
		params.height = totalHeight + (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() -1));    

		// Setting the params again makes the view lay out with the computed height.
		listView.setLayoutParams(params);   
	}   
	/**
	 * 加关注的接口
	 */
	public interface onFllowLister{
		/**
		 * Receives the row position when the follow view of an editable row is tapped.
		 */
		public void onFllow(int position);
	}
}
