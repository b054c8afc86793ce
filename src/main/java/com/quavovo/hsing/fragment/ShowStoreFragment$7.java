/*
 * Handles the reply to the use-product request and reports the outcome in a toast. On HTTP 200
 * with a successful JSON body, it shows the success text. If the constructor flag is set, it also
 * updates the head image URL in KRoomCore to the product resource. Any other reply shows the
 * failure text.
 */
package com.quavovo.hsing.fragment;

import com.km.kroom.KRoomCore;
import com.km.live.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.utils.JSONUtil;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.views.RCToast;

import java.net.HttpURLConnection;

import org.json.JSONObject;

public class ShowStoreFragment$7 implements HttpsUtils.OnHttpsRequestListener {
    public final ShowStoreFragment fragment;
    /**
     * This flag gates only the head-image update, not the toast; a toast is shown on every path
     * except a parse exception.
     */
    public final boolean showToast;
    public final String productUrl;

    public ShowStoreFragment$7(ShowStoreFragment showStoreFragment, boolean showtips, String url_resource) {
        this.fragment = showStoreFragment;
        this.showToast = showtips;
        this.productUrl = url_resource;
    }
    @Override
    public void onResult(int result, Object returnObj, int pid, Object callback_data) {
        handleResponse(result, (String) returnObj);
    }

    public void handleResponse(int result, String response) {
        int resid;
        if (result == HttpURLConnection.HTTP_OK) {
            try {
                JSONObject jObj = new JSONObject(response);
                if (JSONUtil.isSuccess(jObj)) {
                    if (this.showToast) {
                        KRoomCore.getInstance().updateHeadImgUrl(this.productUrl);
                    }
                    resid = R.string.use_product_success;
                } else
                    resid = R.string.use_product_avatar_fail;

                // The fragment's activity is read when the reply arrives, not when the request was
                // sent. If parsing threw above, this line is skipped and no toast appears.
                RCToast.show(this.fragment.getActivity(), null, null, HSingApplication.getStringRes(resid));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            RCToast.show(this.fragment.getActivity(), null, null, HSingApplication.getStringRes(R.string.use_product_avatar_fail));
        }
    }
}
