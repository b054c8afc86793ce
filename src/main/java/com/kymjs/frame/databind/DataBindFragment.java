/*
 * Fragment base that asks the subclass for a DataBinder once the view has been created, and keeps
 * it.
 */
package com.kymjs.frame.databind;

import android.os.Bundle;
import android.view.View;

import com.kymjs.frame.presenter.FragmentPresenter;
import com.kymjs.frame.view.IDelegate;

/**
 * 支持数据绑定的Fragment基类
 */
public abstract class DataBindFragment<T extends IDelegate> extends FragmentPresenter<T> {

    protected DataBinder dataBinder;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Created after super.onViewCreated has already run the delegate's onViewReady and
        // afterCreate, so afterCreate cannot use dataBinder yet.
        dataBinder = createDataBinder();
    }

    /**
     * 创建dataBinder
     */
    public abstract DataBinder createDataBinder();
}
