/*
 * Full-screen dialog that previews one room theme product and offers use, buy, renew or an
 * activity page for it. onViewCreated binds the views and fills them from product, and
 * updateButtonVisibility picks the single action control to show. Buy and renew go through a
 * wallet check in RoomThemeFragment$5, which either sends the purchase or shows confirmDialog. Use
 * sends a request handled by RoomThemeFragment$4. The public fields product, roomId and owner are
 * read directly, so they must be set before the view is created and before any click.
 */
package com.quavovo.hsing.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import common.app.util.helper.LabelTextBinder;

import com.km.kroom.KRoomCore;
import com.km.live.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sq.anima.SvgaRes;
import com.sq.view.SqSvgaImageView;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.BaseWebViewActivity;
import com.quavovo.hsing.model.MallProductBean;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.GiftManager;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.views.RcConfirmDialog;
import com.quavovo.hsing.views.RcDialog;
import com.quavovo.hsing.views.RcProgressDialog;

import java.util.HashMap;

public class RoomThemeFragment extends BaseDialogFragment implements View.OnClickListener {

    public CardView cardView;
    public TextView themeNameView;
    public TextView themeInfoView;
    public SqSvgaImageView themeSvgaView;
    public TextView goToActivityView;
    public TextView useView;
    public TextView notUnlockView;
    public LinearLayout renewLayout;
    public TextView renewView;
    public TextView useThemeView;
    public ImageView closeButton;
    public TextView buyView;
    /**
     * The theme being shown. When it is null at view creation the texts and buttons stay as laid
     * out, but every click except close dereferences it.
     */
    public MallProductBean.ProductsBean product;
    /**
     * Built in onViewCreated with a fixed insufficient-balance message and a dismissing negative
     * button; RoomThemeFragment$5 sets its positive button before each show.
     */
    public RcConfirmDialog confirmDialog;
    /**
     * roomId and owner are sent unchanged as the rid and owner parameters of both the buy and the
     * use request.
     */
    public int roomId;
    public int owner;
    /**
     * Called explicitly only from the close button after dismiss; dismissing the dialog any other
     * way does not reach it.
     */
    public DialogInterface.OnDismissListener dismissListener;
    /**
     * Product id of the built-in theme. It is previewed with a static room background instead of
     * SVGA, always shows the use button, and is applied with used=0.
     */
    public static final int defaultThemeId = 0;
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Clears the window background and stretches the window to match-parent so only the
        // inflated layout is drawn.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
    }
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = ViewUtil.getScreenWidth();
        params.height = ViewUtil.getScreenHeight();
        return dialog;

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_room_theme, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        cardView = view.findViewById(R.id.cardview);
        // Card width is the screen width minus 142.67dp, and height is 1.75 times the width. For
        // example, a 1080px screen at density 3 gives about 1080 - 428 = 652px wide and about
        // 1141px tall.
        cardView.getLayoutParams().width = ViewUtil.getScreenWidth() - ViewUtil.dp2px(142.67f);
        cardView.getLayoutParams().height = (int) (1.75f * cardView.getLayoutParams().width);
        themeNameView = view.findViewById(R.id.tv_theme_name);
        themeInfoView = view.findViewById(R.id.tv_theme_info);
        themeSvgaView = view.findViewById(R.id.svga_theme);
        goToActivityView = view.findViewById(R.id.tv_go_to_activity);
        goToActivityView.setOnClickListener(this);
        // each call labels the previous view and looks up the next one
        buyView = (TextView) LabelTextBinder.setTextAndFindView(R.string.go_to_activity, goToActivityView, view, R.id.tv_buy);
        buyView.setOnClickListener(this);
        useView = (TextView) LabelTextBinder.setTextAndFindView(R.string.buy, buyView, view, R.id.tv_use);
        useView.setOnClickListener(this);
        notUnlockView = (TextView) LabelTextBinder.setTextAndFindView(R.string.use_theme, useView, view, R.id.tv_not_unlock);
        renewLayout = (LinearLayout) LabelTextBinder.setTextAndFindView(R.string.not_unlock, notUnlockView, view, R.id.ll_renew);
        renewView = view.findViewById(R.id.tv_renew_theme);
        renewView.setOnClickListener(this);
        useThemeView = (TextView) LabelTextBinder.setTextAndFindView(R.string.renewal, renewView, view, R.id.tv_use_theme);
        useThemeView.setOnClickListener(this);
        closeButton = (ImageView) LabelTextBinder.setTextAndFindView(R.string.use_theme, useThemeView, view, R.id.iv_close);
        closeButton.setOnClickListener(this);
        if (product != null) {
            themeNameView.setText(product.getName());
            themeInfoView.setText(product.getInfo());
            themeInfoView.setVisibility(TextUtils.isEmpty(product.getInfo()) ? View.GONE : View.VISIBLE);
            goToActivityView.setVisibility(TextUtils.isEmpty(product.getAct_url()) ? View.GONE : View.VISIBLE);
            // Clears any earlier SVGA content and background before the new preview is chosen, so
            // the two never overlap.
            SvgaRes.instance.clear(themeSvgaView);
            themeSvgaView.setBackgroundResource(0);
            // The default theme uses a background picked from the current room's type in
            // KRoomCore: type 3 gets the KTV drawable, type 8 the heartbeat drawable, and any
            // other type the general room background.
            if (product.getId() == defaultThemeId) {
                int bg = R.drawable.room_background;
                KRoomCore core = KRoomCore.getInstance();
                if (core.getRoom().getRoomType() == 3) {
                    bg = R.drawable.room_bg_ktv;
                } else if (core.getRoom().getRoomType() == 8) {
                    bg = R.drawable.room_bg_hearbeat;
                }
                themeSvgaView.setBackgroundResource(bg);
            } else {
                SvgaRes.instance.display(themeSvgaView, product.getUrl_resource(), null);
            }
            updateButtonVisibility();
        }
        confirmDialog = new RcConfirmDialog(getActivity());
        confirmDialog.messageGravity = Gravity.CENTER;
        confirmDialog.message = HSingApplication.getStringRes(R.string.store_confirm_buy_fail_tip);
        RcDialog dialog = confirmDialog;
        dialog.negativeText = HSingApplication.getStringRes(R.string.wait);
        dialog.negativeListener = new RoomThemeFragment$1(this);

    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                // dismissListener is not attached to the dialog, so it is invoked here by hand
                // with the dismissed dialog.
                dismiss();
                if (dismissListener != null) {
                    dismissListener.onDismiss(getDialog());
                }
                break;
            case R.id.tv_buy:
            case R.id.tv_renew_theme:
                // Buy and renew share one path: the wallet loads first, and RoomThemeFragment$5
                // decides whether to purchase or prompt for a top-up.
                GiftManager.getInstance().loadWalletInfo(new RoomThemeFragment$5(this, product));
                break;
            case R.id.tv_use:
            case R.id.tv_use_theme:
                int productId = product.getId();
                RcProgressDialog.show(getActivity());
                HashMap<String, Object> params = new HashMap<>();
                params.put("action", "mall.useTheme");
                params.put("id", productId);
                params.put("owner", owner);
                params.put("rid", roomId);
                params.put("token", HSingApplication.getInstance().getToken());
                LabelTextBinder.putUid(HSingApplication.getInstance(), params, "uid");
                // For example, product id 0 sends used=0, and any other id sends used=1.
                params.put("used", productId == defaultThemeId ? 0 : 1);
                HttpsUtils.sendRequest(Constants.indexPhpUrl, "mall.useTheme",
                        HttpsUtils.HttpMethod.GET, params, new RoomThemeFragment$4(this), 0, null);
                break;
            case R.id.tv_go_to_activity:
                Intent intent = new Intent(getContext(), BaseWebViewActivity.class);
                intent.putExtra("base_webview_url", product.getAct_url());
                // Opens the product's activity URL in the web view screen with request code 99.
                startActivityForResult(intent, 99);
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Hides all four action controls, then shows exactly one. The default theme shows use. Cost
     * type 1 shows use while time remains, otherwise the not-unlocked label. Any other cost type
     * shows renew while time remains, otherwise buy. Example: cost type 2 with leftday 0 and
     * lefthour 0 shows buy, and after a purchase adds 30 days it shows renew. Requires product and
     * the views to be non-null.
     */
    public final void updateButtonVisibility() {
        useView.setVisibility(View.GONE);
        notUnlockView.setVisibility(View.GONE);
        renewLayout.setVisibility(View.GONE);
        buyView.setVisibility(View.GONE);
        if (product.getId() == defaultThemeId) {
            useView.setVisibility(View.VISIBLE);
        } else {
            if (product.getCost_type() == 1) {
                // Time remains when either counter is positive; only both being zero or below
                // counts as none.
                if (product.getLeftday() <= 0 && product.getLefthour() <= 0) {
                    notUnlockView.setVisibility(View.VISIBLE);
                } else {
                    useView.setVisibility(View.VISIBLE);
                }
            } else {
                if (product.getLeftday() <= 0 && product.getLefthour() <= 0) {
                    buyView.setVisibility(View.VISIBLE);
                } else {
                    renewLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }


}
