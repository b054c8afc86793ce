package com.km.base.ui;

import android.os.Bundle;
import androidx.annotation.Nullable;

import com.quavovo.hsing.fragment.BasicReportLazyLoadFragment;

public abstract class BaseLazyLoadMVPFragment<T extends IPresenter> extends BasicReportLazyLoadFragment implements BaseView {
    protected T presenter;

    boolean firstLoad = true;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = createPresenter();
        if (presenter != null) {
            presenter.attachView(this);
        }
    }

    @Override
    public void onDestroyView() {
        // Reset when the view is torn down so the next lazy load after view recreation is again
        // reported as the first.
        firstLoad = true;
        super.onDestroyView();
    }

    @Override
    protected void onLazyLoad(boolean fromUser) {
        // The flag only clears after a user-driven load, so loads not triggered by the user keep
        // reporting firstLoad as true.
        lazyLoad(firstLoad, fromUser);
        if (fromUser) {
            firstLoad = false;
        }
    }

    protected abstract void lazyLoad(boolean firstLoad, boolean fromUser);

    @Override
    public void onDataLoaded() {

    }

    public abstract T createPresenter();
}
