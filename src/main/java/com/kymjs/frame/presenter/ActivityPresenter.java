/*
 * Activity base in which a delegate, built by reflection from the class that getDelegateClass
 * returns, owns the layout while the activity drives it. onCreate inflates the delegate's view,
 * sets it as content, installs any toolbar, then calls the delegate's onViewReady and the
 * onRecordStop hook, in that order. The delegate is dropped in onDestroy and rebuilt on state
 * restore if it is missing.
 */
package com.kymjs.frame.presenter;

import android.os.Bundle;
import androidx.appcompat.widget.Toolbar;
import android.view.Menu;
import android.view.View;

import com.kymjs.frame.view.IDelegate;
import com.quavovo.hsing.activity.BasicActivity;

/**
 * presenter模块Activity基类
 */
public abstract class ActivityPresenter<T extends IDelegate> extends BasicActivity {

    protected T delegate;
    protected OnNavigationClickListener navigationListener;
    private Toolbar toolbar2;
    /**
     * Calls the abstract getDelegateClass during construction, before subclass fields are
     * initialized, so the override must not depend on them. The delegate class needs an accessible
     * no-argument constructor, or construction throws RuntimeException.
     */
    public ActivityPresenter() {
        /**
         * 通过反射，获得定义Activity时声明的T泛型的实例对象
         */
        Class<T> delegateClass = getDelegateClass();
        try {
            this.delegate = delegateClass.newInstance();
        } catch (InstantiationException e) {
            throw new RuntimeException("create IDelegate error");
        } catch (IllegalAccessException e) {
            throw new RuntimeException("create IDelegate error");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //创建导航监听器
        navigationListener = new OnNavigationClickListener();
        //绑定视图到Activity
        delegate.inflate(getLayoutInflater(), null, savedInstanceState);
        // Needs the root view the delegate inflated just before. inflate was given a null
        // container, so the root has no parent yet.
        setContentView(delegate.getRootView());
        //绑定ToolBar
        onInputStateChanged();
        //调用创建回调
        delegate.onViewReady();
        // 调用创建后回调
        onRecordStop();
    }

    /**
     * 从delegate获取Toolbar，存在时设置为ActionBar
     */
    protected void onInputStateChanged() {
        // Stored so getToolbar2 can return it; when the delegate has no toolbar, no action bar is
        // set.
        toolbar2 = delegate.getToolbar();
        if (toolbar2 != null) {
            setSupportActionBar(toolbar2);
        }
    }

    /**
     * 获取toolbar，主要用于自定义toolbar menu
     */
    protected Toolbar getToolbar2() {
        return toolbar2;
    }

    /**
     * 当activity被回收后再恢复时，若delegate已被释放则重新生成
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Rebuilds the delegate only when it is null. The new instance is not inflated here.
        if (delegate == null) {
            /**
             * 通过反射，获得定义Activity时声明的T泛型的实例对象
             */
            Class<T> delegateClass = getDelegateClass();
            try {
                this.delegate = delegateClass.newInstance();
            } catch (InstantiationException e) {
                throw new RuntimeException("create IDelegate error");
            } catch (IllegalAccessException e) {
                throw new RuntimeException("create IDelegate error");
            }
        }
    }

    /**
     * 设置menu布局
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // A resource id of 0 means no menu, so only the superclass result is returned.
        if (delegate.getMenuResId() == 0) {
            return super.onCreateOptionsMenu(menu);
        } else {
            getMenuInflater().inflate(delegate.getMenuResId(), menu);
            return super.onCreateOptionsMenu(menu);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        delegate = null;

    }

    /**
     * 顶部栏导航返回按钮点击监听器，点击后应返回上页面
     */
    public class OnNavigationClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // onCreate assigns this listener to navigationListener; a click calls goBack.
            goBack();
        }
    }

    /**
     * 返回上一页面
     */
    @Override
    protected void goBack() {
        // Subclasses can override goBack to change what the navigation button does.
        onBackPressed();
    }

    /**
     * 获取该Presenter所对应的Delegate泛型参数类型的Class实例
     *
     * @return 返回该Presenter所对应的Delegate泛型参数类型的Class实例
     */
    protected abstract Class<T> getDelegateClass();

    /**
     * 在onCreate中视图创建完成后被调用
     */
    protected void onRecordStop() {

    }
}
