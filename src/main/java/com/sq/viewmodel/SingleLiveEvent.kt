/*
 * A MutableLiveData that delivers each setValue once. setValue raises a pending flag, and the
 * wrapped observer clears it when it delivers. An observer that resubscribes therefore does not
 * receive a value it has already seen. postValue also ends in setValue, so posted values are
 * covered too.
 */
package com.sq.viewmodel

import android.util.Log

import androidx.annotation.MainThread
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

import java.util.concurrent.atomic.AtomicBoolean

//每次setValue后只向观察者分发一次
class SingleLiveEvent<T> : MutableLiveData<T>() {

    private val pending = AtomicBoolean(false)

    @MainThread
    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {

        // One flag per value means only one observer can ever receive it, hence the warning.
        if (hasObservers()) {
            Log.w(TAG, "Multiple observers registered but only one will be notified of changes.")
        }

        // Observe the internal MutableLiveData
        super.observe(owner, object : Observer<T> {
            override fun onChanged(t: T) {
                // compareAndSet lets only the first wrapper that runs deliver. E.g. two observers
                // and one value → the first clears the flag, and the second sees false and skips.
                if (pending.compareAndSet(true, false)) {
                    observer.onChanged(t)
                }
            }
        })
    }

    @MainThread
    override fun setValue(t: T?) {
        pending.set(true)
        super.setValue(t)
    }

    companion object {
        private const val TAG = "SingleLiveEvent"
    }

}
