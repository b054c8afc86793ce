/*
 * Shows a bottom dialog after a failed accost, offering a VIP upgrade and two tips, each with a GO
 * button. onViewCreated finds each view, fills the tip texts from string resources and attaches
 * the numbered listener classes: the VIP tip opens purchase, close dismisses, the first GO opens
 * the wallet and the second opens a web page. The VIP tip's visibility is settled later by the
 * personal-info callback, which writes to vipTipText.
 */
package com.quavovo.hsing.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import common.app.util.helper.LabelTextBinder;

import com.km.live.R;
import com.quavovo.hsing.utils.NewUserInfoUtil;

public class AccostFailDialogFragment extends BaseBottomDialogFrament {

    public ImageView closeButton;
    public TextView vipTipText;
    public TextView tipOneText;
    public TextView tipOneGoButton;
    public TextView tipTwoText;
    public TextView tipTwoGoButton;
    public TextView accostFailTip;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false, so the returned view is not added to container here.
        return inflater.inflate(R.layout.dialog_fragment_accost_fail, container, false);
    }

    @Override
    public boolean isCancelableOnTouchOutside() {
        // Returning false keeps taps outside from closing the dialog, leaving the close and GO
        // buttons, which call dismiss.
        return false;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        vipTipText = (TextView) view.findViewById(R.id.tv_vip_tis);
        // vipTipText is assigned before the info request starts, because the callback writes to
        // this field and would fail if it were still null.
        vipTipText.setOnClickListener(new AccostFailDialogFragment$1(this));
        NewUserInfoUtil.getInstance().getPersonalInfo(new AccostFailDialogFragment$2(this));
        closeButton = (ImageView) view.findViewById(R.id.iv_close);
        closeButton.setOnClickListener(new AccostFailDialogFragment$3(this));
        // setTextAndFindView gets a string resource, a text view, the root view and an id, and its
        // result is cast to the type of the view with that id.
        LinearLayout ll = (LinearLayout) LabelTextBinder.setTextAndFindView(R.string.accost_fail_tip, accostFailTip = (TextView) view.findViewById(R.id.tv_accost_fail), view, R.id.ll_one);
        tipOneGoButton = (TextView) LabelTextBinder.setTextAndFindView(R.string.accost_fail_tip_one, tipOneText = (TextView) view.findViewById(R.id.tv_tip_one), view, R.id.tv_tip_one_go);
        tipOneGoButton.setText("GO");
        tipOneGoButton.setOnClickListener(new AccostFailDialogFragment$4(this));
        ll = (LinearLayout) view.findViewById(R.id.ll_two);
        tipTwoGoButton = (TextView) LabelTextBinder.setTextAndFindView(R.string.accost_fail_tip_two, tipTwoText = (TextView) view.findViewById(R.id.tv_tip_two), view, R.id.tv_tip_two_go);
        tipTwoGoButton.setText("GO");
        tipTwoGoButton.setOnClickListener(new AccostFailDialogFragment$5(this));
    }
}
