/*
 * Shows only the static fragment_join layout; it loads no data and sets no listeners, so
 * everything on the page comes from the XML.
 */
package com.talvevik.caiqiuba.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talvevik.caiqiuba.R;

/**
 * 我参与的竞猜 (DayGuessActivity page 1).
 */
public class GuessJoinFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_join, null);
	}
}
