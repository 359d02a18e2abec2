/*
 * Binds a list of WinCard objects to rows showing gift amount, bracketed resource type and memo,
 * plus an image background chosen by status.
 */
package com.talvevik.caiqiuba.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvevik.caiqiuba.R;
import com.talvevik.caiqiuba.entity.WinCard;

import java.util.List;

public class CardUsedAdapter extends BaseAdapter {

	private List<WinCard> cardList;
	private LayoutInflater mInflater;

	/**
	 * The card list is kept by reference and read directly by getCount and getView.
	 */
	public CardUsedAdapter(Context con, List<WinCard> cardList) {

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


		// The holder is created with the inflated view and stored as its tag, so recycled rows
		// reuse the lookups.
		ViewHolder vh = null;
		WinCard card = cardList.get(position);

		if (convertView == null) {
			vh = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_cardused, null);
			vh.moneyTex = (TextView) convertView.findViewById(R.id.money_tex);
			vh.condtionTex = (TextView) convertView.findViewById(R.id.condtion_tex);
			vh.img = (ImageView) convertView.findViewById(R.id.img);
			vh.titleTex = (TextView) convertView.findViewById(R.id.title_tex);

			convertView.setTag(vh);

		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		
		vh.moneyTex.setText(card.getGift() + "");
		// The resource type is wrapped as "[ type ]".
		vh.titleTex.setText("[ "+card.getResouceType() + " ]");
		vh.condtionTex.setText(card.getMemo());
		// Only statuses 1 and 3 choose a background here, card_used and card_used_img
		// respectively; other statuses set none.
		if (card.getStatus() == 1) {
			vh.img.setBackgroundResource(R.drawable.card_used);
		}else if (card.getStatus() == 3) {
			vh.img.setBackgroundResource(R.drawable.card_used_img);
		}

		return convertView;
	}

	private static class ViewHolder {
		private TextView moneyTex;
		private TextView condtionTex;
		private ImageView img;
		private TextView titleTex;

	}

}
