/*
 * Redraws the whole record list through the fragment's adapter whenever the view model signals an
 * update; the posted value is ignored.
 */
package com.quavovo.hsing.fragment;

import androidx.lifecycle.Observer;

public class UpdateCallRecordsObserver implements Observer<Object> {

    public final MissRecordsFragment fragment;

    public UpdateCallRecordsObserver(MissRecordsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged(Object o) {
        fragment.adapter.notifyDataSetChanged();
    }
}
