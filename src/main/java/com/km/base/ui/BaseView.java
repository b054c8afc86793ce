/*
 * Contract a presenter uses to drive its screen: messages, loading and empty states, network
 * errors, toasts and closing, plus access to the hosting activity.
 */
package com.km.base.ui;

import android.app.Activity;
import androidx.annotation.StringRes;

public interface BaseView {
    void showMessageRes(@StringRes int res);

    void showErrorMessage(String errorMessage);

    void showLoading();

    void hideLoading();

    void showEmptyView();

    void hideEmptyView();

    void showNetworkError();

    void showToast(CharSequence s);

    void finish();

    Activity getActivity2();

    /**
     * Whether the hosting activity is still there and not finishing.
     */
    default boolean isActive() {
        Activity activity = getActivity2();
        // The null check comes first, so the two state calls never run on a missing activity.
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }
}
