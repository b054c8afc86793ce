/*
 * Resizes an activity's content view to the part of the window left visible when the soft keyboard
 * opens, and restores it when the keyboard closes. applyWorkaround creates an instance only on
 * KitKat and later. The instance is held by the layout listener it registers, which measures the
 * visible bottom on every global layout and updates the content height.
 */
package com.quavovo.hsing.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 键盘弹出时调整内容布局的高度，避免输入法遮挡输入框。
 */
public class AndroidBug5497Workaround {
    /**
     * The last visible bottom that was acted on; it starts at 0, so the first layout always runs
     * the adjustment.
     */
    private int     visibleHeight;
    private int     fullHeight;
    private boolean firstLayout = true;
    private View                       contentView;
    private FrameLayout.LayoutParams   contentLayoutParams;

    public static void applyWorkaround(Activity activity) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            new AndroidBug5497Workaround(activity);
        }
    }

    private AndroidBug5497Workaround(Activity activity) {
        contentView = ((FrameLayout) activity.findViewById(android.R.id.content)).getChildAt(0);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (firstLayout) {
                            // 首次布局时记录布局的总高度
                            fullHeight = contentView.getHeight();
                            firstLayout = false;
                        }
                        adjustContentHeight();
                    }
                }
        );
        contentLayoutParams = ((FrameLayout.LayoutParams) contentView.getLayoutParams());
    }

    private void adjustContentHeight() {
        // 获取屏幕可见部分的底部位置
        int visibleHeight = computeVisibleHeight();
        if (visibleHeight != this.visibleHeight) { // 若出现变化
            // 根视图高度
            int screenHeight = contentView.getRootView().getHeight();
            int heightDifference = screenHeight - visibleHeight;
            // Example: a root 1920 high with a visible bottom of 1100 gives a difference of 820,
            // over 1920/5 = 384, so the content is cut to 1100. A bottom of 1850 gives 70, so
            // fullHeight is restored.
            if (heightDifference > (screenHeight / 5)) {
                contentLayoutParams.height = visibleHeight;
            } else {
                // 差值不超过屏幕高度的1/5时，恢复最初的总高度
                contentLayoutParams.height = fullHeight;
            }
            contentView.requestLayout();
            this.visibleHeight = visibleHeight;
        }
    }

    private int computeVisibleHeight() {
        Rect r = new Rect();
        contentView.getWindowVisibleDisplayFrame(r);
        return r.bottom; // 不要减去r.top，不能去除起始位置
    }
}
