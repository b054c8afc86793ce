/*
 * Shows a profile page for the uid passed in the intent: header, profile fields, game stats,
 * medals and an album grid. onCreate subscribes to a set of bus event ids, looks up the views and
 * then loads data. The own profile comes from the cached current user info; other users go through
 * refreshUserInfo, which reports back to onUserInfoResult with up to three retries. The album
 * request's reply and the follow, unfollow and blacklist results come back through onEvent, which
 * updates userInfo, focusState and the buttons. Scrolling moves header views toward their second
 * copies as the page collapses.
 */
package com.quavovo.hsing.activity;

import com.google.android.material.appbar.AppBarLayout;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import androidx.core.widget.NestedScrollView;
import androidx.appcompat.widget.ActionMenuView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.km.kroom.ui.activity.KRoomWrapperActivity;
import com.km.live.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.adapter.UserSpaceAlbumGridAdapter;
import com.quavovo.hsing.dialog.GTDialogInterface;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.interfaces.IAdapterViewSubViewOnClickListener;
import com.quavovo.hsing.model.NewUserInfo;
import com.quavovo.hsing.task.GetNewAlbumTask;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.ButtonUtils;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.NewFocusFansUtil;
import com.quavovo.hsing.utils.NewUserInfoUtil;
import com.quavovo.hsing.utils.PlayerManager;
import com.quavovo.hsing.utils.ToolBarUtil;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.utils.net.NetUtil;
import com.quavovo.hsing.views.BaseDialog;
import com.quavovo.hsing.views.DialogFactory;
import com.quavovo.hsing.views.GiftSenderView;
import com.quavovo.hsing.views.RCToast;
import com.quavovo.hsing.views.RcConfirmDialog;
import com.quavovo.hsing.views.RcDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The activity is itself the scroll, click, event, adapter sub-view and user-info listener, so it
 * registers itself in initViews, onCreate and loadUserData.
 */
public class UserSpaceActivity extends BasicActivity implements NestedScrollView.OnScrollChangeListener, View.OnClickListener, EventBus.EventSubscriber, IAdapterViewSubViewOnClickListener, NewUserInfoUtil.OnGetUserInfoCallback {
    /**
     * focusState also stores blacklist state: FOCUS_STATE_FOCUSED means the target is blacklisted
     * (copied from userInfo.isBlack in updateBlackState). showMoreMenu and its item click read it
     * to choose between adding and removing the blacklist entry.
     */
    private static final int FOCUS_STATE_NORMAL = 1;
    private static final int FOCUS_STATE_FOCUSED = 2;
    private int focusState = FOCUS_STATE_NORMAL;

    private RecyclerView albumRecyclerView;
    private UserSpaceAlbumGridAdapter albumAdapter;

    /**
     * Column count of the album grid; initViews divides the usable width by it to get square
     * cells.
     */
    private int maxColumn = 4;

    /**
     * Uid whose space is shown, read from the key_uid extra in loadUserData, 0 when absent;
     * compared with the logged-in uid to switch between own-page and other-page behaviour.
     */
    private int targetUid = 0;

    /**
     * Scroll distance in pixels (87dp) over which the header collapse in onScrollChange goes from
     * 0 to 1; beyond it the fraction stays at 1.
     */
    private int scrollRange = ViewUtil.dp2px(87);
    private LinearLayout menuLayout;
    private TextView addFocusText;
    /**
     * Set from the album event result; while true the blur overlay is visible and album taps in
     * onSubViewClick are ignored.
     */
    private boolean isBlurred;

    private LinearLayout fullImageLayout;
    private ImageView fullImageView;
    private LinearLayout albumBlurLayout;

    private GiftSenderView portraitView2;
    private TextView nameText2;
    private TextView signatureText2;

    private LinearLayout infoLayout;
    private LinearLayout infoLayout2;
    private RelativeLayout signatureLayout;
    private RelativeLayout nameLayout;
    private RelativeLayout userIdLayout;
    private TextView signatureText;
    /**
     * Package-private so the player listener class can stop it on completion; onDestroy stops it
     * and clears the reference.
     */
    PlayerManager playerManager;
    TextView identityText;
    private TextView curvesText;
    private LinearLayout curvesLayout;
    private TextView eduText;
    private LinearLayout eduLayout;
    private TextView schoolText;
    private LinearLayout schoolLayout;
    private TextView occupationText;
    private LinearLayout occupationLayout;
    private TextView nameText;
    private TextView userIdText;
    private TextView userIdText2;
    /**
     * Raw list shared with albumAdapter, so items appended in onEvent appear after
     * notifyDataSetChanged; also passed whole to AlbumDetailActivity.
     */
    private ArrayList albumPhotos;
    private RelativeLayout relationLayout;
    private RelativeLayout albumLayout;

    private BaseDialog moreMenuDialog;
    private RcConfirmDialog blackConfirmDialog;
    private RcConfirmDialog cancelFocusDialog;
    private NewUserInfo userInfo;
    private GiftSenderView avatarView;
    private ActionMenuView actionMenuView;
    private TextView constellationText;
    private LinearLayout constellationLayout;
    private TextView areaText;
    private LinearLayout areaLayout;
    private TextView heightText;
    private LinearLayout heightLayout;
    private TextView feelingText;
    private LinearLayout feelingLayout;
    private RelativeLayout fansCardLayout;

    private TextView distanceText;

    private TextView achievementText;
    private TextView adornText;
    private TextView charmCountText;
    private TextView costCountText;

    private TextView creditText;
    private TextView fansCountText;
    private TextView followCountText;

    private ImageView segmentIcon;
    private TextView segmentText;
    private TextView singInfoText;

    private ImageView wearIcon1;
    private ImageView wearIcon2;
    private ImageView wearIcon3;

    private TextView sexAgeText;
    /**
     * Two rows for the more-menu that showMoreMenu swaps into position 1 according to focusState;
     * both carry the same last argument, 1, as the row handled by case 1 of the item click.
     */
    private DialogFactory.ListItem addBlackItem;
    private DialogFactory.ListItem removeBlackItem;

    /**
     * Counts consecutive failed refreshes in onUserInfoResult; reset to 0 by bindUserInfo and
     * after giving up.
     */
    private int retryCount;
    private TextView singScoreText;

    /**
     * Opens the space of the user uid.
     */
    public static void start(Context context, int uid) {
        Intent intent = new Intent(context, UserSpaceActivity.class);
        // loadUserData reads this same key; a missing value falls back to uid 0.
        intent.putExtra("key_uid", uid);
        ActivityUtil.startActivitySafely(context, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_space);
        // Subscription happens before loadUserData starts the album request whose reply is handled
        // as event 106; onStop unsubscribes only when the activity is finishing.
        EventBus.getInstance().subscribe(this, -180, 106, 401, 3203, 3103, 3301, 3302, 104);
        // initViews must run first, because bindUserInfo and the event handlers write into the
        // views it looks up.
        initViews();
        loadUserData();
    }

    private void loadUserData() {
        targetUid = getIntent().getIntExtra("key_uid", 0);

        // The own profile binds the cached current user info directly. Any other uid goes through
        // refreshUserInfo, which can return data at once (bound here when non-null) and takes this
        // activity as the callback for onUserInfoResult.
        if (targetUid == HSingApplication.getInstance().getUid()) {
            userInfo = NewUserInfoUtil.getInstance().getCurrentUserInfo();
        } else {
            userInfo = NewUserInfoUtil.getInstance().refreshUserInfo(targetUid, this, "");
        }

        // binding
        if (userInfo != null) {
            bindUserInfo();
        }

        // The album request runs whether or not user info is present; its reply arrives in the 106
        // branch of onEvent.
        new GetNewAlbumTask(targetUid, 0, 10).fetch();

    }

    /**
     * Writes userInfo into every view. It is called from loadUserData, onUserInfoResult and event
     * 401, so it can run more than once per activity, and it needs a non-null userInfo.
     */
    private void bindUserInfo() {
        // A bind ends any retry cycle, so the failure counter starts over.
        retryCount = 0;
        avatarView.setAvatarUrl(userInfo.avatar_medium);

        // name
        nameText.setText(userInfo.nick);
        nameText2.setText(userInfo.nick);
        // Header id and its collapsed copy get the same text; onScrollChange moves one toward the
        // other.
        userIdText.setText(String.format(HSingApplication.getStringRes(R.string.uid), userInfo.getUid()));
        userIdText2.setText(String.format(HSingApplication.getStringRes(R.string.uid), userInfo.getUid()));

        String creditString = "";
        // credit
        switch (userInfo.getCredit()) {
            case 2: // high
                creditString = HSingApplication.getStringRes(R.string.high_credit);
                break;

            case 1: // medium
                creditString = HSingApplication.getStringRes(R.string.intermediate_credit);
                break;

            case 0: // low
                creditString = HSingApplication.getStringRes(R.string.low_credit);
                if (targetUid != HSingApplication.getInstance().getUid()) {
                    creditText.setVisibility(View.GONE);
                }
                break;
        }
        creditText.setText(creditString);
        // The background drawable is looked up by name, e.g. credit 1 resolves
        // shape_chat_credit_1; getIdentifier returns 0 when no drawable has that name.
        creditText.setBackgroundResource(getResources().getIdentifier("shape_chat_credit_" + userInfo.getCredit(), "drawable", getPackageName()));

        // Sex 0 gets the boy icon and background; every other value gets the girl style.
        if (userInfo.getSex() == 0) { // male
            sexAgeText.setCompoundDrawablesRelativeWithIntrinsicBounds(getResources().getDrawable(R.drawable.home_label_boy), null, null, null);
            sexAgeText.setBackgroundResource(R.drawable.shape_home_report_sex_boy_bg);
        } else {
            sexAgeText.setCompoundDrawablesRelativeWithIntrinsicBounds(getResources().getDrawable(R.drawable.home_label_girl), null, null, null);
            sexAgeText.setBackgroundResource(R.drawable.shape_home_report_sex_girl_bg);
        }

        // sex & age
        if (!TextUtils.isEmpty(userInfo.age)) {
            sexAgeText.setVisibility(View.VISIBLE);
            sexAgeText.setText(userInfo.age + "\u00b7" + userInfo.zone);
        } else {
            sexAgeText.setVisibility(View.GONE);
        }

        // Empty profile fields show the shared unknown string instead of blank text.
        curvesText.setText(TextUtils.isEmpty(userInfo.body) ? HSingApplication.getStringRes(R.string.unknown) : userInfo.body);
        eduText.setText(TextUtils.isEmpty(userInfo.edu) ? HSingApplication.getStringRes(R.string.unknown) : userInfo.edu);
        occupationText.setText(TextUtils.isEmpty(userInfo.career) ? HSingApplication.getStringRes(R.string.unknown) : userInfo.career);
        schoolText.setText(TextUtils.isEmpty(userInfo.school) ? HSingApplication.getStringRes(R.string.unknown) : userInfo.school);
        areaText.setText(TextUtils.isEmpty(userInfo.zone) ? HSingApplication.getStringRes(R.string.unknown) : userInfo.zone);
        // Constellation is derived from the birthday by NewUserInfo rather than stored.
        constellationText.setText(TextUtils.isEmpty(userInfo.birthday) ? HSingApplication.getStringRes(R.string.unknown) : userInfo.getConstellationByBirthday(userInfo.birthday));
        // A height of "0" is treated like an empty value and shows unknown.
        heightText.setText((TextUtils.isEmpty(userInfo.height) || userInfo.height.equals("0")) ? HSingApplication.getStringRes(R.string.unknown) : userInfo.height);

        // sign
        if (!TextUtils.isEmpty(userInfo.sign)) {
            signatureText.setVisibility(View.VISIBLE);
            signatureText.setText(userInfo.sign);
            signatureText2.setText(userInfo.sign);
        } else {
            signatureText.setVisibility(View.GONE);
        }

        // feeling
        feelingText.setText(TextUtils.isEmpty(userInfo.emotion) ? HSingApplication.getStringRes(R.string.unknown) : userInfo.emotion);

        // follow state
        updateFocusButton(userInfo != null && userInfo.getFriend() >= 1);
        // Blacklist check for the shown uid; this method does not wait for its outcome.
        NewFocusFansUtil.getInstance().checkInBlackList(userInfo.getUid());

        // Distance, activity badge and relation badge appear only on other users' pages.
        if (targetUid != HSingApplication.getInstance().getUid()) {
            // distance
            if (userInfo.getDistance() != -1) {
                distanceText.setVisibility(View.VISIBLE);
                distanceText.setText(userInfo.getDistance() + "KM");
            } else {
                distanceText.setVisibility(View.GONE);
            }

            //relation
            wearIcon1.setVisibility(View.GONE);
            wearIcon2.setVisibility(View.GONE);
            wearIcon3.setVisibility(View.GONE);
            // A non-zero rid adds the animated badge from onRecordStart to relationLayout, whose
            // click handler in onClick uses the same rid.
            if (userInfo.getRid() != 0) {
                relationLayout.addView(onRecordStart());
            }

            // Relation badge: onMenuClick builds the view for the intimacy relation id (0 when
            // there is no intimacy data), wrapped in a background shape and placed 7dp after the
            // name text, vertically centred.
            RelativeLayout relativeLayout = new RelativeLayout(this);
            relativeLayout.addView(onMenuClick(userInfo.getIntimacy() != null ? userInfo.getIntimacy().getRelation() : 0));
            relativeLayout.setBackgroundResource(R.drawable.shape_relation);

            RelativeLayout.LayoutParams relationLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            relationLayoutParams.addRule(RelativeLayout.END_OF, R.id.tv_user_name);
            relationLayoutParams.setMarginStart(ViewUtil.dp2px(7));
            relationLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            nameLayout.addView(relativeLayout, relationLayoutParams);
        } else {
            distanceText.setVisibility(View.GONE);
        }

        segmentText.setText(String.format(HSingApplication.getStringRes(R.string.segment_level), userInfo.getLevelName()));
        singScoreText.setText(String.format(HSingApplication.getStringRes(R.string.integral_count), userInfo.getSingerScore()));
        // A rank above 0 is shown as a number; 0 or below puts the not-on-the-rank string into the
        // same format slot.
        achievementText.setText(String.format(HSingApplication.getStringRes(R.string.world_ranking), userInfo.getSingerRank() > 0 ? userInfo.getSingerRank() : HSingApplication.getStringRes(R.string.not_on_the_rank)));

        // Up to three medal URLs fill the three wear icons in order; further entries are ignored,
        // and each icon is shown only when its index exists.
        List<String> medalList = userInfo.getMedal();
        if (medalList != null && medalList.size() > 0) {
            wearIcon1.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(medalList.get(0), wearIcon1);
        }
        if (medalList != null && medalList.size() > 1) {
            wearIcon2.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(medalList.get(1), wearIcon2);
        }
        if (medalList != null && medalList.size() > 2) {
            wearIcon3.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(medalList.get(2), wearIcon3);
        }

        // Counts are turned into text by concatenation so setText gets a String; an int would be
        // read as a resource id.
        followCountText.setText(userInfo.getFocusNum() + "");
        fansCountText.setText(userInfo.getFansNum() + "");
        charmCountText.setText(userInfo.getCharm() + "");
        costCountText.setText(userInfo.getCost() + "");

        segmentIcon.setImageResource(userInfo.getBigSegmentRid());

        // identity
        identityText.setVisibility(userInfo.symbol == 1 ? View.VISIBLE : View.GONE);
        avatarView.setIdentityRes(userInfo.symbol == 1 ? R.drawable.ic_identity_m : 0);
        identityText.setText(String.format(Locale.US , HSingApplication.getStringRes(R.string.authen_tag), userInfo.tag));
    }

    /**
     * Builds the relation badge from the actionbar_title_sub layout: hides the main title and
     * styles the subtitle in white with the drawable named user_relation_<id> and the text
     * relationStrings[relationId]. relationId indexes relation_list directly, so it must be within
     * the array's range; e.g. id 2 uses user_relation_2 and the array's third entry.
     */
    public View onMenuClick(int relationId) {
        LinearLayout actionBarLayoutSub = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.actionbar_title_sub, null);
        actionBarLayoutSub.setPadding(ViewUtil.dp2px(4), ViewUtil.dp2px(2), ViewUtil.dp2px(4), ViewUtil.dp2px(2));
        Toolbar.LayoutParams layoutParams = new Toolbar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        actionBarLayoutSub.setLayoutParams(layoutParams);
        TextView tvTitle = actionBarLayoutSub.findViewById(R.id.actionbar_title);

        tvTitle.setVisibility(View.GONE);
        TextView tvTitleSub = actionBarLayoutSub.findViewById(R.id.actionbar_title_sub);
        tvTitleSub.setTextColor(getResources().getColor(R.color.pure_white));
        tvTitleSub.setCompoundDrawablePadding(ViewUtil.dp2px(4));
        tvTitleSub.setBackground(null);
        String[] relationStrings = getResources().getStringArray(R.array.relation_list);
        tvTitleSub.setCompoundDrawablesRelativeWithIntrinsicBounds(getResources().getIdentifier("user_relation_" + relationId, "drawable", getPackageName()), 0, 0, 0);
        tvTitleSub.setText(relationStrings[relationId]);

        return actionBarLayoutSub;

    }

    /**
     * Inflates the gaming badge, starts its Lottie animation at once and sets its label; the
     * returned view is not attached yet.
     */
    public View onRecordStart() {
        LinearLayout gaming = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.item_gameing, null);
        LottieAnimationView lottieAnimationView = gaming.findViewById(R.id.lottie_gameing);
        lottieAnimationView.playAnimation();
        ((TextView) gaming.findViewById(R.id.tv_gameing)).setText(HSingApplication.getStringRes(R.string.gameing));
        return gaming;
    }

    /**
     * Copies userInfo.isBlack into focusState, where FOCUS_STATE_FOCUSED means blacklisted; needs
     * userInfo to be set.
     */
    private void updateBlackState() {
        focusState = userInfo.isBlack ? FOCUS_STATE_FOCUSED : FOCUS_STATE_NORMAL;
    }

    /**
     * Own page hides the follow and message bar. Otherwise a followed user gets gray text with the
     * mutual label when friend is 2, or the followed label otherwise; not followed gets the orange
     * add-focus label. E.g. friend 1 shows has_focused with the already_follow icon.
     */
    private void updateFocusButton(boolean focused) {
        if (targetUid == HSingApplication.getInstance().getUid()) {
            menuLayout.setVisibility(View.GONE);
        } else {
            menuLayout.setVisibility(View.VISIBLE);
            addFocusText.setTextColor(HSingApplication.getInstance().getResources().getColor(R.color.black));
            if (focused) {
                addFocusText.setTextColor(getResources().getColor(R.color.gray));
                if (userInfo != null && userInfo.getFriend() == 2) {
                    addFocusText.setText(HSingApplication.getStringRes(R.string.each_focused));
                    addFocusText.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.each_other, 0, 0, 0);
                } else {
                    addFocusText.setText(HSingApplication.getStringRes(R.string.has_focused));
                    addFocusText.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.already_follow, 0, 0, 0);
                }
            } else {
                addFocusText.setText(HSingApplication.getStringRes(R.string.add_focus));
                addFocusText.setTextColor(getResources().getColor(R.color.orange));
                addFocusText.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.not_follow, 0, 0, 0);
            }
        }
    }

    /**
     * Looks up every view, wires the click and scroll listeners and builds the album grid; must
     * run after setContentView and before any bind.
     */
    private void initViews() {
        userIdLayout = findViewById(R.id.rl_user_id);
        userIdText = findViewById(R.id.tv_user_id);
        userIdText2 = findViewById(R.id.tv_user_id2);
        infoBgLayout = findViewById(R.id.rl_user_info_bg);
        fansCardLayout = findViewById(R.id.card_fans);
        infoContainer = findViewById(R.id.ll_user_space_info);
        portraitView2 = findViewById(R.id.user_portrait_iv2);
        scrollView = findViewById(R.id.scroll_view);
        // The activity receives scroll changes itself and drives the header collapse from them.
        scrollView.setOnScrollChangeListener(this);
        relationLayout = findViewById(R.id.rl_relation);
        relationLayout.setOnClickListener(this);
        // Empty title with the white back icon; the toolbar background is then set to plain white.
        ToolBarUtil.setTitleAndBack(getToolbar(), this, "", getResources().getDrawable(R.drawable.selector_back_btn_white), navigationClickListener, 0);
        getToolbar().setBackgroundColor(Color.WHITE);
        fullImageLayout = findViewById(R.id.full_image_layout);
        fullImageLayout.setOnClickListener(this);
        fullImageView = findViewById(R.id.full_iamge);
        albumBlurLayout = findViewById(R.id.iv_album_blurry);
        avatarView = findViewById(R.id.user_portrait_iv);
        avatarView.setOnClickListener(this);
        nameText = findViewById(R.id.tv_user_name);
        creditText = findViewById(R.id.tv_user_credit);
        sexAgeText = findViewById(R.id.tv_user_sex_and_age);
        menuLayout = findViewById(R.id.activity_user_space_menu_layout);
        addFocusText = findViewById(R.id.activity_user_space_add_focus_tv);
        addFocusText.setCompoundDrawablePadding(ViewUtil.dp2px(3));
        addFocusText.setText(HSingApplication.getStringRes(R.string.add_focus));
        addFocusText.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.not_follow, 0, 0, 0);

        signatureText = findViewById(R.id.tv_user_signature);
        albumRecyclerView = (RecyclerView) findViewById(R.id.user_album_gridView);
        final GridLayoutManager mLayoutManager = new GridLayoutManager(this, maxColumn);
        albumRecyclerView.setLayoutManager(mLayoutManager);
        // Adapter and backing list are created only once. Cell size is the screen width minus 38dp
        // split over maxColumn, e.g. 1080px width with 38dp at 3x (114px) gives (1080-114)/4 =
        // 241px square cells.
        if (albumAdapter == null) {
            albumPhotos = new ArrayList();
            albumAdapter = new UserSpaceAlbumGridAdapter(this, albumPhotos);
            albumAdapter.setItemSize((ViewUtil.getScreenWidth() - ViewUtil.dp2px(38)) / maxColumn, (ViewUtil.getScreenWidth() - ViewUtil.dp2px(38)) / maxColumn);
        }
        albumRecyclerView.setAdapter(albumAdapter);
        albumAdapter.setOnSubViewClickListener(this);
        constellationLayout = findViewById(R.id.user_birthday_ll);
        constellationText = findViewById(R.id.tv_user_birthday);
        areaLayout = findViewById(R.id.user_area_ll);
        areaText = findViewById(R.id.tv_user_area2);
        heightLayout = findViewById(R.id.user_height_ll);
        heightText = findViewById(R.id.tv_user_height);
        feelingLayout = findViewById(R.id.fragment_affection_ll);
        feelingText = findViewById(R.id.tv_user_affection);
        // The follow and message bars are handled in onClick by view id.
        findViewById(R.id.activity_user_space_add_focus_layout).setOnClickListener(this);
        findViewById(R.id.activity_user_space_send_msg_layout).setOnClickListener(this);

        distanceText = findViewById(R.id.tv_user_distance);

        albumLayout = findViewById(R.id.rl_album);

        actionMenuView = findViewById(R.id.action);

        curvesText = findViewById(R.id.tv_user_figure);
        curvesLayout = findViewById(R.id.user_figure_ll);
        eduText = findViewById(R.id.tv_user_education);
        eduLayout = findViewById(R.id.user_education_ll);
        schoolText = findViewById(R.id.tv_user_school);
        schoolLayout = findViewById(R.id.user_school_ll);
        occupationText = findViewById(R.id.tv_user_career);
        occupationLayout = findViewById(R.id.user_career_ll);
        ((TextView) findViewById(R.id.tv_unlock_tips)).setText(HSingApplication.getStringRes(R.string.unlock_tips));
        ((TextView) findViewById(R.id.tv_user_info_detail)).setText(HSingApplication.getStringRes(R.string.user_info_detail));
        ((TextView) findViewById(R.id.tv_birthday)).setText(HSingApplication.getStringRes(R.string.constellation));
        ((TextView) findViewById(R.id.tv_area)).setText(HSingApplication.getStringRes(R.string.area));
        ((TextView) findViewById(R.id.tv_height)).setText(HSingApplication.getStringRes(R.string.height));
        ((TextView) findViewById(R.id.tv_affection)).setText(HSingApplication.getStringRes(R.string.affection));
        ((TextView) findViewById(R.id.tv_figure)).setText(HSingApplication.getStringRes(R.string.figure));
        ((TextView) findViewById(R.id.tv_education)).setText(HSingApplication.getStringRes(R.string.education));
        ((TextView) findViewById(R.id.tv_school)).setText(HSingApplication.getStringRes(R.string.school));
        ((TextView) findViewById(R.id.tv_career)).setText(HSingApplication.getStringRes(R.string.career));
        ((TextView) findViewById(R.id.tv_private_message)).setText(HSingApplication.getStringRes(R.string.private_message));
        singInfoText = findViewById(R.id.tv_user_sing_info);
        singInfoText.setText(HSingApplication.getStringRes(R.string.game_record));
        segmentText = findViewById(R.id.tv_segment);
        singScoreText = findViewById(R.id.tv_sing_score);
        achievementText = findViewById(R.id.tv_achievement);
        wearIcon1 = findViewById(R.id.iv_wear1);
        wearIcon2 = findViewById(R.id.iv_wear2);
        wearIcon3 = findViewById(R.id.iv_wear3);
        adornText = findViewById(R.id.tv_adorn);
        adornText.setText(HSingApplication.getStringRes(R.string.wear_medal));
        adornText.setOnClickListener(this);
        segmentIcon = findViewById(R.id.iv_user_segment);
        ((TextView) findViewById(R.id.tv_follow)).setText(HSingApplication.getStringRes(R.string.focus));
        ((TextView) findViewById(R.id.tv_fans)).setText(HSingApplication.getStringRes(R.string.fans));
        ((TextView) findViewById(R.id.tv_charm)).setText(HSingApplication.getStringRes(R.string.charm_value));
        ((TextView) findViewById(R.id.tv_cost)).setText(HSingApplication.getStringRes(R.string.send_gold_coins));
        followCountText = findViewById(R.id.tv_follow_count);
        fansCountText = findViewById(R.id.tv_fans_count);
        charmCountText = findViewById(R.id.tv_charm_count);
        costCountText = findViewById(R.id.tv_cost_count);
        nameText2 = findViewById(R.id.tv_user_name2);
        signatureText2 = findViewById(R.id.tv_user_signature2);
        infoLayout = findViewById(R.id.ll_info);
        infoLayout2 = findViewById(R.id.ll_info2);
        nameLayout = findViewById(R.id.rl_user_name);
        signatureLayout = findViewById(R.id.rl_user_signature);

        identityText = findViewById(R.id.tvUserIdentity);
    }

    /**
     * Menus are inflated into the layout's actionMenuView, not the menu passed in. Own page gets
     * an edit-info action opening UserInfoActivity; other pages get a more item that opens
     * showMoreMenu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (targetUid == HSingApplication.getInstance().getUid()) {
            // The edit item's action view is a TextView whose own click listener is used instead
            // of a menu item callback.
            getMenuInflater().inflate(R.menu.menu_edit_info, actionMenuView.getMenu());
            ((TextView) actionMenuView.getMenu().findItem(R.id.menu_edit_info).getActionView()).setText(HSingApplication.getStringRes(R.string.edit_info));

            actionMenuView.getMenu().findItem(R.id.menu_edit_info).getActionView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(UserSpaceActivity.this, UserInfoActivity.class);
                    ActivityUtil.startActivitySafely(UserSpaceActivity.this, intent);
                }
            });
        } else {
            getMenuInflater().inflate(R.menu.menu_kroom, actionMenuView.getMenu());
            actionMenuView.getMenu().findItem(R.id.menu_kroom_info).setTitle(HSingApplication.getStringRes(R.string.more));
            actionMenuView.getMenu().findItem(R.id.menu_kroom_info).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    showMoreMenu();
                    return true;
                }
            });
        }

        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (playerManager != null) {
            playerManager.stop();
            playerManager = null;
        }
    }

    @Override
    protected void onStop() {
        // Unsubscribing only when finishing keeps a stopped but live page receiving events, such
        // as follow results while another screen is on top.
        super.onStop();
        if (isFinishing()) {
            EventBus.getInstance().unsubscribe(this);
        }
    }

    /**
     * Builds the list dialog once, with report at position 0, the blacklist toggle at 1 and cancel
     * at 2. Each call then puts the add or remove row at position 1 according to focusState,
     * refreshes the list and shows the dialog.
     */
    private void showMoreMenu() {
        if (moreMenuDialog == null) {
            List<DialogFactory.ListItem> items = new ArrayList<>();
            items.add(new DialogFactory.ListItem(R.string.report_complain_user, false, 0, 0));

            addBlackItem = new DialogFactory.ListItem(R.string.add_black, false, 0, 1);
            removeBlackItem = new DialogFactory.ListItem(R.string.remove_black, false, 0, 1);

            items.add(addBlackItem);

            items.add(new DialogFactory.ListItem(R.string.cancel, false, -1, 2));
            moreMenuDialog = DialogFactory.createListDialog(this, items, new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Dismissed for every row, including cancel, which has no case of its own.
                    if (moreMenuDialog != null) {
                        moreMenuDialog.dismiss();
                    }
                    switch ((int) id) {
                        case 0: // complain
                            Intent intent = new Intent(UserSpaceActivity.this, BaseWebViewActivity.class);
                            intent.putExtra("actionbar_title", HSingApplication.getStringRes(R.string.report_complain));
                            // The report page URL is Constants.reportUrl followed by the target
                            // uid, e.g. uid 123 appends 123.
                            intent.putExtra("base_webview_url", Constants.reportUrl + targetUid);
                            startActivity(intent);
                            break;
                        case 1: // add or remove black list
                            // The normal state asks for confirmation through onRecordStop before
                            // blacklisting; removal from the blacklist happens at once, without a
                            // dialog.
                            if (focusState == FOCUS_STATE_NORMAL) {
                                onRecordStop();
                            } else {
                                NewFocusFansUtil.getInstance().removeBlackList(targetUid);
                            }
                            break;
                    }
                }
            });
        }

        // Position 1 is replaced in place so report and cancel keep their slots; this relies on
        // the list already holding three rows.
        List<DialogFactory.ListItem> items = DialogFactory.getListItems(moreMenuDialog);
        if (focusState == FOCUS_STATE_NORMAL) {
            items.remove(1);
            items.add(1, addBlackItem);
        } else {
            items.remove(1);
            items.add(1, removeBlackItem);
        }
        DialogFactory.updateListDialog(items, moreMenuDialog);

        moreMenuDialog.show();
    }

    /**
     * Builds the blacklist confirmation once and reuses it: OK calls addBlackList for targetUid,
     * cancel only closes the dialog.
     */
    protected void onRecordStop() {
        if (blackConfirmDialog == null) {
            blackConfirmDialog = new RcConfirmDialog(this);
            blackConfirmDialog.setTitle(HSingApplication.getStringRes(R.string.confirm_add_black));
            blackConfirmDialog.setMessage(HSingApplication.getStringRes(R.string.add_black_tip));
            blackConfirmDialog.setPositiveButton(HSingApplication.getStringRes(R.string.ok), new GTDialogInterface.OnClickListener() {
                @Override
                public void onClick(RcDialog dialog, int which) {
                    NewFocusFansUtil.getInstance().addBlackList(targetUid);
                }
            });
            blackConfirmDialog.setNegativeButton(HSingApplication.getStringRes(R.string.cancel), new GTDialogInterface.OnClickListener() {
                @Override
                public void onClick(RcDialog dialog, int which) {
                    dialog.cancel();
                }
            });
        }
        blackConfirmDialog.show();
    }

    @Override
    public void onUserInfoResult(boolean success, NewUserInfo newUserInfo, Object extra) {
        // userInfo is replaced before the check, so after a failure it holds whatever the callback
        // passed, possibly null.
        userInfo = newUserInfo;
        // binding
        if (success && userInfo != null) {
            bindUserInfo();
        } else if (NetUtil.isNetworkConnected() && retryCount < 3) {
            retryCount++;
            userInfo = NewUserInfoUtil.getInstance().refreshUserInfo(targetUid, this, "");
            if (userInfo != null) {
                bindUserInfo();
            }
        } else {
            retryCount = 0;
            RCToast.show(HSingApplication.getInstance(), R.string.net_is_invalid_tip);
        }
    }

    @Override
    public void onEvent(EventBus.Event event) {
        switch (event.eventId) {
            case -180:
                // -180 stores the boolean payload as the blacklist flag; focusState is only
                // resynced by the 3301 and 3302 branch.
                if (event.handled && userInfo != null) {
                    userInfo.isBlack = (boolean) event.payload;
                }
                break;

            case 104:
                // 104 swaps the avatar image for the bitmap payload without reloading userInfo.
                if (event.handled && avatarView != null) {
                    avatarView.getAvatarRiv().setImageBitmap((Bitmap) event.payload);
                }
                break;

            case 106:
                if (event.handled) {
                    // Album reply: result is the blur flag, payload the photo list, and tag is
                    // compared as a count. A tag over 8 copies only indexes 0–7 (so the list must
                    // hold at least 8) and turns on the adapter's more cell; otherwise all photos
                    // are appended. albumPhotos is never cleared here.
                    isBlurred = (boolean) event.result;

                    if (isBlurred && albumBlurLayout != null) {
                        albumBlurLayout.setVisibility(View.VISIBLE);
                    } else if (albumBlurLayout != null) {
                        albumBlurLayout.setVisibility(View.GONE);
                    }

                    ArrayList albumPhotoList = (ArrayList) event.payload;

                    if ((int) event.tag > 8) {
                        for (int i = 0; i < 8; i++) {
                            albumPhotos.add(albumPhotoList.get(i));
                        }

                        albumAdapter.setHasMore(true);
                    } else {
                        albumPhotos.addAll(albumPhotoList);

                        albumAdapter.setHasMore(false);
                    }

                    RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams) albumRecyclerView.getLayoutParams();
                    // Grid height is one cell row for up to 4 photos and two rows above 4, from
                    // the same width-minus-38dp base as the cells; e.g. 966px usable gives 241px
                    // or 483px.
                    if (albumPhotos.size() > 4) {
                        params3.height = (ViewUtil.getScreenWidth() - ViewUtil.dp2px(38)) / 2;
                    } else {
                        params3.height = (ViewUtil.getScreenWidth() - ViewUtil.dp2px(38)) / 4;
                    }

                    albumAdapter.notifyDataSetChanged();
                } else if (event.cancelled && albumPhotos.size() == 0) {
                    albumLayout.setVisibility(View.GONE);
                }
                break;

            case 3301:
            case 3302:
                // Both ids only resync focusState from userInfo.isBlack; the more-menu reads it
                // the next time it opens.
                updateBlackState();
                break;

            case 3103:
                // Follow results are broadcast for any uid; ignore those for other users. The
                // tag holds the uid whether the follow went through or not.
                if ((int) event.tag != targetUid) {
                    return;
                }
                // A true return stops handling, so no success toast or button change follows.
                if (event.showErrorIfAny()) { // check error
                    return;
                }
                if (event.handled && userInfo != null) {
                    RCToast.show(this, R.string.focus_success);
                    // The button is updated first, then friend is set to 1; a mutual state shows
                    // only after the next bind.
                    updateFocusButton(true);
                    userInfo.setFriend(1);
                }

                break;

            //取消关注，这种情况只可能会发生在:关注过该用户
            case 3203:
                // Same uid filter and error check as the follow branch.
                if ((int) event.tag != targetUid) {
                    return;
                }
                if (event.showErrorIfAny()) { // check error
                    return;
                }
                if (event.handled && userInfo != null) {
                    // resetFocusButton also sets friend to 0, so the next tap on the follow bar
                    // follows again instead of asking to unfollow.
                    resetFocusButton();
                    RCToast.show(this, R.string.cancel_focus_success);
                }
                break;

            case 401:
                // 401 rebinds from the logged-in user's cached info, whatever targetUid is.
                userInfo = NewUserInfoUtil.getInstance().getCurrentUserInfo();
                if (userInfo != null) {
                    bindUserInfo();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Restores the not-followed look directly rather than through updateFocusButton and clears
     * friend; needs a non-null userInfo.
     */
    private void resetFocusButton() {
        addFocusText.setTextColor(getResources().getColor(R.color.orange));
        addFocusText.setText(HSingApplication.getStringRes(R.string.add_focus));
        addFocusText.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.not_follow, 0, 0, 0);
        userInfo.setFriend(0);
    }

    /**
     * Opens the private chat with the given user's uid; null info does nothing.
     */
    private void openPrivateChat(NewUserInfo newUserInfo) {
        if (newUserInfo != null) {
            Intent intent = new Intent(this, PrivateChatActivity.class);
            intent.putExtra("opposite_uid", newUserInfo.getUid());
            ActivityUtil.startActivitySafely(this, intent);
        }
    }

    /**
     * Builds the unfollow confirmation, stores it in cancelFocusDialog and returns it. Yes closes
     * it and asks NewFocusFansUtil to unsubscribe targetUid with id 3203, the id whose event
     * resets the button in onEvent.
     */
    private RcConfirmDialog createCancelFocusDialog(Context context) {
        cancelFocusDialog = new RcConfirmDialog(this);
        cancelFocusDialog.setMessageGravity(Gravity.CENTER);
        cancelFocusDialog.setMessage(HSingApplication.getStringRes(R.string.cancel_focus_tip));
        cancelFocusDialog.setNegativeButton(HSingApplication.getStringRes(R.string.no), new GTDialogInterface.OnClickListener() {
            @Override
            public void onClick(RcDialog dialog, int which) {
                dialog.cancel();
            }
        });
        cancelFocusDialog.setPositiveButton(HSingApplication.getStringRes(R.string.yes), new GTDialogInterface.OnClickListener() {
            @Override
            public void onClick(RcDialog dialog, int which) {
                cancelFocusDialog.cancel();
                NewFocusFansUtil.getInstance().unsubscribe(targetUid, 3203);
            }
        });
        return cancelFocusDialog;
    }

    /**
     * Shows the unfollow confirmation, building it on first use; a dialog already on screen is not
     * shown again.
     */
    public void onInputStateChanged() {
        if (cancelFocusDialog == null) {
            cancelFocusDialog = createCancelFocusDialog(this);
        }
        if (!cancelFocusDialog.isShowing())
            cancelFocusDialog.show();
    }

    /**
     * Set in initViews and read by onScrollChange.
     */
    private NestedScrollView scrollView;
    private RelativeLayout infoContainer;
    private RelativeLayout infoBgLayout;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_user_space_add_focus_layout:
                // A followed user (friend 1 or more) gets a confirmation before unfollowing;
                // anyone else is followed at once with id 3103, whose reply is handled in onEvent.
                if (userInfo != null && userInfo.getFriend() >= 1) {
                    onInputStateChanged();
                } else {
                    NewFocusFansUtil.getInstance().subscribe(targetUid, 3103);
                }

                break;

            case R.id.activity_user_space_send_msg_layout:
                // When opened with key_finish_activity true, the message button closes this page
                // instead of opening a new chat.
                if (getIntent().getBooleanExtra("key_finish_activity", false)) {
                    finish();
                } else {
                    openPrivateChat(userInfo);
                }
                break;

            case R.id.full_image_layout:
                // Hides the full-screen avatar with a 300ms shrink toward a point at half width
                // and a quarter of the height; visibility becomes GONE right after the animation
                // starts.
                ScaleAnimation animation2 = new ScaleAnimation(1.0f, 0f, 1.0f, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.25f);
                animation2.setDuration(300);
                fullImageLayout.startAnimation(animation2);
                fullImageLayout.setBackgroundResource(android.R.color.transparent);
                fullImageLayout.setVisibility(View.GONE);
                break;

            case R.id.rl_relation:
                // isFastDoubleClick filters repeated taps. If a KRoomWrapperActivity is already
                // open, or no user info is loaded, the page just closes; otherwise event 6601 is
                // posted carrying the user's rid under extra_kroom_id.
                if (!ButtonUtils.isFastDoubleClick(v.getId())) {
                    if (ActivityUtil.isActivityOpened(KRoomWrapperActivity.class.getName()) || userInfo == null) {
                        finish();
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putInt("extra_kroom_id", userInfo.getRid());
                        EventBus.Event event = new EventBus.Event(6601);
                        event.extra = bundle;
                        EventBus.getInstance().post(event);
                    }
                }
                break;
            case R.id.tv_adorn:
                Intent intent = new Intent(this, AdornMedalActivity.class);
                ActivityUtil.startActivitySafely(this, intent);
                break;
            case R.id.user_portrait_iv:
                // Opens the avatar full screen with the reverse grow animation; an empty avatar
                // falls back to the default picture.
                ScaleAnimation animation = new ScaleAnimation(0f, 1.0f, 0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.25f);
                animation.setDuration(300);
                if (userInfo == null || TextUtils.isEmpty(userInfo.getAvatar())) {
                    fullImageView.setImageResource(R.drawable.login_ic_hp_nor);
                } else {
                    ImageLoader.getInstance().displayImage(userInfo.avatar, fullImageView);
                }
                fullImageLayout.startAnimation(animation);
                fullImageLayout.setBackgroundResource(android.R.color.black);
                fullImageLayout.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Album cell callbacks from the adapter, all ignored while the album is blurred. The more cell
     * opens the album grid; a photo opens the detail view at its position with the whole loaded
     * list.
     */
    @Override
    public void onSubViewClick(int id, int position) {
        switch (id) {
            case R.id.rl_more:
                if (isBlurred) {
                    return;
                }
                final Intent albumGrid = new Intent(this, AlbumGridActivity.class);
                ActivityUtil.startActivitySafely(this, albumGrid);
                break;

            case R.id.grid_item_album_photo_iv:
                if (isBlurred) {
                    return;
                }
                final Intent intent = new Intent(this, AlbumDetailActivity.class);
                intent.putExtra("photo_list", albumPhotos);
                intent.putExtra("photo_position", position);
                ActivityUtil.startActivitySafely(this, intent);
                break;
        }
    }

    @Override
    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // collapse the header views towards the toolbar as the page scrolls
        float fraction1 = (float) (scrollY > scrollRange ? scrollRange : scrollY) / (float) scrollRange;
        avatarView.setTranslationX(-ViewUtil.dp2px(150) * fraction1);
        float scale = 1f - 0.3f * fraction1;
        avatarView.setScaleX(scale);
        avatarView.setScaleY(scale);

        // Each scrollTo shifts a layout's content by fraction1 times the distance from the layout
        // to its second copy, so at fraction 1 the first text sits where the second copy is.
        nameLayout.scrollTo((int) -(((float) nameText2.getX() - nameLayout.getX()) * fraction1), (int) (((float) nameLayout.getY() - nameText2.getY()) * fraction1));
        signatureLayout.scrollTo((int) -(((float) signatureText2.getX() - signatureLayout.getX()) * fraction1), (int) -(((float) signatureText2.getY() - signatureLayout.getY()) * fraction1));
        userIdLayout.scrollTo((int) -(((float) userIdText2.getX() - userIdLayout.getX()) * fraction1), (int) -(((float) userIdText2.getY() - userIdLayout.getY()) * fraction1));

        infoLayout.scrollTo((int) -(((float) infoLayout2.getX() - infoLayout.getX()) * fraction1), (int) -(((float) infoLayout2.getY() - infoLayout.getY()) * fraction1));
        // The fans card and info background move only vertically, by the same offset as
        // infoLayout.
        fansCardLayout.scrollTo(0, (int) -(((float) infoLayout2.getY() - infoLayout.getY()) * fraction1));
        infoBgLayout.scrollTo(0, (int) -(((float) infoLayout2.getY() - infoLayout.getY()) * fraction1));

    }

    /**
     * Tells when an app bar becomes fully expanded, fully collapsed, or in between (IDLE); called
     * only when the state changes.
     */
    public abstract static class AppBarStateChangeListener implements AppBarLayout.OnOffsetChangedListener {
        public enum State {
            EXPANDED, COLLAPSED, IDLE
        }

        /**
         * Starts as IDLE, so a first offset of 0 or of the full range reports a change, while a
         * first offset in between does not.
         */
        private State currentState = State.IDLE;

        @Override
        public final void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
            State state;
            // Offset 0 is expanded; an absolute offset reaching getTotalScrollRange is collapsed,
            // e.g. range 300 and offset -300; anything else is IDLE.
            if (verticalOffset == 0) {
                state = State.EXPANDED;
            } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
                state = State.COLLAPSED;
            } else {
                state = State.IDLE;
            }
            // Repeated offsets within the same state are not forwarded.
            if (state != currentState) {
                currentState = state;
                onStateChanged(appBarLayout, state);
            }
        }

        public abstract void onStateChanged(AppBarLayout appBarLayout, State state);
    }
}
