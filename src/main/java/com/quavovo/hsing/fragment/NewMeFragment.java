/*
 * Shows the signed-in user's profile page: avatar, nickname, sex, ID, focus/fans/charm counts, and
 * level and medal icons, plus menu rows that each open another screen. Loading starts when the
 * lazy-load base reports the tab visible, or on resume while it is visible. loadUserInfo asks
 * NewUserInfoUtil for the profile, retries on a null answer, and hands the result to showUserInfo
 * through the shared userInfo field. Sign-in results and avatar bitmaps arrive as EventBus events,
 * subscribed in onActivityCreated and dropped in onDestroy, and the sign-in dialog is built on the
 * first such event.
 */
package com.quavovo.hsing.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.km.live.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.AlbumGridActivity;
import com.quavovo.hsing.activity.AuthenticateActivity;
import com.quavovo.hsing.activity.FansListActivity;
import com.quavovo.hsing.activity.FeedbackIdeaActivity;
import com.quavovo.hsing.activity.MainActivity;
import com.quavovo.hsing.activity.SettingActivity;
import com.quavovo.hsing.activity.SoundListActivity;
import com.quavovo.hsing.activity.UserSpaceActivity;
import com.quavovo.hsing.dialog.SignInDialog;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.NewUserInfo;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.NewUserInfoUtil;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.SignInManager;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.utils.net.NetUtil;
import com.quavovo.hsing.views.GiftSenderView;
import com.quavovo.hsing.views.RCToast;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The lazy-load base drives onVisibilityChanged and reportPageView. The fragment itself is the
 * click listener for every tappable row and the subscriber for its EventBus ids.
 */
public class NewMeFragment extends BasicReportLazyLoadFragment implements View.OnClickListener, EventBus.EventSubscriber {
    /**
     * Custom view that draws the avatar from a URL plus an identity badge; event 104 also writes a
     * bitmap straight into its inner image view.
     */
    private GiftSenderView avatarView;
    private TextView nickView;
    private ImageView sexIcon;
    private TextView idView;
    private ImageView checkinIcon;
    private TextView focusCountView;
    private TextView fansCountView;
    private TextView charmView;
    private RelativeLayout infoLayout;
    /**
     * Row rebuilt on every showUserInfo call: at most one level icon, followed by one image per
     * medal URL.
     */
    private LinearLayout medalLayout;
    private LinearLayout focusLayout;
    private LinearLayout fansLayout;
    private LinearLayout charmLayout;
    private LinearLayout walletLayout;
    private LinearLayout creditLayout;
    private LinearLayout feedbackLayout;
    private LinearLayout albumLayout;
    private LinearLayout settingLayout;
    private LinearLayout bottleLayout;
    /**
     * Last non-null profile returned by NewUserInfoUtil; it stays null until the first successful
     * load, and showUserInfo is only reached after it is set.
     */
    private NewUserInfo userInfo;
    /**
     * Created on the first handled sign-in event and reused afterwards, so later events update one
     * dialog instead of creating new ones.
     */
    private SignInDialog signInDialog;
    /**
     * Counts re-requests made after a null profile; it goes back to 0 when a profile is shown or
     * when the retries give up.
     */
    private int retryCount;
    /**
     * Mirrors the last value passed to onVisibilityChanged, so onResume reloads only while this tab
     * is the visible one.
     */
    private boolean visible;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_me, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Listens for event ids 104, 6701, 10107 and 10108 until onDestroy unsubscribes; onEvent
        // acts only on 104 and 10108.
        EventBus.getInstance().subscribe(this, 104, 6701, 10107, 10108);
        // Runtime permission checks exist only from API 23 on; below that the manifest grant is
        // enough. The request is made through the activity, so the result for request code 4404
        // goes to the host activity's callback, not this fragment's.
        if (Build.VERSION.SDK_INT >= 23) {
            //android6.0系统
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                String[] permission = new String[]{Manifest.permission.RECORD_AUDIO};
                ActivityCompat.requestPermissions(getActivity(), permission, 4404);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the subscribe call in onActivityCreated, so the bus stops delivering events
        // to this fragment once it is destroyed.
        EventBus.getInstance().unsubscribe(this);
    }

    @Override
    protected void onVisibilityChanged(boolean visibility) {
        visible = visibility;
        // On becoming visible the profile is fetched again and a sign-in check runs with false,
        // whereas tapping the check-in icon passes true. On hiding, playback in the host is
        // paused; the cast requires the host to be MainActivity.
        if (visible) {
            loadUserInfo();
            SignInManager.getInstance().checkSignIn(false);
        } else {
            ((MainActivity)getActivity()).pausePlayback();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Coming back from a screen opened by onClick resumes the fragment, so the profile is
        // fetched again, but only while this tab is the one shown.
        if (visible) {
            loadUserInfo();
        }
    }

    /**
     * Fetches the profile asynchronously. A null answer while the network is up is retried with
     * the same callback until retryCount reaches 3, so at most four requests are made: null, null,
     * null, null moves the count to 1, 2 and 3, then shows the toast and resets it to 0. With no
     * network, the first null goes straight to the toast.
     */
    private void loadUserInfo() {
        NewUserInfoUtil.getInstance().getPersonalInfo(new NewUserInfoUtil.IPersonalInfoCallback() {
            @Override
            public void onPersonalInfo(NewUserInfo info) {
                if (info != null) {
                    userInfo = info;
                    showUserInfo();
                } else if (NetUtil.isNetworkConnected() && retryCount < 3) {
                    retryCount++;
                    NewUserInfoUtil.getInstance().getPersonalInfo(this);
                } else {
                    retryCount = 0;
                    RCToast.show(HSingApplication.getInstance(), R.string.net_is_invalid_tip);
                }
            }
        });
    }

    /**
     * Caches every view, makes this fragment the click listener for the tappable rows, and sets
     * labels in code through HSingApplication.getStringRes. The six menu rows reuse one item
     * layout, so each row's icon and label are found by searching inside that row for the shared
     * ids iv_me_item and tv_me_item. A search from the root would return only the first match.
     */
    private void initViews(View view) {
        // 个人信息
        avatarView = view.findViewById(R.id.fragment_me_icon);
        nickView = view.findViewById(R.id.nick_layout);
        sexIcon = view.findViewById(R.id.iv_user_sex);
        idView = view.findViewById(R.id.fragment_me_id);
        medalLayout = view.findViewById(R.id.ll_madals);
        infoLayout = view.findViewById(R.id.fragment_me_info);
        infoLayout.setOnClickListener(this);
        checkinIcon = view.findViewById(R.id.fragment_me_checkin);
        checkinIcon.setOnClickListener(this);

        // 关注、粉丝、魅力值
        focusCountView = view.findViewById(R.id.fragment_me_focus);
        focusLayout = view.findViewById(R.id.fragment_me_focus_ll);
        focusLayout.setOnClickListener(this);
        fansCountView = view.findViewById(R.id.fragment_me_fans);
        fansLayout = view.findViewById(R.id.fragment_me_fans_ll);
        fansLayout.setOnClickListener(this);
        charmView = view.findViewById(R.id.fragment_me_charm);
        charmLayout = view.findViewById(R.id.fragment_me_charm_ll);
        charmLayout.setOnClickListener(this);

        // 钱包、信用、相册、设置
        walletLayout = view.findViewById(R.id.fragment_me_wallet);
        walletLayout.setOnClickListener(this);
        creditLayout = view.findViewById(R.id.fragment_me_credit_ll);
        creditLayout.setOnClickListener(this);
        albumLayout = view.findViewById(R.id.fragment_me_album_ll);
        albumLayout.setOnClickListener(this);
        settingLayout = view.findViewById(R.id.fragment_me_setting_ll);
        settingLayout.setOnClickListener(this);

        // 意见反馈、声音瓶
        feedbackLayout = view.findViewById(R.id.fragment_me_feedback_ll);
        feedbackLayout.setOnClickListener(this);
        bottleLayout = view.findViewById(R.id.fragment_me_bottle);
        bottleLayout.setOnClickListener(this);

        // 多语言处理
        TextView tvFocus = view.findViewById(R.id.tv_focus);
        tvFocus.setText(HSingApplication.getStringRes(R.string.focus));

        TextView tvFans = view.findViewById(R.id.tv_fans);
        tvFans.setText(HSingApplication.getStringRes(R.string.fans));

        TextView tvCharm = view.findViewById(R.id.tv_charm_value);
        tvCharm.setText(HSingApplication.getStringRes(R.string.charm_value));

        ImageView walletImage = view.findViewById(R.id.fragment_me_wallet).findViewById(R.id.iv_me_item);
        walletImage.setImageResource(R.drawable.wallet);
        TextView tvWallet = view.findViewById(R.id.fragment_me_wallet).findViewById(R.id.tv_me_item);
        tvWallet.setText(HSingApplication.getStringRes(R.string.wallet));

        ImageView creditImage = view.findViewById(R.id.fragment_me_credit_ll).findViewById(R.id.iv_me_item);
        creditImage.setImageResource(R.drawable.credit);
        TextView tvCredit = view.findViewById(R.id.fragment_me_credit_ll).findViewById(R.id.tv_me_item);
        tvCredit.setText(HSingApplication.getStringRes(R.string.my_credit));

        ImageView albumImage = view.findViewById(R.id.fragment_me_album_ll).findViewById(R.id.iv_me_item);
        albumImage.setImageResource(R.drawable.picture);
        TextView tvAlbum = view.findViewById(R.id.fragment_me_album_ll).findViewById(R.id.tv_me_item);
        tvAlbum.setText(HSingApplication.getStringRes(R.string.album));

        ImageView bottleImage = view.findViewById(R.id.fragment_me_bottle).findViewById(R.id.iv_me_item);
        bottleImage.setImageResource(R.drawable.sound_bottle);
        TextView tvBottle = view.findViewById(R.id.fragment_me_bottle).findViewById(R.id.tv_me_item);
        tvBottle.setText(HSingApplication.getStringRes(R.string.sound_bottle));

        ImageView feedbackImage = view.findViewById(R.id.fragment_me_feedback_ll).findViewById(R.id.iv_me_item);
        feedbackImage.setImageResource(R.drawable.me_feedback);
        TextView tvFeedback = view.findViewById(R.id.fragment_me_feedback_ll).findViewById(R.id.tv_me_item);
        tvFeedback.setText(HSingApplication.getStringRes(R.string.feedback));

        ImageView settingImage = view.findViewById(R.id.fragment_me_setting_ll).findViewById(R.id.iv_me_item);
        settingImage.setImageResource(R.drawable.me_setting);
        TextView tvSetting = view.findViewById(R.id.fragment_me_setting_ll).findViewById(R.id.tv_me_item);
        tvSetting.setText(HSingApplication.getStringRes(R.string.setting));
    }

    /**
     * Renders userInfo into the cached views. It returns early when the activity is gone or
     * finishing, or the fragment is detached, since the callback can arrive after the screen is
     * left; in that case retryCount is not reset here.
     */
    private void showUserInfo() {
        if (getActivity() == null || getActivity().isFinishing() || isDetached()) {
            return;
        }

        // Only 0 selects the male icon; every other value shows the female icon.
        if (userInfo.getSex() == 0) {
            sexIcon.setImageResource(R.drawable.ic_male);
        } else {
            sexIcon.setImageResource(R.drawable.ic_female);
        }
        avatarView.setAvatarUrl(userInfo.avatar_medium);
        // A symbol of 1 adds the identity badge; any other value passes 0 as the resource.
        avatarView.setIdentityRes(userInfo.symbol == 1 ? R.drawable.ic_identity_m : 0);
        retryCount = 0;
        nickView.setText(userInfo.nick);
        // Locale.US keeps the uid's digits in Western form even when the device language uses
        // other numerals; the pattern itself comes from the string resources.
        idView.setText(String.format(Locale.US, HSingApplication.getStringRes(R.string.uid), userInfo.getUid()));
        focusCountView.setText(userInfo.focusNum);
        fansCountView.setText(userInfo.fansNum);
        // Appending an empty string turns the number into text; an int passed to setText would
        // instead be looked up as a string resource id.
        charmView.setText(userInfo.getCharm() + "");

        // Level n from 0 to 29 maps to the drawable numbered n+1, so level 4 gives small_duanwei5.
        // Any level outside that range leaves icon_res at 0, and no level icon is added.
        int icon_res = 0;
        switch (userInfo.getLevel()) {
            case 0:
                icon_res = R.drawable.small_duanwei1;
                break;
            case 1:
                icon_res = R.drawable.small_duanwei2;
                break;
            case 2:
                icon_res = R.drawable.small_duanwei3;
                break;
            case 3:
                icon_res = R.drawable.small_duanwei4;
                break;
            case 4:
                icon_res = R.drawable.small_duanwei5;
                break;
            case 5:
                icon_res = R.drawable.small_duanwei6;
                break;
            case 6:
                icon_res = R.drawable.small_duanwei7;
                break;
            case 7:
                icon_res = R.drawable.small_duanwei8;
                break;
            case 8:
                icon_res = R.drawable.small_duanwei9;
                break;
            case 9:
                icon_res = R.drawable.small_duanwei10;
                break;
            case 10:
                icon_res = R.drawable.small_duanwei11;
                break;
            case 11:
                icon_res = R.drawable.small_duanwei12;
                break;
            case 12:
                icon_res = R.drawable.small_duanwei13;
                break;
            case 13:
                icon_res = R.drawable.small_duanwei14;
                break;
            case 14:
                icon_res = R.drawable.small_duanwei15;
                break;
            case 15:
                icon_res = R.drawable.small_duanwei16;
                break;
            case 16:
                icon_res = R.drawable.small_duanwei17;
                break;
            case 17:
                icon_res = R.drawable.small_duanwei18;
                break;
            case 18:
                icon_res = R.drawable.small_duanwei19;
                break;
            case 19:
                icon_res = R.drawable.small_duanwei20;
                break;
            case 20:
                icon_res = R.drawable.small_duanwei21;
                break;
            case 21:
                icon_res = R.drawable.small_duanwei22;
                break;
            case 22:
                icon_res = R.drawable.small_duanwei23;
                break;
            case 23:
                icon_res = R.drawable.small_duanwei24;
                break;
            case 24:
                icon_res = R.drawable.small_duanwei25;
                break;
            case 25:
                icon_res = R.drawable.small_duanwei26;
                break;
            case 26:
                icon_res = R.drawable.small_duanwei27;
                break;
            case 27:
                icon_res = R.drawable.small_duanwei28;
                break;
            case 28:
                icon_res = R.drawable.small_duanwei29;
                break;
            case 29:
                icon_res = R.drawable.small_duanwei30;
                break;
        }
        // Every icon in the row gets these params: a 16 by 17 dp slot with a 2 dp end margin.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewUtil.dp2px(16), ViewUtil.dp2px(17));
        params.setMarginEnd(ViewUtil.dp2px(2));
        // Clearing first keeps icons from piling up, since this method runs on every load and
        // resume.
        medalLayout.removeAllViews();
        medalLayout.setVisibility(View.VISIBLE);
        if (icon_res != 0) {
            medalLayout.addView(createLevelIcon(icon_res), params);
        }
        // Medals are image URLs appended after the level icon in list order; a null list adds
        // none.
        if (userInfo.getMedal() != null) {
            for (int i=0; i < userInfo.getMedal().size(); i++) {
                medalLayout.addView(createMedalView(userInfo.getMedal().get(i)), params);
            }
        }
    }

    private View createMedalView(String url) {
        ImageView imageView = new ImageView(getContext());
        // CENTER_INSIDE keeps the whole medal image inside the small slot, scaling it down but
        // never up.
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        ImageLoader.getInstance().displayImage(url, imageView);
        return imageView;
    }

    private View createLevelIcon(int res) {
        ImageView imageView = new ImageView(getContext());
        // The level drawable is set as the background, so it stretches to fill the slot, while
        // medal images keep their aspect ratio.
        imageView.setBackgroundResource(res);
        return imageView;
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id. Most targets are launched through
        // ActivityUtil.startActivitySafely and then logged with ReportUtil.recordClick. The
        // feedback and sound-bottle rows start their activity directly and log nothing.
        switch (v.getId()) {
            case R.id.fragment_me_info:
                try {
                    Intent intent = new Intent(getActivity(), UserSpaceActivity.class);
                    // Opens the user space for the signed-in uid. Any exception while building or
                    // launching it is caught, and the click then goes unrecorded.
                    intent.putExtra("key_uid", HSingApplication.getInstance().getUid());
                    ActivityUtil.startActivitySafely(getActivity(), intent);
                    ReportUtil.recordClick(124);
                } catch (Exception e) {
                }
                break;
            case R.id.fragment_me_checkin:
                // true marks this as a check the user asked for, unlike the false passed when the
                // tab becomes visible.
                SignInManager.getInstance().checkSignIn(true);
                ReportUtil.recordClick(122);
                break;
            case R.id.fragment_me_setting_ll:
                Intent intent = new Intent(getActivity(), SettingActivity.class);
                ActivityUtil.startActivitySafely(getActivity(), intent);
                ReportUtil.recordClick(123);
                break;
            case R.id.fragment_me_focus_ll:
                Intent focusIntent = new Intent(getActivity(), FansListActivity.class);
                // The focus and fans rows open the same list screen and differ only in
                // extra_query_type: 1 for focus, 2 for fans.
                focusIntent.putExtra("extra_query_type", 1);
                ActivityUtil.startActivitySafely(getActivity(), focusIntent);
                ReportUtil.recordClick(125);
                break;
            case R.id.fragment_me_fans_ll:
                Intent fansIntent = new Intent(getActivity(), FansListActivity.class);
                fansIntent.putExtra("extra_query_type", 2);
                ActivityUtil.startActivitySafely(getActivity(), fansIntent);
                ReportUtil.recordClick(126);
                break;
            case R.id.fragment_me_wallet:
                ActivityUtil.openWallet(getActivity());
                ReportUtil.recordClick(127);
                break;
            case R.id.fragment_me_credit_ll:
                Intent creditIntent = new Intent(getActivity(), AuthenticateActivity.class);
                ActivityUtil.startActivitySafely(getActivity(), creditIntent);
                ReportUtil.recordClick(128);
                break;
            case R.id.fragment_me_album_ll:
                Intent albumIntent = new Intent(getActivity(), AlbumGridActivity.class);
                ActivityUtil.startActivitySafely(getActivity(), albumIntent);
                ReportUtil.recordClick(129);
                break;
            case R.id.fragment_me_feedback_ll:
                Intent feedbackIntent = new Intent(getActivity(), FeedbackIdeaActivity.class);
                getActivity().startActivity(feedbackIntent);
                break;
            case R.id.fragment_me_bottle:
                Intent bottleIntent = new Intent(getActivity(), SoundListActivity.class);
                getActivity().startActivity(bottleIntent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onEvent(EventBus.Event e) {
        // Events can arrive after the fragment has left its activity; this return keeps the
        // handlers below from touching views or building a dialog without a host.
        if (getActivity() == null) {
            return;
        }

        switch (e.eventId) {
            case 104:
                // Event 104 carries a Bitmap that replaces the avatar image at once, without a new
                // profile fetch.
                if (e.handled) {
                    Bitmap bitmap = (Bitmap) e.payload;
                    avatarView.getAvatarRiv().setImageBitmap(bitmap);
                }
                break;
            case 10107:
                break;
            case 10108:
                if (e.handled) {
                    boolean result = (boolean) e.payload;
                    // data is the days signed in a row, extra the days, tag whether the user asked
                    if (signInDialog == null) {
                        // getActivity is non-null here because of the guard at the top, so the
                        // dialog is built with a live activity context.
                        signInDialog = new SignInDialog(getActivity());
                    }
                    signInDialog.updateSignInDays(result, (int) e.data, (ArrayList<SignInDialog.SignInDay>) e.extra);
                    // The dialog's data is updated on every handled event; showIfNeeded receives
                    // the tag flag and decides from it whether to appear.
                    signInDialog.showIfNeeded((boolean) e.tag);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void reportPageView() {
        // Called by the base class to log a page view. Code 121 belongs to this page, next to
        // codes 122 to 129 used for its clicks.
        ReportUtil.recordClick(121);
    }
}
