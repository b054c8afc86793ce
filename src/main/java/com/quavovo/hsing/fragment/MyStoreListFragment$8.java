/*
 * Response listener for the stop-using request. On HTTP 200 with a success flag it updates the
 * room head image in KRoomCore when the list was type 0. It then shows a success toast and reloads
 * the list. Unlike the use path, failures show nothing, and parse errors are only printed.
 */
package com.quavovo.hsing.fragment;

import com.km.kroom.KRoomCore;
import com.km.live.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.utils.JSONUtil;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.views.RCToast;

import org.json.JSONObject;

public class MyStoreListFragment$8 implements HttpsUtils.OnHttpsRequestListener {
public final MyStoreListFragment fragment;
public final boolean useInRoom;

public MyStoreListFragment$8(final MyStoreListFragment context, final boolean mNeedUpdateRoomAvatar) {
fragment = context;
useInRoom  = mNeedUpdateRoomAvatar;
}

public void onResponse(int status, String s) {
try {
if (status == 200) {
JSONObject jsonObject = new JSONObject(s);
if (JSONUtil.isSuccess(jsonObject)) {
if (useInRoom) {
KRoomCore.getInstance().updateHeadImgUrl("");
}
RCToast.show(fragment.getActivity(), null, null, HSingApplication.getStringRes(R.string.un_use_product_success));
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
