/*
 * Handles the product-list reply requested when the store fragment starts. On a successful HTTP
 * 200 JSON response, the data object is parsed into MallProductBean and its product list is handed
 * to the fragment's adapter. Non-200 codes, unsuccessful results, a null product list or any
 * exception leave the adapter unchanged; exceptions are only printed.
 */
package com.quavovo.hsing.fragment;

import com.quavovo.hsing.model.MallProductBean;
import com.quavovo.hsing.utils.JSONUtil;
import com.quavovo.hsing.utils.gson.JsonParser;
import com.quavovo.hsing.utils.net.HttpsUtils;

import java.net.HttpURLConnection;
import java.util.List;

import org.json.JSONObject;

public class ShowStoreFragment$9 implements HttpsUtils.OnHttpsRequestListener {
    public final ShowStoreFragment fragment;

    public ShowStoreFragment$9(ShowStoreFragment showStoreFragment) {
        this.fragment = showStoreFragment;
    }
    @Override
    public void onResult(int result, Object returnObj, int pid, Object callback_data) {
        handleResponse(result, (String) returnObj);
    }

    public void handleResponse(int result, String response) {
        try {
            if (result == HttpURLConnection.HTTP_OK) {
                JSONObject jObj = new JSONObject(response);
                if (JSONUtil.isSuccess(jObj)) {
                    JSONObject dataObj = JSONUtil.getObjectData(jObj);
                    // The data object is turned back into text because JsonParser maps a JSON
                    // string onto the bean class.
                    MallProductBean storeObj = JsonParser.fromJson(dataObj.toString(), MallProductBean.class);
                    List<MallProductBean.ProductsBean> productsBeans = storeObj.getProducts();
                    if (productsBeans != null) {
                        // This relies on adapter already being assigned, which onActivityCreated
                        // does before sending the request.
                        this.fragment.adapter.setData( productsBeans);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
