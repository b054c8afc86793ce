/*
 * Handles the positive button of the purchase-success dialog. It asks the server to put the bought
 * product into use with a mall.useProduct GET request and passes the resource URL on to the reply
 * handler. The dialog is not dismissed here.
 */
package com.quavovo.hsing.fragment;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.dialog.GTDialogInterface;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.views.RcDialog;

import java.util.HashMap;

public class ShowStoreFragment$6 implements GTDialogInterface.OnClickListener {
    public final ShowStoreFragment fragment;
    public final int productId;
    public final String productUrl;

    public ShowStoreFragment$6(ShowStoreFragment showStoreFragment, int product_id, String url_resource) {
        this.fragment = showStoreFragment;
        this.productId = product_id;
        this.productUrl = url_resource;
    }

    @Override
    public void onClick(RcDialog rcDialog, int item) {
        ReportUtil.recordClick(468);
        ShowStoreFragment showStoreFragment = this.fragment;
        int product_id = this.productId;
        String url_resource = this.productUrl;
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("action", "mall.useProduct");
        param.put("id", product_id);
        param.put("token", HSingApplication.getInstance().getToken());
        // This handler always sends used as 1. The reply handler is built with its flag set to
        // true, so a successful reply also switches the head image to this product's URL.
        param.put("used", 1);
        HttpsUtils.sendRequest(Constants.indexPhpUrl, "mall.useProduct", HttpsUtils.HttpMethod.GET, param, new ShowStoreFragment$7(showStoreFragment, true, url_resource), 0, null);
    }
}
