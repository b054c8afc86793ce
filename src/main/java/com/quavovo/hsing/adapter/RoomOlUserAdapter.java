/*
 * Shows the users in a room as a list of rows with avatar, nickname, role tag and popularity. The
 * constructor hands the list to the base adapter through setItems and also keeps its own
 * reference, which bindItem reads by position, so both must stay the same list object. Tapping a
 * row builds a KRoomUserInfo that holds only the uid and passes it to the shared KRoomPresenter
 * instance.
 */
package com.quavovo.hsing.adapter;

import android.content.Context;
import android.graphics.Color;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.km.kroom.KRoomPresenter;
import com.km.live.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.model.NewUserInfo;
import com.quavovo.hsing.views.RoundImageView;

import java.util.List;

public class RoomOlUserAdapter extends BasicLoadMoreRecyclerAdapter {

    Context context;
    /**
     * Read directly in bindItem, so changes to this list show only after the adapter is told to
     * rebind.
     */
    List<NewUserInfo> users;

    public RoomOlUserAdapter(Context context, List<NewUserInfo> users) {
        this.context = context;
        this.users = users;
        setItems(users);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_room_ol_user, parent, false);
        return new RoomOlUserViewHolder(itemView);
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, int position) {
        RoomOlUserViewHolder userVH = (RoomOlUserViewHolder) holder;
        final NewUserInfo user = users.get(position);
        // The shared ImageLoader displays the avatar URL into the round image view.
        ImageLoader.getInstance().displayImage(user.avatar,userVH.avatarView);
        userVH.nameView.setText(user.getNick());
        userVH.hotView.setText(user.getPopular());
        // Visibility is reset to VISIBLE first, because a recycled holder may still carry GONE
        // from a row without a role.
        userVH.roleView.setVisibility(View.VISIBLE);
        // Role 200 gets the admin tag and background, and 500 gets the owner tag. Other roles hide
        // the tag.
        if (user.getRole() == 200) {
            userVH.roleView.setBackgroundResource(R.drawable.shape_room_ol_user_role_admin);
            userVH.roleView.setText(HSingApplication.getStringRes(R.string.admin));
        } else if (user.getRole() == 500) {
            userVH.roleView.setBackgroundResource(R.drawable.shape_room_ol_user_role_owner);
            userVH.roleView.setText(HSingApplication.getStringRes(R.string.kroom_owner));
        }else{
            userVH.roleView.setVisibility(View.GONE);
        }
        userVH.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the uid is filled in, so the presenter receives no other fields of the
                // user.
                KRoomUserInfo userInfo = new KRoomUserInfo();
                userInfo.setUid(user.getUid());
                KRoomPresenter.getInstance().dispatchUserInfo(userInfo);
            }
        });


        // Rows 0, 1 and 2 get a distinct colour and icon by position. Row 3 onward, for example
        // position 7, takes the default style.
        switch (position) {
            case 0:
                userVH.hotView.setTextColor(Color.parseColor("#FFAD14"));
                userVH.hotView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.user_hot_one, 0, 0, 0);
                break;
            case 1:
                userVH.hotView.setTextColor(Color.parseColor("#A8B7DD"));
                userVH.hotView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.user_hot_two, 0, 0, 0);
                break;
            case 2:
                userVH.hotView.setTextColor(Color.parseColor("#FBA07F"));
                userVH.hotView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.user_hot_three, 0, 0, 0);
                break;
            default:
                userVH.hotView.setTextColor(Color.parseColor("#999999"));
                userVH.hotView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.user_hot_default, 0, 0, 0);
                break;
        }
    }

    @Override
    protected int getItemType(int position) {
        return 0;
    }

    /**
     * Looks up the four child views once per holder, so binding does not search the layout each
     * time.
     */
    public class RoomOlUserViewHolder extends RecyclerView.ViewHolder {
        private RoundImageView avatarView;
        private TextView nameView;
        private TextView roleView;
        private TextView hotView;

        public RoomOlUserViewHolder(View itemView) {
            super(itemView);
            avatarView = (RoundImageView) itemView.findViewById(R.id.biv_user_avatar);
            nameView = (TextView) itemView.findViewById(R.id.tv_user_name);
            roleView = (TextView) itemView.findViewById(R.id.tv_user_role);
            hotView = (TextView) itemView.findViewById(R.id.tv_user_hot);
        }
    }
}
