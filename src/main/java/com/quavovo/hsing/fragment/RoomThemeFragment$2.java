/*
 * Handles the theme purchase response. On a 200 status whose JSON body reports success, it adds
 * the product's active days to its remaining days, refreshes the fragment's buttons and shows a
 * success toast.
 */
package com.quavovo.hsing.fragment;

import com.km.live.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.MallProductBean;
import com.quavovo.hsing.utils.JSONUtil;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.views.RCToast;
import com.quavovo.hsing.views.RcProgressDialog;

import org.json.JSONObject;

public class RoomThemeFragment$2 implements HttpsUtils.OnHttpsRequestListener {
   public final RoomThemeFragment fragment;

   public RoomThemeFragment$2(RoomThemeFragment fragment) {
      this.fragment = fragment;
   }

   public void onBuyResponse(int code, String response) {
      // The progress dialog opened before the request is closed on every outcome, including
      // non-200 codes and parse errors.
      RcProgressDialog.dismiss();
      if (code == 200) {
         try {
            if (JSONUtil.isSuccess(new JSONObject(response))) {
               MallProductBean.ProductsBean product = fragment.product;
               // Example: leftday 0 and active_days "30" become 30, so a product whose cost type
               // is not 1 switches from the buy button to the renew layout.
               product.setLeftday(product.getLeftday() + Integer.parseInt(fragment.product.getActive_days()));
               fragment.updateButtonVisibility();
               RCToast.show(fragment.getActivity(), null, null, HSingApplication.getStringRes(R.string.buy_in_success));
            }
         } catch (Exception e) {
            e.printStackTrace();
         }
      }

   }

   @Override
   public void onResult(int code, Object result, int requestId, Object extra) {
      this.onBuyResponse(code, (String) result);
   }
}
