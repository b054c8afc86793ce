/*
 * Handles the reply to the user.setUArCountry request that onClick sends for tv_next_step. A
 * successful reply whose payload is true moves the flow to the nickname step with an empty title
 * and the back view revealed. Any other outcome only removes the progress dialog, so the current
 * step stays showing.
 */
package com.quavovo.hsing.activity;

import android.view.View;

import com.km.live.R;
import com.quavovo.hsing.utils.ToolBarUtil;
import com.quavovo.hsing.utils.net.BaseRes;
import com.quavovo.hsing.utils.net.OnHttpsListener;
import com.quavovo.hsing.views.RcProgressDialog;

public class ImproveBasicInfoActivity$9 extends OnHttpsListener<BaseRes<Boolean>> {

    public final ImproveBasicInfoActivity activity;

    public ImproveBasicInfoActivity$9(ImproveBasicInfoActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onResult(int errorCode, BaseRes<Boolean> data, int requestCode, Object vTag) {
        onPortraitResponse((BaseRes) data);
    }

    @Override
    public void onFailure(int errorCode, String errorMsg, int requestCode, Object vTag) {
        RcProgressDialog.dismiss();
    }

    public void onPortraitResponse(BaseRes res) {
        RcProgressDialog.dismiss();
        if (res.isSuccess()) {
            if ((Boolean) res.response_data) {
                this.activity.showFragment(this.activity.nickFragment);
                ToolBarUtil.setTitle(this.activity.getToolbar(), this.activity, "");
                // 显示返回键
                View viewById = this.activity.findViewById(R.id.back);
                // The back view may be absent from the layout, hence the null check; from the
                // nickname step onBackPressed returns to the country step when one exists.
                if (viewById != null) {
                    viewById.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
