package com.kymjs.frame.view;

import android.os.Bundle;
import androidx.appcompat.widget.Toolbar;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Delegate层的View基类
 */
public abstract class AppDelegate implements IDelegate {

    protected View rootView;

    /**
     * Keyed by view id and never cleared, so entries stay tied to the current rootView.
     */
    protected final SparseArray<View> views = new SparseArray<>();

    /**
     * 获取视图ID
     *
     * @return 视图资源ID
     */
    public abstract int getLayoutId();

    @Override
    public void inflate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false; container only supplies layout params. With a null container, as
        // in ActivityPresenter, root layout params are dropped.
        rootView = inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewReady() {

    }

    /**
     * 获取视图
     *
     * @return 视图
     */
    @Override
    public View getRootView() {
        return rootView;
    }

    /**
     * 如有需要重写此方法进行actionbar的定制
     */
    @Override
    public int getMenuResId() {
        return 0;
    }

    /**
     * 如有需要重写此方法进行actionbar的定制
     */
    @Override
    public Toolbar getToolbar() {
        return null;
    }

    /**
     * 带缓存的findViewById，在需要findViewById的地方全部替换成此方法
     */
    public <T extends View> T findViewCached(int id) {
        View view = views.get(id);
        // An id absent from the layout stores null, which get also returns, so that lookup repeats
        // every time.
        if (view == null) {
            // Requires inflate to have run; rootView is null before that.
            view = rootView.findViewById(id);
            views.put(id, view);
        }

        // Unchecked cast; a wrong T fails with ClassCastException at the caller.
        return (T) view;
    }

    /**
     * Calls findViewById on the underlying View
     *
     * @param id Id for the view
     * @param <T> Generic cast of View
     * @return View found with given id
     */
    public <T extends View> T findView(int id) {
        return findViewCached(id);
    }

    /**
     * 为View设置点击监听器
     *
     * @param listener 监听器
     * @param ids 需要被加监听器的View所对应的ID
     */
    public void setClickListeners(View.OnClickListener listener, int... ids) {
        if (ids == null) {
            return;
        }
        for (int id : ids) {
            // An id not in the layout gives null here and throws NullPointerException.
            findView(id).setOnClickListener(listener);
        }
    }
}
