/*
 * Handles the server reply to the buy request. Only an HTTP 200 whose JSON body JSONUtil reports
 * as successful opens the success dialog. That dialog's positive button carries the same product
 * id and resource URL, so the bought item can be put to use next. Other status codes, unsuccessful
 * results and parse errors show nothing to the user; exceptions are only printed.
 */
package com.quavovo.hsing.fragment;

import com.km.live.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.utils.JSONUtil;
import com.quavovo.hsing.utils.net.HttpsUtils;

import java.net.HttpURLConnection;

import org.json.JSONObject;

public class ShowStoreFragment$5 implements HttpsUtils.OnHttpsRequestListener {
    public final ShowStoreFragment fragment;
    public final int productId;
    public final String productUrl;

    public ShowStoreFragment$5(ShowStoreFragment showStoreFragment, int product_id, String url_resource) {
        this.fragment = showStoreFragment;
        this.productId = product_id;
        this.productUrl = url_resource;
    }
    @Override
    public void onResult(int result, Object returnObj, int pid, Object callback_data) {
        // The response is cast to String here, outside the try block, so a non-string returnObj
        // throws ClassCastException to the caller.
        handleResponse(result, (String) returnObj);
    }

    public void handleResponse(int result, String response) {
        try {
            if (result == HttpURLConnection.HTTP_OK) {
                JSONObject jObj = new JSONObject(response);
                if (JSONUtil.isSuccess(jObj)) {
                    ShowStoreFragment showStoreFragment = this.fragment;
                    int product_id = this.productId;
                    String url_resource = this.productUrl;
                    showStoreFragment.buySuccessDialog.setPositiveButton(HSingApplication.getStringRes(R.string.good), new ShowStoreFragment$6(showStoreFragment, product_id, url_resource));
                    showStoreFragment.buySuccessDialog.show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
