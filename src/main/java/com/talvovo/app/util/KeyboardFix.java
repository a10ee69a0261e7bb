/*
 * Detects the soft keyboard by watching global layout changes of a content view, and pads the
 * view's bottom by the keyboard height while the keyboard is shown. The constructor registers the
 * layout listener and records the original bottom padding. Each layout pass compares the visible
 * window frame with the root view height, updates the shown state and height, adjusts the padding
 * and notifies listeners. onDestroy must be called to unregister the listener and drop the
 * listeners.
 */
package com.talvovo.app.util;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 软键盘遮挡输入框的处理：状态栏透明时 adjustResize 不起作用，这里监听可见区域的变化，
 * 键盘弹出时给内容 View 加上键盘高度的底部内边距（可以滚动到输入框），收起时恢复。
 * 所在界面在 onPause、onDestroy 中调用对应方法。
 */
public class KeyboardFix {
    private final View mContentView;
    /**
     * Captured once at construction. The padding is restored to this value or offset from it,
     * never from the current padding.
     */
    private final int mOriginalPaddingBottom;
    private final List<OnKeyboardChangeListener> mListeners = new ArrayList<>();
    private boolean mKeyboardShown;
    private int mKeyboardHeight;

    private final ViewTreeObserver.OnGlobalLayoutListener mOnGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            Rect rect = new Rect();
            mContentView.getWindowVisibleDisplayFrame(rect);
            int screenHeight = mContentView.getRootView().getHeight();
            // Height hidden below the visible frame. For example, a root of 2340 with a visible
            // bottom of 1500 gives 840.
            int keyboardHeight = screenHeight - rect.bottom;
            // 被遮住的部分超过屏幕的 1/4 才算键盘弹出（排除导航栏）
            if (keyboardHeight > screenHeight / 4) {
                // Repeated layout passes with the same height do nothing. A height change while
                // the keyboard is open re-pads and notifies again.
                if (!mKeyboardShown || keyboardHeight != mKeyboardHeight) {
                    mKeyboardShown = true;
                    mKeyboardHeight = keyboardHeight;
                    setPaddingBottom(mOriginalPaddingBottom + keyboardHeight);
                    // Listeners are iterated over a copy, so a callback can add listeners without
                    // a ConcurrentModificationException.
                    for (OnKeyboardChangeListener listener : new ArrayList<>(mListeners)) {
                        listener.onKeyboardShow(keyboardHeight);
                    }
                }
            } else if (mKeyboardShown) {
                mKeyboardShown = false;
                mKeyboardHeight = 0;
                setPaddingBottom(mOriginalPaddingBottom);
                for (OnKeyboardChangeListener listener : new ArrayList<>(mListeners)) {
                    listener.onKeyboardHide();
                }
            }
        }
    };

    public KeyboardFix(View contentView) {
        mContentView = contentView;
        mOriginalPaddingBottom = contentView.getPaddingBottom();
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(mOnGlobalLayoutListener);
    }

    public void addOnKeyboardChangeListener(OnKeyboardChangeListener listener) {
        mListeners.add(listener);
    }

    /**
     * 离开界面时收起键盘
     */
    public void onPause() {
        InputMethodManager imm = (InputMethodManager) mContentView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Hides whatever keyboard is attached to this view's window, whichever child has
            // focus.
            imm.hideSoftInputFromWindow(mContentView.getWindowToken(), 0);
        }
    }

    /**
     * 界面销毁时停止监听
     */
    public void onDestroy() {
        mContentView.getViewTreeObserver().removeOnGlobalLayoutListener(mOnGlobalLayoutListener);
        // After this no callbacks fire, and listeners added later are never called.
        mListeners.clear();
    }

    private void setPaddingBottom(int paddingBottom) {
        mContentView.setPadding(mContentView.getPaddingLeft(), mContentView.getPaddingTop(),
                mContentView.getPaddingRight(), paddingBottom);
    }

    public interface OnKeyboardChangeListener {
        void onKeyboardShow(int keyboardHeight);

        void onKeyboardHide();
    }

    /**
     * 空实现，只需要其中一个回调时继承它
     */
    public static class OnKeyboardChangeAdapter implements OnKeyboardChangeListener {
        @Override
        public void onKeyboardShow(int keyboardHeight) {
        }

        @Override
        public void onKeyboardHide() {
        }
    }
}
