/*
 * Shows user search results as rows with avatar, nickname, UID and one action button, over a list
 * held by the BasicLoadMoreRecyclerAdapter base class that the constructor starts empty.
 * onCreateItemViewHolder inflates each row, and UserItemViewHolder looks its views up once.
 * bindItem then fills those views from the NewUserInfo at that position, or clears them when the
 * item is null. Taps on the row and on the action button both go through OnItemClickListener to
 * the single IAdapterViewSubViewOnClickListener, which tells them apart by view id. When searchKey
 * is non-null, the first match in the nickname is underlined and colored.
 */
package com.quavovo.hsing.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.km.live.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.interfaces.IAdapterViewSubViewOnClickListener;
import com.quavovo.hsing.model.NewUserInfo;
import com.quavovo.hsing.views.GiftSenderView;
import com.quavovo.hsing.views.NickLayout;

import java.util.ArrayList;
import java.util.Locale;

public class SearchUserAdapter extends BasicLoadMoreRecyclerAdapter<NewUserInfo>  {

    /**
     * Application context taken from HSingApplication, not an Activity. It is used to inflate rows
     * and to read colors.
     */
    private Context context;
    private IAdapterViewSubViewOnClickListener clickListener;
    private String searchKey;

    public SearchUserAdapter (IAdapterViewSubViewOnClickListener clickListener) {
        this.clickListener = clickListener;
        this.context = HSingApplication.getInstance();
        setItems(new ArrayList<NewUserInfo>());
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.recy_item_search_user, parent, false);

        return new UserItemViewHolder(contentView);
    }

    @Override
    protected int getItemType(int position) {
        // Every row uses the same layout, so one view type is enough.
        return 0;
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, int position) {
        UserItemViewHolder viewHolder = (UserItemViewHolder) holder;
        final NewUserInfo item = getItem(position);
        // A null item clears every field and listener, so a recycled holder shows nothing from the
        // row it showed before.
        if (item == null) {
            viewHolder.itemLayout.setOnClickListener(null);
            viewHolder.headView.setAvatar(null);
            viewHolder.nickLayout.setNick("");
            viewHolder.uidView.setText("");
            viewHolder.actionView.setBackgroundDrawable(null);
            viewHolder.actionView.setOnClickListener(null);
            viewHolder.headView.setIdentityRes(0);
        } else {
            viewHolder.itemLayout.setOnClickListener(new OnItemClickListener(position, clickListener));
            viewHolder.headView.setAvatarUrl(item.getSmallAvatar());
            // Only symbol 1 shows the identity badge; any other value passes 0, the same value the
            // null branch uses.
            viewHolder.headView.setIdentityRes(item.symbol == 1 ? R.drawable.ic_identity_s : 0);
            // Locale.US fixes the number formatting of the UID so it does not follow the device
            // language.
            viewHolder.uidView.setText(String.format(Locale.US, HSingApplication.getStringRes(R.string.uid), item.getUid()));

            viewHolder.actionView.setOnClickListener(new OnItemClickListener(position, clickListener));
            // hasIssub drives the label, the color and the selected state together: true gives the
            // private_message_space label in orange with the view selected, and false gives the
            // focus label in white.
            viewHolder.actionView.setText(HSingApplication.getStringRes(item.hasIssub() ? R.string.private_message_space : R.string.focus));
            viewHolder.actionView.setTextColor(context.getResources().getColor(item.hasIssub() ? R.color.orange : R.color.pure_white));
            viewHolder.actionView.setSelected(item.hasIssub());
            // The last data row, as counted by getDataCount, hides its divider line. Both branches
            // set visibility because recycled holders keep the state of their previous row.
            if (position == getDataCount() - 1) {
                viewHolder.lineView.setVisibility(View.GONE);
            } else {
                viewHolder.lineView.setVisibility(View.VISIBLE);
            }
            // Only the first occurrence is marked. For nick "abcdef" and key "cd", start is 2 and
            // length is 2, so the HTML is "ab", then "cd" inside underline and font tags, then
            // "ef".
            if (null != searchKey && item.nick != null && item.nick.contains(searchKey)) {
                int start = item.nick.indexOf(searchKey);
                int length = searchKey.length();
                Spanned text = Html.fromHtml(item.nick.substring(0, start) + "<u><font color=#ec7f1e>"
                        + item.nick.substring(start, start + length)
                        + "</font></u>" + item.nick.substring(start + length, item.nick.length()));

                viewHolder.nickLayout.getNickTextView().setText(text);
            } else {
                // With no match, the plain nickname goes through NickLayout.setNick, while the
                // match path writes straight into its inner TextView.
                viewHolder.nickLayout.setNick(item.nick);
            }
        }

    }

    private static class UserItemViewHolder extends RecyclerView.ViewHolder {
        public TextView uidView;
        public TextView actionView;
        public View itemLayout;
        public GiftSenderView headView;
        public NickLayout nickLayout;
        public View lineView;

        public UserItemViewHolder(View itemView) {
            super(itemView);

            itemLayout = itemView.findViewById(R.id.user_item_layout);
            headView = (GiftSenderView) itemView.findViewById(R.id.user_item_head);
            nickLayout = (NickLayout) itemView.findViewById(R.id.nick_layout);
            uidView = (TextView) itemView.findViewById(R.id.user_uid);
            actionView = (TextView) itemView.findViewById(R.id.user_item_action_tv);
            // Default label for a new row; bindItem replaces it for every non-null item.
            actionView.setText(HSingApplication.getStringRes(R.string.private_message_space));
            lineView = itemView.findViewById(R.id.user_item_line);
        }
    }

    /**
     * Keeps the adapter position captured at bind time and forwards it with the clicked view's id,
     * so one callback serves both the row and the action button.
     */
    private static class OnItemClickListener implements View.OnClickListener {
        private int position;
        private IAdapterViewSubViewOnClickListener listener;

        private OnItemClickListener(int position, IAdapterViewSubViewOnClickListener listener) {
            this.position = position;
            this.listener = listener;
        }

        @Override
        public void onClick(View view) {
            listener.onSubViewClick(view.getId(), position);
        }
    }
}
