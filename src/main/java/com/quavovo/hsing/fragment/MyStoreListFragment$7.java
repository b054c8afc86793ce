/*
 * Response listener for a use-product request. On success it shows a toast and reloads the list.
 * When the item was used from a type-0 list, it also passes the product's resource URL to
 * KRoomCore as the head image. A failure flag or a non-200 status shows a failure toast, and JSON
 * parse errors are only printed.
 */
package com.quavovo.hsing.fragment;

import com.km.kroom.KRoomCore;
import com.km.live.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.utils.JSONUtil;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.views.RCToast;

import org.json.JSONObject;

public class MyStoreListFragment$7 implements HttpsUtils.OnHttpsRequestListener {
public final MyStoreListFragment fragment;
public final boolean useInRoom;
public final String resourceUrl;

public MyStoreListFragment$7(final MyStoreListFragment context, final boolean mNeedUpdateRoomAvatar, final String mResourceUrl) {
fragment = context;
useInRoom = mNeedUpdateRoomAvatar;
resourceUrl = mResourceUrl;
}

public void onResponse(int status, String s) {
if (status == 200) {
try {
JSONObject jsonObject = new JSONObject(s);
if (JSONUtil.isSuccess(jsonObject)) {
RCToast.show(fragment.getActivity(), null, null, HSingApplication.getStringRes(R.string.use_product_success));
fragment.loadProducts();
// useInRoom holds whether bundleType was 0 when onUse built this listener.
if (useInRoom) {
KRoomCore.getInstance().updateHeadImgUrl(resourceUrl);
}
} else {
// Type 0 gets the avatar failure text, and every other type gets the room failure text.
RCToast.show(fragment.getActivity(), null, null, HSingApplication.getStringRes(fragment.bundleType != 0 ? R.string.use_product_room_fail : R.string.use_product_avatar_fail));
}
} catch (Exception e) {
e.printStackTrace();
}
} else {
RCToast.show(fragment.getActivity(), null, null, HSingApplication.getStringRes(fragment.bundleType != 0 ? R.string.use_product_room_fail : R.string.use_product_avatar_fail));
}
}

@Override
public void onResult(int status, Object o, int errorCode, Object listParams) {
onResponse(status, (String) o);
}
}
