/*
 * Handles the reply to the chat price request sent when a missed call's call-back button is
 * tapped, and decides how the call goes on. The reply's user info takes the session's uid, nick
 * and avatar, then the code splits on call type into a video or a voice path. On each path a price
 * tip dialog comes first when the stored-price check calls for it, and its match listener loads
 * the wallet later; otherwise the wallet loads at once. The wallet callbacks then start the call
 * or send the user to recharge.
 */
package com.quavovo.hsing.fragment;

import com.km.kroom.entity.CallSession;
import com.quavovo.hsing.dialog.TalkTipDialogFragment;
import com.quavovo.hsing.dialog.VideoCallTipDialogFragment;
import com.quavovo.hsing.model.NewUserInfo;
import com.quavovo.hsing.utils.GiftManager;
import com.quavovo.hsing.utils.LoginedSPUtil;
import com.quavovo.hsing.utils.net.BaseRes;
import com.quavovo.hsing.utils.net.OnHttpsListener;
import com.quavovo.hsing.views.RcProgressDialog;

public class CallBackHttpListener extends OnHttpsListener<BaseRes<NewUserInfo>> {

    public final MissRecordsFragment fragment;
    public final CallSession session;

    public CallBackHttpListener(MissRecordsFragment fragment, CallSession session) {
        this.fragment = fragment;
        this.session = session;
    }


    /**
     * Dismisses the progress dialog opened by the click handler in every case; a failed reply or
     * one with no data then does nothing more.
     */
    public void handleUserInfo(BaseRes res) {
        RcProgressDialog.dismiss();
        if (res.isSuccess()) {
            if (res.response_data != null) {
                final NewUserInfo info = (NewUserInfo) res.response_data;
                // Overwrites the reply's identity fields with the session's, so the dialog and the
                // later callbacks show the caller as listed in the records.
                info.setUid(session.uid);
                info.setNick(session.nick);
                info.avatar = session.avatar;
                //如果是视频去校验
                if (session.callType == 1) {
                    //与本地保存的通话价格比较
                    int charmValue = LoginedSPUtil.getInstance2().getVoiceCallCoins(session.uid);
                    // Shows the tip when no price is stored (0), or when the stored value differs
                    // from the current price and that price is above the default. With stored 30,
                    // price 50 and default 40 it shows; with stored 50 and price 50 it skips.
                    if (charmValue == 0
                            || (charmValue != info.video2UNeedCoins && info.video2UNeedCoins > info.video2UNeedDefaultCoins)) {
                        // The dialog is created once and kept on the fragment, so later call-backs
                        // reuse the same instance.
                        if (fragment.videoCallTipDialog == null) {
                            fragment.videoCallTipDialog = new VideoCallTipDialogFragment();
                        }
                        fragment.videoCallTipDialog.showVideoCallTip(
                                fragment.getChildFragmentManager(),
                                info.video2UNeedCoins,
                                info.getUid(),
                                info.avatar,
                                info.nick,
                                info.video2UNeedCoins,
                                new VideoTipMatchListener(fragment, info));
                    } else {
                        GiftManager.getInstance().loadWalletInfo(new VideoWalletCallback(fragment, info));
                    }
                } else {
                    //与本地保存的通话价格比较
                    int charmVale = LoginedSPUtil.getInstance2().getVoiceCallCoins(session.uid);
                    // Same rule as the video path but with the voice prices; any callType other
                    // than 1 lands here.
                    if (charmVale == 0
                            || (charmVale != info.voice2UNeedCoins && info.voice2UNeedCoins > info.voice2UNeedDefaultCoins)) {
                        if (fragment.talkTipDialog == null) {
                            fragment.talkTipDialog = new TalkTipDialogFragment();
                        }
                        fragment.talkTipDialog.showTalkTip(
                                fragment.getChildFragmentManager()
                                , info.voice2UNeedCoins
                                , info.getUid()
                                , info.avatar
                                , info.nick
                                , info.voice2UNeedCoins
                                , new VoiceTipMatchListener(fragment, info));
                    } else {
                        GiftManager.getInstance().loadWalletInfo(new VoiceWalletCallback(fragment, info));
                    }
                }
            }
        }
    }

    @Override
    public void onFailure(int flag, String strMsg, int rspCode, Object resBean) {
        RcProgressDialog.dismiss();
    }

    @Override
    public void onResult(int flag, BaseRes<NewUserInfo> obj, int rspCode, Object resBean) {
        handleUserInfo((BaseRes) obj);

    }
}
