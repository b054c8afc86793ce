/*
 * Gives presenters a coroutine scope that runs on the main thread and is cancelled on destroy.
 */
package com.km.base.ui

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel

abstract class BaseScopePresenter<T : BaseView>() : BasePresenter<T>(), CoroutineScope {

    private val scope: CoroutineScope = MainScope()

    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    override fun destroy() {
        // Cancels the MainScope job, because coroutineContext forwards to that scope.
        cancel()
    }
}
