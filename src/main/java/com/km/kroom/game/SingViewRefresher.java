/*
 * Runnable that asks the core's bound sing view, if any, to refresh with the current gameId.
 */
package com.km.kroom.game;

public class SingViewRefresher implements Runnable {
    public final SingCore core;

    public SingViewRefresher(SingCore core) {
        this.core = core;
    }

    @Override
    public void run() {
        if (core.mISingView != null) {
            core.mISingView.refreshGame(true, core.gameId);
        }
    }
}
