/*
 * Wallet callback that sends a guess gift for the item captured at construction to DrawCore's
 * current userId. It acts only while a top activity exists and is not finishing, and it stops with
 * a toast when the network is unavailable. The wallet arguments are ignored; affordability is
 * checked against GiftManager's own beans or balance fields instead.
 */
package com.km.kroom.game;

import JNI.pack.KRoomJNI;

import com.km.kroom.KRoomPresenter;
import com.km.kroom.KRoomPresenter$29;
import com.km.kroom.entity.DrawGiftItem;
import com.km.live.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.GiftManager;
import com.quavovo.hsing.utils.net.NetUtil;
import com.quavovo.hsing.views.RCToast;

public class DrawCore$2 implements GiftManager.IWalletCallback {
    public final DrawCore this$0;
    public final DrawGiftItem val$item;

    public DrawCore$2(DrawCore this$0, DrawGiftItem drawGiftItem) {
        this.this$0 = this$0;
        this.val$item = drawGiftItem;
    }

    @Override
    public void onWalletResult(int n, int n2, int n3, String string) {
        if (ActivityUtil.getTopActivity() != null && !ActivityUtil.getTopActivity().isFinishing()) {
            if (!NetUtil.isNetworkAvailable()) {
                RCToast.show(HSingApplication.getInstance(), R.string.net_is_invalid_tip);
                return;
            }
            GiftManager manager = GiftManager.getInstance();
            DrawGiftItem item = this.val$item;
            int price = item.getPrice();
            GiftManager.STATE_PAY payState;
            // Bean-priced items are checked against beans and all others against balance, and an
            // equal amount counts as enough. Example: price 50 with beans 30 gives COIN_NOT_ENOUGH
            // and the bean-shortage toast.
            if (item.isBean()) {
                if (manager.beans < price) {
                    payState = GiftManager.STATE_PAY.COIN_NOT_ENOUGH;
                } else {
                    payState = GiftManager.STATE_PAY.BOTH_ENOUGH;
                }
            } else if (manager.balance < price) {
                payState = GiftManager.STATE_PAY.BALANCE_NOT_ENOUGH;
            } else {
                payState = GiftManager.STATE_PAY.BOTH_ENOUGH;
            }
            if (payState == GiftManager.STATE_PAY.COIN_NOT_ENOUGH) {
                RCToast.show(HSingApplication.getInstance(), R.string.error_10004);
            } else if (payState == GiftManager.STATE_PAY.BALANCE_NOT_ENOUGH) {
                KRoomPresenter presenter = KRoomPresenter.getInstance();
                // A balance shortage shows no toast here; it reloads the wallet info with a
                // presenter callback instead.
                GiftManager.getInstance().loadWalletInfo(new KRoomPresenter$29(presenter));
            } else if (payState == GiftManager.STATE_PAY.BOTH_ENOUGH && this.this$0.userId != 0) {
                KRoomJNI.sendGuessGift(this.val$item.getGid(), this.this$0.userId, 1, "");
            }
        }
    }
}
