/*
 * Renders each guess message as one row: the sender's avatar, a shortened name with a colon, the
 * guess text cut to a resource-defined length, and a check icon when the guess is correct. Each
 * row's background and alpha depend on the total item count and the row's position. With one item
 * the row is fully opaque. With two items the first row is at 60%. With three or more, row 0 is at
 * 30%, row 1 at 60%, and every later row at full opacity.
 */
package com.km.kroom.ui.adapter;

import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.km.base.ui.adapter.BaseRecyAdapter;
import com.km.live.R;
import com.sq.image.ImageLoader;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.adapter.BaseViewHolder;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.model.MsgItem;
import com.quavovo.hsing.utils.Utils;

public class GuessUserAdapter extends BaseRecyAdapter {
    /**
     * Read once from an integer resource in the constructor; guess texts longer than this are cut
     * and get a trailing "...".
     */
    public int maxResultLength;
    public GuessUserAdapter() {
        maxResultLength=HSingApplication.getInstance().getResources().getInteger(R.integer.kroom_guess_result_max_length);
    }

    /**
     * Every row uses this single result layout, because onCreateItemViewHolder ignores the view
     * type and delegates here.
     */
    public BaseViewHolder newHolder(final ViewGroup parent) {
        return new BaseViewHolder(parent, R.layout.kroom_draw_recy_item_draw_result);
    }

    @Override
    public void onBindItemViewHolder(@NonNull RecyclerView.ViewHolder holder, Object data) {
        BaseViewHolder baseHolder = (BaseViewHolder) holder;
        MsgItem msg = (MsgItem) data;
        // The layout position picks the fade level below, together with getItemCount().
        int pos = baseHolder.getLayoutPosition();
        KRoomUserInfo userInfo = msg.fromUser;
        final ImageView booth = (ImageView) baseHolder.findView(R.id.ivAvatar);
        // Avatar and name are only bound when the message carries a sender.
        if (userInfo != null) {
            String avatorUrl = msg.fromUser.getPropers().getAvatar();
            ImageLoader.Holder.INSTANCE.loader.displayImage(avatorUrl, booth);
            String name = userInfo.getName();
            //名字最多显示5位，其余用...代替
            if (!TextUtils.isEmpty(name) && name.length() > 5){
                // ellipsize gets an empty suffix, so the "..." comes only from the format string;
                // the full-width colon follows the name on both branches.
                name = Utils.formatString("%s...：", Utils.ellipsize(name,5, ""));
            }else {
                name = Utils.formatString("%s：", name);
            }
            baseHolder.setText2(R.id.tvName, name);
        }

        // The text is trimmed before its length is compared, so surrounding whitespace never
        // counts toward maxResultLength.
        if (!TextUtils.isEmpty(msg.content) && msg.getContent().toString().trim().length() > maxResultLength) {
            baseHolder.setText2(R.id.tvResult, Utils.formatString("%s...", Utils.ellipsize(msg.getContent().toString().trim(),maxResultLength, "")));
        }else{
            baseHolder.setText2(R.id.tvResult, Utils.formatString("%s", msg.getContent().toString().trim()));
        }

        // subType 20 表示猜对
        TextView result = (TextView) baseHolder.findView(R.id.tvResult);
        if (msg.getSubType() == 20){
            result.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.kroom_draw_result_correct, 0);
        }else{
            // The end drawable is cleared explicitly because holders are recycled; otherwise a
            // check mark from an earlier correct guess would stay on this row.
            result.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
        }

        // Example with three items: positions 0, 1 and 2 get alpha 0.3, 0.6 and 1, each with the
        // p30, p60 or plain green/red background, by subType.
        if (getItemCount() == 1){
            if (msg.getSubType() == 20){
                baseHolder.itemView.setBackgroundResource(R.drawable.shape_bg_green_r20);
            }else{
                baseHolder.itemView.setBackgroundResource(R.drawable.shape_bg_red_r20);
            }
            // Alpha is reset to 1 here and in the other full-opacity branches because a recycled
            // holder may still carry 0.3 or 0.6 from a previous bind.
            result.setAlpha(1f);
            booth.setAlpha(1f);
        }else if (getItemCount() == 2) {
            if (pos == 0) {
                if (msg.getSubType() == 20){
                    baseHolder.itemView.setBackgroundResource(R.drawable.shape_bg_green_p60_r20);
                }else{
                    baseHolder.itemView.setBackgroundResource(R.drawable.shape_bg_red_p60_r20);
                }
                result.setAlpha(0.6f);
                booth.setAlpha(0.6f);
            } else {
                if (msg.getSubType() == 20){
                    baseHolder.itemView.setBackgroundResource(R.drawable.shape_bg_green_r20);
                }else{
                    baseHolder.itemView.setBackgroundResource(R.drawable.shape_bg_red_r20);
                }
                result.setAlpha(1f);
                booth.setAlpha(1f);
            }
        }else if(getItemCount() >= 3){
            if (pos == 0) {
                if (msg.getSubType() == 20){
                    baseHolder.itemView.setBackgroundResource(R.drawable.shape_bg_green_p30_r20);
                }else{
                    baseHolder.itemView.setBackgroundResource(R.drawable.shape_bg_red_p30_r20);
                }
                result.setAlpha(0.3f);
                booth.setAlpha(0.3f);
            } else if (pos == 1){
                if (msg.getSubType() == 20){
                    baseHolder.itemView.setBackgroundResource(R.drawable.shape_bg_green_p60_r20);
                }else{
                    baseHolder.itemView.setBackgroundResource(R.drawable.shape_bg_red_p60_r20);
                }
                result.setAlpha(0.6f);
                booth.setAlpha(0.6f);
            } else {
                if (msg.getSubType() == 20){
                    baseHolder.itemView.setBackgroundResource(R.drawable.shape_bg_green_r20);
                }else{
                    baseHolder.itemView.setBackgroundResource(R.drawable.shape_bg_red_r20);
                }
                result.setAlpha(1f);
                booth.setAlpha(1f);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int type) {
        // The view type is not used; every item gets the same holder.
        return newHolder(parent);
    }
}
