/*
 * Adds Zalo sharing on top of ShareBase; the one-argument constructor passes a null event, so
 * shares made through it send no EventBus reports. shareToZalo fills a FeedData with whichever
 * fields are non-empty and, depending on type, posts it to the feed or sends it as a message
 * through OpenAPIService. Either callback copies isSuccess into the shared event's handled flag
 * and posts it.
 */
package com.sq.share;

import android.app.Activity;
import android.text.TextUtils;

import com.quavovo.hsing.event.EventBus;
import com.zing.zalo.zalosdk.oauth.FeedData;
import com.zing.zalo.zalosdk.oauth.OpenAPIService;
import com.zing.zalo.zalosdk.oauth.ZaloPluginCallback;

public class ShareUtil extends ShareBase {

    public ShareUtil(Activity activity){
        this(activity, null);
    }

    public ShareUtil(Activity activity, EventBus.Event event){
        super(activity, event);
    }

    /**
     * linkUrl fills both the link and its source, and the cover is wrapped as a one-item thumbnail
     * array. Type 1 shares to the feed and tags the event "zaloCircle"; any other value sends a
     * message and tags it "zaloFriend".
     */
    public void shareToZalo(String title, String content, String linkUrl, String cover, int type) {
        FeedData feedData = new FeedData();

        if(!TextUtils.isEmpty(content)){
            feedData.setMsg(content);
        }

        if(!TextUtils.isEmpty(linkUrl)) {
            feedData.setLink(linkUrl);
            feedData.setLinkSource(linkUrl);
        }

        if(!TextUtils.isEmpty(title)) {
            feedData.setLinkTitle(title);
        }

        if(!TextUtils.isEmpty(cover)) {
            feedData.setLinkThumb(new String[]{cover});
        }

        if(type == 1) {
            OpenAPIService.getInstance().shareFeed(activity, feedData, new ZaloPluginCallback() {
                @Override
                public void onResult(boolean isSuccess, int errorCode, String msg, String data) {
                    if(event!=null){
                        event.data = "zaloCircle";
                        event.handled = isSuccess;
                        EventBus.getInstance().post(event);
                    }
                }
            });
        }else{
            OpenAPIService.getInstance().shareMessage(activity, feedData, new ZaloPluginCallback() {
                @Override
                public void onResult(boolean isSuccess, int errorCode, String msg, String data) {
                    if(event!=null){
                        event.data = "zaloFriend";
                        event.handled = isSuccess;
                        EventBus.getInstance().post(event);
                    }
                }
            });
        }
    }
}
