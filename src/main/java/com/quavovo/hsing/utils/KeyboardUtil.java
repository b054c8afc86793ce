/*
 * Detects the soft keyboard showing or hiding by watching the window's layout passes. After each
 * pass it measures how much of the screen bottom is covered and compares that to a sixth of the
 * screen height, then tells the listener which case applies. The constructor caches the screen
 * height, the threshold and the decor view. setKeyboardChangeListener must be called afterwards
 * before anything is watched.
 */
package com.quavovo.hsing.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

public class KeyboardUtil {
/**
 * Starts at -1 so the first measurement always differs from it and is reported.
 */
int lastKeyboardHeight = -1;
Activity activity;
int screenHeight;
int keyboardThreshold;
// 判断键盘显示与隐藏(使用默认方式)
View decorView;

public KeyboardUtil(Activity activity)
{
    this.activity = activity;
    screenHeight = this.activity.getResources()
            .getDisplayMetrics().heightPixels;
    // 将屏幕高度的1/6作为标准
    keyboardThreshold = screenHeight / 6;
    decorView = this.activity.getWindow().getDecorView();
}

public void setKeyboardChangeListener(final KeyboardChangeListener listener)
{
    decorView.getViewTreeObserver().addOnGlobalLayoutListener(
            new ViewTreeObserver.OnGlobalLayoutListener()
            {
                @Override
                public void onGlobalLayout()
                {
                    // Posting defers the measurement until the current layout pass has finished,
                    // so the visible frame reflects that pass.
                    decorView.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            Rect r = new Rect();
                            decorView
                                    .getWindowVisibleDisplayFrame(r);
                            // Height hidden below the visible frame. On a 1920-pixel screen whose
                            // frame ends at 1100 this gives 820, above the 320 threshold, so
                            // onKeyboardShown(820) follows; a small gap such as 100 counts as
                            // hidden.
                            int keyboardHeight = screenHeight - r.bottom;
                            if (lastKeyboardHeight == keyboardHeight)
                            {
                                // 有变化时才处理
                                return;
                            }
                            lastKeyboardHeight = keyboardHeight;
                            if (keyboardHeight < keyboardThreshold)
                            {
                                if (listener != null)
                                {
                                    listener.hideInputBar();
                                }
                            }
                            else
                            {
                                // 高度不小于屏幕高度的1/6，
                                // 说明显示了软键盘。
                                if (listener != null)
                                {
                                    listener.onKeyboardShown(keyboardHeight);
                                }
                            }
                        }
                    });

                }
            });
}

public static interface KeyboardChangeListener
{
    void hideInputBar();

    void onKeyboardShown(int keyboardHeight);

}

}
