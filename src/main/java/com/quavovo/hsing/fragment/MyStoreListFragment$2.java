/*
 * Dialog button listener that only dismisses its dialog; onActivityCreated sets it as the buy-fail
 * dialog's negative button.
 */
package com.quavovo.hsing.fragment;

import com.quavovo.hsing.dialog.GTDialogInterface;
import com.quavovo.hsing.views.RcDialog;

public class MyStoreListFragment$2 implements GTDialogInterface.OnClickListener {

public MyStoreListFragment$2(MyStoreListFragment fragment) {
}

@Override
public void onClick(RcDialog rcDialog, int i) {
rcDialog.dismiss();
}
}
