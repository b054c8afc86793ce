/*
 * Describes one share option as a title, an icon resource and a TYPE_ code, and routes a chosen
 * option to the matching IShareCallback method. The title comes either from a string resource id
 * resolved through HSingApplication.getStringRes or from a ready string. Callers implement
 * IShareCallback and call one of the two static share methods.
 */
package com.quavovo.hsing.model;

import com.quavovo.hsing.HSingApplication;

public class ShareItem {
    public String mTitle;
    public int mResId;
    public int mType;

    public static final int TYPE_HSING = 0;
    public static final int TYPE_FB = 1;
    public static final int TYPE_WX = 2;
    public static final int TYPE_WXCIRCLE = 3;
    public static final int TYPE_LINE = 4;
    public static final int TYPE_COPY_LINK = 5;
    public static final int TYPE_ZALO = 6;
    public static final int TYPE_ZALO_CIRCLE = 7;
    public static final int TYPE_MESSENGER = 8;
    public static final int TYPE_WHAT = 9;
    public static final int TYPE_INS=10;
    public static final int TYPE_TWITTER = 11;

    /**
     * The title is resolved once here, so mTitle keeps the text from construction time.
     */
    public ShareItem(int titleId, int resId, int type) {
        mTitle = HSingApplication.getStringRes(titleId);
        mResId = resId;
        mType = type;
    }

    public ShareItem(String title, int resId, int type) {
        mTitle = title;
        mResId = resId;
        mType = type;
    }

    public interface IShareCallback {
        void shareToFriends();
        void shareToFb();
        void shareToWX();
        void shareToWXCircle();
        void shareToLine();
        void copyLink();

        /**
         * 分享给Hsing 好友
         */
        void shareToFriend(NewUserInfo item);

        void shareToZaloFriend();
        void shareToZaloCircle();

        void shareToMessenger();

        void shareToWhat();

        void shareToIns();

        void shareToTwitter();
    }

    /**
     * 分享给hsing好友
     */
    public static void share(NewUserInfo item, IShareCallback callback) {
        // A null callback throws NullPointerException; item is passed on exactly as given, null
        // included.
        callback.shareToFriend(item);
    }

    /**
     * 第三方分享
     */
    public static void share(int type, IShareCallback callback) {
        // Each of the twelve TYPE_ constants calls exactly one callback method, and any other
        // value falls through without a call. Adding a share target therefore needs a new
        // constant, a new interface method and a new case here. TYPE_HSING goes to shareToFriends,
        // not to shareToFriend, which only the NewUserInfo overload uses.
        switch (type) {
            case TYPE_HSING:
                callback.shareToFriends();
                break;
            case TYPE_FB:
                callback.shareToFb();
                break;
            case TYPE_WX:
                callback.shareToWX();
                break;
            case TYPE_WXCIRCLE:
                callback.shareToWXCircle();
                break;
            case TYPE_LINE:
                callback.shareToLine();
                break;
            case TYPE_COPY_LINK:
                callback.copyLink();
                break;
            case TYPE_ZALO:
                callback.shareToZaloFriend();
                break;
            case TYPE_ZALO_CIRCLE:
                callback.shareToZaloCircle();
                break;
            case TYPE_MESSENGER:
                callback.shareToMessenger();
                break;
            case TYPE_WHAT:
                callback.shareToWhat();
                break;
            case TYPE_INS:
                callback.shareToIns();
                break;
            case TYPE_TWITTER:
                callback.shareToTwitter();
                break;
        }
    }
}
