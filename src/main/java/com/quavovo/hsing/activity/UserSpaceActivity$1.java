/*
 * Player listener for a UserSpaceActivity that ignores every callback except completion, where it
 * stops the activity's playerManager.
 */
package com.quavovo.hsing.activity;

import com.quavovo.hsing.utils.PlayerManager;

class UserSpaceActivity$1 implements PlayerManager.OnPlayerListener {
    UserSpaceActivity activity;

    UserSpaceActivity$1(UserSpaceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPlayStart(int i, String str) {
    }

    @Override
    public void onFileReady(String str) {
    }

    @Override
    public void onProgress(long j, long j2) {
    }

    @Override
    public void onError2(String str, int i, String str2) {
    }

    @Override
    public void onCompletion2() {
        // Reads the package-private field directly, so playerManager must still be non-null when
        // completion fires.
        this.activity.playerManager.stop();
    }
}
