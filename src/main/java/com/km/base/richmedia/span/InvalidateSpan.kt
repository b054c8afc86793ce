package com.km.base.richmedia.span

import com.km.base.richmedia.drawable.InvalidateDrawable

/**
 * description: 连接drawable 和 Span 刷新设计
 *
 */
interface InvalidateSpan {
    /***
     * 配合来刷新
     */
    fun getInvalidateDrawable(): InvalidateDrawable?
}
