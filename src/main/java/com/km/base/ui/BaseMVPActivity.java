/*
 * Activity base that builds its presenter after the superclass onCreate and attaches itself as the
 * view. It destroys the presenter before the superclass onDestroy runs.
 */
package com.km.base.ui;

import android.os.Bundle;

import com.quavovo.hsing.activity.BasicUmengReportActivity;

public abstract class BaseMVPActivity<T extends IPresenter> extends BasicUmengReportActivity implements BaseView {
    protected T presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = createPresenter();
        // A null presenter is allowed and skips both attaching and destroying.
        if(presenter != null){
            presenter.attachView(this);
        }
    }

    @Override
    protected void onDestroy() {
        if (presenter != null) {
            presenter.destroy();
        }
        super.onDestroy();
    }

    public abstract T createPresenter();

}
