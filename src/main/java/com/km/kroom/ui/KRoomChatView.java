/*
 * Chat-room form of GameView. It inflates its own layout under the root's existing children, then
 * runs the base binding on the combined tree. It sets seat mode 0, lays the seats out in a
 * horizontal row, and routes seat position 7 to a separate host call.
 */
package com.km.kroom.ui;

import androidx.recyclerview.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.km.live.R;
import com.quavovo.hsing.HSingApplication;

public class KRoomChatView extends GameView {

    public KRoomChatView(IKoomView koomView) {
        super(koomView);
    }

    @Override
    public void bindViews(ViewGroup rootView) {
        // The layout must be added before super.bindViews, because the base lookups find their ids
        // inside it. Index 0 puts it first among the root's children, so views added earlier are
        // drawn over it.
        rootView.addView(LayoutInflater.from(HSingApplication.getInstance()).inflate(R.layout.kroom_chat_layout, rootView, false), 0);
        super.bindViews(rootView);
        seatsAdapter.setSeatMode(0);
        seatsList.setLayoutManager(new LinearLayoutManager(rootView.getContext(), LinearLayoutManager.HORIZONTAL, false));
    }

    @Override
    public void onSeatClick(int position) {
        // Seat position 7 goes to onSeventhSeatClick and skips the manager and empty-seat checks
        // of the base class.
        if (position == 7) {
            koomView.onSeventhSeatClick();
        } else {
            super.onSeatClick(position);
        }
    }

}
