package com.sq.base.ui;

import com.km.base.ui.BaseView;

/**
 * Contract for views that page in more data and show a loading state meanwhile.
 */
public interface BaseLoadMoreView extends BaseView {
    public void showLoading();

    public void hideLoading();

    /**
     * A first page came back empty, or the list was cleared: the view shows its empty state.
     */
    public void onLoadFinished();

    public void onLoadFailed(String message);

    public void hideStatusViews();
}
