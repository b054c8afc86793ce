/*
 * Lets a caller implement Transition.TransitionListener by overriding only the callbacks it needs:
 * each of the five callbacks has an empty default, so the rest stay silent.
 */
package com.quavovo.hsing.utils;

import android.transition.Transition;

/**
 * A transition listener whose callbacks do nothing unless overridden.
 */
public interface OnTransitionListener extends Transition.TransitionListener {
    @Override
    default void onTransitionStart(Transition transition) {
    }

    @Override
    default void onTransitionEnd(Transition transition) {
    }

    @Override
    default void onTransitionCancel(Transition transition) {
    }

    @Override
    default void onTransitionPause(Transition transition) {
    }

    @Override
    default void onTransitionResume(Transition transition) {
    }
}
