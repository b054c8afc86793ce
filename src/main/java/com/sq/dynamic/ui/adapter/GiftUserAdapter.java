/*
 * Shows the gift-sender ranking strip, where a null entry is an empty placeholder slot. setData
 * appends that placeholder while the list is short, and getItemType marks it as type 1. Holder
 * creation removes the text icon and shrinks the text for that type. Real entries show a score, an
 * avatar and a badge for ranks 1 to 3. The placeholder shows an invite text and icon at position
 * 0, meaning no ranking yet, and a vacant text and icon at any later position.
 */
package com.sq.dynamic.ui.adapter;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.km.base.ui.adapter.BaseRecyAdapter;
import com.km.live.R;
import com.sq.dynamic.entity.GiftRankInfo;
import com.sq.image.ImageLoader;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.adapter.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class GiftUserAdapter extends BaseRecyAdapter {


    @Override
    public void onBindItemViewHolder(@NonNull RecyclerView.ViewHolder holder, Object t) {
        BaseViewHolder holderBase = (BaseViewHolder) holder;
        GiftRankInfo giftRankInfo = (GiftRankInfo) t;
        // The adapter position decides the placeholder text. Position 0 means no real entry comes
        // before it.
        int position = holderBase.getAdapterPosition();
        if(giftRankInfo == null){
            holderBase.setText2(R.id.tvGiftValue, HSingApplication.getStringRes(position == 0 ? R.string.gift_to_rank : R.string.gift_vacant));
            holderBase.setImageRes(R.id.ivUserAvatar,position == 0 ? R.drawable.gift_rank_not_1 : R.drawable.gift_rank_not_other);
        }else{
            holderBase.setText2(R.id.tvGiftValue, String.valueOf(giftRankInfo.score));
            // Ranks 1 to 3 get a badge. Any other rank hides it with INVISIBLE, which keeps its
            // layout space.
            if(giftRankInfo.rank == 1){
                holderBase.setVisibility(R.id.ivRank, View.VISIBLE);
                holderBase.setImageRes(R.id.ivRank,R.drawable.top_1_44);
            }else if(giftRankInfo.rank == 2){
                holderBase.setVisibility(R.id.ivRank, View.VISIBLE);
                holderBase.setImageRes(R.id.ivRank,R.drawable.top_2_44);
            }else if(giftRankInfo.rank == 3){
                holderBase.setVisibility(R.id.ivRank, View.VISIBLE);
                holderBase.setImageRes(R.id.ivRank,R.drawable.top_3_44);
            }else{
                holderBase.setVisibility(R.id.ivRank, View.INVISIBLE);
            }

            ImageLoader.Holder.INSTANCE.loader.displayImage(giftRankInfo.avatar, holderBase.findView(R.id.ivUserAvatar));
        }


    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = new BaseViewHolder(parent, R.layout.song_recy_item_gift_user);
        // Type 1, the placeholder, drops its compound drawables and uses 10dp text.
        if(viewType==1){
            TextView textView = ((TextView) holder.findView(R.id.tvGiftValue));
            textView.setCompoundDrawablesRelativeWithIntrinsicBounds(0,0,0, 0);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,10);
        }
        return holder;
    }

    @Override
    public int getItemType(int position) {
        return getItem(position) == null ? 1 : 0;
    }


    @Override
    public void setData(@NonNull List collection) {
        // Despite @NonNull, a null argument is handled by substituting an empty list.
        if(collection == null){
            collection = new ArrayList();
        }
        // append a placeholder slot while fewer than 6 entries are shown
        if(collection.isEmpty() || collection.size()<6){
            // The placeholder is added to the passed list itself. Example: 4 entries become 5 with
            // the placeholder last. An empty list becomes a single placeholder at position 0. Six
            // or more entries get none.
            collection.add(null);
        }
        super.setData(collection);
    }
}
