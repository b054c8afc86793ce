/*
 * Base contract for mode-specific seat adapters; CustomItem is a per-seat addition whose destroy
 * undoes what it attached.
 */
package com.km.kroom.ui.adapter;

public interface ISeatAdapter {

    void bindCustomItem(KroomSeatsAdapter.RadioSeatsViewHolder holder, int seat);
    void bindSeat(KroomSeatsAdapter.RadioSeatsViewHolder viewHolder, int seat);
    void refreshAll();

    void destroy();

    public interface CustomItem {
        void destroy();
    }
}
