/*
 * Supplies this app's share targets to ShareTypeFactory: a common set led by an in-app friends
 * item, and a special set. Each ShareItem pairs a label and icon with an integer channel id;
 * Messenger and Facebook appear in both sets under the same ids, 8 and 1.
 */
package com.quavovo.hsing.utils;

import com.km.live.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.ShareItem;

import java.util.ArrayList;

public class KaraShareTypeFactory extends ShareTypeFactory {

    @Override
    protected void addCommonItems(ArrayList<ShareItem> items) {
        // The label joins the app name with the friend string, and this item uses id 0.
        items.add(new ShareItem(HSingApplication.getStringRes(R.string.app_name) + HSingApplication.getStringRes(R.string.friend), R.mipmap.ic_launcher, 0));

        items.add(new ShareItem(R.string.line, R.drawable.share_to_line, 4));

        items.add(new ShareItem(R.string.facebook, R.drawable.share_fb_friends, 1));

        items.add(new ShareItem(R.string.messenger, R.drawable.share_messenger, 8));

        items.add(new ShareItem(R.string.copy_link, R.drawable.share_copy_link, 5));
    }

    @Override
    protected void addSpecialItems(ArrayList<ShareItem> items) {
        items.add(new ShareItem(R.string.messenger, R.drawable.share_messenger, 8));
        items.add(new ShareItem(R.string.twitter, R.drawable.share_twitter, 11));
        items.add(new ShareItem(R.string.whatsapp, R.drawable.share_whats, 9));
        items.add(new ShareItem(R.string.facebook, R.drawable.share_fb_friends, 1));
    }


}
