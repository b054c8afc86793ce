/*
 * Supplies ViewPager pages for activity rooms from the beans list. instantiateItem inflates one
 * page per bean, fills in avatars, flag, topic and a joined-user line, adds the page to the
 * container and returns the view itself as the page key. isViewFromObject compares by identity
 * against that key and destroyItem removes the same view, so all three must keep using the page
 * view as the object.
 */
package com.quavovo.hsing.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.km.live.R;
import com.sq.image.ImageLoader;
import com.sq.image.ImageOptions;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.HotRoomItem;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.ViewUtil;

import java.util.List;

public class PartyViewPagerAdapter extends PagerAdapter {

    /**
     * 活动房间列表
     */
    public List<HotRoomItem.ListBean> beans;

    /**
     * 用户头像配置
     */
    public final ImageOptions options;

    /**
     * Keeps the given list by reference, not as a copy, and builds the avatar options once for all
     * pages; a null list makes getCount throw NullPointerException.
     */
    public PartyViewPagerAdapter(Context context, List<HotRoomItem.ListBean> beans) {
        this.beans = beans;

        ImageOptions.Builder builder = new ImageOptions.Builder();
        builder.fallbackRes = R.drawable.room_ol_users_avatar;
        builder.placeholderRes = R.drawable.room_ol_users_avatar;
        builder.scaleType = ImageView.ScaleType.CENTER_CROP;
        builder.setCustomSize(ViewUtil.dp2px(0.67f), -1);
        builder.hasCustomSize = true;
        builder.errorRes = R.drawable.room_ol_users_avatar;
        options = new ImageOptions(builder);
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return beans.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Inflates with the application context and attachToRoot false; the page is added to the
        // container explicitly at the end.
        LayoutInflater layoutInflater = LayoutInflater.from(HSingApplication.getInstance());
        View view = layoutInflater.inflate(R.layout.item_activity_party_info, container, false);
        ImageView ivCountry = view.findViewById(R.id.iv_room_country);
        TextView tvRoomName = view.findViewById(R.id.tv_hot_room_name);
        LinearLayout llBottom = view.findViewById(R.id.ll_bottom);
        ImageView ivHot1 = view.findViewById(R.id.iv_user_avatar1);
        ImageView ivHot2 = view.findViewById(R.id.iv_user_avatar2);
        ImageView ivHot3 = view.findViewById(R.id.iv_user_avatar3);
        TextView tvRoomOwnerNick = view.findViewById(R.id.tv_room_owner_nick);
        HotRoomItem.ListBean listBean = beans.get(position);
        // Up to three user avatars are shown, one slot per index. For example, a list of two users
        // shows the first two slots and hides the third, and a null or empty list hides all three.
        if (listBean.getUserList() != null && listBean.getUserList().size() > 0) {
            ivHot1.setVisibility(View.VISIBLE);
            ImageLoader.Holder.INSTANCE.loader.displayImage(listBean.getUserList().get(0).getAvatar(), ivHot1, options);
        } else {
            ivHot1.setVisibility(View.GONE);
        }

        if (listBean.getUserList() != null && listBean.getUserList().size() > 1) {
            ivHot2.setVisibility(View.VISIBLE);
            ImageLoader.Holder.INSTANCE.loader.displayImage(listBean.getUserList().get(1).getAvatar(), ivHot2, options);
        } else {
            ivHot2.setVisibility(View.GONE);
        }

        if (listBean.getUserList() != null && listBean.getUserList().size() > 2) {
            ivHot3.setVisibility(View.VISIBLE);
            ImageLoader.Holder.INSTANCE.loader.displayImage(listBean.getUserList().get(2).getAvatar(), ivHot3, options);
        } else {
            ivHot3.setVisibility(View.GONE);
        }

        // The flag is loaded without options and hidden when the bean has no flag URL.
        String nationalFlag = listBean.getNationalFlag();
        if (!TextUtils.isEmpty(nationalFlag)) {
            ivCountry.setVisibility(View.VISIBLE);
            ImageLoader.Holder.INSTANCE.loader.displayImage(nationalFlag, ivCountry);
        } else {
            ivCountry.setVisibility(View.GONE);
        }
        tvRoomName.setText(listBean.getTalk_topicX());
        // The joined user count is inserted into the activity_room_ol_users string through
        // Utils.formatString and shown in the owner-nick text view.
        String onlineUsers = HSingApplication.getStringRes(R.string.activity_room_ol_users);
        tvRoomOwnerNick.setText(Utils.formatString(onlineUsers, listBean.getJoinUser()));
        // The pager does not add pages itself, so the view is attached here and returned as the
        // key that destroyItem later removes.
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
