/*
 * Handles the call-cost response fetched when a record's call-back button is tapped. It chooses
 * between going straight to the wallet check and first showing a cost tip dialog, for video calls
 * (callType 1) and for voice calls otherwise. The tip dialogs' confirm listeners and the wallet
 * callbacks carry the flow on from there.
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

public class AllRecordsFragment$2 extends OnHttpsListener<BaseRes<NewUserInfo>>
{

	public final AllRecordsFragment fragment;
	public final CallSession session;

	public AllRecordsFragment$2(AllRecordsFragment allrecordsfragment, CallSession callsession)
	{
		this.fragment = allrecordsfragment;
		this.session = callsession;
	}

	public void handleResponse(BaseRes baseres)
	{
		// Dismissed before any check, so the progress dialog shown on tap closes on every outcome,
		// including the early return.
		RcProgressDialog.dismiss();
		// Later steps use the child fragment manager, so a fragment that is no longer active,
		// added or attached ends the flow silently.
		if (!baseres.isSuccess() || baseres.response_data == null || !this.fragment.isActive() || !this.fragment.isAdded() || this.fragment.isDetached())
		{
			return;
		}
		NewUserInfo newuserinfo = (NewUserInfo) baseres.response_data;
		// Identity fields come from the tapped session and replace whatever the response carried.
		newuserinfo.setUid(session.uid);
		newuserinfo.setNick(session.nick);
		newuserinfo.avatar = session.avatar;
		if (session.callType == 1)
		{
			int i = LoginedSPUtil.getInstance2().getVoiceCallCoins(session.uid);
			// The tip is skipped when the stored value is nonzero and either equals the current
			// price or the price does not exceed the default: stored 20, price 40, default 30
			// shows the tip, and stored 0 always shows it.
			if (i != 0 && (i == newuserinfo.video2UNeedCoins || newuserinfo.video2UNeedCoins <= newuserinfo.video2UNeedDefaultCoins))
			{
				GiftManager.getInstance().loadWalletInfo(new AllRecordsFragment$7(this.fragment, newuserinfo));
			} else
			{
				if (this.fragment.videoCallTipDialog == null)
				{
					// Created on first need and reused on later taps.
					this.fragment.videoCallTipDialog = new VideoCallTipDialogFragment();
				}
				this.fragment.videoCallTipDialog.showVideoCallTip(this.fragment.getChildFragmentManager(), newuserinfo.video2UNeedCoins, newuserinfo.getUid(), newuserinfo.avatar, newuserinfo.nick, newuserinfo.video2UNeedCoins, new AllRecordsFragment$8(this.fragment, newuserinfo));
			}
		} else
		{
			int j = LoginedSPUtil.getInstance2().getVoiceCallCoins(session.uid);
			if (j != 0 && (j == newuserinfo.voice2UNeedCoins || newuserinfo.voice2UNeedCoins <= newuserinfo.voice2UNeedDefaultCoins))
			{
				GiftManager.getInstance().loadWalletInfo(new AllRecordsFragment$6(this.fragment, newuserinfo));
			} else
			{
				if (this.fragment.talkTipDialog == null)
				{
					this.fragment.talkTipDialog = new TalkTipDialogFragment();
				}
				this.fragment.talkTipDialog.showTalkTip(this.fragment.getChildFragmentManager(), newuserinfo.voice2UNeedCoins, newuserinfo.getUid(), newuserinfo.avatar, newuserinfo.nick, newuserinfo.voice2UNeedCoins, new AllRecordsFragment$3(this.fragment, newuserinfo));
			}
		}
	}

	@Override
	public void onFailure(int i, String s, int j, Object obj)
	{
		RcProgressDialog.dismiss();
	}

	@Override
	public void onResult(int i, BaseRes<NewUserInfo> obj, int j, Object obj1)
	{
		handleResponse((BaseRes) obj);
	}
}
