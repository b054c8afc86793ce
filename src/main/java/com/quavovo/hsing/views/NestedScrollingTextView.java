/*
 * Lets a TextView take part in AndroidX nested scrolling as a child by forwarding every
 * NestedScrollingChild method to one NestedScrollingChildHelper bound to this view. The helper
 * holds all nested-scroll state, such as the current parent and the enabled flag, so the view
 * keeps no such state of its own. The one- and two-argument constructors chain into the
 * three-argument one, which turns nested scrolling on.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.view.NestedScrollingChild;
import androidx.core.view.NestedScrollingChildHelper;

public class NestedScrollingTextView extends TextView implements NestedScrollingChild {
    /**
     * Holds the nested-scroll parent and enabled flag that every delegating method below reads or
     * changes.
     */
    public final NestedScrollingChildHelper nestedScrollingHelper = new NestedScrollingChildHelper(this);

    public NestedScrollingTextView(Context context) {
        this(context, null);
    }

    public NestedScrollingTextView(Context context, @Nullable AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public NestedScrollingTextView(Context context, @Nullable AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        // Field initializers run right after the superclass constructor returns, so the helper
        // already exists when this call reaches it.
        setNestedScrollingEnabled(true);
    }

    @Override // androidx.core.view.NestedScrollingChild
    public boolean startNestedScroll(int i) {
        // Passes type 0, the touch type in ViewCompat, so scrolls started through this
        // single-argument method count as touch-driven.
        return this.nestedScrollingHelper.startNestedScroll(i, 0);
    }

    @Override // androidx.core.view.NestedScrollingChild
    public void stopNestedScroll() {
        // Stops only the type 0 nested scroll, matching the type used to start it.
        this.nestedScrollingHelper.stopNestedScroll(0);
    }

    @Override // androidx.core.view.NestedScrollingChild
    public boolean hasNestedScrollingParent() {
        return this.nestedScrollingHelper.hasNestedScrollingParent();
    }

    @Override // androidx.core.view.NestedScrollingChild
    public boolean dispatchNestedScroll(int i, int i2, int i3, int i4, @Nullable int[] iArr) {
        // Arguments are consumed x and y, then unconsumed x and y, then an optional window offset
        // array; the result reports whether a parent received the event.
        return this.nestedScrollingHelper.dispatchNestedScroll(i, i2, i3, i4, iArr);
    }

    @Override // androidx.core.view.NestedScrollingChild
    public boolean dispatchNestedPreScroll(int i, int i2, @Nullable int[] iArr, @Nullable int[] iArr2) {
        // The helper fills the consumed array with what the parent took before this view scrolls;
        // null arrays are allowed.
        return this.nestedScrollingHelper.dispatchNestedPreScroll(i, i2, iArr, iArr2);
    }

    @Override // androidx.core.view.NestedScrollingChild
    public boolean dispatchNestedFling(float f, float f2, boolean z) {
        return this.nestedScrollingHelper.dispatchNestedFling(f, f2, z);
    }

    @Override // androidx.core.view.NestedScrollingChild
    public boolean dispatchNestedPreFling(float f, float f2) {
        return this.nestedScrollingHelper.dispatchNestedPreFling(f, f2);
    }

    @Override // androidx.core.view.NestedScrollingChild
    public void setNestedScrollingEnabled(boolean z) {
        // The helper stops any running nested scroll before the flag changes.
        this.nestedScrollingHelper.setNestedScrollingEnabled(z);
    }

    @Override // androidx.core.view.NestedScrollingChild
    public boolean isNestedScrollingEnabled() {
        return this.nestedScrollingHelper.isNestedScrollingEnabled();
    }
}
