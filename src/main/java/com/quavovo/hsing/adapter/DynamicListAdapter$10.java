/*
 * Runs once the like animation file has loaded. It puts the holder's like SVGA on its last frame
 * when the item is liked (like_flag 1) or on its first frame otherwise, and sets the view's
 * selected state to match.
 */
package com.quavovo.hsing.adapter;

import com.sq.view.SqSvgaImageView;
import com.quavovo.hsing.model.DynamicItem;

public class DynamicListAdapter$10 implements SqSvgaImageView.LoadFileCallBack {
    public final DynamicListAdapter.DynamicViewHolder holder;
    public final DynamicItem item;

    public DynamicListAdapter$10(DynamicListAdapter adapter, DynamicListAdapter.DynamicViewHolder holder, DynamicItem item) {
        this.holder = holder;
        this.item = item;
    }

    @Override
    public void onComplete() {
        this.holder.likeSvga.stepToPercentage((this.item.getLike_flag() == 1) ? 100.0D : 0.0D, false);
        this.holder.likeSvga.setSelected((this.item.getLike_flag() == 1));
    }
}
