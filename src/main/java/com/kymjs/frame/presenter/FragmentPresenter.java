/*
 * Fragment base that creates its delegate by reflection in onCreate and has the delegate inflate
 * and supply the view in onCreateView. In onViewCreated it calls the delegate's onViewReady and
 * then the afterCreate hook. Menus come from the delegate's menu id, and the delegate is dropped
 * in onDestroy and rebuilt on view-state restore if it is missing.
 */
package com.kymjs.frame.presenter;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import com.kymjs.frame.view.IDelegate;

/**
 * 创建该Fragment派生类与其对应的Delegate时，实例此类
 * <p>
 * 1.该Fragment不需要在创建后手动绑定Delegate，相关生命周期在父类中已经处理
 * <p>
 * 2.所有逻辑相关代码请写在afterCreate()，
 * 其余delegate中方法请使用delegate.xxx
 */
public abstract class FragmentPresenter<T extends IDelegate> extends Fragment {
    public T delegate;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //通过反射，获得定义Fragment时声明的T泛型的实例对象
        try {
            // Unlike the activity base, a reflection failure only prints a stack trace and leaves
            // delegate null.
            this.delegate = getDelegateClass().newInstance();
        } catch (java.lang.InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The superclass result is ignored; the fragment shows whatever root view the delegate
        // inflated for this container.
        super.onCreateView(inflater, container, savedInstanceState);
        /**
         * 创建视图
         */
        delegate.inflate(inflater, container, savedInstanceState);

        return delegate.getRootView();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        /**
         * 处理视图创建及逻辑的入口，在onViewCreated中保证了View的存在
         */
        delegate.onViewReady();
        // Runs after the delegate's onViewReady, so subclass logic sees a prepared view.
        afterCreate();
    }

    /***
     * 将delegate提供的menu布局填充到menu中
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Inflates only when the delegate gives a nonzero id. This callback runs only if the
        // fragment has called setHasOptionsMenu(true).
        if (delegate.getMenuResId() != 0) {
            inflater.inflate(delegate.getMenuResId(), menu);
        }
    }

    /**
     * 视图状态恢复时，若delegate已被释放则重新生成
     */
    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Rebuilds only a missing delegate, which is not inflated here.
        if (delegate == null) {
            /**
             * 通过反射，获得定义Fragment时声明的T泛型的实例对象
             */
            Class<T> delegateClass = getDelegateClass();
            try {
                this.delegate = delegateClass.newInstance();
            } catch (java.lang.InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取该Presenter所对应的Delegate泛型参数类型的Class实例
     *
     * @return 返回该Presenter所对应的Delegate泛型参数类型的Class实例
     */

    protected abstract Class<T> getDelegateClass();

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cleared after super.onDestroy, so onViewStateRestored rebuilds it if that runs again on
        // this instance.
        delegate = null;

    }

    /**
     * 在onViewCreated中视图就绪后被调用
     */
    protected void afterCreate() {

    }
}
