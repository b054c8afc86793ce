package com.km.kroom.ui;

import androidx.recyclerview.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.km.live.R;
import com.quavovo.hsing.HSingApplication;

/**
 * Radio-room variant (room type 2). It inflates the room layout beneath the shared views and shows
 * the mic seats as radio seat cells in a grid.
 */
public class KRoomRadioView extends GameView {

    public KRoomRadioView(IKoomView koomView) {
        super(koomView);
    }

    @Override
    public void bindViews(ViewGroup rootView) {
        // Added at index 0, before super.bindViews, which looks up views inside it.
        rootView.addView(LayoutInflater.from(HSingApplication.getInstance()).inflate(R.layout.kroom_chat_layout, rootView, false), 0);
        super.bindViews(rootView);
        seatsAdapter.setSeatMode(2);
        seatsList.setLayoutManager(new GridLayoutManager(rootView.getContext(), 4));
    }
}
