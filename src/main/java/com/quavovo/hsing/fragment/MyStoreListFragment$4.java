/*
 * Response listener for the purchase request. On HTTP 200 with a success flag in the JSON body it
 * reloads the fragment's products. Any other status or flag is ignored, and parse errors are only
 * printed.
 */
package com.quavovo.hsing.fragment;

import com.quavovo.hsing.utils.JSONUtil;
import com.quavovo.hsing.utils.net.HttpsUtils;

import org.json.JSONObject;

public class MyStoreListFragment$4 implements HttpsUtils.OnHttpsRequestListener {
public final MyStoreListFragment fragment;

public MyStoreListFragment$4(final MyStoreListFragment context) {
fragment = context;
}

public void onResponse(int status, String s) {
try {
if (status == 200) {
JSONObject jsonObject = new JSONObject(s);
if (JSONUtil.isSuccess(jsonObject)) {
fragment.loadProducts();
}
}
} catch (Exception e) {
e.printStackTrace();
}
}

@Override
public void onResult(int status, Object o, int errorCode, Object listParams) {
onResponse(status, (String) o);
}
}
