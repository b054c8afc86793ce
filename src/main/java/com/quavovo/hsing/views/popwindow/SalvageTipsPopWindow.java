/*
 * Shows a tip dialog for bottle salvaging whose title, text, buttons and click actions depend on a
 * tipsType code passed to showTips. The constructor inflates the layout, and initViews caches its
 * views and sets the fixed texts and the attest-tips link. showTips then rewires those same cached
 * views on every call, so one window can be built once and reconfigured for each tip.
 * showAtLocation halves the host activity window's alpha and onDismiss sets it back to 1, so the
 * two steps work as a pair.
 */
package com.quavovo.hsing.views.popwindow;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.km.live.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.AuthenticateActivity;
import com.quavovo.hsing.activity.VoiceBottleGuideActivity;
import com.quavovo.hsing.adapter.NewDriftingBottleCardAdapter;
import com.quavovo.hsing.model.DriftingBottleItem;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.LoginedSPUtil;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.ViewUtil;

/**
 * 捞瓶子提示类型
 *
 */
@SuppressWarnings("deprecation")
public class SalvageTipsPopWindow extends BasePopupWindow {

    /**
     * tipsType codes recognised by showTips; a value that matches none of them gets only the
     * common reset done before the switch.
     */
    public static final int NEED_SOUND_MESSAGE = 10000;

    public static final int ZAN_MAX_50 = 10001;

    public static final int ZAN_MAX_100 = 10002;

    public static final int CREDIT_MAX = 10004;
    /**
     * Inflated once in the constructor; every cached view is looked up from it.
     */
    private final View rootView;

    private LinearLayout containerLayout;
    private ImageView picView;
    private LinearLayout creditLayout;
    private TextView contentView;
    private TextView positiveButton;
    private TextView negativeButton;
    private TextView titleView;
    private TextView attestTipsView;

    public SalvageTipsPopWindow(Context context) {
        super(context);
        rootView = LayoutInflater.from(context).inflate(R.layout.pop_salvage_tips, null);
        setContentView(rootView);
        // Outside touches close the popup; the empty BitmapDrawable set below gives PopupWindow
        // the non-null background its outside-touch and back-key dismissal rely on.
        setOutsideTouchable(true);
        // Width is the screen width less ViewUtil.dp2px(100); height is left to the base class and
        // the layout.
        setWidth(ViewUtil.getScreenWidth() - ViewUtil.dp2px(100.0F));
        setAnimationStyle(-1);
        setBackgroundDrawable(new BitmapDrawable());
        initViews();
    }

    private void initViews() {
        containerLayout = (LinearLayout) rootView.findViewById(R.id.ll_shape_salvage_tips);
        picView = (ImageView) rootView.findViewById(R.id.iv_pic);
        creditLayout = (LinearLayout) rootView.findViewById(R.id.ll_credit);
        contentView = (TextView) rootView.findViewById(R.id.tv_tips_content);
        positiveButton = (TextView) rootView.findViewById(R.id.tv_positive);
        negativeButton = (TextView) rootView.findViewById(R.id.tv_negative);
        negativeButton.setText(HSingApplication.getStringRes(R.string.wait_and_see));
        attestTipsView = (TextView) rootView.findViewById(R.id.tv_attest_tips);
        attestTipsView.setText(HSingApplication.getStringRes(R.string.attest_tips));
        // The attest link works for every tip type, opening AuthenticateActivity through the
        // inherited activity and recording click 46; showTips only decides whether it is visible.
        attestTipsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReportUtil.recordClick(46);
                Intent intent = new Intent(activity, AuthenticateActivity.class);
                ActivityUtil.startActivitySafely(activity, intent);
            }
        });
        titleView = (TextView) rootView.findViewById(R.id.tv_tips_title);
        ((TextView) rootView.findViewById(R.id.tv_credit_tips1)).setText(HSingApplication.getStringRes(R.string.credit_tips1));
        ((TextView) rootView.findViewById(R.id.tv_credit_tips2)).setText(HSingApplication.getStringRes(R.string.credit_tips2));
        ((TextView) rootView.findViewById(R.id.tv_credit_tips3)).setText(HSingApplication.getStringRes(R.string.credit_tips3));
    }

    /**
     * tipsType selects the variant; type, item and onControlLisent are read only in the
     * NEED_SOUND_MESSAGE case, where declining resumes the interrupted action. Each call first
     * hides the picture, sets the shape_salvage_tips2 background and makes the negative button a
     * plain dismiss, then the chosen case overrides what it needs.
     */
    public void showTips(int tipsType, final int type, final DriftingBottleItem item, final NewDriftingBottleCardAdapter.OnControlLisent onControlLisent) {
        picView.setVisibility(View.GONE);
        containerLayout.setBackgroundResource(R.drawable.shape_salvage_tips2);
        // Default negative behaviour; NEED_SOUND_MESSAGE replaces this listener and the like-limit
        // cases hide the button.
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                ReportUtil.recordClick(43);
            }
        });

        switch (tipsType) {
            case NEED_SOUND_MESSAGE:
                // Stores a chat count of 6 through LoginedSPUtil as soon as this tip is prepared,
                // before the user presses either button.
                LoginedSPUtil.getInstance2().setChatCount(6);
                containerLayout.setBackgroundResource(R.drawable.shape_salvage_tips);
                picView.setVisibility(View.VISIBLE);
                titleView.setText(HSingApplication.getStringRes(R.string.tips_title_need_sound));
                contentView.setText(HSingApplication.getStringRes(R.string.need_sound_content_tips));
                positiveButton.setText(HSingApplication.getStringRes(R.string.positive_need_sound));
                positiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(activity, VoiceBottleGuideActivity.class);
                        ActivityUtil.startActivitySafely(activity, intent);
                        dismiss();
                        ReportUtil.recordClick(42);
                    }
                });
                // Declining dismisses and then carries on with the original action on the same
                // item: type 0 calls onChatClick, 1 onSingClick, 2 onLikeClick; any other type, or
                // a null listener, only dismisses.
                negativeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                        ReportUtil.recordClick(43);
                        if (onControlLisent != null) {
                            switch (type) {
                                case 0:
                                    onControlLisent.onChatClick(item);
                                    break;
                                case 1:
                                    onControlLisent.onSingClick(item);
                                    break;
                                case 2:
                                    onControlLisent.onLikeClick(item);
                                    break;
                            }
                        }
                    }
                });
                break;
            // The two like-limit variants differ only in title: both use the max_200 content text,
            // turn the positive button into a dismissing acknowledgement and show the attest link
            // in place of the negative button.
            case ZAN_MAX_50:
                titleView.setText(HSingApplication.getStringRes(R.string.tips_title_zan_max_50));
                contentView.setText(HSingApplication.getStringRes(R.string.max_200_content_tips));
                positiveButton.setText(HSingApplication.getStringRes(R.string.i_know));
                positiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                        ReportUtil.recordClick(45);
                    }
                });
                negativeButton.setVisibility(View.GONE);
                attestTipsView.setVisibility(View.VISIBLE);
                break;
            case ZAN_MAX_100:
                titleView.setText(HSingApplication.getStringRes(R.string.tips_title_zan_max_100));
                contentView.setText(HSingApplication.getStringRes(R.string.max_200_content_tips));
                positiveButton.setText(HSingApplication.getStringRes(R.string.i_know));
                positiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                        ReportUtil.recordClick(45);
                    }
                });
                negativeButton.setVisibility(View.GONE);
                attestTipsView.setVisibility(View.VISIBLE);
                break;

            // Shows the credit explanation block; the positive button opens AuthenticateActivity
            // without dismissing, so the tip is still on screen when the user comes back.
            case CREDIT_MAX:
                titleView.setText(HSingApplication.getStringRes(R.string.tips_title_credit));
                contentView.setText(HSingApplication.getStringRes(R.string.credot_content_tips));
                creditLayout.setVisibility(View.VISIBLE);
                positiveButton.setText(HSingApplication.getStringRes(R.string.positive_credit));
                positiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(activity, AuthenticateActivity.class);
                        ActivityUtil.startActivitySafely(activity, intent);
                        ReportUtil.recordClick(46);
                    }
                });
                break;
        }
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        // Dims the whole host activity window to half opacity while the popup is up; onDismiss
        // undoes this.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 0.5f;
        activity.getWindow().setAttributes(lp);
    }

    @Override
    public void onDismiss() {
        // Puts the activity window alpha back to 1.0 so the dim applied in showAtLocation does not
        // outlast the popup.
        super.onDismiss();
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 1.0f;
        activity.getWindow().setAttributes(lp);
    }
}
