/*
 * Lets an item supply the non-null text shown for it.
 */
package com.sq.base;

import androidx.annotation.NonNull;

public interface FilterInfo {
    /**
     * 配置显示信息
     */
    @NonNull
    public String getName();
}
