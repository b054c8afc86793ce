/*
 * Runs when the buy-confirm dialog's positive button is pressed for one product. It loads the
 * wallet and compares the first callback value with the product price. If the value is enough, it
 * sends the buy request, and AvatarStoreFragment$5 gets the reply along with the product id and
 * resource url. If not, it reuses the fragment's fail dialog with a button that opens the wallet.
 */
package com.quavovo.hsing.fragment;

import common.app.util.helper.LabelTextBinder;

import com.km.live.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.dialog.GTDialogInterface;
import com.quavovo.hsing.model.MallProductBean;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.GiftManager;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.views.RcDialog;

import java.util.HashMap;

public class AvatarStoreFragment$4 implements GTDialogInterface.OnClickListener {

    public final AvatarStoreFragment fragment;
    public final MallProductBean.ProductsBean bean;

    public AvatarStoreFragment$4(AvatarStoreFragment fragment, MallProductBean.ProductsBean bean) {
        this.fragment = fragment;
        this.bean = bean;
    }

    @Override
    public void onClick(RcDialog dialog, int which) {
        GiftManager.getInstance().loadWalletInfo((i, exp, other, uid) -> {
            ReportUtil.recordClick(466);
            // The price arrives as a string and is parsed on each press. A value equal to the
            // price counts as enough, so 100 against "100" buys while 99 opens the fail dialog. A
            // price that is not a plain integer makes parseInt throw inside this callback.
            if (i >= Integer.parseInt(bean.getPrice())) {
                // 货币够
                final int id = bean.getId();
                final String url = bean.getUrl_resource();
                HashMap<String, Object> params = new HashMap<>();
                params.put("action", "mall.buyProduct");
                params.put("id", id);
                params.put("token", HSingApplication.getInstance().getToken());
                LabelTextBinder.putUid(HSingApplication.getInstance(), params, "uid");
                HttpsUtils.sendRequest(Constants.indexPhpUrl, "mall.buyProduct", HttpsUtils.HttpMethod.GET, params,
                        new AvatarStoreFragment$5(fragment, id, url), 0, null);
            } else {
                // 余额不足
                ReportUtil.recordClick(469);
                // The fail dialog is shared, so its positive text and listener are set right
                // before it is shown.
                fragment.buyFailDialog.positiveText = HSingApplication.getStringRes(R.string.now_go);
                fragment.buyFailDialog.positiveListener = new AvatarStoreFragment$8(fragment);
                fragment.buyFailDialog.show();
            }
        });
    }
}
