/*
 * Shows a full-screen dialog about the intimacy between the signed-in user and one target user.
 * The caller uses requestAndShow, which stores the target uid and fetches the intimacy info from
 * the server. Only a successful response stores that info and shows the fragment. onViewCreated
 * then fills the texts, colours and badges from the info and starts lookups for both users.
 * refreshUserAvatars draws the avatars only once both users are known. The level picks a colour
 * tier, and drawables and strings are looked up by name, with fixed fallbacks when a name has no
 * resource.
 */
package com.quavovo.hsing.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import common.app.util.helper.LabelTextBinder;

import com.km.live.R;
import com.sq.image.ImageLoader;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.BaseWebViewActivity;
import com.quavovo.hsing.model.IntimacyInfo;
import com.quavovo.hsing.model.NewUserInfo;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.ApiUtils;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.NewUserInfoUtil;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.utils.net.BaseRes;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.utils.net.OnHttpsListener;
import com.quavovo.hsing.views.RoundImageView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

/**
 * Every field is public and filled at runtime; none is kept in the saved state, so a re-created
 * fragment starts with intimacyInfo null.
 */
public class IntimacyDialogFragment extends BaseDialogFragment {

    public TextView intimacyValue, intimacyValueText, intimacyNextLevel;
    public TextView increaseIntimacyText, increaseIntimacyButton;
    public TextView unlockPermissionsOneText, unlockThreeText, unlockPermissionsText, unlockButton;
    public RoundImageView meAvatar, heAvatar;
    /**
     * Must be set before the view is created; requestAndShow sets it just before calling show.
     */
    public IntimacyInfo intimacyInfo;
    public NewUserInfo targetUserInfo;
    public NewUserInfo selfUserInfo;
    public TextView intimacyName;
    public TextView iKnowButton;
    public TextView moreButton;
    /**
     * Written by requestAndShow and read in onViewCreated to look up the other user's profile.
     */
    public int targetUserId;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_fragment_intimacy, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RelativeLayout llContent = view.findViewById(R.id.rl_content);

        LinearLayout llIntimacy = view.findViewById(R.id.ll_intimacy);
        intimacyValue = view.findViewById(R.id.tv_intimacy_value);
        intimacyValueText = view.findViewById(R.id.tv_intimacy_value_text);
        intimacyNextLevel = (TextView) LabelTextBinder.setTextAndFindView(R.string.intimacy, intimacyValueText, view, R.id.tv_intimacy_next_level);

        increaseIntimacyButton = view.findViewById(R.id.tv_increase_intimacy);
        increaseIntimacyText = (TextView) LabelTextBinder.setTextAndFindView(R.string.increase_intimacy, increaseIntimacyButton, view, R.id.tv_increase_intimacy_text);
        // unlockButton is assigned inside the argument list. This line must run before the next
        // one, which passes unlockPermissionsText in as its argument.
        unlockPermissionsText = (TextView) LabelTextBinder.setTextAndFindView(R.string.unlock_permissions, unlockButton = view.findViewById(R.id.tv_unlock), view, R.id.tv_unlock_one);
        unlockPermissionsOneText = (TextView) LabelTextBinder.setTextAndFindView(R.string.unlock_permissions_one, unlockPermissionsText, view, R.id.tv_unlock_two);
        unlockThreeText = view.findViewById(R.id.tv_unlock_three);

        meAvatar = view.findViewById(R.id.riv_me);
        // Both avatars get a 2-pixel white border before any image is loaded into them.
        meAvatar.setBorder(2, Color.WHITE);
        heAvatar = view.findViewById(R.id.riv_he);
        heAvatar.setBorder(2, Color.WHITE);

        intimacyName = view.findViewById(R.id.tv_intimacy_name);
        iKnowButton = view.findViewById(R.id.tv_i_know);
        iKnowButton.setText(HSingApplication.getStringRes(R.string.i_know));
        iKnowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        moreButton = view.findViewById(R.id.tv_more);
        moreButton.setText(HSingApplication.getStringRes(R.string.understand_more));
        // Without info, every data-driven step below is skipped. The layout then shows only its
        // static texts and the two buttons' labels, and the more button gets no click listener.
        if (intimacyInfo != null) {
            intimacyValue.setText(LabelTextBinder.newBuilder("").append(intimacyInfo.getIntimacy()).toString());
            intimacyNextLevel.setText(Utils.formatString(HSingApplication.getStringRes(R.string.intimacy_next_level), intimacyInfo.getNextLvExp()));
            unlockPermissionsOneText.setText(Utils.formatString(HSingApplication.getStringRes(R.string.unlock_permissions_two), intimacyInfo.getSendImgIntimacy()));
            increaseIntimacyText.setText(Utils.formatString(HSingApplication.getStringRes(R.string.increase_intimacy_text), intimacyInfo.getaMsgExp(), intimacyInfo.getaCoinExp()));

            unlockThreeText.setText(Utils.formatString(HSingApplication.getStringRes(R.string.unlock_permissions_three), intimacyInfo.getCpIntimacy()));

            // The returned value is stored at once. A successful callback replaces it and redraws,
            // so the avatars appear either from this return or later from the callback.
            selfUserInfo = NewUserInfoUtil.getInstance().getUserInfo(HSingApplication.getInstance().getUid(), new NewUserInfoUtil.OnGetUserInfoCallback() {
                @Override
                public void onUserInfoResult(boolean isSuccess, NewUserInfo info, Object o) {
                    if (isSuccess) {
                        selfUserInfo = info;
                        refreshUserAvatars();
                    }
                }
            }, null);

            // Same pattern for the target user, keyed by targetUserId. The avatars are drawn only
            // after both of these lookups have produced a value.
            targetUserInfo = NewUserInfoUtil.getInstance().getUserInfo(targetUserId, new NewUserInfoUtil.OnGetUserInfoCallback() {
                @Override
                public void onUserInfoResult(boolean isSuccess, NewUserInfo info, Object o) {
                    if (isSuccess) {
                        targetUserInfo = info;
                        refreshUserAvatars();
                    }
                }
            }, null);
            // Marks an unlock line as reached when the current intimacy meets its threshold. For
            // example, intimacy 50 with an image threshold of 30 selects the first line; a
            // threshold of 80 leaves it unselected.
            unlockPermissionsOneText.setSelected(intimacyInfo.getIntimacy() >= intimacyInfo.getSendImgIntimacy());
            unlockThreeText.setSelected(intimacyInfo.getIntimacy() >= intimacyInfo.getCpIntimacy());
            // Handles the case where both lookups returned values right away. In that case no
            // callback may ever trigger a redraw.
            refreshUserAvatars();

            moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Until both profiles are known, the tap does nothing.
                    if (targetUserInfo != null && selfUserInfo != null) {
                        try {
                            // Avatar strings are URL-encoded because they become query-parameter
                            // values of the page address built below.
                            String selfEncodeAvatar = URLEncoder.encode(selfUserInfo.getAvatar(), "UTF-8");
                            String targetEncodeAvatar = URLEncoder.encode(targetUserInfo.getAvatar(), "UTF-8");
                            Intent intent = new Intent(getContext(), BaseWebViewActivity.class);
                            // The address is built by concatenation: the constant, the target uid,
                            // then score, my_avatar and your_avatar parameters. The score is the
                            // current intimacy.
                            intent.putExtra("base_webview_url", Constants.INTIMACY_DETAIL_URL + targetUserInfo.uid + "&score=" + intimacyInfo.getIntimacy() + "&my_avatar=" + selfEncodeAvatar + "&your_avatar=" + targetEncodeAvatar);
                            ActivityUtil.startActivitySafely(getContext(), intent);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });

            // Chooses a colour tier from the level. Levels 3 and below (including 0 or negatives)
            // stay at tier 0, 4–6 give tier 1, 7–9 tier 2, 10–12 tier 3, and 13 and up tier 4. For
            // example, level 8 gives type 2 with colour #FC8B19.
            int type = 0;
            int textColor = Color.parseColor("#3BDCA6");
            int level = intimacyInfo.getLv();
            if ((level > 3) && (level < 7)) {
                type = 1;
                textColor = Color.parseColor("#FCD019");
            } else if ((level > 6) && (level < 10)) {
                type = 2;
                textColor = Color.parseColor("#FC8B19");
            } else if ((level > 9) && (level < 13)) {
                type = 3;
                textColor = Color.parseColor("#FF6A47");
            } else if (level > 12) {
                type = 4;
                textColor = Color.parseColor("#FF4E80");
            }

            intimacyValue.setTextColor(textColor);
            intimacyValueText.setTextColor(textColor);
            intimacyNextLevel.setTextColor(textColor);
            // getIdentifier returns 0 when no drawable has that name. Tier 2, for example, asks
            // for shape_next_level_2, and a missing one falls back to shape_next_level_0.
            int bgIntimacyLevelResId = getResources().getIdentifier("shape_next_level_" + type, "drawable", getContext().getPackageName());
            Drawable bgIntimacyLevel = bgIntimacyLevelResId == 0 ? getResources().getDrawable(R.drawable.shape_next_level_0) : getResources().getDrawable(bgIntimacyLevelResId);
            intimacyNextLevel.setBackground(bgIntimacyLevel);

            // Only a level above zero shows the relation badge.
            if (level <= 0) {
                intimacyName.setVisibility(View.GONE);
            } else {
                intimacyName.setVisibility(View.VISIBLE);
                // The icon name uses the raw level rather than the tier, so level 8 asks for
                // user_relation_8. A missing icon falls back to user_relation_1.
                int resId = getResources().getIdentifier("user_relation_" + level, "drawable", getContext().getPackageName());
                Drawable icon = resId == 0 ? getResources().getDrawable(R.drawable.user_relation_1) : getResources().getDrawable(resId);
                // setCompoundDrawables draws with the drawable's own bounds, so the icon is sized
                // to 20×20 dp here, or it would not show at the intended size.
                icon.setBounds(0, 0, ViewUtil.dp2px(20), ViewUtil.dp2px(20));
                intimacyName.setCompoundDrawables(icon, null, null, null);

                // The badge label comes from string relationN for level N, with relation1 as the
                // default when no such string exists.
                int resIdName = getResources().getIdentifier("relation" + level, "string", getContext().getPackageName());
                String name = HSingApplication.getStringRes(R.string.relation1);
                if (resIdName != 0) {
                    name = HSingApplication.getStringRes(resIdName);
                }
                intimacyName.setText(name);


                // The badge background follows the tier, not the level. Levels 10–12, for example,
                // all use shape_user_relation_3.
                int resIdBg = getResources().getIdentifier("shape_user_relation_" + type, "drawable", getContext().getPackageName());
                Drawable bgIntimacyName = resIdBg == 0 ? getResources().getDrawable(R.drawable.shape_user_relation_0) : getResources().getDrawable(resIdBg);
                intimacyName.setBackground(bgIntimacyName);
            }
        }
    }


    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Stretches the dialog window to the full screen width and height reported by ViewUtil.
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        // 设置Dialog尺寸
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewUtil.getScreenWidth();
        params.height = ViewUtil.getScreenHeight();
        window.setAttributes(params);

        return dialog;
    }


    /**
     * Called from onViewCreated and from both profile callbacks. It acts only once both profiles
     * are present, so the first of two callbacks returns early.
     */
    public final void refreshUserAvatars() {
        if (targetUserInfo == null || selfUserInfo == null) {
            return;
        }
        // Selects the unlock line only when the target's friend value equals 2.
        unlockPermissionsText.setSelected(targetUserInfo.getFriend() == 2);

        ImageLoader.Holder.INSTANCE.loader.displayImage(selfUserInfo.avatar, meAvatar);
        ImageLoader.Holder.INSTANCE.loader.displayImage(targetUserInfo.avatar, heAvatar);
    }

    /**
     * Shows nothing by itself. The fragment is shown only from the success branch of the request,
     * after intimacyInfo has been set.
     */
    public void requestAndShow(final FragmentManager manager, int uid) {
        targetUserId = uid;

        final HashMap<String, Object> sendParams = ApiUtils.newRequestParams("couple.getIntimacyInfo");
        // The target uid is sent as touid with the couple.getIntimacyInfo method.
        sendParams.put("touid", uid);
        HttpsUtils.request(sendParams, new OnHttpsListener<BaseRes<IntimacyInfo>>() {
            @Override
            public void onResult(int rsId, BaseRes<IntimacyInfo> o, int rcode, Object extra) {
                BaseRes baseRes = (BaseRes) o;
                // A response that is not a success is dropped, so no dialog appears.
                if (baseRes.isSuccess()) {
                    intimacyInfo = (IntimacyInfo) baseRes.response_data;
                    // The fragment is shown with an empty tag.
                    IntimacyDialogFragment.this.show(manager, "");
                }
            }

            @Override
            public void onFailure(int rsId, String errString, int rCode, Object extra) {
            }
        });
    }
}
