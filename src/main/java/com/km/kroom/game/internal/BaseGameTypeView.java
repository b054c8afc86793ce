/*
 * Base for game views that keep the room view, the container they attach to and a seat adapter,
 * all set once at construction and exposed as public fields.
 */
package com.km.kroom.game.internal;

import android.widget.FrameLayout;

import com.km.kroom.ui.IKoomView;
import com.km.kroom.ui.adapter.ISeatAdapter;

public abstract class BaseGameTypeView<T extends ISeatAdapter> implements IGameTypeView {
    public IKoomView koomView;
    public FrameLayout container;
    public T adapter;

    public BaseGameTypeView(IKoomView koomView, FrameLayout container, T adapter) {
        this.container = container;
        this.adapter = adapter;
        this.koomView = koomView;
    }
}
