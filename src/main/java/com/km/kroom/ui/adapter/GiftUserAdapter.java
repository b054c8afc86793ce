/*
 * Shows an avatar row of possible gift recipients, with selectedUsers driving the highlight.
 * Selected users appear at full opacity with a 1 dp avatar border, and the others at 0.6 alpha
 * without a border. A badge shows an owner or admin icon, a seat number, or nothing. addUser and
 * clearUsers change the selection and rebind the whole list. Membership uses contains, so it
 * relies on KRoomUserInfo equality.
 */
package com.km.kroom.ui.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.km.base.ui.adapter.BaseRecyAdapter;
import com.km.live.R;
import com.sq.image.ImageLoader;
import com.quavovo.hsing.adapter.BaseViewHolder;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.utils.ViewUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class GiftUserAdapter extends BaseRecyAdapter<KRoomUserInfo, BaseViewHolder> {

    /**
     * 边框像素大小
     */
    public static final int BORDER_WIDTH = ViewUtil.dp2px(1.0F);

    /**
     * 已选择用户列表
     */
    public List<KRoomUserInfo> selectedUsers = new ArrayList<>();

    public BaseViewHolder createItemHolder(ViewGroup parent) {
        final BaseViewHolder viewHolder = new BaseViewHolder(parent, R.layout.kroom_recy_item_gift_user);
        return viewHolder;
    }

    @Override
    protected BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent);
    }

    @Override
    protected void onBindItemViewHolder(@NonNull BaseViewHolder holder, KRoomUserInfo data) {
        BaseViewHolder viewHolder = (BaseViewHolder) holder;

        KRoomUserInfo item = (KRoomUserInfo) data;

        CircleImageView imageView = viewHolder.findView(R.id.ivUserAvatar);
        ImageLoader.Holder.INSTANCE.loader.displayImage(item.getPropers().getAvatar(), imageView);

        // Both branches set alpha and border width, so a recycled holder never keeps another
        // user's highlight.
        if(selectedUsers.contains(item)){
            imageView.setBorderWidth(BORDER_WIDTH);

            viewHolder.itemView.setAlpha(1);
        }else{
            viewHolder.itemView.setAlpha(0.6f);
            imageView.setBorderWidth(0);
        }

        // Role is checked before seat position, so an owner or admin who sits on a seat shows the
        // role icon, not a number.
        if (item.canHandle()) {
            viewHolder.setVisibility(R.id.tvPos, View.VISIBLE);
            // The text is cleared so a seat number from a recycled row does not stay under the
            // role icon.
            viewHolder.setText2(R.id.tvPos, null);

            int ownerReId = R.drawable.houseowner;
            if (!item.isOwner()) {
                ownerReId = R.drawable.room_admin;
            }

            ImageLoader.Holder.INSTANCE.loader.loadIntoView(ownerReId, viewHolder.findView(R.id.tvPos));
        } else if (item.getPropers().getPos() >= 0){
            viewHolder.setVisibility(R.id.tvPos, View.VISIBLE);
            viewHolder.setText2(R.id.tvPos, String.valueOf(item.getPropers().getPos() + 1));

            int ownerReId = R.drawable.shape_circle_yellow;
            ImageLoader.Holder.INSTANCE.loader.loadIntoView(ownerReId, viewHolder.findView(R.id.tvPos));
        }else{
            viewHolder.setVisibility(R.id.tvPos, View.GONE);
        }


    }

    /**
     *  clear
     */
    public void clearUsers() {
        // Empties the selection and rebinds every row so all avatars return to the dimmed look.
        selectedUsers.clear();
        notifyDataSetChanged();
    }

    /**
     * add
     */
    public void addUser(KRoomUserInfo info){
        // Null and already selected users are ignored. Otherwise the whole list is rebound, since
        // the new user's row position is not looked up.
        if(info != null && !selectedUsers.contains(info)){
            selectedUsers.add(info);
            notifyDataSetChanged();
        }
    }


}
