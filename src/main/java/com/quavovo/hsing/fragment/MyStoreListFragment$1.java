/*
 * Dialog button listener that only dismisses its dialog; onActivityCreated sets it as the renewal
 * dialog's negative button.
 */
package com.quavovo.hsing.fragment;

import com.quavovo.hsing.dialog.GTDialogInterface;
import com.quavovo.hsing.views.RcDialog;

public class MyStoreListFragment$1 implements GTDialogInterface.OnClickListener {

public MyStoreListFragment$1(MyStoreListFragment fragment) {
}

@Override
public void onClick(RcDialog rcDialog, int i) {
rcDialog.dismiss();
}
}
