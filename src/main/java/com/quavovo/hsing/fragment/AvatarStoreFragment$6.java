/*
 * Positive-button handler of the buy-success dialog: it records a click and sends the
 * mall.useProduct request for the bought product id. The reply goes to AvatarStoreFragment$7,
 * which updates the head image url if the request succeeds.
 */
package com.quavovo.hsing.fragment;

import common.app.util.helper.LabelTextBinder;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.dialog.GTDialogInterface;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.views.RcDialog;

import java.util.HashMap;

public class AvatarStoreFragment$6 implements GTDialogInterface.OnClickListener {

    public final AvatarStoreFragment fragment;
    public final int productId;
    public final String urlResource;

    public AvatarStoreFragment$6(AvatarStoreFragment fragment, int id, String url) {
        this.fragment = fragment;
        this.productId = id;
        this.urlResource = url;
    }

    @Override
    public void onClick(RcDialog dialog, int which) {
        ReportUtil.recordClick(468);
        HashMap<String, Object> params = new HashMap<>();
        params.put("action", "mall.useProduct");
        params.put("id", productId);
        // The token and further entries are added by this helper with the keys and value shown,
        // rather than put in directly as the buy request does.
        LabelTextBinder.putTokenAndValue(HSingApplication.getInstance(), params, "token", 1, "used");
        // true tells AvatarStoreFragment$7 to set this product's resource url as the head image
        // url once the request succeeds.
        HttpsUtils.sendRequest(Constants.indexPhpUrl, "mall.useProduct", HttpsUtils.HttpMethod.GET, params,
                new AvatarStoreFragment$7(fragment, true, urlResource), 0, null);
    }
}
