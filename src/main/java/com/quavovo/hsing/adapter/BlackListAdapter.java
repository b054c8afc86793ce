/*
 * Lists blocked users in the item_black_list row layout. Each row shows the avatar and nick.
 * Clicking the row opens that user's UserSpaceActivity, and the unblock button asks
 * NewFocusFansUtil to remove the uid from the block list. Unlike AdminListAdapter, the button is
 * shown on every row.
 */
package com.quavovo.hsing.adapter;

import android.content.Context;
import android.content.Intent;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.km.live.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.UserSpaceActivity;
import com.quavovo.hsing.model.NewUserInfo;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.NewFocusFansUtil;
import com.quavovo.hsing.views.RoundImageView;

import java.util.ArrayList;

public class BlackListAdapter extends BasicLoadMoreRecyclerAdapter {

    private Context context;
    private ArrayList<NewUserInfo> users;

    /**
     * The caller's list is shown directly through setItems, so the caller changes it and then
     * notifies.
     */
    public BlackListAdapter(Context context, ArrayList<NewUserInfo> users){
        super();
        this.context = context;
        this.users = users ;
        setItems(this.users);
    }


    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_black_list, parent, false);
        return new ViewHolder(v);
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        // A null item skips every step below, so a recycled row keeps the avatar, name and
        // listeners of its earlier user.
        final NewUserInfo user = (NewUserInfo) getItem(position);
        if (null != user){
            ImageLoader.getInstance().displayImage(user.getAvatar(),viewHolder.avatarView);
            viewHolder.nameView.setText(user.nick);

            viewHolder.unblackView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the removal request is made here; the row stays in the list until the
                    // list is changed and notified.
                    NewFocusFansUtil.getInstance().removeBlackList(user.getUid());
                }
            });

            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, UserSpaceActivity.class);
                    // user.uid is a string parsed on click; a non-numeric uid throws
                    // NumberFormatException.
                    intent.putExtra("key_uid", Integer.parseInt(user.uid));
                    ActivityUtil.startActivitySafely(context, intent);
                }
            });
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        RoundImageView avatarView;
        TextView nameView;
        TextView unblackView;

        public ViewHolder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.item_black_list_icon);
            nameView = itemView.findViewById(R.id.item_black_list_name);
            unblackView = itemView.findViewById(R.id.item_black_list_del);
            // The label is set once, when the holder is created, not on each bind.
            unblackView.setText(HSingApplication.getStringRes(R.string.unblack));
        }
    }

    @Override
    protected int getItemType(int position) {
        // Every row uses the same view type.
        return 0;
    }
}
