/*
 * Positive button listener for the buy-fail dialog. It opens the wallet screen through
 * ActivityUtil, using the fragment's current activity.
 */
package com.quavovo.hsing.fragment;

import com.quavovo.hsing.dialog.GTDialogInterface;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.views.RcDialog;

public class MyStoreListFragment$5 implements GTDialogInterface.OnClickListener {
public final MyStoreListFragment fragment;

public MyStoreListFragment$5(final MyStoreListFragment context) {
fragment = context;
}

@Override
public void onClick(RcDialog rcDialog, int i) {
ActivityUtil.openWallet(fragment.getActivity());
}
}
