/*
 * Lists segment entries from a list supplied by the caller; each row shows a level icon, a name
 * and a score. onBindViewHolder reads the SegmentItem at the position and maps its level to a
 * big_duanwei drawable through getLevelDrawable. It formats the score with the integral_count
 * string and sets each row's bottom margin so that rows form visual groups of five. The adapter
 * keeps the caller's list by reference, so changes the caller makes appear once RecyclerView is
 * notified.
 */
package com.quavovo.hsing.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.km.live.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.SegmentItem;
import com.quavovo.hsing.utils.ViewUtil;

import java.util.List;

public class SegmentAdapter extends RecyclerView.Adapter {
    Context context;
    List<SegmentItem> items;

    /**
     * Each element must be a SegmentItem. The raw List type accepts anything, and a wrong element
     * fails with a ClassCastException when its row is bound.
     */
    public SegmentAdapter(Context context, List items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_segment, parent, false);

        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ViewHolder holder = (ViewHolder) viewHolder;
        holder.iconView.setImageResource(getLevelDrawable(items.get(position).getLevel()));
        holder.nameView.setText(items.get(position).getName());
        // String.format without a Locale uses the device default for the score.
        holder.countView.setText(String.format(HSingApplication.getStringRes(R.string.integral_count), items.get(position).getScore()));
        // The margin is written on every bind, in both branches, because a recycled row would
        // otherwise keep the margin from its earlier position.
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        // every fifth item gets a larger gap below it
        if ((position + 1) % 5 == 0) {
            // Positions 4, 9, 14 and so on give (position + 1) % 5 == 0; for example (4 + 1) % 5
            // is 0, so position 4 gets the 27dp value.
            params.bottomMargin = ViewUtil.dp2px(27.0F);
        } else {
            params.bottomMargin = ViewUtil.dp2px(4.0F);
        }
    }

    @Override
    public int getItemCount() {
        // The list must be non-null, because its size is read directly.
        return items.size();
    }

    /**
     * A non-static inner class, so each holder keeps a reference to the adapter. It caches the
     * three views, looked up once when the holder is created.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iconView;
        TextView nameView;
        TextView countView;

        ViewHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.iv_segment);
            nameView = (TextView) itemView.findViewById(R.id.tv_segment_name);
            countView = (TextView) itemView.findViewById(R.id.tv_sing_count);
        }
    }

    /**
     * Maps level 0 to big_duanwei1 through level 29 to big_duanwei30, so the number in the
     * drawable name is one higher than the level. Any other level, such as -1 or 30, matches no
     * case and returns 0, the Android value for no resource.
     */
    public int getLevelDrawable(int level) {
        int drawable = 0;
        switch (level) {
            case 0:
                drawable = R.drawable.big_duanwei1;
                break;

            case 1:
                drawable = R.drawable.big_duanwei2;
                break;

            case 2:
                drawable = R.drawable.big_duanwei3;
                break;

            case 3:
                drawable = R.drawable.big_duanwei4;
                break;

            case 4:
                drawable = R.drawable.big_duanwei5;
                break;

            case 5:
                drawable = R.drawable.big_duanwei6;
                break;

            case 6:
                drawable = R.drawable.big_duanwei7;
                break;

            case 7:
                drawable = R.drawable.big_duanwei8;
                break;

            case 8:
                drawable = R.drawable.big_duanwei9;
                break;

            case 9:
                drawable = R.drawable.big_duanwei10;
                break;

            case 10:
                drawable = R.drawable.big_duanwei11;
                break;

            case 11:
                drawable = R.drawable.big_duanwei12;
                break;

            case 12:
                drawable = R.drawable.big_duanwei13;
                break;

            case 13:
                drawable = R.drawable.big_duanwei14;
                break;

            case 14:
                drawable = R.drawable.big_duanwei15;
                break;

            case 15:
                drawable = R.drawable.big_duanwei16;
                break;

            case 16:
                drawable = R.drawable.big_duanwei17;
                break;

            case 17:
                drawable = R.drawable.big_duanwei18;
                break;

            case 18:
                drawable = R.drawable.big_duanwei19;
                break;

            case 19:
                drawable = R.drawable.big_duanwei20;
                break;

            case 20:
                drawable = R.drawable.big_duanwei21;
                break;

            case 21:
                drawable = R.drawable.big_duanwei22;
                break;

            case 22:
                drawable = R.drawable.big_duanwei23;
                break;

            case 23:
                drawable = R.drawable.big_duanwei24;
                break;

            case 24:
                drawable = R.drawable.big_duanwei25;
                break;

            case 25:
                drawable = R.drawable.big_duanwei26;
                break;

            case 26:
                drawable = R.drawable.big_duanwei27;
                break;

            case 27:
                drawable = R.drawable.big_duanwei28;
                break;

            case 28:
                drawable = R.drawable.big_duanwei29;
                break;

            case 29:
                drawable = R.drawable.big_duanwei30;
                break;


        }

        return drawable;

    }
}
