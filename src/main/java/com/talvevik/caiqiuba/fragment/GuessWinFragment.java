package com.talvevik.caiqiuba.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talvevik.caiqiuba.R;

/**
 * 竞猜获奖 (DayGuessActivity page 2); it has no layout of its own.
 */
public class GuessWinFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_guess, null);
	}
}
