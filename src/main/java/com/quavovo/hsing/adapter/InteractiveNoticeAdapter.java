/*
 * Lists interaction notices in a load-more list, each with the sender's avatar, nickname, sex,
 * relative time, an identity icon and a message. The list given to the constructor goes to
 * BasicLoadMoreRecyclerAdapter through setItems and is also indexed directly in bindItem. Tapping
 * an avatar opens UserSpaceActivity for the sender. Type 2 notices get a like icon drawn in front
 * of the message; every other type shows the plain message with a coloured start.
 */
package com.quavovo.hsing.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.km.live.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.UserSpaceActivity;
import com.quavovo.hsing.model.IneractNoticeItem;
import com.quavovo.hsing.utils.DateUtil;
import com.quavovo.hsing.views.NickLayout;
import com.quavovo.hsing.views.RoundImageView;

import java.util.List;

public class InteractiveNoticeAdapter extends BasicLoadMoreRecyclerAdapter {

    private Context context;
    List<IneractNoticeItem> items;

    public InteractiveNoticeAdapter(Context context, List<IneractNoticeItem> items) {
        this.context = context;
        this.items = items;
        setItems(this.items);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_interactive_notice, viewGroup, false);
        return new InteractiveNoticeViewHolder(view);
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder viewHolder, int position) {
        InteractiveNoticeViewHolder noticeViewHolder = (InteractiveNoticeViewHolder) viewHolder;
        final IneractNoticeItem item = items.get(position);
        noticeViewHolder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, UserSpaceActivity.class);
                // The uid arrives as a string and must parse as an int, otherwise parseInt throws
                // NumberFormatException on tap.
                intent.putExtra("key_uid", Integer.parseInt(item.getFrom().getUid()));
                context.startActivity(intent);
            }
        });
        ImageLoader.getInstance().displayImage(item.getFrom().getAvatar(), noticeViewHolder.avatar, HSingApplication.displayOptions);
        noticeViewHolder.nickLayout.setNick(item.getFrom().getNick());
        noticeViewHolder.nickLayout.setSex(item.getFrom().getSex());
        // Appending "000" to the text turns a seconds timestamp into milliseconds: a time of 5
        // becomes "5000", which parses to 5000.
        noticeViewHolder.timeView.setText(DateUtil.formatRelativeTime(context, Long.parseLong(item.getTime() + "000")));
        // Symbol 1 shows the identity icon and any other value hides it, so a recycled holder
        // never keeps a stale icon.
        noticeViewHolder.identityIcon.setVisibility(item.getFrom().getSymbol() == 1 ? View.VISIBLE : View.GONE);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (item.getType() != 2) {
            builder.append(item.getMsg());
            // Colours the first three characters of the message. The message must be at least
            // three characters long, or setSpan throws.
            builder.setSpan(new ForegroundColorSpan(Color.parseColor("#66ADFF")), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            // the leading placeholder character is replaced by the like icon
            builder.append("替" + item.getMsg());
            Drawable d = context.getResources().getDrawable(R.drawable.dianzhan);
            // The bounds are in pixels, so the icon is 49 by 41 px at every screen density.
            d.setBounds(0, 0, 49, 41);
            ImageSpan span = new ImageSpan(d);
            builder.setSpan(span, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The range 1 to 4 covers the same first three message characters as the other branch,
            // shifted by one for the placeholder.
            builder.setSpan(new ForegroundColorSpan(Color.parseColor("#66ADFF")), 1, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        noticeViewHolder.contentView.setText(builder);
    }

    class InteractiveNoticeViewHolder extends RecyclerView.ViewHolder {
        private ImageView identityIcon;
        private RoundImageView avatar;
        private NickLayout nickLayout;
        private TextView contentView;
        private TextView timeView;

        public InteractiveNoticeViewHolder(View itemView) {
            super(itemView);
            identityIcon = (ImageView) itemView.findViewById(R.id.iv_identity);
            avatar = (RoundImageView) itemView.findViewById(R.id.riv_user_avater);
            nickLayout = (NickLayout) itemView.findViewById(R.id.user_nick);
            contentView = (TextView) itemView.findViewById(R.id.tv_content);
            timeView = (TextView) itemView.findViewById(R.id.tv_time);
        }
    }
}
