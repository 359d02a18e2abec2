/*
 * Overrides just two hooks of RankWinFragment, so loading and list handling stay in the parent;
 * the adapter forwards row clicks and share taps straight back to the parent's onRankClick and
 * onRankShare.
 */
package com.talvevik.caiqiuba.fragment;

import android.widget.BaseAdapter;

import com.talvevik.caiqiuba.Activity.BigGodRankActivity;
import com.talvevik.caiqiuba.adapter.SwipeAdapter;

/**
 * 奖金排行 (billboard 3): RankWinFragment's screen, with rows showing the recent prize money
 * (SwipeAdapter type 1).
 */
public class RankMoneyFragment extends RankWinFragment {

	public RankMoneyFragment() {
	}

	public RankMoneyFragment(BigGodRankActivity ra) {
		super(ra);
	}

	@Override
	protected int getBillboard() {
		return 3;
	}

	@Override
	protected BaseAdapter newAdapter() {
		SwipeAdapter moneyAdapter = new SwipeAdapter(getActivity(), rankList, lv, 1);
		moneyAdapter.setOnRankClick(new SwipeAdapter.onRankClick() {
			@Override
			public void onClick(int type, int position) {
				onRankClick(type, position);
			}

			@Override
			public void onShare(int position) {
				onRankShare(position);
			}
		});
		return moneyAdapter;
	}
}
