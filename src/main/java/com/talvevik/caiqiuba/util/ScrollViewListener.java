/*
 * Callback for scroll changes of an ObservableScrollView, with new and old offsets.
 */
package com.talvevik.caiqiuba.util;

import com.talvevik.caiqiuba.view.ObservableScrollView;

public interface ScrollViewListener {

	void onScrollChanged(ObservableScrollView oScrollView, int x, int y,
                         int oldx, int oldy);

}
