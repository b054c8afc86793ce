/*
 * Runs a room screen whose content depends on room type: it inflates the layout, inflates a drawer
 * from a ViewStub, registers itself as the callback of the shared KRoomPresenter and as the view
 * of the shared KRoomCore, and subscribes to follow and unfollow results on the EventBus. Room
 * callbacks from the core are mostly forwarded to the current IGameView, which onIntEvent builds
 * for the room type. Dialogs, menus and popups are handed to the presenter. onActivityCreated must
 * run before room callbacks arrive, because many of them use the drawer, the loading view, the
 * presenter or the game view. onDestroyView reverses the registrations.
 */
package com.km.kroom.ui.fragment;

import JNI.pack.KRoomJNI;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.PopupWindow;

import com.airbnb.lottie.LottieAnimationView;
import com.km.kroom.KRoomCore;
import com.km.kroom.KRoomPresenter;
import com.km.kroom.ui.IGameView;
import com.km.kroom.ui.IKoomView;
import com.km.kroom.ui.KRoomChatView;
import com.km.kroom.ui.KRoomRadioView;
import com.km.kroom.ui.KRoomSingView;
import com.km.kroom.ui.activity.KRoomWrapperActivity;
import com.km.live.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.BaseWebViewActivity;
import com.quavovo.hsing.activity.FastMatchRoomActivity;
import com.quavovo.hsing.activity.KRoomInfoActivity;
import com.quavovo.hsing.agora.RadioImpl;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.fragment.BasicFragment;
import com.quavovo.hsing.model.GiftBean;
import com.quavovo.hsing.model.KMusic;
import com.quavovo.hsing.model.KRoom;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.model.MsgItem;
import com.quavovo.hsing.model.NewUserInfo;
import com.quavovo.hsing.model.RoomBoxItem;
import com.quavovo.hsing.ui.face.Face;
import com.quavovo.hsing.ui.face.FaceLayout;
import com.quavovo.hsing.ui.ktvgift.GiftPopWindowKRoom;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.KRoomHandler;
import com.quavovo.hsing.utils.KRoomManager;
import com.quavovo.hsing.utils.KeyboardUtil;
import com.quavovo.hsing.utils.LimitArrayList;
import com.quavovo.hsing.utils.NewFocusFansUtil;
import com.quavovo.hsing.utils.NewUserInfoUtil;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.views.KRoomDrawerLayout;
import com.quavovo.hsing.views.RCToast;
import com.quavovo.hsing.views.popwindow.GameGradePopWindow;
import com.quavovo.hsing.views.popwindow.UserInfoCradPopupWindow;

import io.agora.rtc.IRtcEngineEventHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Acts as the view for the core, the callback for the presenter and the listener for the face
 * panel, the keyboard, user-info loading, the game grade popup and the user card, so one instance
 * receives all of them.
 */
public class KRoomFragment extends BasicFragment implements KRoomPresenter.IKRoomPresenterCallback, IKoomView, EventBus.EventSubscriber, FaceLayout.OnFaceClickListener, KeyboardUtil.KeyboardChangeListener, NewUserInfoUtil.OnGetUserInfoCallback, GameGradePopWindow.GameSettlementClickListener, UserInfoCradPopupWindow.OnUserInfoCradListener {

    /**
     * Set by onIntEvent. 1 builds a sing view, 2 a radio view, and any other value a chat view. A
     * value of 2 also changes how sound toggles work and adds a mic position to user cards.
     */
    protected int roomType;

    /**
     * Shared singleton: attachView(this) in onActivityCreated and releaseGameView makes this
     * fragment its view, and detachView in onDestroyView undoes it.
     */
    protected KRoomCore roomCore = KRoomCore.getInstance();

    /**
     * Stays null until initPresenter runs from onActivityCreated.
     */
    private KRoomPresenter presenter;

    private LottieAnimationView loadingView;

    private KRoomDrawerLayout drawerLayout;

    private View rootView;

    /**
     * Stays null until the first onIntEvent, and again after releaseGameView. The forwarders below
     * that call it without a check expect onIntEvent to have created it already.
     */
    protected IGameView gameView;

    @Override
    public void onEvent(EventBus.Event event) {
        // 3103 is the request id onFollow passes and 3203 the one onUnfollow passes. When
        // showErrorIfAny returns true the event stops here. Otherwise a handled event shows a
        // toast and flips the follow button, but only on a card that has already been created.
        switch (event.eventId) {
            case 3103:
                if (event.showErrorIfAny()) {
                    return;
                }
                if (event.handled) {
                    RCToast.show(getActivity(), R.string.focus_success);
                    if (userCard != null) {
                        userCard.updateFollowButton(true);
                    }
                }
                break;
            case 3203:
                if (event.showErrorIfAny()) {
                    return;
                }
                if (event.handled) {
                    RCToast.show(getActivity(), R.string.cancel_focus_success);
                    if (userCard != null) {
                        userCard.updateFollowButton(false);
                    }
                }
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates with the application context instead of the given inflater. attachToRoot is
        // false because the fragment machinery adds the returned view to the container itself.
        rootView = LayoutInflater.from(HSingApplication.getInstance()).inflate(R.layout.activity_music_room, container, false);
        return rootView;
    }

    private void initPresenter() {
        // The null guard keeps one presenter reference and registers the callback only once, even
        // if this runs more than once.
        if (presenter == null) {
            presenter = KRoomPresenter.getInstance();
            presenter.setCallback(this);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The keyboard listener reports back through onKeyboardShown, which opens the game view's
        // input bar.
        KeyboardUtil ypListener = new KeyboardUtil(getActivity());
        ypListener.setKeyboardChangeListener(this);
        initPresenter();
        initViews();
        // Attaching comes after initPresenter and initViews because core callbacks may use the
        // presenter, the drawer and the loading view straight away.
        roomCore.attachView(this);
        // Subscribes to exactly the two ids that onFollow and onUnfollow pass, so their results
        // come back to onEvent.
        EventBus.getInstance().subscribe(this, 3203, 3103);
    }

    public void initViews() {
        ViewStub stub = (ViewStub) getView().findViewById(R.id.view_stub);
        // A ViewStub removes itself from its parent once inflated, so on a later call the lookup
        // returns null and the existing drawerLayout is kept.
        if (stub != null) {
            drawerLayout = (KRoomDrawerLayout) stub.inflate();
            // Locked closed, so swipes cannot open the drawer. Only code opens it:
            // onSeventhSeatClick and onSessionEvent.
            drawerLayout.setDrawerLockMode(KRoomDrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            drawerLayout.setScrimColor(Color.TRANSPARENT);
        }
        loadingView = (LottieAnimationView) getView().findViewById(R.id.lav_loading);
        loadingView.setVisibility(View.GONE);
    }

    /**
     * Full tear-down used when the room is left: back press before joining, changing room,
     * acknowledging a settled game, and onResumeEvent. The drawer is released before the core
     * leaves the room and the presenter is destroyed, and the screen is finished last.
     */
    public void exitRoom2() {
        if (drawerLayout != null) {
            drawerLayout.release();
            drawerLayout = null;
        }

        roomCore.leaveRoom();
        presenter.destroy();
        KRoomHandler.getInstance().postRoomEventIfNeeded(true);
        finish();
    }

    /**
     * Back press has three outcomes: leave immediately if not joined, otherwise close an open end
     * drawer, otherwise ask before leaving.
     */
    public void handleBackPress() {
        // Not joined yet: leave without asking
        if (!roomCore.isJoined()) {
            exitRoom2();
            return;
        }
        if (drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.END)) {
            drawerLayout.closeDrawer(Gravity.END);
            return;
        }
        if (presenter != null) {
            // The exit dialog flag is true only when the room owner's id equals the local user's
            // id.
            presenter.showExitDialog(KRoomJNI.fetchRoomInfo().getOwner() == HSingApplication.getInstance().getUid());
        }
    }

    @Override
    public void onPasswordText(String arg1) {
        roomCore.joinRoom(arg1);
    }

    @Override
    public void onReconnect() {
        roomCore.rejoinRoom();
    }

    @Override
    public void onUserProfile(KRoomUserInfo arg1) {
        showUserCard(arg1);
    }

    @Override
    public void onChangeRoom() {
        KRoom room = roomCore.getRoom();
        // Falls back to 0 when the core has no room, so the extra is always present.
        final int currentRid = room != null ? room.getRid() : 0;

        Intent intent = new Intent(getActivity(), FastMatchRoomActivity.class);
        intent.putExtra("extra_room_type", KRoomJNI.fetchRoomInfo().getType());
        intent.putExtra("extra_room_id", currentRid);
        // The match intent is not started here. It is stored on a wrapper host as nextIntent, and
        // then exitRoom2 finishes this screen.
        if (getActivity() != null && getActivity() instanceof KRoomWrapperActivity) {
            ((KRoomWrapperActivity) getActivity()).nextIntent = intent;
        }
        exitRoom2();
    }

    @Override
    public void onExit() {
        roomCore.onExitRequested();
    }

    @Override
    public void onKnowClicked() {
        // gameSettled is written by onBoolStringResult. Dismissing the grade popup leaves the room
        // only when that result was settled.
        if (gameSettled) {
            exitRoom2();
        }
    }

    @Override
    public void onSoundChanged(boolean arg1) {
        // Radio rooms change volume through RadioImpl. Every other type mutes or unmutes the
        // device music stream, and only when the AudioManager is available.
        if (roomType == 2) {
            if (arg1) {
                RadioImpl.getInstance().adjustVolume(true);
            } else {
                RadioImpl.getInstance().adjustVolume(false);
            }
        } else {
            AudioManager manager = (AudioManager) HSingApplication.getInstance().getSystemService(Context.AUDIO_SERVICE);
            if (manager != null) {
                if (arg1) {
                    manager.setStreamMute(AudioManager.STREAM_MUSIC, true);
                } else {
                    manager.setStreamMute(AudioManager.STREAM_MUSIC, false);
                }
            }
        }
    }

    public Activity getHostActivity() {
        return getActivity();
    }

    @Override
    public void onSendGift2(NewUserInfo arg1) {
        onSendGift(arg1);
    }

    @Override
    public void onMinimize() {
        finish();
    }

    @Override
    public void onKeyboardShown(int arg1) {
        if (gameView != null) {
            gameView.showInputBar();
        }
    }

    @Override
    public void hideInputBar() {
        if (gameView != null) {
            gameView.hideInputBar();
        }
    }

    @Override
    public void onDestroyView() {
        // Unsubscribes and detaches before super.onDestroyView so no event or room callback
        // reaches a destroyed view. The presenter is destroyed here even if exitRoom2 already did
        // so.
        EventBus.getInstance().unsubscribe(this);

        roomCore.detachView();
        if (presenter != null) {
            presenter.destroy();
        }
        super.onDestroyView();
    }

    @Override
    public void showRoom(KRoom arg1) {
        if (gameView != null) {
            gameView.showRoom(arg1);
        }
    }

    @Override
    public void showInputBar() {
        if (gameView != null) {
            gameView.showInputBar();
        }
    }

    @Override
    public void onFlagChanged(boolean arg1) {
        presenter.showPasswordDialog(arg1);
    }

    @Override
    public void showEmptyView() {
        super.showEmptyView();
        loadingView.setVisibility(View.VISIBLE);
        // A repeat count of -1 makes the Lottie animation loop until showLoading cancels it.
        loadingView.setRepeatCount(-1);
        loadingView.playAnimation();
    }

    @Override
    public void onConfirmAction() {

    }

    /**
     * Dismisses every presenter popup and re-attaches this fragment to the core. Then, only when
     * both the game view and the drawer exist, it lets the game view resume and drops it. The game
     * view's content is expected at drawer child index 0, which is the child removed.
     */
    public synchronized void releaseGameView() {
        KRoomPresenter.getInstance().dismissAll();
        KRoomCore.getInstance().attachView(this);
        if (gameView != null && drawerLayout != null) {
            gameView.onResumeEvent();
            drawerLayout.removeViewAt(0);
            gameView = null;
        }
    }

    /**
     * Example: roomType is 1 and the event carries 2. The sing view is resumed and removed,
     * roomType becomes 2, and a new KRoomRadioView binds to the drawer. If the event carries the
     * current type while a view exists, that view is kept and only onDismiss2 is called.
     */
    @Override
    public synchronized void onIntEvent(int arg1) {
        presenter.dismissAll();
        drawerLayout.closeDrawer(Gravity.END);
        if (this.roomType != arg1 && gameView != null) {
            gameView.onResumeEvent();
            drawerLayout.removeViewAt(0);
            gameView = null;
        }
        this.roomType = arg1;
        if (gameView == null) {
            switch (arg1) {
                case 1:
                    gameView = new KRoomSingView(this);
                    break;
                case 2:
                    gameView = new KRoomRadioView(this);
                    break;
                default:
                    gameView = new KRoomChatView(this);
            }
            // The drawer learns the type before bindViews, so the new view binds to a drawer
            // already set for that type.
            drawerLayout.setRoomType(roomType);
            gameView.bindViews(drawerLayout);
        } else {
            gameView.onDismiss2();
        }
    }

    @Override
    public void showLoading() {
        loadingView.setVisibility(View.GONE);
        loadingView.cancelAnimation();
    }

    @Override
    public void onNewUsers(int arg1, int arg2, List<NewUserInfo> arg3) {
        drawerLayout.updateOlUsers(arg1, arg2, arg3);
    }

    @Override
    public void setSeats(KRoomUserInfo[] arg1) {
        if (gameView != null) {
            gameView.setSeats(arg1);
        }
    }

    @Override
    public void onResumeEvent() {
        exitRoom2();
    }

    @Override
    public void setMoodButtonVisible(KRoomUserInfo arg1) {
        gameView.setMoodButtonVisible(arg1);
    }

    @Override
    public void onStringFlagResult(String arg1, boolean arg2) {
        presenter.showMessageDialog(arg1, arg2);
    }

    @Override
    public void onTextResult(String arg1, String arg2) {
        presenter.showNetworkDialog(arg1, arg2);
    }

    @Override
    public void showMessages(LimitArrayList<MsgItem> arg1, boolean arg2) {
        gameView.showMessages(arg1, arg2);
    }

    @Override
    public void onMicMuted(boolean arg1) {
        gameView.onMicMuted(arg1);
    }

    @Override
    public void onSpeakerChanged(boolean arg1) {
        gameView.onSpeakerChanged(arg1);
    }

    @Override
    public void share() {
        presenter.showSharePopup(getView());
    }

    @Override
    public void openTopThree() {
        presenter.showUserRank();
    }

    @Override
    public void openRank() {
        presenter.showRoomRank();
    }

    @Override
    public void onUserIdReceived(long arg1) {
        presenter.showTreasure(roomCore.getBoxItems(), arg1);
    }

    @Override
    public void onPanelEvent() {
        presenter.showFacePanel(this);
    }

    @Override
    public void openAvatar() {
        KRoom room = roomCore.getRoom();
        if (room != null) {
            Intent i = new Intent(getActivity(), KRoomInfoActivity.class);
            i.putExtra("extra_room_id", room.getRid());
            getActivity().startActivity(i);
        }
    }

    @Override
    public void setCollect(boolean arg1) {
        roomCore.setFavorite(arg1);
    }

    @Override
    public void setCollectState(boolean arg1) {
        gameView.setCollectState(arg1);
    }

    @Override
    public void showBulletin(View arg1) {
        KRoom room = roomCore.getRoom();
        if (room != null) {
            presenter.showBulletin(room.getBulletin(), arg1);
        }
    }

    @Override
    public void openMood() {
        presenter.showModeChange();
    }

    @Override
    public void exitRoom() {
        presenter.showExitDialog(false);
    }

    /**
     * Package-private flag shared by onBoolStringResult, which writes it, and onKnowClicked, which
     * reads it.
     */
    boolean gameSettled = false;

    @Override
    public void onBoolStringResult(boolean arg1, String arg2) {
        // The settled flag is stored before the grade popup opens, so onKnowClicked sees the value
        // that belongs to this popup.
        gameSettled = arg1;

        presenter.showGameGrade(this);
        presenter.updateGameGrade(arg2);
    }

    @Override
    public void showMoreMenuAt(View arg1, int arg2, int arg3) {
        presenter.showMenuAt(arg1, arg2, arg3);
    }

    @Override
    public void onCountChanged(int arg1, int arg2, int arg3) {
        gameView.onCountChanged(arg1, arg2, arg3);
    }

    @Override
    public void showGift(KRoomUserInfo arg1, KRoomUserInfo arg2, GiftBean arg3, int arg4) {
        gameView.showGift(arg1, arg2, arg3, arg4);

        // Re-registers the wallet callback only when the local user sent the gift and the gift
        // window has been created.
        if (arg1 != null && arg1.getUid() == HSingApplication.getInstance().getUid() && giftWindow != null) {
            giftWindow.registerWalletCallback();
        }
    }

    /**
     * Created lazily by initGiftWindow and then reused, so the selection is cleared on every open.
     */
    protected GiftPopWindowKRoom giftWindow;

    @Override
    public void openGiftPanel(int arg1) {
        initGiftWindow();
        giftWindow.clearSelection();
        // Recipients come from the core by user id. onSendGift passes 0 when it has no user.
        giftWindow.setRecipients(roomCore.findUsers(arg1));
        if (!giftWindow.isShowing()) {
            giftWindow.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    protected void initGiftWindow() {
        KRoom room = roomCore.getRoom();
        // The window is built once and only when the core knows the room, since it needs the room
        // id. Without a room nothing is created.
        if (giftWindow == null && room != null) {
            giftWindow = new GiftPopWindowKRoom(getActivity(), room.getRid());
            giftWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    giftWindow.onDismiss();
                }
            });
        }
    }

    @Override
    public void onSeventhSeatClick() {
        KRoom room = roomCore.getRoom();
        if (room != null) {
            drawerLayout.openDrawer(Gravity.END);
            // Opens the drawer first, then asks KRoomManager for the online user list of the
            // current room.
            KRoomManager.getInstance().getUserOnlineList(room.getRid(), 0);
        }
    }

    /**
     * The user most recently asked for by showUserCard. onUserInfoResult compares against it and
     * drops a late reply for a different user.
     */
    KRoomUserInfo targetUser;

    @Override
    public void showUserCard(KRoomUserInfo arg1) {
        targetUser = arg1;
        // Requests user info with tag 20. A null result shows nothing here and leaves the card to
        // onUserInfoResult, which accepts only replies tagged 20.
        NewUserInfo userInfo = arg1 != null ? NewUserInfoUtil.getInstance().getUserInfo(arg1.getUid(), KRoomFragment.this, 20) : null;
        if (userInfo != null) {
            initUserCard();
            if (roomType == 2) {
                // In radio rooms the card also gets the user's mic position from the core.
                userInfo.setPos(roomCore.indexOfMicUser(userInfo.getUid()));
            }
            KRoomUserInfo currentUser = roomCore.getCurrentUser();
            userCard.showUserInfo(userInfo, currentUser.getRole());
            userCard.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        }
    }

    public void initUserCard() {
        if (userCard == null) {
            userCard = new UserInfoCradPopupWindow(getActivity());
            userCard.setListener(this);
        }
    }

    @Override
    public void onReport(NewUserInfo arg1) {
        Intent intent = new Intent(getActivity(), BaseWebViewActivity.class);
        intent.putExtra("actionbar_title", HSingApplication.getStringRes(R.string.report_complain));
        // The report page URL is the configured report base with the reported user's id appended.
        intent.putExtra("base_webview_url", Constants.reportUrl + arg1.getUid());
        startActivity(intent);
        if (userCard != null) {
            userCard.dismiss();
        }
    }

    @Override
    public void onSendGift(NewUserInfo arg1) {
        // A null user is passed on as id 0 so the panel still opens.
        openGiftPanel(arg1 != null ? arg1.getUid() : 0);
    }

    @Override
    public void onFollow(NewUserInfo arg1) {
        NewFocusFansUtil.getInstance().subscribe(arg1.getUid(), 3103);
    }

    @Override
    public void onUnfollow(NewUserInfo arg1) {
        NewFocusFansUtil.getInstance().unsubscribe(arg1.getUid(), 3203);
    }

    @Override
    public void onManage(NewUserInfo arg1) {
        KRoomUserInfo currentUser = roomCore.getCurrentUser();
        if (currentUser != null) {
            presenter.showUserMenu(arg1, currentUser.getRole());
        }
    }

    private UserInfoCradPopupWindow userCard;

    @Override
    public void onUserInfoResult(boolean needHandle, NewUserInfo userInfo, Object object) {
        // needHandle, a non-null info and tag 20 must all hold. The uid check then makes sure the
        // reply belongs to targetUser.
        if (needHandle && userInfo != null && ((int) object) == 20) {
            if (userInfo != null && targetUser != null && userInfo.getUid() == targetUser.getUid()) {
                initUserCard();
                if (roomType == 2) {
                    userInfo.setPos(roomCore.indexOfMicUser(userInfo.getUid()));
                }
                KRoomUserInfo currentUser = roomCore.getCurrentUser();
                userCard.showUserInfo(userInfo, currentUser.getRole());
                userCard.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
            }
        }
    }

    @Override
    public void onIdsResult(ArrayList<Long> arg1, int arg2) {
        presenter.showInviteUsers(arg1, arg2);
    }

    @Override
    public void onBoolIntResult(boolean arg1, int arg2) {
        presenter.showJoinMicDialog(arg1, arg2);
    }

    @Override
    public void onUserActionResult(KRoomUserInfo arg1, int arg2) {
        presenter.showMicUserMenu(arg1, arg2);
    }

    @Override
    public void bindViews(ViewGroup arg1) {

    }

    @Override
    public void onMusicListLoaded(List<KMusic> arg1) {
        drawerLayout.setSongs(arg1);
    }

    @Override
    public void onSessionEvent() {
        drawerLayout.refreshSongTypes();
        drawerLayout.openDrawer(Gravity.END);
    }

    @Override
    public void onRoomStateChanged(int arg1) {
        gameView.onRoomStateChanged(arg1);
    }

    @Override
    public void onMusicChanged(boolean arg1, KMusic arg2, String arg3) {
        // After the game view updates, the drawer song list is told to refresh so it reflects the
        // changed music.
        gameView.onMusicChanged(arg1, arg2, arg3);
        drawerLayout.notifySongsChanged();
    }

    @Override
    public void onRetryAction() {

    }

    @Override
    public void onMusicPlayed(KRoomUserInfo arg1, KMusic arg2, int arg3) {
        gameView.onMusicPlayed(arg1, arg2, arg3);
    }

    @Override
    public void onDetachEvent() {
        gameView.onDetachEvent();
    }

    @Override
    public void onUserChanged(int arg1, KRoomUserInfo arg2, KRoomUserInfo arg3) {
        gameView.onUserChanged(arg1, arg2, arg3);
    }

    @Override
    public void onReset() {
        gameView.onReset();
    }

    @Override
    public void onUsersUpdated(List<KRoomUserInfo> arg1, int arg2) {
        gameView.onUsersUpdated(arg1, arg2);
    }

    @Override
    public void onMoodStatusChanged(int arg1) {
        gameView.onMoodStatusChanged(arg1);
    }

    @Override
    public void showMoreMenu(View arg1, int arg2) {
        if (arg1 == null) {
            // With no anchor given, the collect icon is used. The popup opens only when the anchor
            // is visible.
            arg1 = getView().findViewById(R.id.iv_room_collect);
        }
        if (arg1 != null && arg1.getVisibility() == View.VISIBLE) {
            int[] pos = new int[2];
            arg1.getLocationOnScreen(pos);
            // The x position is shifted left by 53dp in pixels. Example: an anchor at x=500 where
            // 53dp equals 159px gives x=341, and y keeps the anchor's top.
            presenter.showCollection(pos[0] - ViewUtil.dp2px(53.0F), pos[1]);
        }
    }

    @Override
    public void onLoadingProgress(int arg1) {
        gameView.onLoadingProgress(arg1);
    }

    @Override
    public void onMicToggled(int arg1, boolean arg2, int arg3, int arg4) {
        gameView.onMicToggled(arg1, arg2, arg3, arg4);
    }

    @Override
    public void onLoadingChanged(boolean arg1) {
        gameView.onLoadingChanged(arg1);
    }

    @Override
    public void onRefresh() {
        gameView.onRefresh();
    }

    @Override
    public void onUserIntAction(KRoomUserInfo arg1, int arg2) {
        presenter.showInvitedMicDialog(arg1, arg2);
    }

    @Override
    public void onRoomEvent() {
        presenter.showGameRule();
    }

    @Override
    public void onRecordingChanged(boolean arg1) {
        gameView.onRecordingChanged(arg1);
    }

    @Override
    public void onAudioVolume(IRtcEngineEventHandler.AudioVolumeInfo[] arg1) {
        gameView.onAudioVolume(arg1);
    }

    @Override
    public void showTopThree(ArrayList<KRoomUserInfo> arg1) {
        gameView.showTopThree(arg1);
    }

    @Override
    public void showTreasures(List<RoomBoxItem> arg1) {
        gameView.showTreasures(arg1);
    }

    @Override
    public void onFaceClick(String arg1, Face arg2) {
        JSONObject bro = new JSONObject();
        // Stays -1 for face indexes other than 1 and 2, so those send no random result.
        int serverType = -1;
        try {
            bro.put("uid", HSingApplication.getInstance().getUid());
            bro.put("micEmojiType", arg2.index);
            switch (arg2.index) {
                case 1:
                    // Math.random is below 1, so truncation gives 0 to 5. For example, 0.5 times
                    // 5.99 is 2.995, which becomes 2. Case 2 gives 0 to 2 in the same way.
                    serverType = (int) (Math.random() * 5.99);
                    break;
                case 2:
                    serverType = (int) (Math.random() * 2.99);
                    break;
                default:
                    break;
            }
            bro.put("actionresult", serverType);
        } catch (Exception ee) {
            ee.printStackTrace();
        }
        // The message is sent even if a put failed. The local game view then gets the same uid,
        // face index and result, so the sender's own display matches what was broadcast.
        KRoomJNI.sendText(0, bro.toString());
        gameView.onCountChanged(HSingApplication.getInstance().getUid(), arg2.index, serverType);
    }

    @Override
    public void onDismiss2() {

    }
}
