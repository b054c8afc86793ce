/*
 * Negative button of the go-to-pay confirm dialog; it only cancels the dialog and keeps no
 * reference to the fragment.
 */
package com.quavovo.hsing.fragment;

import com.quavovo.hsing.dialog.GTDialogInterface;
import com.quavovo.hsing.views.RcDialog;

public class AllRecordsFragment$4
	implements GTDialogInterface.OnClickListener
{

	public AllRecordsFragment$4(AllRecordsFragment allrecordsfragment)
	{
	}

	@Override
	public void onClick(RcDialog rcdialog, int i)
	{
		rcdialog.cancel();
	}
}
