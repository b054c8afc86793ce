/*
 * Decides whether the accost-fail dialog shows its VIP tip, based on the personal info handed to
 * this callback.
 */
package com.quavovo.hsing.fragment;

import android.view.View;

import com.km.live.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.NewUserInfo;
import com.quavovo.hsing.utils.NewUserInfoUtil;
import com.quavovo.hsing.utils.Utils;

public class AccostFailDialogFragment$2 implements NewUserInfoUtil.IPersonalInfoCallback {

    public final AccostFailDialogFragment fragment;

    public AccostFailDialogFragment$2(AccostFailDialogFragment accostfaildialogfragment) {
        super();
        this.fragment = accostfaildialogfragment;
    }

    @Override
    public void onPersonalInfo(NewUserInfo newuserinfo) {
        // Only is_vip equal to 1 counts as VIP and hides the tip; a null user or a null vip_info
        // changes nothing, so the tip keeps whatever visibility it already had.
        if (newuserinfo == null || newuserinfo.vip_info == null || newuserinfo.vip_info.getIs_vip() != 1) {
            if (newuserinfo != null && newuserinfo.vip_info != null) {
                // The coupon count from vip_info is passed as the format argument of the
                // vip_get_chat_chance string before the tip is shown.
                this.fragment.vipTipText.setText(Utils.formatString(HSingApplication.getStringRes(R.string.vip_get_chat_chance), Integer.valueOf(newuserinfo.vip_info.getChat_coupon_num())));
                this.fragment.vipTipText.setVisibility(View.VISIBLE);
            }
        } else {
            this.fragment.vipTipText.setVisibility(View.GONE);
        }
    }
}
