/*
 * Abstract base for message-list view holders: its constructor runs initViews right after the
 * parent holder is built, and subclasses render a MsgItem with its adapter and position in
 * bindData.
 */
package com.km.kroom.ui.holder;

import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.km.kroom.ui.adapter.KroomMsgAdapter;
import com.quavovo.hsing.adapter.BaseViewHolder;
import com.quavovo.hsing.model.MsgItem;

public abstract class KroomMsgBaseHolder extends BaseViewHolder {

    public KroomMsgBaseHolder(@NonNull ViewGroup parent, int viewType) {
        super(parent, viewType);
        // Called from the superclass constructor chain, so a subclass's own field initializers
        // have not run yet when initViews executes.
        initViews();
    }

    public abstract void initViews();

    public abstract void bindData(KroomMsgAdapter adapter, MsgItem score, int position);
}
