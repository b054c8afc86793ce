/*
 * Confirm handler for deleting the user's own moment. It asks SoundBottleUtil to delete the item's
 * usid, and when that usid equals the fragment's pendingItem it also resets the playing views and
 * the scroll state so no row keeps showing playback.
 */
package com.quavovo.hsing.fragment;

import com.quavovo.hsing.dialog.GTDialogInterface;
import com.quavovo.hsing.model.DynamicItem;
import com.quavovo.hsing.utils.SoundBottleUtil;
import com.quavovo.hsing.views.RcDialog;

public class SoundDynamicListFragment$8 implements GTDialogInterface.OnClickListener {
    public final DynamicItem item;
    public final SoundDynamicListFragment fragment;

    public SoundDynamicListFragment$8(SoundDynamicListFragment fragment, DynamicItem item) {
        this.fragment = fragment;
        this.item = item;
    }

    @Override
    public void onClick(RcDialog dialog, int which) {
        SoundBottleUtil.getInstance().deleteSong(this.item.getUsid());
        if (this.fragment.pendingItem != null && this.fragment.pendingItem.getUsid() == item.getUsid()) {
            this.fragment.listAdapter.resetPlayingViews();
            this.fragment.resetScrollState();
        }
    }
}
