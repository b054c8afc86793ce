/*
 * Runs once wallet info has loaded after a buy or renew click, and chooses between sending a
 * purchase request and prompting the user to top up. The purchase request carries the theme id,
 * owner, room id, session token and uid, and RoomThemeFragment$2 handles its reply.
 */
package com.quavovo.hsing.fragment;

import common.app.util.helper.LabelTextBinder;

import com.km.live.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.MallProductBean;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.GiftManager;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.views.RcDialog;
import com.quavovo.hsing.views.RcProgressDialog;

import java.util.HashMap;

public class RoomThemeFragment$5 implements GiftManager.IWalletCallback {
   public final RoomThemeFragment fragment;
   public final MallProductBean.ProductsBean product;

   public RoomThemeFragment$5(RoomThemeFragment fragment, MallProductBean.ProductsBean product) {
      this.fragment = fragment;
      this.product = product;
   }

   @Override
   public void onWalletResult(int balance, int level, int wealth, String wealthState) {
      // A balance equal to the price is enough. For example, price "100" with balance 100 buys,
      // while balance 99 opens the dialog. A non-numeric price throws here.
      if (balance >= Integer.parseInt(this.product.getPrice())) {
         RcProgressDialog.show(fragment.getActivity());
         HashMap<String, Object> params = new HashMap<>();
         params.put("action", "mall.buyTheme");
         params.put("id", product.getId());
         params.put("owner", fragment.owner);
         params.put("rid", fragment.roomId);
         params.put("token", HSingApplication.getInstance().getToken());
         LabelTextBinder.putUid(HSingApplication.getInstance(), params, "uid");
         HttpsUtils.sendRequest(Constants.indexPhpUrl, "mall.buyTheme", HttpsUtils.HttpMethod.GET, params,
               new RoomThemeFragment$2(fragment), 0, null);
      } else {
         // The dialog's negative button was already set in onViewCreated; only the positive button
         // is filled in here, and it points at the wallet.
         RcDialog dialog = fragment.confirmDialog;
         dialog.positiveText = HSingApplication.getStringRes(R.string.now_go);
         dialog.positiveListener = new RoomThemeFragment$3(fragment);
         fragment.confirmDialog.show();
      }

   }
}
