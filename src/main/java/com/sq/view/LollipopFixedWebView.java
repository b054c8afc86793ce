package com.sq.view;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * A WebView that is made with a fresh configuration context on Android 5.0/5.1 (whose WebView
 * fails to find its resources through an app context there) and reports its vertical scroll.
 */
public class LollipopFixedWebView extends WebView {

    public interface OnScrollYListener {
        void onScrollY(int yOffset);
    }

    private OnScrollYListener onScrollYListener;

    public LollipopFixedWebView(Context context) {
        super(getFixedContext(context));
    }

    public LollipopFixedWebView(Context context, AttributeSet attrs) {
        super(getFixedContext(context), attrs);
    }

    public LollipopFixedWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(getFixedContext(context), attrs, defStyleAttr);
    }

    private static Context getFixedContext(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return context.createConfigurationContext(new Configuration());
        }
        return context;
    }

    public void setOnScrollYListener(OnScrollYListener listener) {
        this.onScrollYListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollYListener != null) {
            onScrollYListener.onScrollY(t);
        }
    }
}
