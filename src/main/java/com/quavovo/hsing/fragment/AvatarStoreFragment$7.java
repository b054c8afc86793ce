/*
 * Handles the reply to the use-product request and reports the result in a toast on the fragment's
 * activity. On success it can also pass the product's resource url to KRoomCore as the new head
 * image url, depending on the flag given at construction.
 */
package com.quavovo.hsing.fragment;

import com.km.kroom.KRoomCore;
import com.km.live.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.utils.JSONUtil;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.views.RCToast;

import org.json.JSONObject;

public class AvatarStoreFragment$7 implements HttpsUtils.OnHttpsRequestListener {

    public final AvatarStoreFragment fragment;
    /**
     * When false, a successful reply only shows the toast and leaves the head image url as it was.
     */
    public final boolean useAfterBuy;
    public final String url;

    public AvatarStoreFragment$7(AvatarStoreFragment fragment,
                          boolean useAfterBuy,
                          String url) {
        this.fragment = fragment;
        this.useAfterBuy = useAfterBuy;
        this.url = url;
    }

    @Override
    public void onResult(int status, Object obj, int status2, Object query) {
        handleResponse(status, (String) obj);
    }

    public void handleResponse(int status, String resultString) {
        // There are three outcomes. Success shows the success toast. A 200 with an unsuccessful
        // body, or any other status, shows the fail toast. A body that is not JSON is caught and
        // printed with no toast.
        if (status == 200) {
            try {
                JSONObject jsonObj = new JSONObject(resultString);
                if (JSONUtil.isSuccess(jsonObj)) {
                    if (useAfterBuy) {
                        KRoomCore.getInstance().updateHeadImgUrl(url);
                    }
                    RCToast.show(fragment.getActivity(), null, null,
                            HSingApplication.getStringRes(R.string.use_product_success));
                } else {
                    RCToast.show(fragment.getActivity(), null, null,
                            HSingApplication.getStringRes(R.string.use_product_avatar_fail));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            RCToast.show(fragment.getActivity(), null, null,
                    HSingApplication.getStringRes(R.string.use_product_avatar_fail));
        }
    }
}
