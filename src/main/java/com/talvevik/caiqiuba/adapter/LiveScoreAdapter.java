package com.talvevik.caiqiuba.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages over a fixed list of fragments, one tab each. A page once shown keeps its fragment attached,
 * since the pages return their cached view from onCreateView.
 */
public class LiveScoreAdapter extends FragmentPagerAdapter {

	private List<Fragment> fragmentList;

	public LiveScoreAdapter(FragmentManager fm, List<Fragment> fragmentList) {
		super(fm);
		this.fragmentList = fragmentList;
	}

	@Override
	public Fragment getItem(int position) {
		return fragmentList.get(position);
	}

	@Override
	public int getCount() {
		return fragmentList.size();
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
	}
}
