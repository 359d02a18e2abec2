/*
 * Shows a list of strings, one item_list row each, with the text in the text view. Recycled views
 * are reused and only their text is reset, and getItem returns the string at that position.
 */
package com.talvevik.caiqiuba.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talvevik.caiqiuba.R;

import java.util.List;

/**
 * One text row per string.
 */
public class ListAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	/**
	 * The caller's list is held as is, so changes to it appear after notifyDataSetChanged.
	 */
	private List<String> strList;

	public ListAdapter(Context context, List<String> strList) {
		this.mInflater = LayoutInflater.from(context);
		this.strList = strList;
	}

	@Override
	public int getCount() {
		return strList.size();
	}

	@Override
	public Object getItem(int position) {
		return strList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_list, null);
		}
		TextView text = (TextView) convertView.findViewById(R.id.text);
		text.setText(strList.get(position));
		return convertView;
	}
}
