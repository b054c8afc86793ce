/*
 * Continues the voice call flow after the user confirms the talk cost tip: it loads the wallet and
 * hands the result to the voice wallet callback with the same user info.
 */
package com.quavovo.hsing.fragment;

import com.quavovo.hsing.dialog.TalkTipDialogFragment;
import com.quavovo.hsing.model.NewUserInfo;
import com.quavovo.hsing.utils.GiftManager;

public class AllRecordsFragment$3
	implements TalkTipDialogFragment.OnMatchListener
{

	public final AllRecordsFragment fragment;
	public final NewUserInfo userInfo;

	public AllRecordsFragment$3(AllRecordsFragment allrecordsfragment, NewUserInfo newuserinfo)
	{
		this.fragment = allrecordsfragment;
		this.userInfo = newuserinfo;
	}

	@Override
	public void onMatch()
	{
		GiftManager.getInstance().loadWalletInfo(new AllRecordsFragment$6(this.fragment, userInfo));
	}
}
