package com.km.kroom.ui;

import android.view.ViewGroup;
import android.widget.ListView;

import com.km.live.R;
import com.quavovo.hsing.adapter.KroomMsgAdapter;
import com.quavovo.hsing.model.MsgItem;
import com.quavovo.hsing.utils.LimitArrayList;

/**
 * The room's chat list: shows the room's message list in the list view of the room layout.
 */
public class KRoomMsgView {

    protected ListView listView;
    protected KroomMsgAdapter adapter;
    protected LimitArrayList<MsgItem> messages;

    public void bindViews(ViewGroup rootView) {
        listView = (ListView) rootView.findViewById(R.id.listview);
    }

    /**
     * Shows the given list (a new list gets a new adapter, the same list is refreshed), and scrolls
     * to the newest message when asked.
     */
    public void replaceMessages(LimitArrayList<MsgItem> messages, boolean scrollToEnd) {
        if (listView == null) {
            return;
        }
        if (adapter == null || this.messages != messages) {
            this.messages = messages;
            adapter = new KroomMsgAdapter(listView.getContext(), messages);
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        if (scrollToEnd && adapter.getCount() > 0) {
            listView.setSelection(adapter.getCount() - 1);
        }
    }
}
