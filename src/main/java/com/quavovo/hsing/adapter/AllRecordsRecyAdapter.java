/*
 * Binds call-history rows, each built from one CallSession: avatar, nick, online marker, duration
 * or failure text, call-type icon and formatted date. The duration line depends on callStatus, and
 * when the call did not connect on callDirection as well. Both the whole row and the call-back
 * button forward taps to the shared onItemClickListener with the same position, and the listener
 * tells them apart by the clicked view.
 */
package com.quavovo.hsing.adapter;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.km.kroom.entity.CallSession;
import com.km.live.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.utils.DateUtil;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.views.GiftSenderView;
import com.quavovo.hsing.views.NickLayout;

public class AllRecordsRecyAdapter extends BasicLoadMoreRecyclerAdapter {

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.item_all_records, parent, false);
        return new ViewHolder(inflate);
    }

    @Override
    protected void bindItem(final RecyclerView.ViewHolder holder, final int position) {
        ViewHolder mHolder = (ViewHolder) holder;
        // Items must be CallSession instances, fetched through the inherited getItem.
        CallSession session = (CallSession) getItem(position);
        mHolder.senderAvatar.setAvatarUrl(session.avatar);
        mHolder.nickLayout.setNick(session.nick);
        // The online marker is shown when the first entry of the online array is 0 and hidden
        // otherwise; the length check keeps an empty array from being indexed.
        if (session.online != null && session.online.length > 0){
            mHolder.onlineView.setVisibility(session.online[0] == 0 ? View.VISIBLE : View.GONE);
        }

        // A callStatus of 1 shows the formatted duration; any other value shows HTML-parsed text,
        // missed_call when callDirection is 1 and call_not_success otherwise.
        if (session.callStatus == 1){
            mHolder.callDurationView.setText(Utils.formatString(HSingApplication.getStringRes(R.string.call_duration), DateUtil.formatDuration(session.duration)));
        }else {
            mHolder.callDurationView.setText(Html.fromHtml(HSingApplication.getStringRes(session.callDirection == 1 ? R.string.missed_call : R.string.call_not_success)));
        }

        // The selected state picks the icon from the view's state drawable, selected when callType
        // is 1.
        mHolder.callTypeIcon.setSelected(session.callType == 1);

        String dateStr = DateUtil.formatDate(session.callDate);
        mHolder.callTimeView.setText(dateStr);

        mHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AllRecordsRecyAdapter.this.onItemClickListener != null) {
                    AllRecordsRecyAdapter.this.onItemClickListener.onItemClick(AllRecordsRecyAdapter.this, v, position);
                }
            }
        });

        // Sends the same position as the row click, but with the call-back view as v, so a single
        // listener can handle both actions.
        mHolder.callBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AllRecordsRecyAdapter.this.onItemClickListener != null) {
                    AllRecordsRecyAdapter.this.onItemClickListener.onItemClick(AllRecordsRecyAdapter.this, v,position);
                }
            }
        });

    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public NickLayout nickLayout;
        public GiftSenderView senderAvatar;
        public TextView onlineView;
        public TextView callDurationView;
        public ImageView callTypeIcon;
        public TextView callTimeView;
        public TextView callBackView;

        public ViewHolder(View view) {
            super(view);

            nickLayout = view.findViewById(R.id.nick_layout);
            senderAvatar = view.findViewById(R.id.gsv_user_avatar);
            callTypeIcon = view.findViewById(R.id.iv_call_type);
            callDurationView = view.findViewById(R.id.tv_call_duration);
            callTimeView = view.findViewById(R.id.tv_call_time);
            callBackView = view.findViewById(R.id.tv_call_back);
            callBackView.setText(HSingApplication.getStringRes(R.string.call_back));

            onlineView = view.findViewById(R.id.tv_on_line);
            onlineView.setText(HSingApplication.getStringRes(R.string.online));
        }
    }
}
