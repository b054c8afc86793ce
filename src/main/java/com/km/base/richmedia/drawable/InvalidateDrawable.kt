package com.km.base.richmedia.drawable

import android.graphics.drawable.Drawable

/**
 * description: 支持刷新的对象，设置指定drawable进行View级别刷新
 * 该类配置，需要使用WeakReference
 * 该类的回调需要进行处理
 */
interface InvalidateDrawable {
    /***
     * 负责关联View回调，RichSpanWatcher中绑定
     *
     * 会有 weak 引用该callback
     */
    fun setCallback(callback: Drawable.Callback?)

    /***
     * 刷新 frame
     */
    fun refreshFrame()

}
