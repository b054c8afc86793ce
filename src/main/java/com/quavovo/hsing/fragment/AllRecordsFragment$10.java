/*
 * Refreshes the records list whenever the view model's update signal emits; the emitted value is
 * ignored and the whole adapter is redrawn.
 */
package com.quavovo.hsing.fragment;

import androidx.lifecycle.Observer;

public class AllRecordsFragment$10 implements Observer<Object> {

    public final AllRecordsFragment fragment;

    public AllRecordsFragment$10(AllRecordsFragment allrecordsfragment) {
        super();
        this.fragment = allrecordsfragment;
    }

    @Override
    public void onChanged(Object obj) {
        this.fragment.adapter.notifyDataSetChanged();
    }
}
