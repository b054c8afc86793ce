/*
 * Once the like SVGA file finishes loading, shows the frame that matches the item's like flag:
 * flag 1 rests on the last frame and selects the view, and any other flag rests on the first frame
 * and deselects it.
 */
package com.sq.dynamic.ui.view;

import com.sq.view.SqSvgaImageView;
import com.quavovo.hsing.model.DynamicItem;

public class  LikeLoadCallback implements SqSvgaImageView.LoadFileCallBack{
    public final DynamicItemView itemView;
    public final DynamicItem dynamicItem;

    public LikeLoadCallback(DynamicItemView itemView, DynamicItem dynamicItem) {
        this.itemView = itemView;
        this.dynamicItem = dynamicItem;
    }

    @Override
    public void onComplete() {
        itemView.likeSvga.stepToPercentage((dynamicItem.getLike_flag() == 1)?100:0,false);
        itemView.likeSvga.setSelected(dynamicItem.getLike_flag() == 1);
    }
}
