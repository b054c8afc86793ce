/*
 * Lists upgrade gifts and shows whether the current user has reached each gift's level. The caller
 * sets userLv, and each FriendsSongMenuGiftItem's groupLv is compared with it on bind. Unlocked
 * gifts are drawn fully opaque with a Lv. label; locked ones are faded and show a lock icon. The
 * item's groupSelect flag enlarges the icon and marks the row layout as selected.
 */
package com.quavovo.hsing.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import common.app.util.helper.LabelTextBinder;

import com.km.base.ui.adapter.BaseRecyAdapter;
import com.km.live.R;
import com.sq.image.ImageLoader;
import com.sq.image.ImageOptions;
import com.quavovo.hsing.model.FriendsSongMenuGiftItem;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.ViewUtil;

public class UpgradeGiftAdapter extends BaseRecyAdapter {
  /**
   * The current user's level, as a string. It is read on every bind, so a change only shows after
   * the rows are rebound.
   */
  public String userLv;

  @Override
  public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
    View convertView = LayoutInflater.from(context).inflate(R.layout.item_upgrade_gift, parent, false);
    UpgradeGiftViewHolder holder = new UpgradeGiftViewHolder(convertView);
    return holder;
  }

  @Override
  public void onBindItemViewHolder(@NonNull RecyclerView.ViewHolder holder, Object data) {
    UpgradeGiftViewHolder viewHolder = (UpgradeGiftViewHolder) holder;
    final FriendsSongMenuGiftItem item = (FriendsSongMenuGiftItem) data;

    // A parsed value of 0 is raised to 1 for both levels, so level 0 unlocks the same gifts as
    // level 1. Example: groupLv "0" with userLv "1" gives 1 >= 1, so the gift is unlocked, yet its
    // label reads Lv.0 because the label uses the raw string.
    int groupLvInt = Utils.parseIntSafe(item.groupLv);
    if (0 == groupLvInt) {
      groupLvInt = 1;
    }
    final int groupLevel = groupLvInt;
    int userLvInt = Utils.parseIntSafe(userLv);
    if (0 == userLvInt) {
      userLvInt = 1;
    }
    final int userLevel = userLvInt;
    final boolean groupSelect = item.groupSelect;
    final String giftLv = LabelTextBinder.newBuilder("Lv.").append(item.groupLv).toString();
    final String giftIcon = item.image;
    // Selected gifts are requested at 38dp and others at 25dp, so the loader decodes each icon at
    // the size the row shows.
    final int size = ViewUtil.dp2px(item.groupSelect ? 38 : 25);
    ImageOptions.Builder builder = new ImageOptions.Builder();
    builder.overrideHeight = size;
    builder.overrideWidth = size;
    ImageOptions options = new ImageOptions(builder);
    ImageLoader.Holder.INSTANCE.loader.displayImage(giftIcon, viewHolder.giftIcon, options);
    // Example: userLv 3 and groupLv 5 give 3 < 5, so the icon drops to 30% alpha, the label text
    // is cleared and the lock drawable sits above it. Each branch resets what the other sets,
    // which keeps recycled rows correct.
    if (userLevel >= groupLevel) {
      viewHolder.giftIcon.setAlpha(1.0f);
      viewHolder.nameView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
      viewHolder.nameView.setText(giftLv);
      viewHolder.nameView.setSelected(true);
    } else {
      viewHolder.giftIcon.setAlpha(0.3f);
      viewHolder.nameView.setSelected(false);
      viewHolder.nameView.setText("");
      viewHolder.nameView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.upgrade_gift_unlock, 0, 0);
    }
    viewHolder.layout.setSelected(groupSelect);
  }

  public class UpgradeGiftViewHolder extends RecyclerView.ViewHolder {
    public LinearLayout layout;
    public ImageView giftIcon;
    public TextView nameView;

    public UpgradeGiftViewHolder(View itemView) {
      super(itemView);
      layout = (LinearLayout) itemView.findViewById(R.id.ll_upgrade_gift);
      giftIcon = (ImageView) itemView.findViewById(R.id.iv_gift);
      nameView = (TextView) itemView.findViewById(R.id.tv_upgrade_gift);
    }
  }
}
