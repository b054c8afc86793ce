/*
 * Turns a share-sheet choice for a web page into a call to one share channel, using the url, title
 * and image fields that the caller sets beforehand. The constructor registers this object as the
 * popup's share callback and subscribes it to event id -603, and it gives ShareUtil a -603 event.
 * When EventBus delivers an event with that id, onEvent tells the registered CallBack which
 * channel was used and whether the share succeeded. Set the fields and callBack before the user
 * picks a channel, because each share method reads them at the moment it runs.
 */
package com.quavovo.hsing.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.ClipboardManager;

import com.km.live.R;
import com.sq.share.ShareUtil;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.ShareToFriendActivity;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.BannerInfo;
import com.quavovo.hsing.model.NewUserInfo;
import com.quavovo.hsing.model.ShareItem;
import com.quavovo.hsing.views.RCToast;
import com.quavovo.hsing.views.popwindow.SharePopupWindow;

public class WebShareHandler implements ShareItem.IShareCallback, EventBus.EventSubscriber {
    public ShareUtil shareUtil;
    public String url;
    public String shareTitle;
    public String shareImage;
    public String title;
    public BannerInfo banner;
    public String bannerId;

    public SharePopupWindow popupWindow;

    public CallBack callBack;
    /**
     * onEvent and copyLink pass 1 for success and 0 otherwise, the application's current uid in
     * the third position and sourceId in the fourth.
     */
    public interface CallBack{
        void onShareResult(int channel, int result, int gameOver, String activationIds);
    }
    /**
     * Channel code that a share method stores before handing off: 2 for LINE, 3 for Facebook, 4
     * for Messenger and 5 for copy link. Methods that don't set it leave the previous code in
     * place, and onEvent reports that code.
     */
    public int shareType;
    public String sourceId;

    public WebShareHandler(Activity activity, SharePopupWindow popupWindow) {
        this.popupWindow = popupWindow;
        popupWindow.setShareCallback(this);
        EventBus.getInstance().subscribe(this,-603);
        EventBus.Event event = new EventBus.Event(-603);
        this.shareUtil = new ShareUtil(activity, event);
    }

    @Override
    public void onEvent(EventBus.Event event) {
        // The success flag comes from event.handled; with no callback set, the result is dropped.
        if (callBack != null) {
            callBack.onShareResult(shareType, event.handled ? 1 : 0, HSingApplication.getInstance().getUid(), sourceId);
        }
    }

    @Override
    public void shareToFriends() {
        // A banner supplied by the caller is sent as it is. A banner built here stays in the field
        // and is reused on later calls, even if url or shareTitle change afterwards.
        if (banner == null) {
            banner = new BannerInfo();
            banner.id = bannerId;
            banner.link = url;
            banner.enable_share = "1";
            banner.share_title = shareTitle;
            banner.share_image = shareImage;
            banner.share_url = url;
        }

        // Falls back to the top activity when ShareUtil holds none.
        Activity activity = shareUtil.activity;
        if (activity == null) {
            activity = ActivityUtil.getTopActivity();
        }
        Intent intent = new Intent(activity, ShareToFriendActivity.class);
        int launchType = ShareToFriendActivity.DEFAULT_START;
        intent.putExtra("extra_web", banner);
        activity.startActivity(intent);
    }

    @Override
    public void copyLink() {
        shareType = 5;
        // The clipboard gets title and url joined with no separator, so title "Hi " and url "u"
        // give "Hi u".
        ClipboardManager cmb = (ClipboardManager) HSingApplication.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setText(title + url);
        RCToast.show(HSingApplication.getInstance(), R.string.copied);
        new EventBus.Event(-603).handled = true;
        // Copying the link reports success at once, straight to the callback, without going
        // through EventBus.
        if (callBack != null) {
            callBack.onShareResult(shareType, 1, HSingApplication.getInstance().getUid(), sourceId);
        }
    }

    @Override
    public void shareToWX() {

    }

    @Override
    public void shareToWXCircle() {

    }

    @Override
    public void shareToFb() {
        shareType = 3;
        shareUtil.shareLink(shareTitle, title, url, shareImage, 1);
    }

    @Override
    public void shareToZaloFriend() {
        shareUtil.shareToZalo(shareTitle, title, url, shareImage,0);
    }

    @Override
    public void shareToZaloCircle() {

    }

    @Override
    public void shareToLine() {
        shareType = 2;
        // LINE receives plain text: the title, a CRLF line break, then the url.
        String text = title + "\r\n" + url;
        shareUtil.shareToLine(text);
    }

    @Override
    public void shareToFriend(NewUserInfo friends) {

    }

    @Override
    public void shareToTwitter() {

    }

    @Override
    public void shareToWhat() {

    }

    @Override
    public void shareToMessenger() {
        shareType = 4;
        shareUtil.shareToMessenger(shareTitle, title, url, shareImage);
    }

    @Override
    public void shareToIns() {

    }
}
