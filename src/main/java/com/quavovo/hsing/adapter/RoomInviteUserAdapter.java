/*
 * Fills each row of a room invite list with a user's avatar, sex icon, nickname, role badge,
 * popularity and an age/constellation/zone line, then sets an action button according to the row's
 * state. The caller passes in the uids already on a mic through setOnMicUserIds, which redraws
 * every row. bindItem checks each user against that list and against the current app uid. Only
 * rows for other users who are not on a mic get a click handler, and it reports the button's view
 * id and the row's current adapter position to the sub-view listener.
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

import java.util.List;
import java.util.Locale;

public class RoomInviteUserAdapter extends BasicLoadMoreRecyclerAdapter<NewUserInfo> {

    /**
     * Uids already on a mic. When this is null, no row is shown as on mic, because bindItem checks
     * for null before calling contains.
     */
    List<Long> onMicUserIds;

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(parent, R.layout.recy_item_room_invite_user);
    }

    public void setOnMicUserIds(List<Long> onMicUserIds) {
        this.onMicUserIds = onMicUserIds;
        // Rebinds every row so each action button reflects the new list at once.
        notifyDataSetChanged();
    }

    @Override
    protected void bindItem(final RecyclerView.ViewHolder holder, int position) {
        final BaseViewHolder baseHolder = (BaseViewHolder) holder;
        // Hides the divider on the last data row only (8 is View.GONE, 0 is View.VISIBLE). For
        // example, with 5 items only position 4 loses its line.
        baseHolder.setVisibility(R.id.line,position==getDataCount()-1?8:0);
        NewUserInfo user = getItem(position);
        GiftSenderView head = (GiftSenderView) baseHolder.findView(R.id.user_item_head);

        // Sex 0 gets the male icon, and any other value gets the female icon.
        if (user.getSex() == 0) {
            head.setIdentityRes(R.drawable.ic_male);
        } else {
            head.setIdentityRes(R.drawable.ic_female);
        }
        head.setAvatarUrl(user.getAvatar());

        baseHolder.setText2(R.id.nick, user.getNick());

        // Role 500 shows the houseowner image and 200 shows the room_admin image. Every other role
        // hides the badge, which also clears a badge left over from a recycled row.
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

        // The first three positions each get their own colour and hot icon, and later rows share
        // the default. The style follows list position, not the popularity value.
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

        String str = String.format(Locale.US, HSingApplication.getStringRes(R.string.room_user_age_constellation_area), user.age, user.getConstellationByBirthday(user.birthday), user.getZone());
        baseHolder.setText2(R.id.user_dec, str);

        // Every branch sets the text, colour, background and listener, so a recycled holder never
        // keeps the previous row's button state or click handler.
        if (user.getUid() == HSingApplication.getInstance().getUid()) {
            baseHolder.setTextRes(R.id.tvAction, R.string.oneself);
            baseHolder.setTextColorRes(R.id.tvAction, R.color.gray);
            baseHolder.setBackground(R.id.tvAction, (Drawable) null);
            baseHolder.setOnClickListener(R.id.tvAction, null);
        } else {
            if (onMicUserIds != null && onMicUserIds.contains(user.getUid())) {
                baseHolder.setTextColorRes(R.id.tvAction, R.color.pure_white);
                baseHolder.setTextRes(R.id.tvAction, R.string.on_mic);
                baseHolder.setBackgroundRes(R.id.tvAction, R.drawable.shape_bg_bbb_r13_p100);
                baseHolder.setOnClickListener(R.id.tvAction, null);
            } else {
                baseHolder.setTextColorRes(R.id.tvAction, R.color.pure_white);
                baseHolder.setTextRes(R.id.tvAction, R.string.invite_to_mic);
                baseHolder.setBackgroundRes(R.id.tvAction, R.drawable.shape_bg_oriange13);
                baseHolder.setOnClickListener(R.id.tvAction, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(getSubViewListener()!=null){
                            // The position is read at click time rather than captured at bind, so
                            // the report stays right after rows move without a rebind.
                            getSubViewListener().onSubViewClick(view.getId(),baseHolder.getAdapterPosition());
                        }
                    }
                });
            }
        }

    }

    @Override
    protected int getItemType(int position) {
        return 0;
    }

}
