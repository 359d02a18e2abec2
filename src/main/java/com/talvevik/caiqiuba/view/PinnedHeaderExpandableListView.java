package com.talvevik.caiqiuba.view;

import android.view.View;

/**
 * Holds the adapter side of the pinned-header list. The list itself is MyView; this class is
 * never made.
 */
public final class PinnedHeaderExpandableListView {

	private PinnedHeaderExpandableListView() {
	}

	public interface HeaderAdapter {
		// 2 顶出, 0 隐藏, 1 显示
		int PINNED_HEADER_GONE = 0;
		int PINNED_HEADER_VISIBLE = 1;
		int PINNED_HEADER_PUSHED_UP = 2;

		int getHeaderState(int groupPosition, int childPosition);

		void configureHeader(View header, int groupPosition, int childPosition, int alpha);

		void setGroupClickStatus(int groupPosition, int status);

		int getGroupClickStatus(int groupPosition);
	}
}
