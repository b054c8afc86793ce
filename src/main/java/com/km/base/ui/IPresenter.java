package com.km.base.ui;

public interface IPresenter<T extends BaseView> {
    /**
     * Called once from the host's onCreate with the host itself.
     */
    void attachView(T view);

    /**
     * Called once from the host's onDestroy.
     */
    void destroy();
}
