/*
 * Shows user rankings in a load-more RecyclerView. Each row shows the formatted rank number, with
 * its own colour and top image for ranks 1 to 3, the avatar, a nickname view with level and
 * medals, and a formatted score. Tapping the avatar opens the user's space page with their uid.
 */
package com.quavovo.hsing.adapter;

import android.content.Intent;
import android.graphics.Color;
import androidx.recyclerview.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.km.live.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavovo.hsing.activity.UserSpaceActivity;
import com.quavovo.hsing.model.RoomUserRankInfo;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.views.NickLayout;

public class RankInUserAdapter extends BasicLoadMoreRecyclerAdapter<RoomUserRankInfo> {

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int type) {
        // Lets item content draw outside its own bounds within the list.
        parent.setClipChildren(false);
        return new BaseViewHolder(parent, R.layout.rank_recy_item_rank_in_user);
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, int itemPos) {
        BaseViewHolder baseViewHolder = (BaseViewHolder) holder;
        final RoomUserRankInfo userRank = getItem(itemPos);

        // The rank image slot stays hidden here; only the rank text and the top-three image are
        // shown.
        baseViewHolder.findView(R.id.iv_rank).setVisibility(View.GONE);

        // Reset on each bind since a recycled holder may have hidden it for a rank above 3.
        baseViewHolder.findView(R.id.iv_top).setVisibility(View.VISIBLE);
        baseViewHolder.findView(R.id.tvRanking).setVisibility(View.VISIBLE);
        baseViewHolder.setText2(R.id.tvRanking, Utils.formatRank(userRank.getRank()));

        // Ranks 1 to 3 each get their own text colour and top image; any other rank hides the
        // image.
        switch (userRank.getRank()) {
            case 1:
                baseViewHolder.setTextColor2(R.id.tvRanking, Color.parseColor("#FFD615"));
                baseViewHolder.setImageRes(R.id.iv_top, R.drawable.user_top_one);
                break;
            case 2:
                baseViewHolder.setTextColor2(R.id.tvRanking, Color.parseColor("#86A7FF"));
                baseViewHolder.setImageRes(R.id.iv_top, R.drawable.user_top_two);
                break;
            case 3:
                baseViewHolder.setTextColor2(R.id.tvRanking, Color.parseColor("#FFAC8E"));
                baseViewHolder.setImageRes(R.id.iv_top, R.drawable.user_top_three);
                break;
            default:
                baseViewHolder.findView(R.id.iv_top).setVisibility(View.GONE);
                break;
        }


        // Loads the avatar, then sets the nickname view to white 15dp text with medals for the
        // user's level; getLevel must hold a decimal integer or Integer.parseInt throws
        // NumberFormatException during bind.
        ImageLoader.getInstance().displayImage(userRank.getAvatar(), ((ImageView) baseViewHolder.findView(R.id.ivAvater)));
        ((NickLayout) baseViewHolder.findView(R.id.tvUserName)).setNick(userRank.getNick());
        ((NickLayout) baseViewHolder.findView(R.id.tvUserName)).setNickColor(Color.WHITE);
        ((NickLayout) baseViewHolder.findView(R.id.tvUserName)).getNickTextView().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        ((NickLayout) baseViewHolder.findView(R.id.tvUserName)).setMedalList(Integer.parseInt(userRank.getLevel()), userRank.getMedal());

        baseViewHolder.setText2(R.id.tvHot, Utils.formatCount(userRank.getScore()));

        baseViewHolder.setOnClickListener(R.id.ivAvater, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the adapter's inherited context; the key_uid extra carries the ranked
                // user's uid.
                Intent intent = new Intent(context, UserSpaceActivity.class);
                intent.putExtra("key_uid", userRank.getUid());
                context.startActivity(intent);
            }
        });
    }
}
