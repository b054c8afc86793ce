/*
 * Handles the renewal dialog's positive button for one product. It first loads the wallet, then
 * either sends a mall.buyProduct request for that product or shows the buy-fail dialog with a
 * button that opens the wallet. The fragment's buyFailDialog and bundleType are read inside the
 * wallet callback, so onActivityCreated must already have run.
 */
package com.quavovo.hsing.fragment;

import common.app.util.helper.LabelTextBinder;

import com.km.live.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.dialog.GTDialogInterface;
import com.quavovo.hsing.model.MyMallProductBean;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.GiftManager;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.views.RcDialog;

import java.util.HashMap;

public class MyStoreListFragment$3 implements GTDialogInterface.OnClickListener {
public final MyStoreListFragment fragment;
public final MyMallProductBean.ProductsBean bean;

public MyStoreListFragment$3(final MyStoreListFragment context, final MyMallProductBean.ProductsBean mBean) {
fragment = context;
bean = mBean;
}

@Override
public void onClick(RcDialog rcDialog, int i) {
GiftManager.getInstance().loadWalletInfo(new GiftManager.IWalletCallback() {
@Override
public void onWalletResult(int catty, int diamond, int newSilverbar, String extra) {
// The balance must be strictly greater than the price: with catty 100 and price 100 no request is
// sent, and the buy-fail dialog appears.
if (catty > bean.getPrice()) {
HashMap<String, Object> value = new HashMap<>();
value.put("action", "mall.buyProduct");
value.put("id", bean.getGid());
value.put("token", HSingApplication.getInstance().getToken());
// The product type is the list's type, as in loadProducts.
LabelTextBinder.putUid(HSingApplication.getInstance(), value, "uid");
value.put("type", fragment.bundleType);
// A successful response reloads the fragment's product list through the listener.
HttpsUtils.sendRequest(Constants.indexPhpUrl, "mall.buyProduct", HttpsUtils.HttpMethod.GET, value,
new MyStoreListFragment$4(fragment), 0, null);
} else {
// The positive text and listener are set here on each failure because the shared dialog is built
// without them.
fragment.buyFailDialog.positiveText = HSingApplication.getStringRes(R.string.now_go);
fragment.buyFailDialog.positiveListener = new MyStoreListFragment$5(fragment);
fragment.buyFailDialog.show();
}
}
});
}
}
