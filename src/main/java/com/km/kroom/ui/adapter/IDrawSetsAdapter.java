/*
 * Seat adapter contract for draw-and-guess: marking a seat's answer, clearing guesses, and
 * supplying guess users.
 */
package com.km.kroom.ui.adapter;

import android.util.SparseArray;

import com.km.kroom.entity.KGuessUserInfo;

public interface IDrawSetsAdapter extends ISeatAdapter {

    void markAnswer(int seat, int answerType);

    void clearGuesses();

    void setGuessUsers(SparseArray<KGuessUserInfo> guessUsers);
}
