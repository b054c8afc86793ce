/*
 * Shows one user's profile details: a private album strip, a paged list of guardians, personal
 * info rows, tag lists, and an intro card that can play a voice clip. onViewCreated binds all
 * views and adapters and reads uid from the arguments, so it must run before onStart, which
 * fetches user info, binds it, subscribes to event 106 and starts an album task. User info reaches
 * the views either from the value getUserInfo returns or later through onUserInfoResult, and both
 * paths go through bindUserInfo. The album strip is filled only from event 106 in onEvent.
 * Guardians load page by page through loadGuardians once the fragment is both resumed and visible,
 * with guardianPage shared between requests, responses and the adapter's load-more listener.
 */
package com.quavovo.hsing.fragment;

import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.km.base.ui.adapter.BaseRecyAdapter;
import com.km.live.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sq.account.GuardianActivity;
import com.sq.api.GuardianApi;
import com.sq.entity.GuardianRes;
import com.sq.view.guideview.Guide;
import com.sq.view.guideview.GuideBuilder;
import com.sq.view.guideview.LeftUnlockPhotoComponent;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.AlbumBrowseActivity;
import com.quavovo.hsing.activity.PrivateAlbumActivity;
import com.quavovo.hsing.adapter.ColorUserTagAdapter;
import com.quavovo.hsing.adapter.GuardianAdapter;
import com.quavovo.hsing.adapter.PrivateAlbumAdapter;
import com.quavovo.hsing.adapter.UserSpaceInterestAdapter;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.interfaces.OnLoadMoreListener;
import com.quavovo.hsing.model.NewUserInfo;
import com.quavovo.hsing.model.Photo;
import com.quavovo.hsing.task.GetNewAlbumTask;
import com.quavovo.hsing.utils.BGUtil;
import com.quavovo.hsing.utils.NewUserInfoUtil;
import com.quavovo.hsing.utils.PublicSPUtil;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.utils.net.BaseRes;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.utils.net.OnHttpsListener;
import com.quavovo.hsing.views.WrapContentLinearLayoutManager;

import java.util.ArrayList;

/**
 * Serves as its own event subscriber, user-info callback, click listener and album item click
 * listener, so every one of those entry points works on the same view fields and the same uid.
 */
public class UserInfoDetailsFragment extends BasicReportLazyLoadFragment implements EventBus.EventSubscriber,
        NewUserInfoUtil.OnGetUserInfoCallback, View.OnClickListener, BaseRecyAdapter.OnItemClickListener
{
    public static final int DEFAULT_VALUE = 0;
    /**
     * Id of the profile being shown. It is read from the key_uid argument in onViewCreated,
     * defaulting to 0. Comparing it with the logged-in uid switches own-profile behaviour: bottom
     * padding, the album add tile, the click index shift, the click report id and the preview tip.
     */
    public int uid;
    public TextView privateAlbumText;
    public RecyclerView privateAlbumList;
    public PrivateAlbumAdapter privateAlbumAdapter;
    public LinearLayout privateAlbumLayout;

    public LinearLayout previewMoreLayout;

    public TextView previewMoreText;
    public RecyclerView guardianList;
    public TextView guardianAll;
    public TextView guardianEmptyText;
    public TextView guardianTitle;
    /**
     * Created when the field is initialised, unlike the other adapters, which are built in
     * onViewCreated. onResume and onUserVisibleChanged check whether its list is empty to decide
     * whether to request the first page.
     */
    public GuardianAdapter guardianAdapter = new GuardianAdapter();

    public LinearLayout rootLayout;

    public TextView personalInfoTitle;

    public TextView constellationTitle;

    public TextView constellationText;

    public TextView schoolTitle;

    public TextView schoolText;

    public TextView heightTitle;

    public TextView heightText;

    public TextView careerTitle;

    public TextView careerText;

    public TextView tagTitle;

    public RecyclerView tagList;

    public TextView likeTitle;

    public RecyclerView likeList;

    public TextView idealTitle;

    public RecyclerView idealList;

    public ColorUserTagAdapter aboutMeAdapter;

    public ColorUserTagAdapter idealAdapter;

    public UserSpaceInterestAdapter interestAdapter;

    /**
     * Profile from the last successful bind source, either the value returned in onStart or a
     * successful onUserInfoResult; the play click reads fc_path from it.
     */
    public NewUserInfo userInfo;

    public TextView figureTitle;

    public TextView figureText;

    public TextView petTitle;

    public TextView petText;

    public TextView movementTitle;

    public TextView movementText;

    public TextView smokesTitle;

    public TextView drinkTitle;

    public TextView purposeTitle;

    public TextView introTitle;

    public TextView purposeText;

    public TextView introText;
    public ImageView playIcon;
    public LottieAnimationView playAnimation;
    public TextView playTimeText;
    public RelativeLayout introLayout;
    public LinearLayout purposeLayout;
    public LinearLayout playLayout;
    public View rootView;
    public NestedScrollView scrollView;

    public LinearLayout constellationLayout;
    public LinearLayout schoolLayout;
    public LinearLayout careerLayout;
    public LinearLayout heightLayout;
    public LinearLayout figureLayout;
    public LinearLayout petLayout;
    public LinearLayout movementLayout;
    /**
     * Taken from the host activity's intent extra key_from_voice in onViewCreated; when true, taps
     * on the play icon start no playback and record no click id.
     */
    public boolean fromVoice;
    /**
     * Page the next response must match. loadGuardians sets it to the requested page, and each
     * accepted response advances it by one. Example: loadGuardians(1) sets it to 1, a successful
     * response moves it to 2, and load-more then asks for page 2.
     */
    public int guardianPage = 0;

    /**
     * Pushes one profile into the views and hides each row whose source is empty. It returns early
     * with null info, or when onViewCreated has not yet bound rootLayout, as happens if called
     * before the view exists.
     */
    public final void bindUserInfo(NewUserInfo userInfo) {
        if (userInfo == null || rootLayout == null) {
            return;
        }
        // Top padding is always 9dp. Bottom padding is 20dp only when the viewer owns the profile
        // and getSex() is not 1; otherwise it is 123dp.
        rootLayout.setPadding(0, ViewUtil.dp2px(9f), 0, ViewUtil.dp2px(HSingApplication.getInstance().getUid() == uid && userInfo.getSex() != 1 ? 20f : 123f));
        // When uinfo_extra is null, every row it controls keeps the visibility, text and adapter
        // data from the previous bind.
        if (userInfo.uinfo_extra != null) {
            purposeText.setText(TextUtils.isEmpty(userInfo.uinfo_extra.friend_goal) ? "" : userInfo.uinfo_extra.friend_goal);
            purposeLayout.setVisibility(TextUtils.isEmpty(userInfo.uinfo_extra.friend_goal) ? View.GONE : View.VISIBLE);
            // The voice chip appears only when an audio path exists. The duration is shown as-is
            // with an "s" suffix, so 15 becomes "15s".
            if (!TextUtils.isEmpty(userInfo.uinfo_extra.fc_path)) {
                playTimeText.setText(userInfo.uinfo_extra.duration + "s");
                playLayout.setVisibility(View.VISIBLE);
            } else {
                playLayout.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(userInfo.uinfo_extra.content)) {
                introText.setText(userInfo.uinfo_extra.content);
                introText.setVisibility(View.VISIBLE);
                introTitle.setVisibility(View.VISIBLE);
            } else {
                introText.setVisibility(View.GONE);
                introTitle.setVisibility(View.GONE);
            }
            // The intro card hides only when both the audio path and the text are empty, so a
            // voice-only intro still shows the card with its title and text hidden.
            if (TextUtils.isEmpty(userInfo.uinfo_extra.fc_path) && TextUtils.isEmpty(userInfo.uinfo_extra.content)) {
                introLayout.setVisibility(View.GONE);
            } else {
                introLayout.setVisibility(View.VISIBLE);
            }
            // A null list leaves the adapter's earlier data in place instead of clearing it.
            if (userInfo.uinfo_extra.about_me != null) {
                aboutMeAdapter.setData(userInfo.uinfo_extra.about_me);
            }
            if (userInfo.uinfo_extra.ideal_label != null) {
                idealAdapter.setData(userInfo.uinfo_extra.ideal_label);
            }
            if (userInfo.uinfo_extra.interest != null) {
                interestAdapter.setList(userInfo.uinfo_extra.optInterests());
            }
            if (TextUtils.isEmpty(userInfo.uinfo_extra.body)) {
                figureLayout.setVisibility(View.GONE);
            } else {
                figureLayout.setVisibility(View.VISIBLE);
                figureText.setText(userInfo.uinfo_extra.body);
            }
            if (TextUtils.isEmpty(userInfo.uinfo_extra.job)) {
                careerLayout.setVisibility(View.GONE);
            } else {
                careerLayout.setVisibility(View.VISIBLE);
                careerText.setText(userInfo.uinfo_extra.job);
            }
            if (TextUtils.isEmpty(userInfo.uinfo_extra.pet)) {
                petLayout.setVisibility(View.GONE);
            } else {
                petLayout.setVisibility(View.VISIBLE);
                petText.setText(userInfo.uinfo_extra.pet);
            }
            if (TextUtils.isEmpty(userInfo.uinfo_extra.bodybuilding)) {
                movementLayout.setVisibility(View.GONE);
            } else {
                movementLayout.setVisibility(View.VISIBLE);
                movementText.setText(userInfo.uinfo_extra.bodybuilding);
            }
        }
        // Section visibility comes from adapter counts rather than the fields. It therefore also
        // reflects data kept from an earlier bind when uinfo_extra or a list is null.
        if (aboutMeAdapter.getDataCount() == 0) {
            tagTitle.setVisibility(View.GONE);
            tagList.setVisibility(View.GONE);
        } else {
            tagTitle.setVisibility(View.VISIBLE);
            tagList.setVisibility(View.VISIBLE);
        }
        if (idealAdapter.getDataCount() == 0) {
            idealList.setVisibility(View.GONE);
            idealTitle.setVisibility(View.GONE);
        } else {
            idealTitle.setVisibility(View.VISIBLE);
            idealList.setVisibility(View.VISIBLE);
        }
        if (interestAdapter.getDataCount() == 0) {
            likeList.setVisibility(View.GONE);
            likeTitle.setVisibility(View.GONE);
        } else {
            likeTitle.setVisibility(View.VISIBLE);
            likeList.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(userInfo.school)) {
            schoolLayout.setVisibility(View.GONE);
        } else {
            schoolLayout.setVisibility(View.VISIBLE);
            schoolText.setText(userInfo.school);
        }
        // The row shows the constellation worked out from the birthday string by the model's
        // helper, not the raw date.
        if (TextUtils.isEmpty(userInfo.birthday)) {
            constellationLayout.setVisibility(View.GONE);
        } else {
            constellationLayout.setVisibility(View.VISIBLE);
            constellationText.setText(userInfo.getConstellationByBirthday(userInfo.birthday));
        }
        // Visibility is tested through getHeight(), but the text uses the height field directly
        // with a "cm" suffix, for example 170 becomes "170cm".
        if (userInfo.getHeight() == 0) {
            heightLayout.setVisibility(View.GONE);
        } else {
            heightLayout.setVisibility(View.VISIBLE);
            heightText.setText(userInfo.height + "cm");
        }
        // Picks the owner or visitor wording by comparing the profile's own uid with the logged-in
        // uid, not the uid field.
        guardianEmptyText.setText(HSingApplication.getStringRes(userInfo.getUid() == HSingApplication.getInstance().getUid() ? R.string.guardian_empty_desc_me : R.string.guardian_empty_desc));
    }

    /**
     * Requests one page of guardians for uid. Setting guardianPage first makes any reply for a
     * different page stale, so when two requests overlap only the reply for the most recently
     * requested page is applied.
     */
    public void loadGuardians(final int page) {
        guardianPage = page;
        HttpsUtils.request(GuardianApi.getGuardianList(uid, page), new OnHttpsListener<BaseRes<GuardianRes>>() {
            @Override
            public void onFailure(int state, String msg, int code, Object arg0) {
                // A failure marks the adapter's load as failed only if this page is still the
                // current request.
                if (page != guardianPage) {
                    return;
                }
                guardianAdapter.setLoadFailed();
            }

            @Override
            public void onResult(int state, BaseRes<GuardianRes> result, int code, Object arg0) {
                handleResponse((BaseRes) result);
            }

            public void handleResponse(BaseRes res) {
                if (page != guardianPage) {
                    return;
                }
                // The counter moves on before the body is checked, so an empty or null reply still
                // advances it while also ending the list.
                guardianPage++;
                // A missing body or payload is treated the same as an empty page: the list is
                // marked as ended.
                if (res == null || res.response_data == null) {
                    guardianAdapter.setEnd(true);
                    return;
                }
                GuardianRes data = (GuardianRes) res.response_data;
                // angelUid is copied before the empty check, so it updates even from a final,
                // empty page.
                guardianAdapter.angelUid = data.angelUid;
                if (data.list == null || data.list.isEmpty()) {
                    guardianAdapter.setEnd(true);
                    return;
                }
                // Page 1 replaces the list, which keeps a reload from duplicating entries; every
                // later page appends.
                if (page == 1) {
                    guardianAdapter.setList(data.list);
                } else {
                    guardianAdapter.addList(data.list);
                }
                guardianAdapter.refresh();
            }
        });
    }

    /**
     * Asynchronous delivery from NewUserInfoUtil. A failure or null result is ignored, which
     * leaves the previous bind on screen.
     */
    @Override
    public void onUserInfoResult(boolean success, NewUserInfo userInfo, Object arg) {
        if (success && userInfo != null) {
            this.userInfo = userInfo;
            bindUserInfo(userInfo);
        }
    }

    @Override
    public boolean isReportEnabled() {
        return false;
    }

    /**
     * Reacts only to event 106, which drives the private album section. The casts fix what the
     * publisher must send: tag is an Integer photo count, result is a Boolean lock flag, and
     * payload is an ArrayList of Photo. If nothing is loaded yet and the event is cancelled, the
     * whole section hides.
     */
    @Override
    public void onEvent(EventBus.Event event) {
        if (event.eventId == 106) {
            if (privateAlbumAdapter.getDataCount() == 0 && event.cancelled) {
                privateAlbumLayout.setVisibility(View.GONE);
                return;
            }
            if (event.handled) {
                int count = (Integer) event.tag;
                // A count above zero fills the count template, so 3 is formatted into it. Zero or
                // less shows the plain title instead.
                if (count > 0) {
                    privateAlbumText.setText(Utils.formatString(HSingApplication.getStringRes(R.string.private_album_photo_count), (Integer) event.tag));
                } else {
                    privateAlbumText.setText(HSingApplication.getStringRes(R.string.private_album));
                }
                // When result is true, the lock drawable goes at the end of the title; 0 removes
                // any drawable.
                privateAlbumText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0,
                        (Boolean) event.result ? R.drawable.private_photo_lock : 0, 0);
                ArrayList<Photo> photos = (ArrayList<Photo>) event.payload;
                // Clearing before adding replaces the strip on each event, so repeated events do
                // not stack photos.
                privateAlbumAdapter.clear();
                if (photos != null) {
                    privateAlbumAdapter.addList(photos);
                }
                // On the owner's profile, a Photo flagged add is inserted at index 0. This is why
                // onItemClick shifts positions by one for the owner.
                if (HSingApplication.getInstance().getUid() == uid) {
                    Photo photo = new Photo();
                    photo.add = true;
                    privateAlbumAdapter.addItem(0, photo);
                }
                // Visibility counts the add tile too, so after a handled event the owner always
                // sees the section.
                privateAlbumLayout.setVisibility(privateAlbumAdapter.getDataCount() > 0 ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * Returns the play control to idle. In this class a selected icon means not playing, so the
     * animation is cancelled and the static waveform image is restored.
     */
    @Override
    public void resetPlayState() {
        playIcon.setSelected(true);
        playAnimation.cancelAnimation();
        playAnimation.setImageResource(R.drawable.fluctuation);
    }

    /**
     * For the owner, adapter position 0 is the add tile, so positions shift down by one to index
     * real photos. For example, the owner tapping position 2 opens photo index 1.
     */
    @Override
    public void onItemClick(BaseRecyAdapter adapter, View view, int position) {
        if (HSingApplication.getInstance().getUid() == uid) {
            position--;
        }
        AlbumBrowseActivity.startAlbumAtIndex(getActivity(), uid, position);
    }

    /**
     * Fallback for an animation error: it clears the image, then plays the asset ypbf.json in a
     * loop.
     */
    @Override
    public void onAnimationError(int errorCode, String msg) {
        playAnimation.setImageResource(0);
        playAnimation.setAnimation("ypbf.json");
        playAnimation.loop(true);
        playAnimation.playAnimation();
    }

    /**
     * Reused while it is shown so repeated taps do not stack guides. onDismiss clears it, so the
     * next tap builds a new one with the current unlock flag.
     */
    public Guide guide;

    /**
     * Dispatches by view id. trackViewOnClick runs after every case, including default and the
     * early breaks, because break only leaves the switch.
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.tv_preview_album: {
                // Posted to the view's queue, so the guide is built and shown after the current
                // click handling returns.
                v.post(new Runnable() {
                    @Override
                    public void run() {
                        // 左解锁
                        if (guide == null) {
                            GuideBuilder builder = new GuideBuilder();
                            builder.setTargetView(v);
                            builder.setAlpha(0);
                            builder.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
                                @Override
                                public void onShown() {

                                }

                                @Override
                                public void onDismiss() {
                                    guide = null;
                                }
                            });
                            // The unlock flag is read only when the guide is built; a reused guide
                            // keeps the flag it was created with.
                            builder.addComponent(new LeftUnlockPhotoComponent(PublicSPUtil.getInstance().isPhotoUnlocked()));
                            guide = builder.createGuide();
                        }
                        guide.show(getActivity(), null);
                    }
                });
            }
            break;
            case R.id.iv_play: {
                // When opened from voice, the play icon is inert: no toggle, no playback, no click
                // id recorded.
                if (fromVoice) {
                    break;
                }
                if (uid == HSingApplication.getInstance().getUid()) {
                    // Records a different click id depending on whether the viewer owns the
                    // profile.
                    ReportUtil.recordClick(541);
                } else {
                    ReportUtil.recordClick(540);
                }
                if (userInfo != null && userInfo.uinfo_extra != null && !TextUtils.isEmpty(userInfo.uinfo_extra.fc_path)) {
                    // After the toggle, an unselected icon means start playing. If playFcPath
                    // returns false, the toggle is undone and the icon stays idle. Selected means
                    // stop, which also resets the animation to the static image.
                    v.setSelected(!v.isSelected());
                    if (!v.isSelected()) {
                        if (!playFcPath(userInfo.getUid(), userInfo.getUid(), userInfo.uinfo_extra.fc_path, false)) {
                            v.setSelected(!v.isSelected());
                        }
                    } else {
                        stopPlay();
                        playAnimation.cancelAnimation();
                        playAnimation.setImageResource(R.drawable.fluctuation);
                    }
                }
                break;
            }
            case R.id.ll_preview_album_more: {
                PrivateAlbumActivity.start(getActivity(), uid);
                break;
            }
            case R.id.tvGuardianAll:
                GuardianActivity.launcher.start(getActivity(), uid);
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Inflates with the application context and no parent. The result is kept in rootView, which
     * onViewCreated uses for every lookup.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = LayoutInflater.from(HSingApplication.getInstance()).inflate(R.layout.fragment_user_details, null, false);
        return rootView;
    }

    /**
     * Asks for the first guardian page only when the fragment is visible and nothing is loaded.
     * Together with onUserVisibleChanged, the request fires on whichever of resume or visibility
     * comes last.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint() && guardianAdapter.list.isEmpty()) {
            loadGuardians(1);
        }
    }

    /**
     * Covers the case where visibility arrives after the fragment is already resumed.
     */
    @Override
    public void onUserVisibleChanged(boolean value) {
        if (value && isResumed() && guardianAdapter.list.isEmpty()) {
            loadGuardians(1);
        }
    }

    /**
     * Runs on every start. It re-reads and re-binds user info, subscribes to event 106 and starts
     * a new album task. getUserInfo also takes this fragment as its callback, so a later result
     * arrives in onUserInfoResult.
     */
    @Override
    public void onStart() {
        super.onStart();
        userInfo = NewUserInfoUtil.getInstance().getUserInfo(uid, this, "");
        bindUserInfo(userInfo);
        EventBus.getInstance().subscribe(this, 106);
        GetNewAlbumTask getAlbumTask = new GetNewAlbumTask(uid, 0, 10);
        getAlbumTask.start();
    }

    /**
     * Undoes the subscription from onStart. If a clip is playing, meaning the icon is unselected
     * and the animation is running, the control is reset to idle.
     */
    @Override
    public void onStop() {
        super.onStop();
        EventBus.getInstance().unsubscribe(this);
        if (!playIcon.isSelected() && playAnimation.isAnimating()) {
            playIcon.setSelected(true);
            playAnimation.cancelAnimation();
            playAnimation.setImageResource(R.drawable.fluctuation);
        }
    }

    /**
     * Binds every view and adapter from rootView and attaches click listeners. It needs an
     * attached activity for the intent extra and non-null arguments for uid.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        fromVoice = getActivity().getIntent().getBooleanExtra("key_from_voice", false);
        privateAlbumText = rootView.findViewById(R.id.tv_preview_album);
        privateAlbumText.setOnClickListener(this);
        previewMoreLayout = rootView.findViewById(R.id.ll_preview_album_more);
        previewMoreLayout.setOnClickListener(this);
        previewMoreText = rootView.findViewById(R.id.tv_preview_album_more);
        privateAlbumList = rootView.findViewById(R.id.rv_private_album);
        // The album strip scrolls horizontally. Its tiles are square and spaced by a margin on
        // their end side only.
        privateAlbumList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        privateAlbumAdapter = new PrivateAlbumAdapter();
        privateAlbumAdapter.listener = this;
        privateAlbumAdapter.itemWidth = ViewUtil.dp2px(81.34f);
        privateAlbumAdapter.itemHeight = ViewUtil.dp2px(81.34f);
        privateAlbumAdapter.itemMargins = new Rect(0, 0, ViewUtil.dp2px(4.67f), 0);
        privateAlbumList.setAdapter(privateAlbumAdapter);
        privateAlbumLayout = rootView.findViewById(R.id.ll_private_album);
        LinearLayout guardianLayout = rootView.findViewById(R.id.llGuardian);
        guardianTitle = rootView.findViewById(R.id.tvGuardian);
        guardianTitle.setText(HSingApplication.getStringRes(R.string.my_guardian));
        guardianAll = rootView.findViewById(R.id.tvGuardianAll);
        guardianAll.setText(HSingApplication.getStringRes(R.string.all));
        guardianAll.setOnClickListener(this);
        guardianList = rootView.findViewById(R.id.recyGuardian);

        guardianList.setAdapter(guardianAdapter);
        guardianList.setLayoutManager(new WrapContentLinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        // Load-more requests guardianPage directly, because each accepted reply has already
        // advanced it to the next page.
        guardianAdapter.loadMoreListener = new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadGuardians(guardianPage);
            }
        };
        // Footer and load-more are on, while the adapter's own empty view is off. A header
        // inflated from the empty layout carries the empty-state text that bindUserInfo sets.
        guardianAdapter.loadMoreEnabled = true;
        guardianAdapter.footerEnabled = true;
        guardianAdapter.emptyEnabled = false;
        View guardianHeader = LayoutInflater.from(guardianList.getContext()).inflate(R.layout.layout_guardian_empty, guardianList, false);
        guardianEmptyText = guardianHeader.findViewById(R.id.tvEmptyDesc);
        guardianAdapter.addHeaderView(guardianHeader);
        // The header is inflated against guardianList without being attached, so it gets
        // RecyclerView layout params, which extend MarginLayoutParams and make this cast hold. It
        // fills the parent, with margins at start, end and top.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) guardianHeader.getLayoutParams();
        params.width = RecyclerView.LayoutParams.MATCH_PARENT;
        params.height = RecyclerView.LayoutParams.MATCH_PARENT;
        int m = ViewUtil.margin;
        params.setMarginStart(m);
        params.setMarginEnd(m);
        params.topMargin = m;
        guardianHeader.setLayoutParams(params);
        BGUtil.create(guardianHeader)
                .solidBackground(HSingApplication.getColorRes(R.color.pure_blue_10), ViewUtil.radius, 0, 0);
        rootLayout = rootView.findViewById(R.id.ll_root);
        personalInfoTitle = rootView.findViewById(R.id.tv_user_info);
        figureTitle = rootView.findViewById(R.id.tv_figure);
        figureText = rootView.findViewById(R.id.activity_user_info_figure_tv);
        petTitle = rootView.findViewById(R.id.tv_chongwu);
        petText = rootView.findViewById(R.id.activity_user_info_chongwu_tv);
        movementTitle = rootView.findViewById(R.id.tv_yundong);
        movementText = rootView.findViewById(R.id.activity_user_info_yundong_tv);
        smokesTitle = rootView.findViewById(R.id.tv_chouyan);
        TextView smokesText = rootView.findViewById(R.id.activity_user_info_chouyan_tv);
        drinkTitle = rootView.findViewById(R.id.tv_hejiu);
        TextView drinkText = rootView.findViewById(R.id.activity_user_info_hejiu_tv);
        constellationTitle = rootView.findViewById(R.id.tv_xinzuo);
        constellationText = rootView.findViewById(R.id.activity_user_info_xinzuo_tv);
        schoolTitle = rootView.findViewById(R.id.tv_xuexiao);
        schoolText = rootView.findViewById(R.id.activity_user_info_xuexiao_tv);
        heightTitle = rootView.findViewById(R.id.tv_height);
        heightText = rootView.findViewById(R.id.activity_user_info_height_tv);
        careerTitle = rootView.findViewById(R.id.tv_zhiye);
        careerText = rootView.findViewById(R.id.activity_user_info_zhiye_tv);
        tagTitle = rootView.findViewById(R.id.tv_tag);
        tagList = rootView.findViewById(R.id.recyTag);
        likeTitle = rootView.findViewById(R.id.tv_i_like);
        likeList = rootView.findViewById(R.id.rv_i_like);
        idealTitle = rootView.findViewById(R.id.tv_lover);
        idealList = rootView.findViewById(R.id.rv_user_lover);
        scrollView = rootView.findViewById(R.id.scroll);
        purposeLayout = rootView.findViewById(R.id.ll_purpose);
        playLayout = rootView.findViewById(R.id.ll_play);
        // The tag and ideal lists wrap items into rows; the interest list uses a plain linear
        // manager.
        FlexboxLayoutManager manager = new FlexboxLayoutManager(getActivity(), FlexDirection.ROW, FlexWrap.WRAP);
        tagList.setLayoutManager(manager);
        tagTitle.setText(HSingApplication.getStringRes(R.string.my_tags));
        // Tags and ideal labels use the same adapter type with different colour pairs.
        aboutMeAdapter = new ColorUserTagAdapter(Color.parseColor("#8A7AFF"), Color.WHITE);
        tagList.setAdapter(aboutMeAdapter);
        likeTitle.setText(HSingApplication.getStringRes(R.string.i_like));
        interestAdapter = new UserSpaceInterestAdapter();
        likeList.setAdapter(interestAdapter);
        likeList.setLayoutManager(new WrapContentLinearLayoutManager(getActivity()));
        idealTitle.setText(HSingApplication.getStringRes(R.string.accout_my_ideal));
        idealAdapter = new ColorUserTagAdapter(Color.parseColor("#FF6DAC"), Color.WHITE);
        idealList.setAdapter(idealAdapter);
        FlexboxLayoutManager device = new FlexboxLayoutManager(getActivity(), FlexDirection.ROW, FlexWrap.WRAP);
        idealList.setLayoutManager(device);
        purposeTitle = rootView.findViewById(R.id.tv_purpose);
        // A full-width colon is appended to the purpose title.
        purposeTitle.setText(HSingApplication.getStringRes(R.string.purpose_of_making_friends) + "\uff1a");
        purposeText = rootView.findViewById(R.id.iv_purpose);
        introTitle = rootView.findViewById(R.id.tv_user_des);
        introTitle.setOnClickListener(this);
        introTitle.setText(HSingApplication.getStringRes(R.string.account_self_introduction));
        introText = rootView.findViewById(R.id.tv_card_des);
        playIcon = rootView.findViewById(R.id.iv_play);
        // Starts selected, which this class treats as idle, so the first tap starts playback.
        playIcon.setSelected(true);
        playIcon.setOnClickListener(this);
        playAnimation = rootView.findViewById(R.id.lav_play);
        playTimeText = rootView.findViewById(R.id.tv_play_time);
        introLayout = rootView.findViewById(R.id.rl_card_module);
        personalInfoTitle.setText(HSingApplication.getStringRes(R.string.personal_info));
        constellationTitle.setText(HSingApplication.getStringRes(R.string.constellation));
        figureTitle.setText(HSingApplication.getStringRes(R.string.figure));
        schoolTitle.setText(HSingApplication.getStringRes(R.string.school));
        careerTitle.setText(HSingApplication.getStringRes(R.string.career));
        heightTitle.setText(HSingApplication.getStringRes(R.string.height));
        petTitle.setText(HSingApplication.getStringRes(R.string.pet));
        movementTitle.setText(HSingApplication.getStringRes(R.string.movement));
        smokesTitle.setText(HSingApplication.getStringRes(R.string.smokes));
        drinkTitle.setText(HSingApplication.getStringRes(R.string.drink));

        constellationLayout = rootView.findViewById(R.id.activity_user_info_xinzuo_layout);
        schoolLayout = rootView.findViewById(R.id.activity_user_info_xuexiao_layout);
        careerLayout = rootView.findViewById(R.id.activity_user_info_zhiye_layout);
        heightLayout = rootView.findViewById(R.id.activity_user_info_height_layout);
        figureLayout = rootView.findViewById(R.id.activity_user_info_figure_layout);
        petLayout = rootView.findViewById(R.id.activity_user_info_chongwu_layout);
        movementLayout = rootView.findViewById(R.id.activity_user_info_yundong_layout);
        LinearLayout smokesLayout = rootView.findViewById(R.id.activity_user_info_chouyan_layout);
        LinearLayout hejiuLayout = rootView.findViewById(R.id.activity_user_info_hejiu_layout);

        // uid is read here, after privateAlbumAdapter exists, so it can be copied into that
        // adapter. The preview tip is shown only on the viewer's own profile and is empty
        // otherwise.
        uid = getArguments().getInt("key_uid", 0);
        privateAlbumAdapter.uid = uid;
        previewMoreText.setText(uid == HSingApplication.getInstance().getUid() ? HSingApplication.getStringRes(R.string.photo_be_viewend_tip) : "");
    }
}
