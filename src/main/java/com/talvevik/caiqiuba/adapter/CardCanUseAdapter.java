/*
 * Binds a list of WinCard objects to rows showing the gift amount, the memo, the resource type in
 * brackets and a status message built anew on each bind.
 */
package com.talvevik.caiqiuba.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talvevik.caiqiuba.R;
import com.talvevik.caiqiuba.entity.WinCard;

import java.util.List;

public class CardCanUseAdapter extends BaseAdapter {

	private List<WinCard> cardList;
	private LayoutInflater mInflater;

	/**
	 * The card list is kept by reference; getCount and getView read it directly.
	 */
	public CardCanUseAdapter(Context con, List<WinCard> cardList) {

		this.mInflater = LayoutInflater.from(con);
		this.cardList = cardList;
	}

	@Override
	public int getCount() {
		return cardList.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {


		// The holder is created with the inflated view and cached as its tag, so recycled rows
		// skip findViewById.
		ViewHolder vh = null;
		WinCard card = cardList.get(position);

		if (convertView == null) {
			vh = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_cardcanuse, null);
			vh.moneyTex = (TextView) convertView.findViewById(R.id.money_tex);
			vh.conditionTex = (TextView) convertView.findViewById(R.id.condition_tex);
			vh.msgTex = (TextView) convertView.findViewById(R.id.msg_tex);
			vh.titleTex = (TextView) convertView.findViewById(R.id.title_tex);

			convertView.setTag(vh);

		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		
		vh.moneyTex.setText(card.getGift() + "");
		vh.conditionTex.setText(card.getMemo());
		String msg = "";
		// The resource type is wrapped as "[ type ]".
		vh.titleTex.setText("[ "+card.getResouceType() + " ]");
		// Status 0 gives a validity message, where remainDays 999 shows "长期有效" and e.g. 3 shows
		// "还有3天过期   有效期至" plus the end time. Status 2 gives the start time, and any other status
		// leaves it empty.
		if (card.getStatus() == 0) {
			if (card.getRemainDays() == 999) {
				msg ="长期有效";
			}else 
			msg += "还有" +card.getRemainDays() +"天过期   有效期至"+card.getEndTime();
					
		} else if (card.getStatus() == 2) {
			msg += "将在"+card.getStartTime()+"派发";
		}
		// msg starts empty on every bind, so a recycled row does not keep the previous card's
		// text.
		vh.msgTex.setText(msg);

		return convertView;
	}

	private static class ViewHolder {
		private TextView moneyTex;
		private TextView conditionTex;
		private TextView msgTex;
		private TextView titleTex;

	}

}
