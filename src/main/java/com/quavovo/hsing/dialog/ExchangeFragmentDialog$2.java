/*
 * Handles the server reply to the jewel exchange request that ExchangeFragmentDialog sends from
 * its exchange button. onResult casts the response body to a String and passes it, along with the
 * tag, to handleResult. The tag is the requested jewel count. handleResult parses the JSON and
 * reads is_ok. On success it writes straight into the owning dialog's public jewels, countInput
 * and countView fields. On failure codes it shows one of three toasts, and on a non-200 status it
 * shows a network toast.
 */
package com.quavovo.hsing.dialog;

import com.km.live.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.utils.JSONUtil;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.views.RCToast;
import com.quavovo.hsing.views.RcProgressDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class ExchangeFragmentDialog$2 implements HttpsUtils.OnHttpsRequestListener {
    public final ExchangeFragmentDialog dialog;

    public ExchangeFragmentDialog$2(ExchangeFragmentDialog dialog) {
        this.dialog = dialog;
    }

    public void handleResult(int code, String json, Object tag) {
        // The progress dialog opened in ExchangeFragmentDialog.onClick is closed first, so it goes
        // away on every outcome, including a JSON parse error.
        RcProgressDialog.dismiss();
        if(code == 200) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                if(JSONUtil.isSuccess(jsonObject)) {
                    JSONObject dataObject = JSONUtil.getObjectData(jsonObject);
                    // If JSONUtil.isSuccess rejects the reply, is_ok is absent, or is_ok is
                    // outside 0 to 3, the user sees no message.
                    if(dataObject.has("is_ok")) {
                        int isOk = dataObject.getInt("is_ok");
                        switch(isOk) {
                        case 0:
                            // The tag is the Long passed as the last argument of sendRequest. For
                            // example, a balance of 500 with tag 300 leaves jewels at 200, and the
                            // next lines show 2 in countView.
                            this.dialog.jewels = this.dialog.jewels - ((Long)tag).longValue();
                            this.dialog.countInput.setText("");
                            // Integer division by 100 gives the coin count. A balance of 50 shows
                            // "0".
                            if(this.dialog.jewels >= 100L) {
                                this.dialog.countView.setText((new StringBuilder()).append(this.dialog.jewels / 100L).append("").toString());
                            } else {
                                this.dialog.countView.setText("0");
                            }
                            break;
                        case 1:
                            RCToast.show(this.dialog.getContext(), null, null, HSingApplication.getStringRes(R.string.get_coins_by_jewel_fail_one));
                            break;
                        case 2:
                            RCToast.show(this.dialog.getContext(), null, null, HSingApplication.getStringRes(R.string.get_coins_by_jewel_fail_two));
                            break;
                        case 3:
                            RCToast.show(this.dialog.getContext(), null, null, HSingApplication.getStringRes(R.string.get_coins_by_jewel_fail_three));
                        }
                    }
                }
            } catch(JSONException e) {
                // A malformed body is only logged, and the progress dialog is already gone by this
                // point.
                e.printStackTrace();
            }
        } else {
            RCToast.show(this.dialog.getContext(), null, null, HSingApplication.getStringRes(R.string.no_net));
        }
    }

    @Override
    public void onResult(int code, Object obj, int id, Object tag) {
        handleResult(code, (String) obj, tag);
    }
}
