package com.quavovo.hsing.fragment;

import com.quavovo.hsing.dialog.GTDialogInterface;
import com.quavovo.hsing.model.DynamicItem;
import com.quavovo.hsing.utils.SoundBottleUtil;
import com.quavovo.hsing.views.RcDialog;

/**
 * Confirm button of the delete dialog: deletes the bottle and stops playback if that item is
 * playing.
 */
public class FollowDynamicListFragment$8 implements GTDialogInterface.OnClickListener {

    public final FollowDynamicListFragment fragment;
    public final DynamicItem item;

    public FollowDynamicListFragment$8(FollowDynamicListFragment fragment, DynamicItem item) {

        this.fragment = fragment;
        this.item = item;
    }

    @Override
    public void onClick(RcDialog dialog, int which) {
        SoundBottleUtil.getInstance().deleteSong(item.getUsid());
        // Compared by usid because currentItem can be a different object for the same bottle; list
        // removal happens later in onSongDeleted.
        if (fragment.currentItem != null && fragment.currentItem.getUsid() == item.getUsid()) {
            fragment.dynamicAdapter.resetPlayingViews();
            fragment.stopPlayer();
        }
    }
}
