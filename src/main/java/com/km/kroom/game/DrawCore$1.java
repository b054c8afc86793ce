/*
 * Wallet callback that acts only while DrawCore's role is 0: it compares the first wallet value
 * with goldCost, shows the gold-shortage toast when the value is lower, and otherwise calls
 * KRoomJNI.changeGuessQuestion. Other roles and the remaining arguments are ignored.
 */
package com.km.kroom.game;

import JNI.pack.KRoomJNI;

import com.km.live.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.utils.GiftManager;
import com.quavovo.hsing.views.RCToast;

public class DrawCore$1 implements GiftManager.IWalletCallback {
    public final DrawCore this$0;

    public DrawCore$1(DrawCore this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void onWalletResult(int n, int n2, int n3, String string) {
        if (this.this$0.role == 0) {
            if (n < this.this$0.goldCost) {
                RCToast.show(HSingApplication.getInstance(), R.string.gold_shortage);
            } else {
                KRoomJNI.changeGuessQuestion();
            }
        }
    }
}
