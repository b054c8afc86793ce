/*
 * Activity base that asks the subclass for a DataBinder and keeps it.
 */
package com.kymjs.frame.databind;

import android.os.Bundle;

import com.kymjs.frame.presenter.ActivityPresenter;
import com.kymjs.frame.view.IDelegate;

/**
 * 支持数据绑定的Activity基类
 */
public abstract class DataBindActivity<T extends IDelegate> extends ActivityPresenter<T> {

    protected DataBinder dataBinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so the delegate's view, toolbar and onViewReady are already
        // done when the binder is created.
        dataBinder = onRecordStart();
    }

    /**
     * 创建DataBinder
     *
     * @return 返回需要返回的DataBinder
     */
    public abstract DataBinder onRecordStart();
}
