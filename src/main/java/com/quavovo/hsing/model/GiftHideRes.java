/*
 * Holds one public list, hide, of FriendsSongMenuGiftItem values, marked @Keep.
 */
package com.quavovo.hsing.model;

import com.quavovo.hsing.utils.Keep;

import java.util.List;

public class GiftHideRes {
    @Keep
    public List<FriendsSongMenuGiftItem> hide;
}
