/*
 * Lists users asking for a mic seat in a load-more RecyclerView. Each row shows the avatar with a
 * gender icon, the nickname, a request line built from the old and new seat positions, the request
 * time and an agree button. Taps on that button are passed to the base adapter's sub-view listener
 * along with the row position.
 */
package com.quavovo.hsing.adapter;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.km.live.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.KRoomApplyToMicUser;
import com.quavovo.hsing.utils.DateUtil;
import com.quavovo.hsing.views.GiftSenderView;

import java.util.Locale;

public class RoomApplyToMicAdapter extends BasicLoadMoreRecyclerAdapter<KRoomApplyToMicUser> {

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int type) {
        return new BaseViewHolder(parent, R.layout.recy_item_room_invite_to_mic);
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, final int position) {
        BaseViewHolder baseViewHolder = (BaseViewHolder) holder;
        // The divider is hidden only on the last data row.
        baseViewHolder.setVisibility(R.id.line, position == (getDataCount() - 1) ? View.GONE : View.VISIBLE);

        KRoomApplyToMicUser applyToMicUser = getItem(position);

        GiftSenderView avatar = (GiftSenderView) baseViewHolder.findView(R.id.user_item_head);
        // Sex 0 shows the male icon; every other value shows the female icon.
        if (applyToMicUser.sex == 0) {
            avatar.setIdentityRes(R.drawable.ic_male);
        } else {
            avatar.setIdentityRes(R.drawable.ic_female);
        }
        avatar.setAvatarUrl(applyToMicUser.avatar);

        baseViewHolder.setText2(R.id.nick, applyToMicUser.nick);
        // A negative new_pos gives the plain request text; otherwise seats are shown 1-based, so
        // old_pos 0 with new_pos 2 reads as seat 1 to seat 3, and old_pos -1 with new_pos 2 reads
        // as seat 3.
        if (applyToMicUser.new_pos < 0) {
            baseViewHolder.setText2(R.id.user_dec, HSingApplication.getStringRes(R.string.apply_to_mic));
        } else {
            if (applyToMicUser.old_pos >= 0) { // 换麦
                baseViewHolder.setText2(R.id.user_dec, String.format(Locale.US,
                        HSingApplication.getStringRes(R.string.apply_mic_num_to_num), (applyToMicUser.old_pos + 1), (applyToMicUser.new_pos + 1)));
            } else { // 上麦
                baseViewHolder.setText2(R.id.user_dec, String.format(Locale.US,
                        HSingApplication.getStringRes(R.string.apply_mic_num), (applyToMicUser.new_pos + 1)));
            }
        }
        baseViewHolder.setTextRes(R.id.tvAction, R.string.agree);
        // time is in seconds; multiplying by 1000L does the arithmetic in long so the milliseconds
        // value cannot overflow int.
        baseViewHolder.setText2(R.id.tvTime, DateUtil.formatTimeSeconds(applyToMicUser.time * 1000L));

        baseViewHolder.setOnClickListener(R.id.tvAction, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getSubViewListener() != null) {
                    // Reports the agree button's view id and the bound position.
                    getSubViewListener().onSubViewClick(view.getId(), position);
                }
            }
        });
    }

    @Override
    protected int getItemType(int position) {
        return 0;
    }
}
