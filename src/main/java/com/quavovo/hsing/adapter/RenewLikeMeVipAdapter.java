/*
 * Shows like-me VIP perk rows whose icon and text depend only on the row's index, not on the
 * item's contents. Each new holder posts a task that copies its text view's laid-out height into
 * the adapter's measuredHeight field, which callers can read after layout.
 */
package com.quavovo.hsing.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.km.base.ui.adapter.BaseRecyAdapter;
import com.km.live.R;
import com.quavovo.hsing.HSingApplication;

public class RenewLikeMeVipAdapter extends BaseRecyAdapter {

    /**
     * Height in pixels of the most recently measured row text; it stays 0 until a posted
     * measurement has run, and each new holder overwrites it.
     */
    public int measuredHeight;

    @Override
    public void onBindItemViewHolder(@NonNull RecyclerView.ViewHolder holder, Object item) {
        RenewVipViewHolder renewVipViewHolder = (RenewVipViewHolder) holder;
        // The index comes from items.indexOf, so equal items resolve to the first match's
        // position.
        int i = items.indexOf(item);

        int iconId = 0;
        int stringId = 0;

        // Index 0 maps to the first perk's icon and string, and index 1 to the second.
        switch (i) {
            case 0:
                iconId = R.drawable.like_me_vip1;
                stringId = R.string.like_me_vip1;
                break;
            case 1:
                iconId = R.drawable.like_me_vip2;
                stringId = R.string.like_me_vip2;
                break;
        }

        renewVipViewHolder.iconView.setImageResource(iconId);
        renewVipViewHolder.textView.setText(HSingApplication.getStringRes(stringId));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_renew_like_me_vip, parent, false);
        return new RenewVipViewHolder(view);
    }

    public interface OnMeasuredHeight {
    }

    public class RenewVipViewHolder extends RecyclerView.ViewHolder {
        public ImageView iconView;
        public TextView textView;

        public RenewVipViewHolder(@NonNull View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.iv_vip);
            textView = itemView.findViewById(R.id.tv_vip);
            // remember the text height once it has been laid out
            textView.post(new Runnable() {
                @Override
                public void run() {
                    // Runs after the view has been laid out, when getHeight reflects its real size
                    // instead of 0.
                    if (measuredHeight != textView.getHeight()) {
                        measuredHeight = textView.getHeight();
                    }
                }
            });
        }
    }
}
