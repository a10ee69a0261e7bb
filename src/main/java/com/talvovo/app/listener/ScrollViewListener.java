package com.talvovo.app.listener;

import androidx.core.widget.NestedScrollView;

/**
 * Told every scroll step of an ObservableScrollView, with the new and the old offsets.
 */
public interface ScrollViewListener {

    void onScrollChanged(NestedScrollView scrollView, int x, int y, int oldx, int oldy);
}
