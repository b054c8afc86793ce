/*
 * Positive button of the confirm dialog built in showConfirmDialog: it cancels the dialog, then
 * opens the wallet using the fragment's activity.
 */
package com.quavovo.hsing.fragment;

import com.quavovo.hsing.dialog.GTDialogInterface;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.views.RcDialog;

public class AllRecordsFragment$5
	implements GTDialogInterface.OnClickListener
{

	public final AllRecordsFragment fragment;

	public AllRecordsFragment$5(AllRecordsFragment allrecordsfragment)
	{
		this.fragment = allrecordsfragment;
	}

	@Override
	public void onClick(RcDialog rcdialog, int i)
	{
		rcdialog.cancel();
		ActivityUtil.openWallet(this.fragment.getActivity());
	}
}
