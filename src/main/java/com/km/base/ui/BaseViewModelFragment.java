package com.km.base.ui;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModel;

import com.quavovo.hsing.fragment.BasicLazyLoadFragment;

/**
 * Lazily loaded fragment backed by a view model, created once in onCreate by createViewModel().
 */
public abstract class BaseViewModelFragment<T extends ViewModel> extends BasicLazyLoadFragment {
    protected T viewModel;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = createViewModel();
    }

    public abstract T createViewModel();

    @Override
    protected void onVisibilityChanged(boolean visible) {
    }
}
