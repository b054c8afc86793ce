/*
 * Extends ScrollView with pass-through scroll callbacks; only the three-argument constructor also
 * disables the view, while the one- and two-argument constructors leave the default enabled state.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class SmartScrollView extends ScrollView {
    public SmartScrollView(Context context) {
        super(context);
    }

    public SmartScrollView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public SmartScrollView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        setEnabled(false);
    }

    @Override // android.widget.ScrollView, android.view.View
    public void onOverScrolled(int i, int i2, boolean z, boolean z2) {
        // Arguments are the new scroll x and y and whether each was clamped at a bound.
        super.onOverScrolled(i, i2, z, z2);
    }

    @Override // android.view.View
    public void onScrollChanged(int i, int i2, int i3, int i4) {
        // Arguments are the new and previous horizontal and vertical scroll offsets.
        super.onScrollChanged(i, i2, i3, i4);
    }
}
