package com.quavovo.hsing.views.cardstackview;

/**
 * From which side the cards under the top one show; None puts them right under it.
 */
public enum StackFrom {
    None
}
