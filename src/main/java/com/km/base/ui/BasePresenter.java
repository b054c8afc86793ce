/*
 * Presenter base that keeps the attached view; destroy does nothing unless overridden.
 */
package com.km.base.ui;

public abstract class BasePresenter<T extends BaseView> implements IPresenter<T> {
    public T view;

    @Override
    public void attachView(T view) {
        this.view = view;
    }

    @Override
    public void destroy() {
    }
}
