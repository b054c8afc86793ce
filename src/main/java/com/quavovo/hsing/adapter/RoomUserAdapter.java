/*
 * Shows a room's users with avatar, sex icon, nickname, role badge, popularity and an
 * age/constellation/zone line, plus a relation button. bindItem picks the button's label and shape
 * from the user's relation field. Both a row tap and a button tap report the tapped view's id and
 * the current adapter position to the sub-view listener. The current user's own row shows a plain
 * label, and its button has no handler.
 */
package com.quavovo.hsing.adapter;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.km.live.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.NewUserInfo;
import com.quavovo.hsing.views.GiftSenderView;

import java.util.Locale;

public class RoomUserAdapter extends BasicLoadMoreRecyclerAdapter<NewUserInfo> {


    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        final BaseViewHolder holder = new BaseViewHolder(parent, R.layout.recy_item_room_user);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = holder.getAdapterPosition();
                NewUserInfo user = getItem(position);
                if (user.getUid() == HSingApplication.getInstance().getUid()) {
                    return;
                }
            }
        });
        return holder;
    }

    @Override
    protected void bindItem(final RecyclerView.ViewHolder holder, int position) {
        final BaseViewHolder baseHolder = (BaseViewHolder) holder;
        // The last data row hides its divider. For example, with 3 items position 2 gets 8
        // (View.GONE) and the others get 0 (View.VISIBLE).
        baseHolder.setVisibility(R.id.line,position==getDataCount()-1?8:0);
        NewUserInfo user = getItem(position);
        GiftSenderView head = (GiftSenderView) baseHolder.findView(R.id.user_item_head);

        // Sex 0 maps to the male icon and any other value to the female one.
        if (user.getSex() == 0) {
            head.setIdentityRes(R.drawable.ic_male);
        } else {
            head.setIdentityRes(R.drawable.ic_female);
        }
        head.setAvatarUrl(user.getAvatar());

        baseHolder.setText2(R.id.nick, user.getNick());

        // Role 500 gets the houseowner image and 200 the room_admin image. Other roles hide the
        // badge so a recycled row does not keep one.
        if (user.getRole() == 500) {
            baseHolder.setVisibility(R.id.ivIdentity,View.VISIBLE);
            baseHolder.setImageRes(R.id.ivIdentity, R.drawable.houseowner);
        } else if (user.getRole() == 200) {
            baseHolder.setVisibility(R.id.ivIdentity,View.VISIBLE);
            baseHolder.setImageRes(R.id.ivIdentity, R.drawable.room_admin);
        } else {
            baseHolder.setVisibility(R.id.ivIdentity,View.GONE);
        }

        TextView hotView = (TextView) baseHolder.findView(R.id.tvUserHot);
        hotView.setText(user.getPopular());

        // The style follows list position, so the top three rows are marked whatever their
        // popularity values. From position 3 on, rows use the default colour and icon.
        switch (position) {
            case 0:
                hotView.setTextColor(Color.parseColor("#FFAD14"));
                hotView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.user_hot_one, 0, 0, 0);
                break;
            case 1:
                hotView.setTextColor(Color.parseColor("#A8B7DD"));
                hotView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.user_hot_two, 0, 0, 0);
                break;
            case 2:
                hotView.setTextColor(Color.parseColor("#FBA07F"));
                hotView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.user_hot_three, 0, 0, 0);
                break;
            default:
                hotView.setTextColor(Color.parseColor("#999999"));
                hotView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.user_hot_default, 0, 0, 0);
                break;
        }

        // Locale.US keeps the number formatting the same whatever the device locale. The template
        // itself comes from string resources.
        String str = String.format(Locale.US, HSingApplication.getStringRes(R.string.room_user_age_constellation_area), user.age, user.getConstellationByBirthday(user.birthday), user.getZone());
        baseHolder.setText2(R.id.user_dec, str);

        // Reports the root view's id, so the receiver can tell a row tap from a button tap by the
        // id it gets.
        baseHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(getSubViewListener()!=null){
                    getSubViewListener().onSubViewClick(v.getId(),baseHolder.getAdapterPosition());
                }
            }
        });


        // Each branch sets the text, colour, background and listener, so a recycled row never
        // keeps another user's button.
        if (user.getUid() == HSingApplication.getInstance().getUid()) {
            baseHolder.setTextRes(R.id.tvAction, R.string.oneself);
            baseHolder.setTextColorRes(R.id.tvAction, R.color.gray);
            baseHolder.setBackground(R.id.tvAction, (Drawable) null);
            baseHolder.setOnClickListener(R.id.tvAction, null);
        } else {
            baseHolder.setTextColorRes(R.id.tvAction, R.color.pure_white);
            // Relation "1" and "2" both use the grey shape with different labels. Any other value,
            // null included, falls to the focus label on the orange shape, since "1".equals
            // accepts null.
            if ("1".equals(user.relation)) {
                baseHolder.setTextRes(R.id.tvAction, R.string.already_focus);
                baseHolder.setBackgroundRes(R.id.tvAction, R.drawable.shape_bg_bbb_r13_p100);
            } else if ("2".equals(user.relation)) {
                baseHolder.setTextRes(R.id.tvAction, R.string.each_focus);
                baseHolder.setBackgroundRes(R.id.tvAction, R.drawable.shape_bg_bbb_r13_p100);
            } else {
                baseHolder.setTextRes(R.id.tvAction, R.string.focus);
                baseHolder.setBackgroundRes(R.id.tvAction, R.drawable.shape_bg_oriange13);
            }
            // The button reports its own id whatever the relation, so deciding which action to
            // take is left to the receiver.
            baseHolder.setOnClickListener(R.id.tvAction, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(getSubViewListener()!=null){
                        getSubViewListener().onSubViewClick(view.getId(),baseHolder.getAdapterPosition());
                    }
                }
            });
        }

    }

    @Override
    protected int getItemType(int position) {
        return 0;
    }
}
