/*
 * Starts shares to Facebook, Messenger, LINE or an in-app friend screen for a given activity, and
 * reports outcomes by posting one EventBus.Event whose handled flag marks success and whose data
 * names the channel. The constructor builds a single CallbackManager and registers the share
 * dialog with ShareBase$1 and the message dialog with ShareBase$2, so Facebook results arrive
 * there later. LINE outcomes and missing-app cases post directly from these methods. shareRoom,
 * shareToLine and shareToMessenger fall back to ActivityUtil.getTopActivity when no activity was
 * given.
 */
package com.sq.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.CallbackManager;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.ShareMessengerGenericTemplateContent;
import com.facebook.share.model.ShareMessengerGenericTemplateElement;
import com.facebook.share.model.ShareMessengerURLActionButton;
import com.facebook.share.widget.MessageDialog;
import com.facebook.share.widget.ShareDialog;
import com.km.live.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.ShareToFriendActivity;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.KRoom;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.PkgUtil;
import com.quavovo.hsing.utils.ValuesUtil;
import com.quavovo.hsing.views.RCToast;

public class ShareBase {

    /**
     * May be null; every post here, in both callbacks and in ShareUtil checks it first, so a null
     * event turns reporting off and leaves only the toasts.
     */
    public EventBus.Event event;
    /**
     * Shared by both dialogs; under the Facebook SDK, the host activity must pass its
     * onActivityResult data to this manager for the callbacks to run.
     */
    public CallbackManager callbackManager;
    public ShareDialog shareDialog;
    public MessageDialog messageDialog;
    public Activity activity;

    public ShareBase(Activity activity, EventBus.Event event){
        this.event = event;
        this.activity = activity;
        callbackManager = CallbackManager.Factory.create();
        shareDialog = new ShareDialog(activity);
        shareDialog.registerCallback(callbackManager, new ShareBase$1(this));

        messageDialog = new MessageDialog(activity);
        messageDialog.registerCallback(callbackManager, new ShareBase$2(this));
    }

    /**
     * Opens ShareToFriendActivity with the room as "extra_room"; this path posts no event.
     */
    public void shareRoom(KRoom mKRoom){
        Context context = activity == null ? ActivityUtil.getTopActivity() : activity;
        Intent intent = new Intent(context, ShareToFriendActivity.class);
        intent.putExtra("extra_room", mKRoom);
        context.startActivity(intent);
    }

    /**
     * Shows a Facebook link share with title, description and URL, adding the cover as the image
     * only when it is non-empty; the outcome comes back through ShareBase$1.
     */
    public void shareLink(String title, String content, final String link, final String cover, int type){
        ShareLinkContent.Builder builder = new ShareLinkContent.Builder();
        builder.setContentTitle(title)
                .setContentUrl(Uri.parse(link))
                .setContentDescription(content);
        if(!TextUtils.isEmpty(cover)) {
            builder.setImageUrl(Uri.parse(cover));
        }

        ShareLinkContent shareLinkContent = builder.build();

        shareDialog.show(shareLinkContent);
    }

    /**
     * @param shareContent 分享文案
     */
    public void shareToLine(String shareContent) {
        Context context = activity == null ? ActivityUtil.getTopActivity() : activity;
        boolean lineInstalled = PkgUtil.isInstalled(context, "jp.naver.line.android");

        //判断line 是否安装
        if (lineInstalled) {
            // The package check can pass even when no activity in LINE accepts a plain-text send.
            // That case ends in ActivityNotFoundException and gets the same toast and handled
            // false as an absent app.
            try {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.setPackage("jp.naver.line.android");
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareContent);
                // FLAG_ACTIVITY_NEW_TASK lets startActivity work from a context that is not an
                // Activity.
                shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(shareIntent);
                // Here handled true means the LINE screen was launched, not that the text was
                // sent; no result comes back on this path.
                if (event != null) {
                    event.handled = true;
                    event.data = "line";
                    EventBus.getInstance().post(event);
                }
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
                RCToast.show(HSingApplication.getInstance(), null, null, ValuesUtil.getInstance().getString(R.string.line_uninstalled));
                if (event != null) {
                    event.handled = false;
                    event.data = "line";
                    EventBus.getInstance().post(event);
                }
            }

        } else {
            RCToast.show(HSingApplication.getInstance(), null, null, ValuesUtil.getInstance().getString(R.string.line_uninstalled));
            if (event != null) {
                event.handled = false;
                event.data = "line";
                EventBus.getInstance().post(event);
            }
        }
    }

    public void shareToMessenger(String title, String name, String videoUrl, String coverUrl) {
        Context context = activity == null ? ActivityUtil.getTopActivity() : activity;
        boolean messengerInstalled = PkgUtil.isInstalled(context, "com.facebook.orca");

        // Builds a Messenger generic template in which the video URL is the element's default
        // action, name is the subtitle, the cover is the image and the app_name string is the page
        // id. The result reaches ShareBase$2; this method posts itself only in the missing-app
        // case.
        if (messengerInstalled) {
            ShareMessengerURLActionButton shareButton =
                    new ShareMessengerURLActionButton.Builder()
                            .setUrl(Uri.parse(videoUrl))
                            .build();
            ShareMessengerGenericTemplateElement genericElement =
                    new ShareMessengerGenericTemplateElement.Builder()
                            .setTitle(title)
                            .setSubtitle(name)
                            .setImageUrl(Uri.parse(coverUrl))
                            .setDefaultAction(shareButton)
                            .build();
            ShareMessengerGenericTemplateContent content =
                    new ShareMessengerGenericTemplateContent.Builder()
                            .setPageId(ValuesUtil.getInstance().getString(R.string.app_name))
                            .setGenericTemplateElement(genericElement)
                            .build();
            messageDialog.show(content);
        } else {
            RCToast.show(HSingApplication.getInstance(), null, null, ValuesUtil.getInstance().getString(R.string.messenger_uninstalled));
            if (event != null) {
                event.handled = false;
                event.data = "message";
                EventBus.getInstance().post(event);
            }
        }

    }
}
