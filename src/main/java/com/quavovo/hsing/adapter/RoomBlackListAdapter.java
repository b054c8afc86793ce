/*
 * Lists the room's blacklisted users in a load-more RecyclerView, using the list passed to the
 * constructor as the base adapter's items. Each row shows the avatar and nickname; tapping the row
 * opens that user's space page, and tapping the unblack control shows a progress dialog and asks
 * the native room layer to set the user's role to 10. The unblack control is visible only when the
 * current user's role, read from the native layer on each bind, is 500 or 200.
 */
package com.quavovo.hsing.adapter;

import JNI.pack.KRoomJNI;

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
import com.quavovo.hsing.views.RcProgressDialog;
import com.quavovo.hsing.views.RoundImageView;

import java.util.ArrayList;

/**
 * 黑名单列表
 */
public class RoomBlackListAdapter extends BasicLoadMoreRecyclerAdapter {

    private Context context;
    /**
     * The same list handed to setItems; bindItem reads it back through the base adapter's getItem.
     */
    private ArrayList<NewUserInfo> users;

    public RoomBlackListAdapter(Context context, ArrayList<NewUserInfo> users) {
        this.context = context;
        this.users = users;
        setItems(this.users);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int type) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_black_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder vh, int itemPos) {
        ViewHolder holder = (ViewHolder) vh;
        // The base adapter is raw-typed, so items come back as Object and are cast here.
        final NewUserInfo user = (NewUserInfo) getItem(itemPos);
        if (user != null) {
            ImageLoader.getInstance().displayImage(user.getAvatar(), holder.icon);
            holder.nameView.setText(user.nick);
            holder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    RcProgressDialog.show(context);
                    KRoomJNI.setUserRole(user.getUid(), 10);
                }
            });
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent intent = new Intent(context, UserSpaceActivity.class);
                    // uid is stored as a string and must parse as an int, or the tap throws
                    // NumberFormatException.
                    intent.putExtra("key_uid", Integer.parseInt(user.uid));
                    ActivityUtil.startActivitySafely(context, intent);

                }
            });

            // Looked up on every bind, so a change in the viewer's role shows up the next time a
            // row is rebound.
            int myRole = KRoomJNI.fetchUserInfo(HSingApplication.getInstance().getUid()).getRole();
            if (myRole == 500 || myRole == 200) {
                holder.deleteView.setVisibility(View.VISIBLE);
            } else {
                holder.deleteView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected int getItemType(int position) {
        return 0;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        RoundImageView icon;
        TextView nameView;
        TextView deleteView;

        public ViewHolder(View itemView) {
            super(itemView);
            icon = (RoundImageView) itemView.findViewById(R.id.item_black_list_icon);
            nameView = (TextView) itemView.findViewById(R.id.item_black_list_name);
            deleteView = (TextView) itemView.findViewById(R.id.item_black_list_del);
            // The label is set once per holder because it is the same for every row.
            deleteView.setText(HSingApplication.getStringRes(R.string.unblack));
        }

    }

}
