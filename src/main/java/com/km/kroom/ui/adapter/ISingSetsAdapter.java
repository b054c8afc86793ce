/*
 * Seat adapter contract that marks and updates the currently singing seat.
 */
package com.km.kroom.ui.adapter;

public interface ISingSetsAdapter extends ISeatAdapter {

    void markSingingSeat(int seat);

    void updateSingingSeat(int seat);
}
