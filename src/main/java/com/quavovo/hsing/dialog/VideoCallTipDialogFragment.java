/*
 * Prompts before a video call with another user, reusing the talk tip layout but with video call
 * strings for the title and count line. showVideoCallTip stores the user data and callback and
 * then shows the fragment, and onViewCreated fills the nickname, HTML count line and avatar from
 * them. Start stores the price for that user when the do-not-remind toggle is selected, runs the
 * callback and dismisses; the close icon only dismisses.
 */
package com.quavovo.hsing.dialog;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.km.live.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sq.image.ImageLoader;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.fragment.BaseDialogFragment;
import com.quavovo.hsing.utils.LoginedSPUtil;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.views.RoundImageView;

public class VideoCallTipDialogFragment extends BaseDialogFragment {
    public TextView titleView;
    public TextView tip2View;
    public TextView okButton;
    public TextView notTipCheck;
    public ImageView closeIcon;
    public RoundImageView avatarView;
    public int tipCount;
    public String nickname;
    public String avatarUrl;
    public OnMatchListener matchListener;
    public int price;
    public int userId;

    public interface OnMatchListener {
        void onMatch();
    }

    /**
     * Same argument order as the talk variant: price, userId, avatarUrl, nickname, count,
     * listener; count becomes tipCount.
     */
    public void showVideoCallTip(@NonNull FragmentManager fm, int price, int userId, String avatarUrl, String nickname, int count, OnMatchListener matchListener) {
        this.tipCount = count;
        this.avatarUrl = avatarUrl;
        this.nickname = nickname;
        this.matchListener = matchListener;
        this.price = price;
        this.userId = userId;
        show(fm, "");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Same layout as TalkTipDialogFragment, so the view ids below match that class.
        View contentView = inflater.inflate(R.layout.dialog_fragment_talk_tip, container, false);
        return contentView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        closeIcon = view.findViewById(R.id.close_iv);
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Closing skips both the callback and the stored price.
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        titleView = view.findViewById(R.id.rc_dialog_title_message);
        titleView.setText(Utils.formatString(HSingApplication.getStringRes(R.string.dialog_video_call_tip1), nickname));
        tip2View = view.findViewById(R.id.tv_tip2);
        // Formats the video call string with tipCount, then parses it as HTML so markup in the
        // resource shows as styling.
        tip2View.setText(Html.fromHtml(Utils.formatString(HSingApplication.getStringRes(R.string.dialog_video_call_tip2), tipCount)));
        avatarView = (RoundImageView) view.findViewById(R.id.riv_user_avater);
        ImageLoader.Holder.INSTANCE.loader.displayImage(avatarUrl, avatarView);
        okButton = view.findViewById(R.id.rc_dialog_bottom_ok);
        okButton.setText(HSingApplication.getStringRes(R.string.start));
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (notTipCheck.isSelected()) {
                    // Same voice_price key prefix as the talk dialog, so both write one value per
                    // user: userId 7 with price 50 stores 50 under voice_price7.
                    LoginedSPUtil.getInstance2().putIntAsync("voice_price" + userId, price);
                }
                if (matchListener != null) {
                    matchListener.onMatch();
                }
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        notTipCheck = view.findViewById(R.id.tv_not_tip);
        notTipCheck.setText(HSingApplication.getStringRes(R.string.dialog_talk_match_tip3));
        notTipCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The toggled selected state is read by the start handler at click time.
                v.setSelected(!v.isSelected());
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }
}
