/*
 * Shows a horizontal-style queue of user avatars in a RecyclerView, loading each avatar image from
 * the user's properties through the shared image loader. Tapping a row passes that user to the
 * room presenter singleton, and the tap is ignored if the list has since shrunk below the bound
 * position.
 */
package com.quavovo.hsing.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.km.kroom.KRoomPresenter;
import com.km.live.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.views.BorderRoundImageView;

import java.util.List;

public class UserQueueAdapter extends RecyclerView.Adapter {

    public UserQueueAdapter(Context context, List<KRoomUserInfo> users) {
        this.context = context;
        this.users = users;
    }

    Context context;
    List<KRoomUserInfo> users;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View myItemView = LayoutInflater.from(context).inflate(R.layout.item_user_queue, parent, false);
        UserQueueViewHolder holder = new UserQueueViewHolder(myItemView);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The image loads asynchronously into the avatar view from the user's avatar address.
        ImageLoader.getInstance().displayImage(users.get(position).getPropers().getAvatar(), ((UserQueueViewHolder)holder).avatarView);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position was captured at bind time, so this check skips the dispatch if
                // users were removed before the tap.
                if (users.size() > position){
                    KRoomPresenter.getInstance().dispatchUserInfo(users.get(position));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    public class UserQueueViewHolder extends RecyclerView.ViewHolder {

        BorderRoundImageView avatarView;

        public UserQueueViewHolder(View itemView) {
            super(itemView);
            avatarView = (BorderRoundImageView) itemView.findViewById(R.id.riv_user_avater);
        }
    }
}
