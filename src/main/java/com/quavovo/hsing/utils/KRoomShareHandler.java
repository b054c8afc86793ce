/*
 * Builds a room share link and invite text, then serves as the share popup's callback so each
 * tapped channel hands a tagged link to ShareUtil. The link comes from Constants.shareRoomUrl with
 * the room id and the current user id filled in, and the Facebook, copy-link and Messenger
 * channels append their channel parameter to the stored shareLink itself. ShareUtil reports its
 * outcome as event -530, which this handler subscribes to in the constructor and forwards to
 * ReportUtil.
 */
package com.quavovo.hsing.utils;

import android.app.Activity;
import android.content.Intent;
import android.text.ClipboardManager;

import com.km.kroom.KRoomCore;
import com.km.live.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.KRoom;
import com.quavovo.hsing.model.NewUserInfo;
import com.quavovo.hsing.model.ShareItem;
import com.quavovo.hsing.views.RCToast;
import com.quavovo.hsing.views.popwindow.SharePopupWindow;

import java.util.Locale;

public class KRoomShareHandler implements EventBus.EventSubscriber, ShareItem.IShareCallback {

    protected KRoom room;

    protected String shareLink;
    private boolean isOwner;
    protected String inviteText;
    protected ShareUtil shareUtil;
    protected SharePopupWindow popupWindow;

    /**
     * Uses the room KRoomCore holds at this moment, so it suits screens shown while the user is
     * inside a room.
     */
    public static KRoomShareHandler create(Activity activity, SharePopupWindow popupWindow) {
        KRoom room = KRoomCore.getInstance().getRoom();
        return new KRoomShareHandler(activity, room, popupWindow);
    }

    /**
     * The popup must be non-null, because it is given this handler as its share callback before
     * anything else happens.
     */
    public KRoomShareHandler(Activity activity, KRoom room, SharePopupWindow popupWindow) {
        this.popupWindow = popupWindow;
        this.popupWindow.setShareCallback(this);

        this.room = room;
        shareUtil = new ShareUtil(activity, new EventBus.Event(-530));
        EventBus.getInstance().subscribe(this, -530);
        buildShareContent();
    }

    protected void buildShareContent() {
        // replaceAll treats the first argument as a regular expression; #RID# and #UID# contain no
        // special characters, so this acts as a plain text replacement.
        shareLink = Constants.shareRoomUrl.replaceAll("#RID#", String.valueOf(room.getRid()));
        shareLink = shareLink.replaceAll("#UID#",
                String.valueOf(HSingApplication.getInstance().getUid()));

        // Owners get a different invite string; both are formatted with the room name and id under
        // Locale.US, so numbers come out in ASCII digits.
        isOwner = room.getOwner() == HSingApplication.getInstance().getUid();
        if (isOwner) {
            inviteText = String.format(Locale.US,
                    ValuesUtil.getInstance().getString(R.string.invite_ktv_content_own), room.getRname(),
                    room.getRid());
        } else {
            inviteText = String.format(Locale.US,
                    ValuesUtil.getInstance().getString(R.string.invite_ktv_content), room.getRname(), room.getRid());
        }
    }

    public void dismissShare() {
        shareUtil.clearActivity();
    }

    /** The host activity's result, handed on to ShareUtil's Facebook dialogs. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        shareUtil.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void shareToFriend(NewUserInfo friendInfo) {
    }

    @Override
    public void shareToFriends() {
        shareUtil.openFriendSelector(room);
    }

    @Override
    public void shareToWX() {
    }

    @Override
    public void shareToWXCircle() {
    }

    @Override
    public void shareToFb() {
        shareLink += "&channel=ch_facebook";
        shareUtil.shareLink(inviteText, room.getRname(), shareLink, room.getPic_url(), 1);
    }

    @Override
    public void shareToLine() {
        // Builds its text in a local string, so this channel leaves shareLink itself unchanged.
        String inviteLine = inviteText + "\r\n" + shareLink + "&channel=ch_line";
        shareUtil.shareToLine(inviteLine);
    }

    @Override
    public void shareToIns() {
    }


    @Override
    public void copyLink() {
        // The copied link carries the copy-link channel parameter, then a confirmation toast is
        // shown.
        shareLink += "&channel=ch_copy_link";
        ClipboardManager clip = (ClipboardManager) HSingApplication.getInstance()
                .getSystemService(HSingApplication.getInstance().CLIPBOARD_SERVICE);
        clip.setText(shareLink);
        RCToast.show(HSingApplication.getInstance(), R.string.copied);
    }

    @Override
    public void shareToZaloFriend() {
    }

    @Override
    public void shareToZaloCircle() {
        shareToZaloCircleImpl();
    }

    private void shareToZaloCircleImpl() {
    }

    @Override
    public void shareToWhat() {
    }

    @Override
    public void shareToMessenger() {
        sendMessengerInvite();
    }

    @Override
    public void shareToTwitter() {
    }

    private void sendMessengerInvite() {
        shareLink += "&channel=ch_fb_messager";

        String title = String.format(
                HSingApplication.getStringRes(R.string.invite_kroom_to_messenger_d),
                HSingApplication.getStringRes(R.string.app_name), room.getRid());
        String desc = String.format(
                HSingApplication.getStringRes(R.string.invite_kroom_to_messenger_desc),
                HSingApplication.getStringRes(R.string.app_name));

        shareUtil.shareToMessenger(title, desc, shareLink, room.getPic_url());
    }

    @Override
    public void onEvent(EventBus.Event event) {
        // The -530 event result names the channel; only for "miyou" is the data an Integer passed
        // as the third report value, otherwise 0 is sent, and handled maps to 0 while failure maps
        // to 1.
        if (((String) event.result).equals("miyou")) {
            ReportUtil.reportRoomShare(room.getRid(), 1, (Integer) event.data, "miyou",
                    event.handled ? 0 : 1);
        }else{
            ReportUtil.reportRoomShare(room.getRid(), 1, 0, (String) event.result,
                    event.handled ? 0 : 1);
        }
    }
}
