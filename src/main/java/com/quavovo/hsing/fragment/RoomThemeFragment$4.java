/*
 * Handles the response to applying a theme. After the progress dialog is closed, a 200 status with
 * a successful JSON body posts event -627 on the app EventBus; any other outcome only closes the
 * dialog.
 */
package com.quavovo.hsing.fragment;

import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.utils.JSONUtil;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.views.RcProgressDialog;

import org.json.JSONObject;

public class RoomThemeFragment$4 implements HttpsUtils.OnHttpsRequestListener {
   public RoomThemeFragment$4(RoomThemeFragment fragment) {
   }

   public void onUseResponse(int code, String response) {
      RcProgressDialog.dismiss();
      if (code == 200) {
         try {
            if (JSONUtil.isSuccess(new JSONObject(response))) {
               EventBus.getInstance().post(new EventBus.Event(-627));
            }
         } catch (Exception e) {
            // A body that is not valid JSON lands here and is only logged.
            e.printStackTrace();
         }
      }

   }

   @Override
   public void onResult(int code, Object result, int requestId, Object extra) {
      this.onUseResponse(code, (String) result);
   }
}
