package com.kymjs.frame.view;

import android.os.Bundle;
import androidx.appcompat.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Both presenters call inflate first, then getRootView, getToolbar and getMenuResId, and
 * onViewReady once the view is in place.
 */
public interface IDelegate {
    /**
     * 创建视图
     *
     * @param inflater       xml填充器
     * @param container      父视图
     * @param savedInstanceState 状态
     */
    void inflate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    /**
     * 获取视图
     *
     * @return 返回默认的整个布局视图区域根元素
     */
    View getRootView();

    /**
     * 获取{@link androidx.appcompat.widget.Toolbar}
     *
     * @return 返回Toolbar
     */
    Toolbar getToolbar();

    /**
     * 返回menu的资源id
     *
     * @return menu res id，0表示没有menu
     */
    int getMenuResId();

    /**
     * 视图创建后回调
     */
    void onViewReady();
}
