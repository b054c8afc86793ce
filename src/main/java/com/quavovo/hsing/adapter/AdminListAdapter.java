/*
 * Lists a room's admins in the item_black_list row layout. Each row shows the avatar and nick.
 * Clicking the row opens that user's UserSpaceActivity. The remove button shows a progress dialog
 * and calls KRoomJNI.setUserRole with 10 for that uid; bindItem hides the button unless the check
 * it applies passes.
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

public class AdminListAdapter extends BasicLoadMoreRecyclerAdapter {

    private Context context;
    private ArrayList<NewUserInfo> users;

    /**
     * The caller's list is shown directly through setItems, so the caller changes it and then
     * notifies.
     */
    public AdminListAdapter(Context context, ArrayList<NewUserInfo> users){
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

            viewHolder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is shown here and is not dismissed anywhere in this class.
                    RcProgressDialog.show(context);
                    KRoomJNI.setUserRole(user.getUid(), 10);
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
            // only the room owner may remove admins, and never the anchor
            if (KRoomJNI.fetchRoomInfo().getOwner() == HSingApplication.getInstance().getUid() && user.getRole() != 500){
                viewHolder.deleteView.setVisibility(View.VISIBLE);
            }else{
                viewHolder.deleteView.setVisibility(View.GONE);
            }
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        RoundImageView avatarView;
        TextView nameView;
        TextView deleteView;

        public ViewHolder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.item_black_list_icon);
            nameView = itemView.findViewById(R.id.item_black_list_name);
            deleteView = itemView.findViewById(R.id.item_black_list_del);
            // The button label is set once, when the holder is created, and reuses the unblack
            // string that BlackListAdapter also shows in this layout.
            deleteView.setText(HSingApplication.getStringRes(R.string.unblack));
        }
    }

    @Override
    protected int getItemType(int position) {
        // Every row uses the same view type.
        return 0;
    }
}
