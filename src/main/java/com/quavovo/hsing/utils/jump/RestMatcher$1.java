/*
 * Deferred task posted to the UI handler: when run, it reads the uid query parameter from the held
 * Uri, converts it with Utils.parseIntSafe and opens the room gift dialog for that user.
 */
package com.quavovo.hsing.utils.jump;

import android.net.Uri;

import com.km.kroom.KRoomPresenter;
import com.quavovo.hsing.utils.Utils;

public final class RestMatcher$1 implements Runnable {
    public final Uri uri;

    public RestMatcher$1(Uri uri) {
        this.uri = uri;
    }

    @Override
    public void run() {
        KRoomPresenter.getInstance().showGiftDialog(Utils.parseIntSafe(this.uri.getQueryParameter("uid")));
    }
}
