/*
 * Shows user labels as text chips with pill-shaped coloured backgrounds. The colours are stored in
 * two fields when the adapter is built and applied once, when each view holder is created, so each
 * bind only sets the label text. CustomShape draws a rounded rectangle with its own copied Paint,
 * ignoring the paint the drawable framework passes in.
 */
package com.quavovo.hsing.adapter;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.graphics.drawable.shapes.Shape;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.km.base.ui.adapter.BaseRecyAdapter;
import com.km.live.R;
import com.sq.onlinematch.entity.LabelInfo;
import com.quavovo.hsing.utils.ViewUtil;

public class ColorUserTagAdapter extends BaseRecyAdapter {

    public int textColor, backgroundColor;

    public ColorUserTagAdapter(int contentColor, int bgColor) {
        this.textColor = bgColor;
        this.backgroundColor = contentColor;
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.item_tag, parent, false);
        return new UserTagViewHolder(inflate);
    }

    @Override
    public void onBindItemViewHolder(@NonNull RecyclerView.ViewHolder holder, Object data) {
        UserTagViewHolder userTagViewHolder = (UserTagViewHolder) holder;
        LabelInfo labelInfo = (LabelInfo) data;
        userTagViewHolder.tagNameView.setText(labelInfo.label);
    }

    public class UserTagViewHolder extends RecyclerView.ViewHolder {
        public TextView tagNameView;
        public ImageView tagBgView;

        /**
         * Reads textColor and backgroundColor at creation time, so changing those fields later
         * only affects holders created after the change.
         */
        public UserTagViewHolder(@NonNull View itemView) {
            super(itemView);

            tagNameView = itemView.findViewById(R.id.tvName);
            tagNameView.setTextColor(textColor);

            tagBgView = itemView.findViewById(R.id.iv_bg);
            // A 30 dp corner radius makes the background a pill for any chip that is at most 60 dp
            // tall.
            int radius = ViewUtil.dp2px(30.0F);
            tagBgView.setBackgroundDrawable(new CustomShape(backgroundColor, radius));
        }
    }

    public class CustomShape extends ShapeDrawable {
        public final Paint paint;

        public CustomShape(int bgColor, int radius) {
            // RoundRectShape takes eight values, an x and a y radius for each of the four corners,
            // and here all of them use the same pixel radius.
            super(new RoundRectShape(new float[]{radius, radius, radius, radius, radius, radius, radius, radius}, null, null));
            // Copies the drawable's default paint and recolours the copy, so onDraw can use it in
            // place of the framework-supplied paint.
            paint = new Paint(getPaint());
            paint.setColor(bgColor);
        }

        @Override
        public void onDraw(Shape shape, Canvas canvas, Paint paint) {
            shape.draw(canvas, this.paint);
        }
    }

}
