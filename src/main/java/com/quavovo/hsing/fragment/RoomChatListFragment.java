/*
 * Lists the chat sessions held in the public sessions field and passes a tapped session to
 * whatever listener the host has set. Each onStart posts a RoomChatListFragment$1, built with this
 * fragment, to BgHandler. getBatchUserInfo sends a user.batchGetUserinfo request, and its reply
 * goes to a RoomChatListFragment$6 that holds the same fragment. SessionAdapter shows a copy of
 * sessions taken in refreshData, so changes to sessions appear only after that call. recyclerView,
 * emptyView and adapter stay null until onViewCreated runs.
 */
package com.quavovo.hsing.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.km.base.ui.adapter.BaseRecyAdapter;
import com.km.live.R;
import com.sq.utils.BgHandler;
import com.quavovo.hsing.adapter.BaseViewHolder;
import com.quavovo.hsing.model.SessionItem;
import com.quavovo.hsing.utils.ApiUtils;
import com.quavovo.hsing.utils.DateUtil;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.views.GiftSenderView;
import com.quavovo.hsing.views.NickLayout;
import com.quavovo.hsing.views.NoDataView2;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Chat sessions shown inside the room chat dialog. The sessions are read from the local database each time the page
 * starts; a tap hands the session to the dialog, which opens the private chat.
 */
public class RoomChatListFragment extends BasicFragment {

    /**
     * Implemented by the host. It receives the SessionItem at the tapped adapter position, and
     * that item is never null.
     */
    public interface OnItemClickListener {
        void onSessionClicked(SessionItem session);
    }

    /**
     * May stay null, in which case taps do nothing. The click lambda reads this field on every
     * tap, so it can be set or replaced after onViewCreated.
     */
    public OnItemClickListener onItemClickListener;
    /**
     * Shared with SessionAdapter, which reads it only in refreshData. The field is final, so the
     * list object never changes; only its contents do.
     */
    public final ArrayList<SessionItem> sessions = new ArrayList<>();
    public RecyclerView recyclerView;
    public NoDataView2 emptyView;
    public SessionAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Passing false as the last argument leaves attaching the view to the fragment framework,
        // which adds the returned view itself.
        return inflater.inflate(R.layout.fragment_room_chat_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.recyclerview);
        emptyView = view.findViewById(R.id.empty);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter keeps this fragment so that refreshData can read sessions.
        adapter = new SessionAdapter(this);
        adapter.loadMoreEnabled = false;
        // A lambda, not an anonymous class: javac's name for one would be RoomChatListFragment$1, which is taken.
        adapter.setOnItemClickListener((baseAdapter, itemView, position) -> {
            // The null check below guards getItem's result, so a tap on a row with no item is
            // ignored.
            SessionItem session = adapter.getItem(position);
            if (session != null && onItemClickListener != null) {
                onItemClickListener.onSessionClicked(session);
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so the task repeats each time the page comes back into view.
        BgHandler.post(new RoomChatListFragment$1(this));
    }

    /**
     * Asks the server for the profiles of up to 20 comma-separated uids; RoomChatListFragment$6 merges them into the
     * sessions.
     */
    public static void getBatchUserInfo(RoomChatListFragment fragment, String uids) {
        // The uids string goes into touid exactly as given, for example "12,34". Nothing here
        // checks how many uids there are or how they are formatted.
        HashMap<String, Object> params = ApiUtils.newRequestParams("user.batchGetUserinfo");
        params.put("touid", uids);
        HttpsUtils.request(params, new RoomChatListFragment$6(fragment));
    }

    /**
     * Rows of the session list; they show what the fragment's sessions hold after refreshData.
     */
    public static class SessionAdapter extends BaseRecyAdapter<SessionItem, BaseViewHolder> {
        private final RoomChatListFragment fragment;

        public SessionAdapter(RoomChatListFragment fragment) {
            this.fragment = fragment;
        }

        /**
         * setData gets a new copy of sessions, so the rows stay as they were until the next
         * refreshData even if sessions changes.
         */
        public void refreshData() {
            setData(new ArrayList<>(fragment.sessions));
        }

        @Override
        protected BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
            return new BaseViewHolder(parent, R.layout.msg_list_item);
        }

        @Override
        protected void onBindItemViewHolder(BaseViewHolder holder, SessionItem item) {
            GiftSenderView avatar = holder.findView(R.id.msg_list_item_icon);
            avatar.setAvatarUrl(item.avatar);
            NickLayout nick = holder.findView(R.id.nick_layout);
            // A null nick is shown as an empty name instead of being passed on as null.
            nick.setNick(item.nick == null ? "" : item.nick);
            holder.setText2(R.id.msg_list_item_action, item.mBody);
            holder.setText2(R.id.msg_list_item_time, DateUtil.formatRelativeDateShort(holder.itemView.getContext(), item.mTime));
            TextView unread = holder.findView(R.id.msg_list_item_unread);
            // Visibility is set in both branches because row views are reused. For example, a
            // count of 5 shows "5", 150 shows "99+", and 0 or less hides the badge.
            if (item.mUnReadNum > 0) {
                unread.setText(item.mUnReadNum > 99 ? "99+" : String.valueOf(item.mUnReadNum));
                unread.setVisibility(View.VISIBLE);
            } else {
                unread.setVisibility(View.GONE);
            }
        }
    }
}
