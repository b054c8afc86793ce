/*
 * Shows a user's profile card inside a room and routes its buttons either to an
 * OnUserInfoCradListener or directly to KRoomJNI mic calls. The constructor inflates the layout,
 * and initViews caches the views and registers this class as their click handler. showUserInfo
 * stores the user and fills every field, using a reduced layout when the user is the current
 * account. setListener must be called before any click that reaches the listener, because onClick
 * calls it without a null check. updateFollowButton reads the stored userInfo, so it reflects the
 * last showUserInfo call.
 */
package com.quavovo.hsing.views.popwindow;

import JNI.pack.KRoomJNI;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.km.live.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.UserSpaceActivity;
import com.quavovo.hsing.model.NewUserInfo;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.views.GiftSenderView;
import com.quavovo.hsing.views.NickLayout;

/**
 * 用户信息卡
 *
 */
public class UserInfoCradPopupWindow extends BasePopupWindow implements View.OnClickListener {

    /**
     * Horizontal paddings for the action row, computed once at class load through ViewUtil: 40 dp
     * on both sides for other users, 60 dp start and 80 dp end for the current account.
     */
    static final int sidePadding = ViewUtil.dp2px(40.0F);
    static final int selfPaddingStart = ViewUtil.dp2px(60.0F);
    static final int selfPaddingEnd = ViewUtil.dp2px(80.0F);

    ImageView reportView;
    ImageView closeView;
    GiftSenderView avatarView;
    NickLayout nickLayout;
    TextView userIdView;
    TextView sexAgeView;
    TextView distanceView;
    TextView creditView;
    TextView statusView;
    TextView signatureView;
    TextView sendGiftView;
    TextView followView;
    TextView managementView;
    TextView micActionView;
    View lineView;
    LinearLayout userInfoLayout;
    LinearLayout infoLayout;
    LinearLayout bottomLayout;
    LinearLayout actionLayout;


    private NewUserInfo userInfo;
    private OnUserInfoCradListener listener;
    private LinearLayout followLayout;
    private LinearLayout managementLayout;

    public UserInfoCradPopupWindow(Context context) {
        super(context);
        View rootView = LayoutInflater.from(context).inflate(R.layout.pop_user_info, null, false);
        setContentView(rootView);
        initViews(rootView);
    }

    /**
     * Called from the constructor; the rl_bg background is made clickable so that tapping it
     * closes the card.
     */
    void initViews(View rootView) {
        rootView.findViewById(R.id.rl_bg).setOnClickListener(this);
        lineView = rootView.findViewById(R.id.v_line);
        userIdView = (TextView) rootView.findViewById(R.id.tv_user_id);
        bottomLayout = (LinearLayout) rootView.findViewById(R.id.ll_bottom);
        reportView = (ImageView) rootView.findViewById(R.id.iv_report);
        reportView.setOnClickListener(this);
        closeView = (ImageView) rootView.findViewById(R.id.iv_crad_close);
        closeView.setOnClickListener(this);
        nickLayout = (NickLayout) rootView.findViewById(R.id.tv_user_name);
        sexAgeView = (TextView) rootView.findViewById(R.id.tv_user_sex_age);
        distanceView = (TextView) rootView.findViewById(R.id.tv_user_distance);
        creditView = (TextView) rootView.findViewById(R.id.tv_user_credit);
        statusView = (TextView) rootView.findViewById(R.id.tv_user_statu);
        infoLayout = (LinearLayout) rootView.findViewById(R.id.ll_info);
        userInfoLayout = (LinearLayout) rootView.findViewById(R.id.ll_user_info);
        signatureView = (TextView) rootView.findViewById(R.id.tv_signature);
        sendGiftView = (TextView) rootView.findViewById(R.id.tv_send_gift);
        sendGiftView.setText(HSingApplication.getStringRes(R.string.send_gift));
        sendGiftView.setOnClickListener(this);
        followView = (TextView) rootView.findViewById(R.id.tv_user_follow);
        followView.setOnClickListener(this);
        managementView = (TextView) rootView.findViewById(R.id.tv_user_management);
        managementView.setOnClickListener(this);
        managementView.setText(HSingApplication.getStringRes(R.string.management));
        avatarView = (GiftSenderView) rootView.findViewById(R.id.biv_user_avatar);
        avatarView.setOnClickListener(this);
        avatarView.setBorder(2.0F);
        actionLayout = (LinearLayout) rootView.findViewById(R.id.llAction);
        micActionView = (TextView) rootView.findViewById(R.id.tv_mic_action);
        micActionView.setOnClickListener(this);

        followLayout = (LinearLayout) rootView.findViewById(R.id.ll_user_follow);
        managementLayout = (LinearLayout) rootView.findViewById(R.id.ll_user_management);
    }

    /**
     * roomGameType comes from the caller and controls management rights, while a separate check of
     * KRoomJNI room info decides whether the mic button may appear at all. A pos of -1 selects the
     * invite text and the invite call; any other pos selects the leave text and quitMic.
     */
    public void showUserInfo(NewUserInfo userInfo, int roomGameType) {
        this.userInfo = userInfo;
        micActionView.setVisibility(View.GONE);
        // The mic button starts hidden on every call and is selected whenever pos is not -1; the
        // branches below can only make it visible.
        micActionView.setSelected(userInfo.getPos() != -1);

        // Own card: no report, gift, distance, credit or bottom row, and a mic button only when
        // pos is not -1, labelled leave.
        if (userInfo.getUid() == HSingApplication.getInstance().getUid()) {
            reportView.setVisibility(View.INVISIBLE);
            sendGiftView.setVisibility(View.GONE);
            distanceView.setVisibility(View.GONE);
            creditView.setVisibility(View.GONE);
            lineView.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.GONE);
            actionLayout.setPadding(selfPaddingStart, 0, selfPaddingEnd, 0);
            if (userInfo.getPos() != -1) {
                micActionView.setVisibility(View.VISIBLE);
                micActionView.setText(HSingApplication.getStringRes(R.string.leave_mic));
            }
        } else {
            bottomLayout.setVisibility(View.VISIBLE);
            reportView.setVisibility(View.VISIBLE);
            sendGiftView.setVisibility(View.VISIBLE);
            followLayout.setVisibility(View.VISIBLE);
            distanceView.setVisibility(View.VISIBLE);
            creditView.setVisibility(View.VISIBLE);
            lineView.setVisibility(View.VISIBLE);
            actionLayout.setPadding(sidePadding, 0, sidePadding, 0);
            micActionView.setText(HSingApplication.getStringRes(userInfo.getPos() == -1 ? R.string.invite_to_mic : R.string.leave_mic));
            // Management and the mic button appear only when roomGameType is 500, or 200 with role
            // 10; the mic label is set either way.
            if (roomGameType == 500
                    || (roomGameType == 200 && userInfo.getRole() == 10)) {
                managementLayout.setVisibility(View.VISIBLE);
                micActionView.setVisibility(View.VISIBLE);
            } else {
                managementLayout.setVisibility(View.GONE);
            }
        }
        // Whatever the branch above did, the mic button is hidden unless the current room's
        // gametype from KRoomJNI is 2.
        if (KRoomJNI.fetchRoomInfo().getPropers().getGametype() != 2) {
            micActionView.setVisibility(View.GONE);
        }

        userIdView.setText(String.format(HSingApplication.getStringRes(R.string.uid), userInfo.getUid()));
        avatarView.setAvatarUrl(userInfo.avatar);
        avatarView.setIdentityRes(this.userInfo.symbol == 1 ? R.drawable.ic_identity_m : 0);
        nickLayout.setNick(userInfo.getNick());
        nickLayout.setMedalList(userInfo.getLevel(), userInfo.getMedal());
        // An empty sex string hides the badge; otherwise sex 0 gets the boy style, any other value
        // the girl style, and the age is the text.
        if (TextUtils.isEmpty(userInfo.sex)) {
            sexAgeView.setVisibility(View.GONE);
        } else {
            sexAgeView.setVisibility(View.VISIBLE);
            if (userInfo.getSex() == 0) {
                sexAgeView.setBackgroundResource(R.drawable.shape_home_report_sex_boy_bg);
                sexAgeView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.home_label_boy, 0, 0, 0);
            } else {
                sexAgeView.setBackgroundResource(R.drawable.shape_home_report_sex_girl_bg);
                sexAgeView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.home_label_girl, 0, 0, 0);
            }
            sexAgeView.setText("" + userInfo.age);
        }
        // The zone is appended after a middle dot, e.g. age 23 and zone "A" give "23·A".
        if (!TextUtils.isEmpty(userInfo.getZone())) {
            sexAgeView.setText(sexAgeView.getText() + "·" + userInfo.getZone());
        }
        String credit = "";
        // Credit 0, 1 and 2 map to low, intermediate and high; any other value leaves the text
        // empty.
        switch (userInfo.getCredit()) {
            case 0:
                credit = HSingApplication.getStringRes(R.string.low_credit);
                break;
            case 1:
                credit = HSingApplication.getStringRes(R.string.intermediate_credit);
                break;
            case 2:
                credit = HSingApplication.getStringRes(R.string.high_credit);
                break;
        }
        creditView.setText(credit);
        // The background drawable is found by name, e.g. credit 2 looks up shape_chat_credit_2;
        // getIdentifier returns 0 when no such drawable exists, and setting resource 0 clears the
        // background.
        int id = activity.getResources().getIdentifier("shape_chat_credit_" + userInfo.getCredit(), "drawable", activity.getPackageName());
        creditView.setBackgroundResource(id);
        // -1.0 hides the label; other values print as the raw double followed by "KM", e.g. 3.5
        // gives "3.5KM".
        if (this.userInfo.getDistance() != -1.0) {
            distanceView.setVisibility(View.VISIBLE);
            distanceView.setText(this.userInfo.getDistance() + "KM");
        } else {
            distanceView.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(userInfo.getSign())) {
            signatureView.setText(userInfo.getSign());
        } else {
            signatureView.setText(HSingApplication.getStringRes(R.string.no_sign_tips));
        }
        // Friend values below 1 show the add-follow state; 1 and above take the followed branch.
        updateFollowButton(userInfo.getFriend() < 1 ? false : true);
    }

    public void setListener(OnUserInfoCradListener listener) {
        this.listener = listener;
    }

    /**
     * true shows the followed style: friend exactly 1, or no stored user, gives the has_focused
     * text, while other values such as 2 give each_focused. false shows the add_focus text and
     * icon.
     */
    public void updateFollowButton(boolean isNeedFllow) {
        if (isNeedFllow) {
            followView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.selector_user_follow_drawable, 0, 0, 0);
            boolean userIsFriend = userInfo == null || userInfo.getFriend() == 1;
            followView.setSelected(userIsFriend);
            int res = userIsFriend ? R.string.has_focused : R.string.each_focused;
            followView.setText(HSingApplication.getStringRes(res));
        } else {
            followView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.card_follow, 0, 0, 0);
            followView.setText(HSingApplication.getStringRes(R.string.add_focus));
        }
    }

    public interface OnUserInfoCradListener {
        void onReport(NewUserInfo user);

        void onSendGift(NewUserInfo user);

        void onFollow(NewUserInfo user);

        void onUnfollow(NewUserInfo user);

        void onManage(NewUserInfo user);
    }

    /**
     * Report, management, gift and follow clicks call the listener directly; management and gift
     * dismiss first, while report and follow leave the card open.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_report:
                listener.onReport(userInfo);
                break;
            case R.id.tv_user_management:
                dismiss();
                listener.onManage(userInfo);
                break;
            case R.id.iv_crad_close:
            case R.id.rl_bg:
                dismiss();
                break;
            // Opens the user's space page, passing the uid under "key_uid".
            case R.id.biv_user_avatar:
                Intent intent = new Intent(activity, UserSpaceActivity.class);
                intent.putExtra("key_uid", userInfo.getUid());
                ActivityUtil.startActivitySafely(activity, intent);
                dismiss();
                break;
            case R.id.tv_send_gift:
                dismiss();
                listener.onSendGift(userInfo);
                break;
            // On the own card this always quits the mic at the stored position; for another user,
            // pos -1 sends an invite with -1 as the position, and any other pos removes them from
            // that mic.
            case R.id.tv_mic_action:
                dismiss();
                if (userInfo.getUid() == HSingApplication.getInstance().getUid()) {
                    KRoomJNI.quitMic(userInfo.getUid(), userInfo.getPos());
                } else {
                    if (userInfo.getPos() == -1) {
                        KRoomJNI.inviteJoinMic(userInfo.getUid(), -1);
                    } else {
                        KRoomJNI.quitMic(userInfo.getUid(), userInfo.getPos());
                    }
                }
                break;
            case R.id.tv_user_follow:
                // Friend 0 calls onFollow; any other value calls onUnfollow.
                if (userInfo.getFriend() == 0) {
                    listener.onFollow(userInfo);
                } else {
                    listener.onUnfollow(userInfo);
                }
                break;

            default:
                break;
        }
    }
}
