/*
 * Fragment base that pairs a presenter with this view and passes each visibility change to
 * lazyLoad, along with whether the page is still unseen since its view was built. The presenter is
 * created and attached in onCreate and destroyed in onDestroy.
 */
package com.km.base.ui;

import android.os.Bundle;
import androidx.annotation.Nullable;

import com.quavovo.hsing.fragment.BasicReportLazyLoadFragment;

public abstract class BaseLazyLoadMVPFragment<T extends IPresenter> extends BasicReportLazyLoadFragment implements BaseView {
    protected T presenter;

    /**
     * Reset in onDestroyView, so a recreated view is treated as unseen again.
     */
    boolean firstLoad = true;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = createPresenter();
        // createPresenter may return null, and then both attach and destroy are skipped.
        if (presenter != null) {
            presenter.attachView(this);
        }
    }

    @Override
    public void onDestroyView() {
        firstLoad = true;
        super.onDestroyView();
    }

    @Override
    protected void onVisibilityChanged(boolean visible) {
        // The flag only clears once the page has been visible, so calls while hidden keep
        // reporting firstLoad as true.
        lazyLoad(firstLoad, visible);
        if (visible) {
            firstLoad = false;
        }
    }

    protected abstract void lazyLoad(boolean firstLoad, boolean fromUser);

    public void onDataLoaded() {

    }

    @Override
    public void onDestroy() {
        if (presenter != null) {
            presenter.destroy();
        }
        super.onDestroy();
    }

    public abstract T createPresenter();
}
