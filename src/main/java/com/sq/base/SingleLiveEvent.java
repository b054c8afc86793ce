/*
 * Makes a LiveData value reach observers only once. setValue raises mPending, and each wrapped
 * observer passes the value on only if it is the first to clear the flag.
 */
package com.sq.base;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.concurrent.atomic.AtomicBoolean;

public class SingleLiveEvent<T> extends MutableLiveData<T> {

    /**
     * mPending 确保多次通知订阅者，只有一次有效通知，如果需要多次通知由逻辑层控制
     */
    public final AtomicBoolean mPending = new AtomicBoolean(false);

    /**
     * observe也就是订阅者订阅MutableLiveData时，需要通过mPending来判断是否进行通知出去
     *
     * @param owner    LifecycleOwner
     * @param observer Observer<? super T>
     */
    @Override
    public void observe(@NonNull LifecycleOwner owner, @NonNull final Observer<? super T> observer) {
        super.observe(owner, new Observer<T>() {
            @Override
            public void onChanged(@Nullable T t) {
                // With several observers only one gets each value, and a later subscriber gets
                // nothing replayed because the flag is already cleared.
                if (mPending.compareAndSet(true, false)) {
                    observer.onChanged(t);
                }
            }
        });
    }

    @Override
    @MainThread
    public void setValue(@Nullable T t) {
        // The flag is raised before delivery so the wrappers see it during super.setValue.
        mPending.set(true);
        super.setValue(t);
    }

}
