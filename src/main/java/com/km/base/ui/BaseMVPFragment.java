/*
 * Fragment form of the same pattern: onCreate builds and attaches the presenter, and onDestroy
 * destroys it before the superclass tears down.
 */
package com.km.base.ui;

import android.os.Bundle;
import androidx.annotation.Nullable;

import com.quavovo.hsing.fragment.BasicFragment;

public abstract class BaseMVPFragment<T extends IPresenter> extends BasicFragment implements BaseView {
    protected T presenter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = createPresenter();
        // Subclasses may return null from createPresenter, and these null checks then make both
        // lifecycle calls do nothing.
        if (presenter != null) {
            presenter.attachView(this);
        }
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
