/*
 * Lazily created single presenter that builds, shows and dismisses the dialogs, pop-up windows,
 * menus and bottom sheets of the room screen. It passes the user's choices on either to native
 * room calls in KRoomJNI or back to the screen through IKRoomPresenterCallback. The screen
 * registers itself with setCallback, and the activity that pop-ups attach to is fetched from that
 * callback on each call. isUnavailable lets many show methods return silently when there is no
 * callback or the activity is finishing or destroyed. Cached pop-ups are built on first show,
 * reused while their field is set, and nulled by their dismiss method, so the next show builds a
 * fresh one against the current activity. destroy dismisses everything, drops the callback and
 * clears the singleton, so a later getInstance starts from a clean presenter.
 */
package com.km.kroom;

import JNI.pack.KRoomJNI;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import androidx.appcompat.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.os.Bundle;

import com.km.live.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.FeedbackIdeaActivity;
import com.quavovo.hsing.activity.KRoomInfoActivity;
import com.quavovo.hsing.activity.RoomBlackListActivity;
import com.quavovo.hsing.agora.RadioImpl;
import com.quavovo.hsing.dialog.CollectionRoomDialog;
import com.quavovo.hsing.dialog.GTDialogInterface;
import com.quavovo.hsing.dialog.RoomRankDialogFragment;
import com.quavovo.hsing.dialog.TreasureDialog;
import com.quavovo.hsing.dialog.UserRankDialogFragment;
import com.quavovo.hsing.fragment.KRoomPassWordDialog;
import com.quavovo.hsing.fragment.RoomApplyToMicFragment;
import com.quavovo.hsing.fragment.RoomInviteUsersFragment;
import com.quavovo.hsing.fragment.RoomUsersFragment;
import com.quavovo.hsing.interfaces.IFinishSetPwd;
import com.quavovo.hsing.model.KRoomInfo;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.model.NewUserInfo;
import com.quavovo.hsing.model.RoomBoxItem;
import com.quavovo.hsing.ui.face.FaceDadilogFragment;
import com.quavovo.hsing.ui.face.FaceLayout;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.KRoomManager;
import com.quavovo.hsing.utils.KRoomShareHandler;
import com.quavovo.hsing.utils.LogUtil;
import com.quavovo.hsing.utils.MediaUtil;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.ValuesUtil;
import com.quavovo.hsing.views.BaseDialog;
import com.quavovo.hsing.views.DialogFactory;
import com.quavovo.hsing.views.DropDownMenu;
import com.quavovo.hsing.views.GameRulePopWindow;
import com.quavovo.hsing.views.RcConfirmDialog;
import com.quavovo.hsing.views.RcDialog;
import com.quavovo.hsing.views.popwindow.BasePopupWindow;
import com.quavovo.hsing.views.popwindow.GameGradePopWindow;
import com.quavovo.hsing.views.popwindow.RoomBulletinPop;
import com.quavovo.hsing.views.popwindow.RoomModeChangePop;
import com.quavovo.hsing.views.popwindow.SharePopupWindow;
import com.sq.base.ui.fragment.BaseBottomWebFragment;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

/**
 * The presenter itself is the listener for the password dialog and for the drop-down menu. That is
 * why onPasswordEntered, onDismissed and onMenuClick appear here as overrides.
 */
public class KRoomPresenter implements KRoomPassWordDialog.OnPassWordTextListener, IFinishSetPwd, DropDownMenu.OnMenuClickListener {

    /**
     * Null before the first getInstance and again after destroy.
     */
    private static KRoomPresenter instance;
    private Context appContext;

    private RoomInviteUsersFragment inviteUsersFragment;
    private RcConfirmDialog reconnectWaitDialog;
    private RcConfirmDialog applyMicDialog;
    private FaceDadilogFragment faceDialogFragment;
    private RcConfirmDialog invitedMicDialog;
    private KRoomPassWordDialog passwordDialog;
    private BaseDialog micUserDialog;
    private TreasureDialog treasureDialog;
    private CollectionRoomDialog collectionDialog;
    private RoomRankDialogFragment roomRankDialog;
    private UserRankDialogFragment userRankDialog;
    /**
     * Package-private so the KRoomPresenter$N listeners in this package can read it. It is null
     * before setCallback and after destroy.
     */
    IKRoomPresenterCallback callback;
    private RcConfirmDialog exitDialog;
    private RcConfirmDialog pendingDialog;
    private RcConfirmDialog messageDialog;
    private RcConfirmDialog extraDialog;
    private RcConfirmDialog tipDialog;
    private RcConfirmDialog networkDialog;
    private RcConfirmDialog noticeDialog;
    private RcConfirmDialog alertDialog;
    private RcConfirmDialog hintDialog;

    /**
     * The uid that the KRoomPresenter$16 listener passes to KRoomJNI.setRole. It is read when that
     * button is clicked, not when the dialog is built.
     */
    int targetUid;

    /**
     * Flipped by menu item 5. buildMenu reads it to pick the sound row: sound_close while false,
     * sound_open while true.
     */
    private boolean soundMuted;
    private DropDownMenu dropDownMenu;
    private GameGradePopWindow gameGradePopWindow;
    private GameRulePopWindow gameRulePopWindow;
    private RcConfirmDialog changeSongDialog;
    /**
     * Admin toggle row of the last user menu built. Its label is chosen from the target's role at
     * build time.
     */
    private DialogFactory.ListItem adminItem;
    private BaseDialog userActionDialog;
    private RoomModeChangePop modeChangePop;
    private RoomBulletinPop bulletinPop;
    private KRoomShareHandler shareHandler;
    private SharePopupWindow sharePopup;
    private RoomUsersFragment usersFragment;
    private RoomApplyToMicFragment applyMicFragment;

    /**
     * Creates the presenter on the first call under a lock on the class; once it exists, the outer
     * check skips the lock. After destroy the field is null again, so the next call makes a new
     * presenter.
     */
    public static KRoomPresenter getInstance() {
        if (null == instance) {
            synchronized (KRoomPresenter.class) {
                if (null == instance)
                    instance = new KRoomPresenter();
            }
        }
        return instance;
    }

    /**
     * Keeps the application object as context, which outlives any single room screen.
     */
    private KRoomPresenter() {
        appContext = HSingApplication.getInstance();
    }

    /**
     * callback is cleared only after dismissAll. getActivity goes through the callback, and
     * dismissMenu does nothing once no activity can be found, so the menu would stay open
     * otherwise.
     */
    public void destroy() {
        dismissAll();
        callback = null;
        instance = null;
        LogUtil.debug("KRoomPresenter:", "onDestroy");
    }

    /**
     * Must be called before anything is shown, since every pop-up takes its activity from this
     * callback. Pop-ups already cached stay bound to the activity they were built with.
     */
    public void setCallback(IKRoomPresenterCallback uiCallback) {
        callback = uiCallback;
        LogUtil.debug("KRoomPresenter:", "setCallback");
    }

    public void dispatchUserInfo(KRoomUserInfo userInfo) {
        // Dropped silently when the screen has no live activity.
        if (isUnavailable())
            return;

        if (callback != null)
            callback.onUserProfile(userInfo);
    }

    /**
     * All pop-ups attach to this activity, so without a callback nothing can be built.
     */
    public Activity getActivity() {
        return callback != null ? callback.requireActivity() : null;
    }

    /**
     * Builds the exit dialog once and reuses it until dismissExitDialogs clears it. Returns null
     * if it does not exist yet and the activity is missing or finishing.
     */
    private RcConfirmDialog buildExitDialog() {
        if (null == exitDialog && getActivity() != null && !(((Activity)getActivity()).isFinishing())) {
            exitDialog = new RcConfirmDialog(getActivity());
            // 16 is Gravity.CENTER_VERTICAL, so the message is centred both ways. The other
            // dialogs here use the same value.
            exitDialog.setMessageGravity(16 | Gravity.CENTER_HORIZONTAL);

            exitDialog.setTitle(R.string.exit_kroom);
            exitDialog.setTitleSize(22.0F);
            exitDialog.setMessage(HSingApplication.getStringRes(R.string.exit_kroom_tip2));
            // The positive button minimises the room instead of leaving it, through
            // callback.onMinimize.
            exitDialog.setPositiveButton(HSingApplication.getStringRes(R.string.link_mic_mini), new GTDialogInterface.OnClickListener() {
                @Override
                public void onClick(RcDialog dialog, int which) {
                    dialog.dismiss();
                    if (callback != null)
                        callback.onMinimize();
                }
            });
            // Gives the confirm-exit button its own text colour, separate from the dialog's
            // default.
            exitDialog.setNegativeTextColor(Color.parseColor("#1F7EFF"));
            // The negative button is the actual exit, reported through callback.onExit.
            exitDialog.setNegativeButton(HSingApplication.getStringRes(R.string.confirm_exit), new GTDialogInterface.OnClickListener() {
                @Override
                public void onClick(RcDialog dialog, int which) {
                    dialog.dismiss();
                    if (callback != null)
                        callback.onExit();
                }
            });
        }

        return exitDialog;
    }

    /**
     * isChangeRoom (the room screen passes whether the user owns the room) asks with the pending
     * dialog, which offers exit and cancel but no minimise.
     */
    public void showExitDialog(boolean isChangeRoom) {
        if (isUnavailable())
            return;

        if (isChangeRoom) {
            showPendingDialog();
            return;
        }
        // Reached only with a live activity, so a missing dialog can be built here.
        exitDialog = buildExitDialog();
        exitDialog.show();
    }

    /**
     * Called only from showExitDialog, after its activity check. The dialog is built once and
     * shown again on later calls until dismissExitDialogs clears it.
     */
    private void showPendingDialog() {
        if (pendingDialog == null) {
            pendingDialog = new RcConfirmDialog(getActivity());
            pendingDialog.setMessageGravity(16 | Gravity.CENTER_HORIZONTAL);
            pendingDialog.setTitle(R.string.exit_kroom);
            pendingDialog.setMessage(HSingApplication.getStringRes(R.string.is_confirm_exit));
            KRoomPresenter$1 exit = new KRoomPresenter$1();
            // The listener needs the presenter before any click, since its onClick reads
            // presenter.callback.
            exit.presenter = this;
            pendingDialog.setPositiveButton(HSingApplication.getStringRes(R.string.confirm_exit), exit);
            pendingDialog.setNegativeButton(HSingApplication.getStringRes(R.string.cancel), new KRoomPresenter$2());
        }
        pendingDialog.show();
    }

    /**
     * Clearing both fields means the next exit prompt is built against whichever activity is
     * current then.
     */
    public void dismissExitDialogs() {
        if (pendingDialog != null && pendingDialog.isShowing())
            pendingDialog.dismiss();

        pendingDialog = null;

        if (exitDialog != null && exitDialog.isShowing())
            exitDialog.dismiss();

        exitDialog = null;
    }

    public void dismissExtraDialog() {
        if (extraDialog != null && extraDialog.isShowing())
            extraDialog.dismiss();

        extraDialog = null;
    }



    /**
     * Builds a new menu from the current native room state on each call. Example: a role 500 user
     * in a game type 1 room with no password gets room info, black list, sound, rule, change room,
     * public_room and feedback, in that order.
     */
    public void buildMenu() {
        Activity activity = getActivity();

        if (activity == null||activity.isDestroyed() || activity.isFinishing())
            return;

        ArrayList<DropDownMenu.DropDownMenuItem> menuItems = new ArrayList<>();

        // The sound row names the action to take. While sound is on it offers sound_close with its
        // icon; after muting it offers sound_open.
        int textRes = R.string.sound_close;
        int iconRes = R.drawable.sound_close;
        if (soundMuted) {
            textRes = R.string.sound_open;
            iconRes = R.drawable.sound_open;
        }
        // Room info (id 9) always comes first and feedback (id 14) always last. These ids are what
        // onMenuClick switches on.
        menuItems.add(new DropDownMenu.DropDownMenuItem(R.drawable.room_info,R.string.kroom_info1,9));

        KRoomUserInfo userInfo = KRoomJNI.fetchUserInfo(HSingApplication.getInstance().getUid());
        KRoomInfo info = KRoomJNI.fetchRoomInfo();
        // The black list row (id 10) is added only for a fetched user whose role is 200 or 500.
        if(userInfo!=null&&(userInfo.getRole() == 200||userInfo.getRole() == 500)) {
            menuItems.add(new DropDownMenu.DropDownMenuItem(R.drawable.room_black_list, R.string.room_black_list, 10));
        }

        // Game type 1 adds the sound, rule and change-room rows. Game type 2 adds only sound. Any
        // other type, or no room info, adds none of them.
        if (info != null && info.getPropers() != null && info.getPropers().getGametype() ==1) {
            menuItems.add(new DropDownMenu.DropDownMenuItem(iconRes, textRes, 5));
            menuItems.add(new DropDownMenu.DropDownMenuItem(R.drawable.rule, R.string.rule, 6));
            menuItems.add(new DropDownMenu.DropDownMenuItem(R.drawable.room, R.string.change_room, 12));
        } else if (info != null && info.getPropers() != null && info.getPropers().getGametype()==2) {
            menuItems.add(new DropDownMenu.DropDownMenuItem(iconRes, textRes, 5));
        }
        // Lock row (id 13). It is labelled public_room while the password is empty; otherwise
        // room_pawd_tip is filled with the password, so 4321 shows up in the text.
        if(info!=null&&userInfo!=null&&(userInfo.getRole() == 200||userInfo.getRole() == 500)) {
            menuItems.add(new DropDownMenu.DropDownMenuItem(R.drawable.room_lock,
                    TextUtils.isEmpty(info.getPropers().getPasswd()) ? HSingApplication.getStringRes(R.string.public_room) : String.format(HSingApplication.getStringRes(R.string.room_pawd_tip), info.getPropers().getPasswd()), 13));
        }
        menuItems.add(new DropDownMenu.DropDownMenuItem(R.drawable.feedback, R.string.feedback, 14));

        // The presenter is the click listener, so a chosen row arrives in onMenuClick.
        dropDownMenu = DropDownMenu.create(menuItems, this);
    }

    private void initShareWindow() {
        String title = ValuesUtil.getInstance().getString( R.string.invite_friends_play);
        // Leaves both share fields null when no activity is available.
        if (null == getActivity()) {
            return;
        }
        sharePopup = new SharePopupWindow(getActivity(), null, title);
        // The share handler is created for this popup, and releaseShare tears both down together.
        shareHandler = KRoomShareHandler.create(getActivity(),sharePopup);
    }

    private void releaseShare() {
        if (null != sharePopup) {
            sharePopup.dismiss();
            sharePopup = null;
        }
        if (null != shareHandler) {
            shareHandler.dismissShare();
            shareHandler = null;
        }
    }

    /**
     * Hands the room screen's activity result on to the room's share, whose Facebook dialogs report
     * through it.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (shareHandler != null) {
            shareHandler.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void showSharePopup(View parent) {
        if (isUnavailable())
            return;

        // Built lazily on first use and kept until releaseShare.
        if(null == sharePopup){
            initShareWindow();
        }
        sharePopup.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    @Override
    public void onMenuClick(View view, int itemId) {
        // Closes the menu before acting, so it is not left open under whatever the chosen row
        // opens.
        dismissMenu();

        switch (itemId) {
            case 5: {
                // The next buildMenu shows the opposite sound row, and the screen learns the new
                // state through onSoundChanged.
                soundMuted = !soundMuted;

                if (callback != null)
                    callback.onSoundChanged(soundMuted);

                ReportUtil.recordClick(99);
                break;
            }
            case 6: {
                showGameRule();
                ReportUtil.recordClick(100);
                break;
            }
            case 12: {
                if (callback != null)
                    callback.onChangeRoom();
                break;
            }
            case 14:
                // intent is declared in this case, but its scope is the whole switch, so cases 9
                // and 10 reuse the variable without declaring it.
                Intent intent = new Intent(getActivity(), FeedbackIdeaActivity.class);
                ActivityUtil.startActivitySafely(getActivity(), intent);
                break;
            case 13: {
                KRoomInfo info = KRoomJNI.fetchRoomInfo();
                // Toggles the lock. With no password, a new one is generated and saved through
                // KRoomManager; with any password set, it is cleared by saving an empty string.
                if (info != null && TextUtils.isEmpty(info.getPropers().getPasswd())) {
                    // random 4-digit room password
                    String password = ""+(new SecureRandom().nextInt(9000)+1000);
                    KRoomManager.getInstance().updateRoomPassword(info.getRoomId(), password);
                }else{

                    KRoomManager.getInstance().updateRoomPassword(info.getRoomId(), "");
                }
                break;
            }
            case 9:{
                 intent = new Intent(getActivity(), KRoomInfoActivity.class);
                // Both room screens receive the current room id under the extra key extra_room_id.
                intent.putExtra("extra_room_id", KRoomJNI.fetchRoomInfo().getRoomId());
                getActivity().startActivity(intent);
                break;
            }
            case 10:{
                intent = new Intent(getActivity(), RoomBlackListActivity.class);
                intent.putExtra("extra_room_id", KRoomJNI.fetchRoomInfo().getRoomId());
                (getActivity()).startActivity(intent);
                break;
            }
            case 11: {
                showSharePopup(getActivity().getWindow().getDecorView());
                break;
            }
        }
    }

    /**
     * Rebuilds the menu before each show, so the sound row, the role-based rows and the password
     * label match the current state. Nothing is shown if a menu is already up.
     */
    public void showMenuAt(View anchor, int fixedWidth, int offsetX) {
        if (isUnavailable())
            return;

        buildMenu();

        if (dropDownMenu != null && !dropDownMenu.isShowing())
            dropDownMenu.showMenu(anchor, fixedWidth, offsetX);
    }

    /**
     * Returns early without a live activity. Otherwise it closes and forgets the menu, so the next
     * showMenuAt builds it again.
     */
    public void dismissMenu() {
        if (isUnavailable())
            return;

        if (dropDownMenu != null && dropDownMenu.isShowing())
            dropDownMenu.dismiss();

        dropDownMenu = null;
    }




    public void dismissTipDialog() {
        if (tipDialog != null && tipDialog.isShowing()) {
            tipDialog.dismiss();
        }

        tipDialog = null;
    }



    /**
     * Built once, with no title, and reused. Button and text are reset on every call, so a call
     * made while the dialog is showing changes that same dialog in place.
     */
    private RcConfirmDialog buildMessageDialog(String message, boolean goBack) {
        if (null == messageDialog && getActivity() != null && !(((Activity)getActivity()).isFinishing())) {
            messageDialog = new RcConfirmDialog(getActivity());
            messageDialog.setMessageGravity(16 | Gravity.CENTER_HORIZONTAL);
            messageDialog.hideTitle();

            // Neither the back key nor an outside touch closes it, so the user has to press the
            // button.
            messageDialog.setCancelable(false);
            messageDialog.setCanceledOnTouchOutside(false);
        }

        // The button is replaced on every call, so the latest caller's goBack decides the outcome.
        // With goBack the confirm button leaves the room through onExit; otherwise the i_know
        // button only closes the dialog.
        if (goBack) {
            messageDialog.setPositiveButton(HSingApplication.getStringRes(R.string.confirm), new GTDialogInterface.OnClickListener() {
                @Override
                public void onClick(RcDialog dialog, int which) {
                    dialog.cancel();
                    if (callback != null)
                        callback.onExit();
                }
            });
        } else {
            messageDialog.setPositiveButton(HSingApplication.getStringRes(R.string.i_know), new GTDialogInterface.OnClickListener() {
                @Override
                public void onClick(RcDialog dialog, int which) {
                    dialog.cancel();
                }
            });
        }

        messageDialog.setMessage(message);

        return messageDialog;
    }

    public void showMessageDialog(String message, boolean goBack) {
        if (isUnavailable())
            return;

        messageDialog = buildMessageDialog(message, goBack);

        // A second message while the dialog is showing only replaces its text and button, because
        // show is skipped here.
        if (!messageDialog.isShowing())
            messageDialog.show();
    }

    public void dismissMessageDialog() {
        // Dismisses without checking isShowing, then drops the field, so the next message builds a
        // new dialog.
        if (messageDialog != null) {
            messageDialog.dismiss();
        }

        messageDialog = null;
    }

    public void dismissHintDialog() {
        if (hintDialog != null) {
            hintDialog.dismiss();
            hintDialog = null;
        }
    }

    /**
     * Built once, but only the reconnect button is fixed. The message and the negative label come
     * from each call.
     */
    private RcConfirmDialog buildNetworkDialog(String message, String negativeButton) {
        if (null == networkDialog && getActivity() != null && !(((Activity)getActivity()).isFinishing())) {
            networkDialog = new RcConfirmDialog(getActivity());
            networkDialog.setMessageGravity(16 | Gravity.CENTER_HORIZONTAL);
            networkDialog.getWindow().setType(99);

            // Not cancellable, so the only ways out are reconnect (onReconnect) or the negative
            // button, which leaves the room (onExit).
            networkDialog.setCancelable(false);
            networkDialog.setCanceledOnTouchOutside(false);
            networkDialog.setPositiveButton(HSingApplication.getStringRes(R.string.kroom_reconnect), new GTDialogInterface.OnClickListener() {
                @Override
                public void onClick(RcDialog dialog, int which) {
                    dialog.cancel();
                    if (callback != null)
                        callback.onReconnect();
                }
            });
        }

        networkDialog.setMessage(message);
        // Set on every call because its label is the caller's negativeButton text.
        networkDialog.setNegativeButton(negativeButton, new GTDialogInterface.OnClickListener() {
            @Override
            public void onClick(RcDialog dialog, int which) {
                dialog.cancel();
                if (callback != null)
                    callback.onExit();
            }
        });

        return networkDialog;
    }

    public void showNetworkDialog(String message, String negativeButton) {
        if (isUnavailable())
            return;

        networkDialog = buildNetworkDialog(message, negativeButton);

        // A repeat call while the dialog is shown updates its message and negative button without
        // showing it again.
        if (!networkDialog.isShowing())
            networkDialog.show();
    }

    public void dismissNetworkDialog() {
        if (networkDialog != null) {
            networkDialog.dismiss();
        }

        networkDialog = null;
    }

    public void dismissNoticeDialog() {
        if (noticeDialog != null) {
            noticeDialog.dismiss();
        }

        noticeDialog = null;
    }

    public void dismissAlertDialog() {
        if (alertDialog != null) {
            alertDialog.dismiss();
        }

        alertDialog = null;
    }

    /**
     * Unlike the cached dialogs, a new dialog is made on every call. Confirm runs whatever
     * okListener the caller passes, while cancel only closes the dialog.
     */
    private RcConfirmDialog buildChangeSongDialog(Activity activity, String name, GTDialogInterface.OnClickListener okListener) {
        changeSongDialog = new RcConfirmDialog(activity);
        changeSongDialog.setMessageGravity(16 | Gravity.CENTER_HORIZONTAL);
        changeSongDialog.setNegativeButton(HSingApplication.getStringRes(R.string.cancel), new GTDialogInterface.OnClickListener() {
            @Override
            public void onClick(RcDialog dialog, int which) {
                dialog.cancel();
            }
        });

        changeSongDialog.setCancelable(false);
        changeSongDialog.setCanceledOnTouchOutside(false);

        changeSongDialog.setPositiveButton(HSingApplication.getStringRes(R.string.confirm), okListener);

        // name fills the change_song_list format string.
        changeSongDialog.setMessage(String.format(HSingApplication.getStringRes(R.string.change_song_list), name));

        return changeSongDialog;
    }

    public void showChangeSongDialog(String name, GTDialogInterface.OnClickListener okListener) {
        if (isUnavailable())
            return;

        changeSongDialog = buildChangeSongDialog(getActivity(), name, okListener);

        if (!changeSongDialog.isShowing())
            changeSongDialog.show();
    }

    public void dismissChangeSongDialog() {
        if (changeSongDialog != null) {
            changeSongDialog.dismiss();
        }

        changeSongDialog = null;
    }

    /**
     * The listener is used only when the window is first built. Later calls reuse that window, and
     * its first listener, until dismissGameGrade clears it.
     */
    public void showGameGrade(GameGradePopWindow.GameSettlementClickListener listener) {
        if (isUnavailable())
            return;

        if (null == gameGradePopWindow) {
            gameGradePopWindow = (GameGradePopWindow) buildGameGrade(getActivity(), listener);
        }

        // The settlement sound plays only when the window goes from hidden to shown, not on repeat
        // calls while it is up.
        if (!gameGradePopWindow.isShowing()) {
            MediaUtil.playJiesuanSound();

            gameGradePopWindow.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        }
    }

    /**
     * Does nothing until showGameGrade has built the window, so settlement text sent before that
     * is not kept.
     */
    public void updateGameGrade(String string) {
        if (gameGradePopWindow != null) {
            gameGradePopWindow.loadSettlement(string);
        }
    }

    private BasePopupWindow buildGameGrade(Activity activity, GameGradePopWindow.GameSettlementClickListener listener) {
        GameGradePopWindow gradePopWindow = new GameGradePopWindow(activity);
        gradePopWindow.setSettlementClickListener(listener);

        return gradePopWindow;
    }

    public void dismissGameGrade() {
        if (gameGradePopWindow != null) {
            gameGradePopWindow.dismiss();
        }

        gameGradePopWindow = null;
    }

    /**
     * Built once and reused until dismissGameRule clears it. It is shown centred on the activity's
     * decor view.
     */
    public void showGameRule() {
        if (isUnavailable())
            return;

        if (null == gameRulePopWindow) {
            gameRulePopWindow = (GameRulePopWindow) buildGameRule();
        }

        gameRulePopWindow.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    private BasePopupWindow buildGameRule() {
        return new GameRulePopWindow(getActivity());
    }

    public void dismissGameRule() {
        if (gameRulePopWindow != null) {
            gameRulePopWindow.dismiss();
        }

        gameRulePopWindow = null;
    }

    /**
     * Built once with a fixed message and made non-cancellable. The i_know button is reattached on
     * each call; pressing it closes the dialog and calls RadioImpl.stop().
     */
    public void showReconnectDialog() {
        if (isUnavailable())
            return;

        if (reconnectWaitDialog == null&&getActivity() != null) {
            reconnectWaitDialog = new RcConfirmDialog(getActivity());
            reconnectWaitDialog.setMessageGravity(16 | Gravity.CENTER_HORIZONTAL);
            reconnectWaitDialog.hideTitle();

            reconnectWaitDialog.setCancelable(false);
            reconnectWaitDialog.setCanceledOnTouchOutside(false);
            reconnectWaitDialog.setMessage(ValuesUtil.getInstance().getString(R.string.please_reconnect));
        }

        reconnectWaitDialog.setPositiveButton(ValuesUtil.getInstance().getString(R.string.i_know), new GTDialogInterface.OnClickListener() {
            @Override
            public void onClick(RcDialog dialog, int which) {
                dialog.cancel();
                RadioImpl.getInstance().stop();
            }
        });

        reconnectWaitDialog.show();
    }

    public void dismissReconnectDialog() {
        if (reconnectWaitDialog != null) {
            reconnectWaitDialog.dismiss();
            reconnectWaitDialog = null;
        }
    }

    /**
     * Calls each dismiss helper in turn, and each checks its own field for null, so this can run
     * even when nothing was shown.
     */
    public void dismissAll() {
        dismissExitDialogs();
        dismissMessageDialog();
        dismissExtraDialog();
        dismissTipDialog();
        dismissNetworkDialog();
        dismissNoticeDialog();
        dismissAlertDialog();
        dismissHintDialog();
        dismissMenu();
        dismissGameGrade();
        dismissGameRule();
        dismissChangeSongDialog();
        dismissActionDialog();
        dismissActionMenu();
        dismissModeChange();
        dismissBulletin();
        dismissReconnectDialog();
        releaseShare();
        dismissRoomUsers();
        dismissApplyToMic();
        dismissInviteUsers();
        dismissJoinMicDialog();
        dismissFacePanel();
        dismissPasswordDialog();
        dismissTreasure();
        dismissCollection();
        dismissRoomRank();
        dismissUserRank();
    }

    private void dismissBulletin() {
        if (bulletinPop != null) {
            bulletinPop.dismiss();
            bulletinPop = null;
        }
    }

    private void dismissModeChange() {
        if (modeChangePop != null) {
            modeChangePop.dismiss();
            modeChangePop = null;
        }
    }

    private void dismissActionDialog() {
        if (userActionDialog != null) {
            userActionDialog.dismiss();
            userActionDialog = null;
        }
    }

    private void dismissActionMenu() {
        if (userActionDialog != null) {
            userActionDialog.dismiss();
            userActionDialog = null;
        }
    }

    /**
     * Menu for a user on a mic seat. position is the seat index that KRoomJNI.quitMic receives.
     */
    public void showMicUserMenu(final KRoomUserInfo userInfo, final int position) {
        dismissActionMenu();

        if (isUnavailable())
            return;

        micUserDialog = buildMicUserMenu(userInfo, position);
        micUserDialog.show();
    }

    /**
     * Rows carry the values 0 to 3. 0 takes the user off the seat at position, 1 calls
     * KRoomJNI.mute with 1, and 2 opens the profile through the callback. 3 (cancel) has no case
     * and only closes the menu.
     */
    private BaseDialog buildMicUserMenu(final KRoomUserInfo userInfo, final int position) {
        final List<DialogFactory.ListItem> items = new ArrayList<>();
        items.add(new DialogFactory.ListItem(R.string.kick_mic, false, 2, 0));
        items.add(new DialogFactory.ListItem(R.string.mic_off, false, 2, 1));
        items.add(new DialogFactory.ListItem(R.string.look_user_profile, false, 2, 2));
        items.add(new DialogFactory.ListItem(R.string.cancel, false, 2, 3));

        micUserDialog = DialogFactory.createListDialog(getActivity(), items, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int which, long id) {
                // Every row closes the menu first, cancel included.
                if (micUserDialog != null)
                    micUserDialog.dismiss();

                switch ((int) id) {
                    case 0: {
                        KRoomJNI.quitMic(userInfo.getUid(), position);
                        break;
                    }
                    case 1: {
                        KRoomJNI.mute(userInfo.getUid(), 1);
                        break;
                    }
                    case 2: {
                        if (callback != null)
                            callback.onUserProfile(userInfo);
                        break;
                    }
                }
            }
        });

        return micUserDialog;
    }

    /**
     * kroomUserRole decides which action rows the menu offers for the chosen user.
     */
    public void showUserMenu(final NewUserInfo newUserInfo, int kroomUserRole) {
        dismissActionDialog();

        if (isUnavailable())
            return;

        userActionDialog = buildUserMenu(newUserInfo, kroomUserRole);
        userActionDialog.show();
    }

    private BaseDialog buildUserMenu(final NewUserInfo newUserInfo, int kroomUserRole) {
        // The target's room record, fetched from the native side; it may be null, and the row
        // choice and admin label below allow for that.
        final KRoomUserInfo roomUser = KRoomJNI.fetchUserInfo(newUserInfo.getUid());

        final List<DialogFactory.ListItem> items = new ArrayList<>();

        items.add(new DialogFactory.ListItem(R.string.send_gift, false, 2, 0));

        // The toggle's label comes from the target's current role: role 200 gets cancel_admin,
        // anything else or no record gets set_admin.
        int actionRole = (roomUser != null && roomUser.getRole() == 200) ? R.string.cancel_admin : R.string.set_admin;
        adminItem = new DialogFactory.ListItem(actionRole, false, 2, 1);

        // kroomUserRole 500 gives gift, admin toggle, kick, block and cancel. kroomUserRole 200
        // adds kick and block only for a target of role 10. Any other case leaves just gift and
        // cancel.
        if (kroomUserRole == 500) {
            items.add(adminItem);
            items.add(new DialogFactory.ListItem(R.string.kick_room, false, 2, 2));
            items.add(new DialogFactory.ListItem(R.string.blockade, false, 2, 3));
        } else if (kroomUserRole == 200&&roomUser!=null&&roomUser.getRole() == 10) {
            items.add(new DialogFactory.ListItem(R.string.kick_room, false, 2, 2));
            items.add(new DialogFactory.ListItem(R.string.blockade, false, 2, 3));
        }

        items.add(new DialogFactory.ListItem(R.string.cancel, false, 2, 4));

        userActionDialog = DialogFactory.createListDialog(getActivity(), items, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (userActionDialog != null)
                    userActionDialog.dismiss();

                // The cases match each row's last ListItem argument (0 to 4), not its place in the
                // list. The two differ once rows are left out: for kroomUserRole 200 the kick row
                // is second but still handled as 2.
                switch ((int) id) {
                    case 0: {
                        callback.onSendGift2(newUserInfo);
                        break;
                    }
                    case 1: {
                        // The action mirrors the label: a role 200 target is set to 10, any other
                        // target to 200.
                        if (roomUser != null&&roomUser.getRole() == 200) {
                            KRoomJNI.setUserRole(newUserInfo.getUid(), 10);
                        } else {
                            KRoomJNI.setUserRole(newUserInfo.getUid(), 200);
                        }
                        break;
                    }
                    case 2: {
                        KRoomJNI.kickUser(newUserInfo.getUid());
                        break;
                    }
                    case 3: {
                        // Blocking sets the user's role to 1. The cancel row (4) has no case and
                        // only closes the menu.
                        KRoomJNI.setUserRole(newUserInfo.getUid(), 1);
                        break;
                    }
                }
            }
        });

        return userActionDialog;
    }

    /**
     * Built once and kept. refreshState runs before every show, and the pop-up sits at the bottom
     * of the decor view.
     */
    public void showModeChange() {
        if (modeChangePop == null)
            modeChangePop = buildModeChange();

        modeChangePop.refreshState();
        modeChangePop.showAtLocation(((Activity)getActivity()).getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    private RoomModeChangePop buildModeChange() {
        return new RoomModeChangePop((Activity)getActivity());
    }

    public void showBulletin(String text, View parent) {
        // The bulletin pop-up is created once and reused for every text.
        if (getActivity() != null && bulletinPop == null) {
            bulletinPop = new RoomBulletinPop(getActivity());
        }

        bulletinPop.showBulletin(text, parent);
    }

    /**
     * Closes any open list first, so only one is shown at a time. Nothing is shown when the native
     * side has no room info.
     */
    public void showRoomUsers(RoomUsersFragment.OnItemClickListener l) {
        dismissRoomUsers();

        KRoomInfo room = KRoomJNI.fetchRoomInfo();

        if (null == room)
            return;

        // The dismiss listener clears the field when the sheet closes on its own, so a later show
        // or dismissAll does not act on a closed fragment.
        usersFragment = RoomUsersFragment.newInstance(room.getRoomId(), new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dismissRoomUsers();
            }
        });

        usersFragment.setItemClickListener(l);
        // Needs the activity to be an AppCompatActivity for its support fragment manager. Every
        // fragment shown by this presenter uses the same cast.
        usersFragment.show(((AppCompatActivity)getActivity()).getSupportFragmentManager(), "");
    }

    public void dismissRoomUsers() {
        if (usersFragment == null)
            return;

        usersFragment.dismiss();
        usersFragment = null;
    }

    /**
     * micIds and id go to the invite sheet together with the room id. It follows the same
     * one-at-a-time, self-clearing pattern as showRoomUsers.
     */
    public void showInviteUsers(ArrayList<Long> micIds, int id) {
        dismissInviteUsers();

        KRoomInfo room = KRoomJNI.fetchRoomInfo();

        if (null == room)
            return;

        inviteUsersFragment = RoomInviteUsersFragment.newInstance(room.getRoomId(), micIds, id, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dismissInviteUsers();
            }
        });

        inviteUsersFragment.show(((AppCompatActivity)getActivity()).getSupportFragmentManager(), "");
    }

    public void dismissInviteUsers() {
        if (inviteUsersFragment == null)
            return;

        inviteUsersFragment.dismiss();
        inviteUsersFragment = null;
    }

    /**
     * Same one-at-a-time, self-clearing pattern as showRoomUsers, for the sheet of mic requests.
     */
    public void showApplyToMic() {
        dismissApplyToMic();

        KRoomInfo room = KRoomJNI.fetchRoomInfo();

        if (null == room)
            return;

        applyMicFragment = RoomApplyToMicFragment.newInstance(room.getRoomId(), new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dismissApplyToMic();
            }
        });

        applyMicFragment.show(((AppCompatActivity)getActivity()).getSupportFragmentManager(), "");
    }

    public void dismissApplyToMic() {
        if (applyMicFragment == null)
            return;

        applyMicFragment.dismiss();
        applyMicFragment = null;
    }

    /**
     * The face listener is set only when the fragment is created. Later calls reuse the fragment,
     * and its first listener, until dismissFacePanel.
     */
    public void showFacePanel(FaceLayout.OnFaceClickListener l) {
        if (faceDialogFragment == null) {
            faceDialogFragment = new FaceDadilogFragment();
            faceDialogFragment.setOnFaceClickListener(l);
        }

        faceDialogFragment.show(((AppCompatActivity)getActivity()).getSupportFragmentManager(), "");
    }

    /**
     * Opens the song list of the room screen; nothing happens without a callback.
     */
    public void showSongChooser() {
        if (callback != null) {
            callback.onSessionEvent();
        }
    }

    /**
     * Shows a web page (bundle keys of BaseBottomWebFragment) as a bottom sheet over the room.
     */
    public void showBottomWeb(Bundle bundle) {
        // A new fragment on each call, and the presenter keeps no reference to it, so dismissAll
        // does not close it.
        BaseBottomWebFragment fragment = BaseBottomWebFragment.newInstance(bundle);
        fragment.show(((AppCompatActivity) getActivity()).getSupportFragmentManager(), "");
    }

    public void dismissFacePanel() {
        if (faceDialogFragment != null) {
            faceDialogFragment.dismiss();
            // The fragment's enable timer is cancelled as well, before the reference is dropped.
            faceDialogFragment.cancelEnableTimer();

            faceDialogFragment = null;
        }
    }

    public void showPasswordDialog(boolean isChangeRoom) {
        // Always dismisses first, so a new dialog is made with this call's isChangeRoom. The
        // presenter is its text listener, so entered text reaches onPasswordEntered.
        dismissPasswordDialog();

        if (passwordDialog == null) {
            passwordDialog = KRoomPassWordDialog.newInstance(isChangeRoom);
            passwordDialog.setOnPassWordTextListener(this);
        }

        if (passwordDialog != null) {
            passwordDialog.show(((AppCompatActivity)getActivity()).getSupportFragmentManager(), "");
        }
    }

    public void dismissPasswordDialog() {
        if (passwordDialog != null) {
            passwordDialog.dismiss();
            passwordDialog = null;
        }
    }

    /**
     * apply chooses between joining seat id (KRoomJNI.joinMic with the own uid and 0) and moving
     * to it (KRoomJNI.switchPos).
     */
    public void showJoinMicDialog(final boolean apply, final int id) {
        if (null == applyMicDialog && getActivity() != null && !(((Activity)getActivity()).isFinishing())) {
            applyMicDialog = new RcConfirmDialog(getActivity());
            applyMicDialog.setMessageGravity(16 | Gravity.CENTER_HORIZONTAL);
            applyMicDialog.setNegativeButton(HSingApplication.getStringRes(R.string.cancel), new GTDialogInterface.OnClickListener() {
                @Override
                public void onClick(RcDialog dialog, int which) {
                    dialog.cancel();
                }
            });
        }

        // Seats are shown counting from 1, so id 2 appears as 3.
        String message = String.format(HSingApplication.getStringRes(R.string.confirm_apply_to_mic), id + 1);
        // Reattached on each call so that the click uses this call's apply and id.
        applyMicDialog.setPositiveButton(HSingApplication.getStringRes(R.string.confirm1), new GTDialogInterface.OnClickListener() {
            @Override
            public void onClick(RcDialog dialog, int which) {
                dialog.cancel();

                if (apply) {
                    KRoomJNI.joinMic(HSingApplication.getInstance().getUid(), id, 0);
                } else {
                    KRoomJNI.switchPos(id);
                }
            }
        });

        // id -1 replaces the seat-numbered text with the general confirm_apply_to_mic_tip.
        message = (id == -1 ? HSingApplication.getStringRes(R.string.confirm_apply_to_mic_tip) : message);
        applyMicDialog.setMessage(message);

        applyMicDialog.show();
    }

    private void dismissJoinMicDialog() {
        if (applyMicDialog != null) {
            applyMicDialog.dismiss();
            applyMicDialog = null;
        }
    }

    /**
     * Asks whether to accept an invitation to seat id, with userInfo's nick filling the message.
     * Accepting calls KRoomJNI.joinMic with the own uid, id and 1, where showJoinMicDialog passes
     * 0; waiver only closes the dialog.
     */
    public void showInvitedMicDialog(KRoomUserInfo userInfo, final int id) {
        if (null == invitedMicDialog && getActivity() != null && !(((Activity)getActivity()).isFinishing())) {
            invitedMicDialog = new RcConfirmDialog(getActivity());
            invitedMicDialog.setMessageGravity(16 | Gravity.CENTER_HORIZONTAL);
            invitedMicDialog.setNegativeButton(HSingApplication.getStringRes(R.string.waiver), new GTDialogInterface.OnClickListener() {
                @Override
                public void onClick(RcDialog dialog, int which) {
                    dialog.cancel();
                }
            });
        }

        String message = String.format(HSingApplication.getStringRes(R.string.confirm_invited_to_mic), userInfo.getNick());
        invitedMicDialog.setPositiveButton(HSingApplication.getStringRes(R.string.confirm1), new GTDialogInterface.OnClickListener() {
            @Override
            public void onClick(RcDialog dialog, int which) {
                dialog.cancel();
                KRoomJNI.joinMic(HSingApplication.getInstance().getUid(), id, 1);
            }
        });
        invitedMicDialog.setMessage(message);

        invitedMicDialog.show();
    }

    public void showTreasure(List<RoomBoxItem> items, long type) {
        // Dismisses first, so each call makes a new TreasureDialog loaded with items and type.
        dismissTreasure();

        if (getActivity() != null && treasureDialog == null)
            treasureDialog = new TreasureDialog(getActivity());

        treasureDialog.setBoxes(items, type);
        treasureDialog.show();
    }

    public void dismissTreasure() {
        if (treasureDialog != null) {
            treasureDialog.dismiss();
            treasureDialog = null;
        }
    }

    public void showCollection(int x, int y) {
        // Built once and reused; each call shows it at x, y.
        if (getActivity() != null && collectionDialog == null)
            collectionDialog = new CollectionRoomDialog(getActivity());

        collectionDialog.showAt(x, y);
    }

    public void dismissCollection() {
        if (collectionDialog != null) {
            collectionDialog.dismiss();
            collectionDialog = null;
        }
    }

    public void showRoomRank() {
        // The field is cleared first, so a new fragment is created on every call.
        dismissRoomRank();

        if (getActivity() != null && roomRankDialog == null)
            roomRankDialog = new RoomRankDialogFragment();

        if(roomRankDialog!=null)
        roomRankDialog.show(((AppCompatActivity)getActivity()).getSupportFragmentManager(), "");
    }

    public void dismissRoomRank() {
        if (roomRankDialog != null) {
            roomRankDialog.dismiss();
            roomRankDialog = null;
        }
    }

    public void showUserRank() {
        dismissUserRank();

        if (getActivity() != null && userRankDialog == null)
            userRankDialog = new UserRankDialogFragment();

        if(userRankDialog!=null)
        userRankDialog.show(((AppCompatActivity)getActivity()).getSupportFragmentManager(), "");
    }

    public void dismissUserRank() {
        if (userRankDialog != null) {
            userRankDialog.dismiss();
            userRankDialog = null;
        }
    }

    @Override
    public void onPasswordEntered(String password) {
        if (callback != null)
            callback.onPasswordText(password);
    }

    @Override
    public void onDismissed() {
        // This callback makes the room leave through onExit.
        if (callback != null)
            callback.onExit();
    }

    /**
     * True while the room's sound is turned off from the room menu.
     */
    public boolean isSoundMuted() {
        return soundMuted;
    }

    /**
     * Opens the room's gift panel with the given user as recipient (a web page's sendRoomGift jump).
     */
    public void showGiftDialog(int uid) {
        // Works only when the callback also implements IKoomView, which offers openGiftPanel;
        // otherwise nothing happens.
        if (callback instanceof com.km.kroom.ui.IKoomView && !isUnavailable())
            ((com.km.kroom.ui.IKoomView) callback).openGiftPanel(uid);
    }

    /**
     * True when there is no callback, and so no activity, or when the activity is destroyed or
     * finishing. Many show methods check this first.
     */
    private boolean isUnavailable() {
        return getActivity() == null || getActivity().isDestroyed() || getActivity().isFinishing();
    }

    /**
     * Implemented by the room screen. requireActivity is the presenter's route to its activity,
     * and the other methods carry the user's choices back to the screen.
     */
    public interface IKRoomPresenterCallback {
        void onSendGift2(NewUserInfo userInfo);

        void onSoundChanged(boolean isMute);

        void onUserProfile(KRoomUserInfo userInfo);

        void onPasswordText(String content);

        void onExit();

        Activity requireActivity();

        void onMinimize();

        void onRetryAction();

        void onReconnect();

        void onConfirmAction();

        void onChangeRoom();

        /**
         * Opens the room's song list.
         */
        void onSessionEvent();
    }

}
