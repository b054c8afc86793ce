/*
 * Shows VIP privilege rows from server data. Each item supplies an icon address, which the shared
 * image loader displays, and a text, which is set directly.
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
import com.sq.image.ImageLoader;
import com.quavovo.hsing.model.TaskSign;

public class RenewVipAdapter extends BaseRecyAdapter {

    @Override
    public void onBindItemViewHolder(@NonNull RecyclerView.ViewHolder holder, Object item) {
        RenewVipViewHolder renewVipViewHolder = (RenewVipViewHolder) holder;
        // Items must be PrivilegeDescriptionBean instances, since each is cast without a check.
        TaskSign.UserVipBean.PrivilegeDescriptionBean privilegeDescriptionBean = (TaskSign.UserVipBean.PrivilegeDescriptionBean) item;

        // No ImageOptions are passed, so the loader's own defaults apply for placeholder and
        // error.
        ImageLoader.Holder.INSTANCE.loader.displayImage(privilegeDescriptionBean.getIcon(), renewVipViewHolder.iconView);
        renewVipViewHolder.textView.setText(privilegeDescriptionBean.getText());
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_renew_vip, parent, false);
        return new RenewVipViewHolder(view);
    }

    /**
     * Caches the icon and text views of the row layout.
     */
    public class RenewVipViewHolder extends RecyclerView.ViewHolder {
        public ImageView iconView;
        public TextView textView;

        public RenewVipViewHolder(@NonNull View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.iv_vip);
            textView = itemView.findViewById(R.id.tv_vip);
        }
    }
}
