/*
 * Receives the product-list reply requested in the fragment's onActivityCreated and hands the
 * parsed products to the fragment's adapter. Only a 200 reply whose JSON counts as success reaches
 * the adapter; parse errors are caught and printed.
 */
package com.quavovo.hsing.fragment;

import com.quavovo.hsing.model.MallProductBean;
import com.quavovo.hsing.utils.JSONUtil;
import com.quavovo.hsing.utils.gson.JsonParser;
import com.quavovo.hsing.utils.net.HttpsUtils;

import java.util.List;

import org.json.JSONObject;

public class AvatarStoreFragment$9 implements HttpsUtils.OnHttpsRequestListener {

    public final AvatarStoreFragment fragment;

    public AvatarStoreFragment$9(AvatarStoreFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(int status, Object obj, int status2, Object query) {
        handleResponse(status, (String) obj);
    }

    public void handleResponse(int status, String resultString) {
        if (status == 200) {
            try {
                JSONObject jsonObj = new JSONObject(resultString);
                if (JSONUtil.isSuccess(jsonObj)) {
                    JSONObject resultObj = JSONUtil.getObjectData(jsonObj);
                    // The data object is turned back into a string so JsonParser can map it onto
                    // MallProductBean.
                    MallProductBean bean = JsonParser.fromJson(resultObj.toString(), MallProductBean.class);
                    List<MallProductBean.ProductsBean> datas = bean.getProducts();
                    // A missing product list leaves the adapter's current items in place, while an
                    // empty list is still passed to setData.
                    if (datas != null) {
                        fragment.adapter.setData(datas);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
