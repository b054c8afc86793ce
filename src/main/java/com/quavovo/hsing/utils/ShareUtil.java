/*
 * Shares content from one host activity to Facebook (link dialog), Messenger (generic template)
 * and Line (plain-text intent), and opens a friend picker for a room. The constructor builds a
 * single CallbackManager that both Facebook dialogs register on, so the host must forward
 * onActivityResult here or those dialogs never report back. Every outcome except a cancel shows a
 * toast. When an event was supplied, it then sets that event's handled flag and a result of "fb",
 * "message" or "line", and posts the same event object on the EventBus. Cancels are only logged.
 */
package com.quavovo.hsing.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.ShareMessengerGenericTemplateContent;
import com.facebook.share.model.ShareMessengerGenericTemplateElement;
import com.facebook.share.model.ShareMessengerURLActionButton;
import com.facebook.share.widget.MessageDialog;
import com.facebook.share.widget.ShareDialog;
import com.km.live.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.SelectFocusFriendActivity;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.KRoom;
import com.quavovo.hsing.views.RCToast;

/**
 * 分享功能
 */
public class ShareUtil {

    /**
     * openFriendSelector calls startActivity on this field directly, so it must not run after
     * clearActivity has nulled it.
     */
    private Activity activity;
    /**
     * Created once in initDialogs, shared by both dialogs and fed only through onActivityResult.
     */
    private CallbackManager callbackManager;
    private ShareDialog shareDialog;
    private MessageDialog messageDialog;
    /**
     * One instance is reused for every post, so each outcome overwrites handled and result; a null
     * event turns posting off.
     */
    private EventBus.Event event;
    /**
     * contentTitle, contentUrl and imageUrl keep the last arguments given to shareLink.
     */
    private String contentTitle;
    private String contentUrl;
    private String imageUrl;

    private String text = "";
    private int shareType;


    /**
     * initDialogs builds both dialogs from this activity, so clearActivity later clears only the
     * field, not the activity the dialogs were created with.
     */
    public ShareUtil(Activity activity, EventBus.Event event) {
        this.event = event;
        this.activity = activity;
        initDialogs(activity);
    }

    /**
     * 清除Activity引用
     */
    public void clearActivity() {
        activity = null;
    }

    /** The host activity's result, for the Facebook share and message dialogs' callback manager. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Always non-null here because the constructor runs initDialogs; it hands the result to
        // whichever registered dialog started the request.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }


    private void initDialogs(final Activity activity) {
        //Facebook SharedDialog init
        callbackManager = CallbackManager.Factory.create();
        // ShareDialog and the MessageDialog below register on the same callbackManager, so one
        // onActivityResult forward serves both.
        shareDialog = new ShareDialog(activity);
        // The callback is raw, so onSuccess receives Object and casts it to Sharer.Result.
        shareDialog.registerCallback(callbackManager, new FacebookCallback() {
            @Override
            public void onSuccess(Object o) {
                handleShareSuccess((Sharer.Result) o);
            }

            @Override
            public void onCancel() {
                LogUtil.error("ShareDialog:", "onCancel");
            }

            @Override
            public void onError(FacebookException e) {
                LogUtil.error("ShareDialog:", "onError");
                // Failure shows a toast, then posts the event with handled false and result "fb".
                RCToast.show(HSingApplication.getInstance(), ValuesUtil.getInstance().getString(R.string.share_fail));
                if (e != null) {
                    e.toString();
                }
                if (event != null) {
                    event.handled = false;
                    event.result = "fb";
                    EventBus.getInstance().post(event);
                }
            }

            public void handleShareSuccess(Sharer.Result o) {
                RCToast.show(HSingApplication.getInstance(), ValuesUtil.getInstance().getString(R.string.share_success));
                if (event != null) {
                    event.handled = true;
                    event.result = "fb";
                    EventBus.getInstance().post(event);
                }
            }
        });

        //分享到Messenger
        messageDialog = new MessageDialog(activity);
        // Same pattern as the share dialog, but with result "message", matching the not-installed
        // branch of shareToMessenger.
        messageDialog.registerCallback(callbackManager, new FacebookCallback() {
            @Override
            public void onSuccess(Object o) {
                handleMessengerSuccess((Sharer.Result) o);
            }

            @Override
            public void onCancel() {
                LogUtil.error("mMesDialog:", "onCancel");
            }

            @Override
            public void onError(FacebookException e) {
                LogUtil.error("mMesDialog:", "onError");
                RCToast.show(HSingApplication.getInstance(), ValuesUtil.getInstance().getString(R.string.share_fail));

                if (e != null) {
                    e.toString();
                }

                if (event != null) {
                    event.handled = false;
                    event.result = "message";
                    EventBus.getInstance().post(event);
                }
            }

            public void handleMessengerSuccess(Sharer.Result o) {
                LogUtil.error("mMesDialog:", "onSuccess");
                RCToast.show(HSingApplication.getInstance(), ValuesUtil.getInstance().getString(R.string.share_success));
                if (event != null) {
                    event.handled = true;
                    event.result = "message";
                    EventBus.getInstance().post(event);
                }
            }
        });
    }


    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    /**
     * 弹出好友列表
     */
    public void openFriendSelector(KRoom room) {
        Intent intent = new Intent(activity, SelectFocusFriendActivity.class);
        intent.putExtra(SelectFocusFriendActivity.EXTRA_ROOM, room);
        activity.startActivity(intent);
    }


    /**
     * 分享消息到Line
     */
    public void shareToLine(String content) {
        // Line is targeted by package name. If it isn't installed, or no activity in it accepts
        // the text intent (ActivityNotFoundException), the user sees the same not-installed toast
        // and the event posts handled false.
        if (PkgUtil.isInstalled(activity, "jp.naver.line.android")) {
            String lineAppId = "jp.naver.line.android";
            try {
                Intent lineIntent = new Intent(Intent.ACTION_SEND);
                lineIntent.setType("text/plain");
                lineIntent.setPackage(lineAppId);//line id
                lineIntent.putExtra(android.content.Intent.EXTRA_TEXT, content);
                lineIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(lineIntent);

                // Handled true is posted as soon as the intent starts, since no result is read
                // back from Line.
                if (event != null) {
                    event.handled = true;
                    event.result = "line";
                    EventBus.getInstance().post(event);
                }
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();

                RCToast.show(HSingApplication.getInstance(), ValuesUtil.getInstance().getString(R.string.line_uninstalled));
                if (event != null) {
                    event.handled = false;
                    event.result = "line";
                    EventBus.getInstance().post(event);
                }
            }
        } else {
            RCToast.show(HSingApplication.getInstance(), ValuesUtil.getInstance().getString(R.string.line_uninstalled));
            if (event != null) {
                event.handled = false;
                event.result = "line";
                EventBus.getInstance().post(event);
            }
        }
    }


    /**
     * 分享到Messenger
     *
     * @param title   内容标题
     * @param message 内容文字
     * @param linkUrl 跳转链接
     * @param picUrl  图片链接
     */
    public void shareToMessenger(String title, String message, String linkUrl, String picUrl) {
        // The template is built only when Messenger is installed. linkUrl and picUrl go through
        // Uri.parse, which throws on null, so both must be non-null.
        if (PkgUtil.isInstalled(activity, "com.facebook.orca")) {
            ShareMessengerURLActionButton shareMessengerActionButton = new ShareMessengerURLActionButton.Builder()
                    .setUrl(Uri.parse(linkUrl))
                    .build();

            ShareMessengerGenericTemplateElement genericTemplateElement = new ShareMessengerGenericTemplateElement.Builder()
                    .setTitle(title)
                    .setSubtitle(message)
                    .setImageUrl(Uri.parse(picUrl))
                    .setDefaultAction(shareMessengerActionButton)
                    .build();
            //分享透傳到messenger
            ShareMessengerGenericTemplateContent content = new ShareMessengerGenericTemplateContent.Builder()
                    .setPageId(ValuesUtil.getInstance().getString(R.string.app_name))
                    .setGenericTemplateElement(genericTemplateElement)
                    .build();

            // The outcome arrives later through messageDialog's callback once onActivityResult is
            // forwarded, whereas the not-installed branch below reports at once.
            messageDialog.show(content);
        } else {
            RCToast.show(HSingApplication.getInstance(), ValuesUtil.getInstance().getString(R.string.messenger_uninstalled));
            if (event != null) {
                event.handled = false;
                event.result = "message";
                EventBus.getInstance().post(event);
            }
        }
    }




    /**
     * 分享Link
     *
     * @param contentTitle 内容标题
     * @param contentDesc  内容描述
     * @param contentUrl   内容链接
     * @param imageUrl     图片链接
     * @param shareType    分享类型
     */
    public void shareLink(String contentTitle, String contentDesc, String contentUrl, String imageUrl, int shareType) {
        this.contentTitle = contentTitle;
        this.contentUrl = contentUrl;
        this.imageUrl = imageUrl;
        setShareType(shareType);
        ShareLinkContent.Builder builder = new ShareLinkContent.Builder()
                .setContentTitle(contentTitle)
                .setContentUrl(Uri.parse(contentUrl))
                .setContentDescription(contentDesc);
        // The image is optional: a null or empty imageUrl skips it. contentUrl has no such guard
        // and must be non-null for Uri.parse.
        if(!TextUtils.isEmpty(imageUrl)){
            builder.setImageUrl(Uri.parse(imageUrl));
        }
        ShareLinkContent linkContent = builder.build();

        // Success or error comes back through shareDialog's callback with result "fb".
        shareDialog.show(linkContent);
    }


}
