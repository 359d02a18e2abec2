/*
 * Shows only the static fragment_follow_league layout; it loads no data and sets no listeners, so
 * all content comes from the XML.
 */
package com.talvevik.caiqiuba.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talvevik.caiqiuba.R;

/**
 * 关注的联赛 (FollowActivity page 0).
 */
public class FollowLeagueFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_follow_league, null);
	}
}
