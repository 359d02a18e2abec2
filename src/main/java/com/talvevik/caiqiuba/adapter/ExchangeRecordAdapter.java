package com.talvevik.caiqiuba.adapter;

import android.content.Context;

/**
 * Exchange records; like the points list, the screen hands it no data and loads none, so the list
 * stays empty.
 */
public class ExchangeRecordAdapter extends PointAdapter {

	public ExchangeRecordAdapter(Context context) {
		super(context);
	}
}
