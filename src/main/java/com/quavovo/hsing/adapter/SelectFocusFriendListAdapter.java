/*
 * Shows a list of users to choose from, with avatar, nickname and signature on each row, and
 * reports taps through an OnItemClickListener set from outside. The constructor gives the same
 * ArrayList to the base class through setItems and also keeps it in its own field, which bindItem
 * reads directly. bindItem calls bindUser for a present user and resetHolder for a null entry.
 * setKeyword stores text that bindUser underlines and colors in the nickname.
 */
package com.quavovo.hsing.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.km.live.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.NewUserInfo;
import com.quavovo.hsing.views.GiftSenderView;

import java.util.ArrayList;

public class SelectFocusFriendListAdapter extends BasicLoadMoreRecyclerAdapter implements View.OnClickListener {

    private Context context;
    private LayoutInflater inflater;
    /**
     * The same list object given to setItems; bindItem indexes this field rather than asking the
     * base class.
     */
    private ArrayList<NewUserInfo> items;
    private OnItemClickListener itemClickListener;
    private String keyword;

    public SelectFocusFriendListAdapter(ArrayList<NewUserInfo> items) {
        this.context = HSingApplication.getInstance();
        inflater = LayoutInflater.from(context);
        this.items = items;
        setItems(items);
    }

    /**
     * Blanks a recycled holder for a null entry, so it shows no text or avatar from its earlier
     * row.
     */
    private void resetHolder(SelectUserViewHolder holder)
    {
        holder.avatarView.setAvatar(null);
        holder.nameView.setText("");
        holder.signView.setText("");
        holder.itemView.setClickable(false);
    }

    private void bindUser(SelectUserViewHolder holder, NewUserInfo user, int position) {
        String name = user.nick;
        // The first occurrence of the keyword is wrapped in underline and font tags. For name
        // "Lily" and keyword "il", start is 1 and length is 2, giving "L", then the marked "il",
        // then "y". The signature is set only in the other branch.
        if (null != keyword && name != null && name.contains(keyword)) {
            int start = name.indexOf(keyword);
            int length = keyword.length();
            Spanned text = Html.fromHtml(name.substring(0, start) + "<u><font color=#ec7f1e>"
                    + name.substring(start, start + length)
                    + "</font></u>" + name.substring(start + length, name.length()));
            holder.nameView.setText(text);
        } else {
            holder.nameView.setText(user.getNick());
            String sign = user.getSign();
            // TextUtils.isEmpty treats both null and empty as missing, and either case falls back
            // to the no_sign_tips string.
            if (TextUtils.isEmpty(sign)) {
                sign = HSingApplication.getStringRes(R.string.no_sign_tips);
            }
            holder.signView.setText(sign);

        }
        holder.avatarView.setAvatarUrl(user.getAvatar());
        // The click listener is attached only when one was set before this bind. The position goes
        // into the tag so the shared onClick can read it back.
        if (itemClickListener != null) {
            holder.itemView.setTag(position);
            holder.itemView.setOnClickListener(this);
        }
    }

    /**
     * Setting the keyword does not rebind anything; rows on screen keep their old highlight until
     * they are bound again.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View contentView = inflater.inflate(R.layout.focus_friend_item, parent, false);

        return new SelectUserViewHolder(contentView);
    }

    @Override
    protected int getItemType(int position) {
        return 0;
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, int position) {
        SelectUserViewHolder viewHolder = (SelectUserViewHolder) holder;
        NewUserInfo item = items.get(position);
        if (item != null) {
            bindUser(viewHolder, item, position);
        } else {
            resetHolder(viewHolder);
        }
    }

    @Override
    public void onClick(View view) {
        // Reads back the Integer position stored by bindUser and passes it on with the tapped
        // view.
        int position = (int) view.getTag();
        if (itemClickListener != null) {
            itemClickListener.onItemClick(view, position);
        }
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    private static class SelectUserViewHolder extends RecyclerView.ViewHolder {
        public GiftSenderView avatarView;
        public TextView nameView;
        public TextView signView;

        public SelectUserViewHolder(View itemView) {
            super(itemView);

            avatarView = (GiftSenderView) itemView.findViewById(R.id.focus_friend_item_head);
            nameView = (TextView) itemView.findViewById(R.id.focus_friend_item_name);
            signView = (TextView) itemView.findViewById(R.id.focus_friend_item_des);
        }
    }


    /**
     * Callback that receives the tapped row view and the adapter position captured at bind time.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
