package com.km.base.ui;

import android.os.Bundle;

import androidx.lifecycle.ViewModel;

import com.quavovo.hsing.activity.BasicActivity;

/**
 * Screen backed by a view model, created once in onCreate by createViewModel().
 */
public abstract class BaseViewModelActivity<T extends ViewModel> extends BasicActivity {
    protected T viewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = createViewModel();
    }

    public abstract T createViewModel();
}
