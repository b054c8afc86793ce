/*
 * Shares a recorded work. Friends get the KRoom through ShareUtil, copy link puts shareUrl on the
 * clipboard, and Facebook, Zalo, LINE and Messenger each receive the image file at imagePath. For
 * the three messaging apps, the file is wrapped in a content Uri from HSingFileProvider and sent
 * with ACTION_SEND to that app's package. The outcome is posted on EventBus by reusing ShareUtil's
 * event, with handled set and data naming the channel, and only when shareUtil.event is non-null.
 * Callers must set imagePath and shareUrl before the popup triggers a channel.
 */
package com.quavovo.hsing.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.ClipboardManager;

import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.km.live.R;
import com.sq.share.ShareUtil;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.KRoom;
import com.quavovo.hsing.model.NewUserInfo;
import com.quavovo.hsing.model.ShareItem;
import com.quavovo.hsing.views.RCToast;
import com.quavovo.hsing.views.popwindow.SharePopupWindow;

import java.io.File;

public class WorksShareHandler implements ShareItem.IShareCallback {
    public ShareUtil shareUtil;
    public KRoom room;
    public String shareUrl;
    public String imagePath;
    public SharePopupWindow popupWindow;

    public WorksShareHandler(Activity activity, KRoom room, SharePopupWindow popupWindow) {
        this.popupWindow = popupWindow;
        popupWindow.setShareCallback(this);
        this.room = room;
        this.shareUtil = new ShareUtil(activity);
    }

    @Override
    public void shareToFriends() {
        shareUtil.shareRoom(room);
    }

    @Override
    public void copyLink() {
        // The marker is appended on every call, so copying twice gives
        // "...&channel=ch_copy_link&channel=ch_copy_link". Because the marker starts with '&',
        // shareUrl is expected to already contain a query string.
        shareUrl += "&channel=ch_copy_link";
        ClipboardManager cmb = (ClipboardManager) HSingApplication.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setText(shareUrl);
        RCToast.show(HSingApplication.getInstance(), R.string.copied);
    }

    @Override
    public void shareToWX() {

    }

    @Override
    public void shareToWXCircle() {

    }

    @Override
    public void shareToFb() {
        // Decodes the whole file into a Bitmap and shows it in ShareUtil's Facebook share dialog.
        // decodeFile returns null when the file can't be read.
        SharePhoto photo = new SharePhoto.Builder().setBitmap(BitmapFactory.decodeFile(imagePath)).build();
        SharePhotoContent content = new SharePhotoContent.Builder().addPhoto(photo).build();
        shareUtil.shareDialog.show(content);
    }

    @Override
    public void shareToZaloFriend() {
        // A direct send is tried only when the Zalo package is installed; otherwise control falls
        // through to the toast and the failed event below.
        if (PkgUtil.isInstalled(shareUtil.activity, "com.zing.zalo")) {
            try {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("image/*");
                Uri uri;
                // Any failure while building the Uri becomes null, so no intent is started.
                try {
                    uri = HSingFileProvider.getFileUri(new File(imagePath));
                } catch (Exception e) {
                    e.printStackTrace();
                    uri = null;
                }
                if (uri != null) {
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                    intent.setPackage("com.zing.zalo");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    shareUtil.activity.startActivity(intent);
                    // Success is reported as soon as Zalo's activity starts. handled=true and data
                    // "zalo" tell subscribers which channel succeeded.
                    EventBus.Event event = shareUtil.event;
                    if (event != null) {
                        event.handled = true;
                        event.data = "zalo";
                        EventBus.getInstance().post(shareUtil.event);
                    }
                }
                // Returning here skips the failure path. Only an ActivityNotFoundException from
                // startActivity reaches the code below through the catch.
                return;
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
        // Zalo is missing or could not take the image
        RCToast.show(HSingApplication.getInstance(), null, null, ValuesUtil.getInstance().getString(R.string.zalo_uninstalled));
        // Posts the same event object with handled flipped to false.
        EventBus.Event event = shareUtil.event;
        if (event != null) {
            event.handled = false;
            event.data = "zalo";
            EventBus.getInstance().post(shareUtil.event);
        }
    }

    @Override
    public void shareToZaloCircle() {

    }

    @Override
    public void shareToLine() {
        // Unlike Zalo, LINE falls back to the top activity when ShareUtil has none, before it
        // checks whether the package is installed.
        Activity activity = shareUtil.activity;
        if (activity == null) {
            activity = ActivityUtil.getTopActivity();
        }
        if (PkgUtil.isInstalled(activity, "jp.naver.line.android")) {
            try {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("image/*");
                Uri uri;
                try {
                    uri = HSingFileProvider.getFileUri(new File(imagePath));
                } catch (Exception e) {
                    e.printStackTrace();
                    uri = null;
                }
                if (uri != null) {
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                    intent.setPackage("jp.naver.line.android");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                    // The success event is posted right after startActivity returns, with data
                    // "line".
                    EventBus.Event event = shareUtil.event;
                    if (event != null) {
                        event.handled = true;
                        event.data = "line";
                        EventBus.getInstance().post(shareUtil.event);
                    }
                }
                return;
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
        // LINE is missing or could not take the image
        RCToast.show(HSingApplication.getInstance(), null, null, ValuesUtil.getInstance().getString(R.string.line_uninstalled));
        // Reached when LINE is missing or cannot be launched; posts handled=false.
        EventBus.Event event = shareUtil.event;
        if (event != null) {
            event.handled = false;
            event.data = "line";
            EventBus.getInstance().post(shareUtil.event);
        }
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
        Activity activity = shareUtil.activity;
        if (activity == null) {
            activity = ActivityUtil.getTopActivity();
        }
        // Here failures are handled inside each branch rather than by falling through, so no
        // return is needed after a successful launch.
        if (PkgUtil.isInstalled(activity, "com.facebook.orca")) {
            try {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("image/*");
                Uri uri;
                try {
                    uri = HSingFileProvider.getFileUri(new File(imagePath));
                } catch (Exception e) {
                    e.printStackTrace();
                    uri = null;
                }
                if (uri != null) {
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                    intent.setPackage("com.facebook.orca");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                    EventBus.Event event = shareUtil.event;
                    if (event != null) {
                        event.handled = true;
                        event.data = "messenger";
                        EventBus.getInstance().post(shareUtil.event);
                    }
                }
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
                RCToast.show(HSingApplication.getInstance(), null, null, ValuesUtil.getInstance().getString(R.string.line_uninstalled));
                EventBus.Event event = shareUtil.event;
                if (event != null) {
                    event.handled = false;
                    event.data = "line";
                    EventBus.getInstance().post(shareUtil.event);
                }
            }
        } else {
            // Messenger isn't installed: posts handled=false with data "message".
            RCToast.show(HSingApplication.getInstance(), null, null, ValuesUtil.getInstance().getString(R.string.messenger_uninstalled));
            EventBus.Event event = shareUtil.event;
            if (event != null) {
                event.handled = false;
                event.data = "message";
                EventBus.getInstance().post(shareUtil.event);
            }
        }
    }

    @Override
    public void shareToIns() {

    }
}
