/*
 * HTTP listener for the prize-pool request that onGiftSelected sends when the chosen gift has
 * reback_type 1. On success it reads the "coins" entry of the response map and shows it in the
 * banner. Failures are ignored, which leaves the "0" that onGiftSelected set.
 */
package com.quavovo.hsing.ui.gift;

import android.view.View;

import com.quavovo.hsing.utils.net.BaseRes;
import com.quavovo.hsing.utils.net.OnHttpsListener;

import java.util.Map;

public class GiftDialogFragment$8 extends OnHttpsListener<BaseRes<Map<String, Object>>> {
    public final GiftDialogFragment fragment;

    public GiftDialogFragment$8(GiftDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(int method, BaseRes<Map<String, Object>> res, int requestCode, Object obj) {
        handleResponse((BaseRes) res);
    }

    @Override
    public void onFailure(int i, String s, int i1, Object o) {
    }

    public void handleResponse(BaseRes res) {
        if (res != null && res.response_data != null) {
            Object coinValue = ((Map) res.response_data).get("coins");
            // The gift is checked again because the selection may have changed while the request
            // was in flight. The value is shown as an int, e.g. coins 12.7 displays as "12", and
            // only then is the title row revealed.
            if (coinValue != null && this.fragment.selectedGift != null && this.fragment.selectedGift.reback_type == 1 && (coinValue instanceof Number)) {
                this.fragment.bannerDescTv.setText(String.valueOf(((Number) coinValue).intValue()));
                this.fragment.bannerTitleLayout.setVisibility(View.VISIBLE);
            }
        }
    }
}
