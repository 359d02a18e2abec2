package com.talvevik.caiqiuba.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the ranking tabs: the view is built by initViews, and initData runs only once the tab
 * is shown to the user and its view exists.
 */
public abstract class LazyFragment extends Fragment {
	private boolean isPrepared = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = initViews(inflater, container, savedInstanceState);
		isPrepared = true;
		lazyLoad();
		return view;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		lazyLoad();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		isPrepared = false;
	}

	private void lazyLoad() {
		if (isPrepared && getUserVisibleHint()) {
			initData();
		}
	}

	protected abstract View initViews(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState);

	protected abstract void initData();

	protected abstract void setDefaultFragmentTitle(String title);
}
