/*
 * Receives the reply to the buy request. When the reply is a 200 whose JSON counts as success, it
 * re-arms the shared success dialog with a button that carries the same product id and url on to
 * AvatarStoreFragment$6.
 */
package com.quavovo.hsing.fragment;

import com.km.live.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.utils.JSONUtil;
import com.quavovo.hsing.utils.net.HttpsUtils;

import org.json.JSONObject;

public class AvatarStoreFragment$5 implements HttpsUtils.OnHttpsRequestListener {

    public final AvatarStoreFragment fragment;
    public final int productId;
    public final String urlResource;

    public AvatarStoreFragment$5(AvatarStoreFragment fragment, int id, String url) {
        this.fragment = fragment;
        this.productId = id;
        this.urlResource = url;
    }

    @Override
    public void onResult(int status, Object obj, int status2, Object query) {
        // Only the first status and the result object, cast to a string, are used; the second
        // status and the query are ignored.
        handleResponse(status, (String) obj);
    }

    public void handleResponse(int status, String resultString) {
        try {
            // A non-200 status or an unsuccessful body shows nothing to the user; a body that is
            // not JSON is caught and only printed.
            if (status == 200) {
                JSONObject jsonObj = new JSONObject(resultString);
                if (JSONUtil.isSuccess(jsonObj)) {
                    fragment.buySuccessDialog.positiveText = HSingApplication.getStringRes(R.string.good);
                    fragment.buySuccessDialog.positiveListener =
                            new AvatarStoreFragment$6(fragment, productId, urlResource);
                    fragment.buySuccessDialog.show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
