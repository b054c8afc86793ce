package com.quavovo.hsing.views.popwindow;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import JNI.pack.KRoomJNI;

import com.km.base.ui.adapter.BaseRecyAdapter;
import com.km.live.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.adapter.RoomModeSelectAdapter;
import com.quavovo.hsing.model.KRoomInfo;
import com.quavovo.hsing.model.RoomModeItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom sheet of the room's play modes, by game type (0 chat, 1 grab-sing, 2 radio), the mode the
 * room plays now selected. A tap on another mode switches the room to it (KRoomJNI.switchGame; the
 * room answers with event 694); a tap closes the sheet.
 */
public class RoomModeChangePop extends BasePopupWindow implements BaseRecyAdapter.OnItemClickListener {
    private static final int[] MODE_NAMES = {R.string.chat_room, R.string.sing_room, R.string.radio_room};

    public final RoomModeSelectAdapter adapter;

    public RoomModeChangePop(Activity activity) {
        super(activity);
        RecyclerView modes = new RecyclerView(activity);
        modes.setBackgroundColor(0xFFFFFFFF);
        modes.setLayoutManager(new GridLayoutManager(activity, MODE_NAMES.length));
        adapter = new RoomModeSelectAdapter(activity);
        adapter.setOnItemClickListener(this);
        modes.setAdapter(adapter);
        setContentView(modes);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Lists the modes, marking the one of the room's game type.
     */
    public void refreshState() {
        KRoomInfo info = KRoomJNI.fetchRoomInfo();
        int gameType = info != null && info.getPropers() != null ? info.getPropers().getGametype() : 0;
        List<RoomModeItem.ConfBean> modes = new ArrayList<>();
        for (int i = 0; i < MODE_NAMES.length; i++) {
            modes.add(new RoomModeItem.ConfBean(HSingApplication.getStringRes(MODE_NAMES[i]), null, i == gameType ? 1 : 0));
        }
        adapter.setData(modes);
    }

    @Override
    public void onItemClick(BaseRecyAdapter adapter, View view, int position) {
        dismiss();
        if (((RoomModeItem.ConfBean) adapter.getItem(position)).getIsSelected() != 1) {
            KRoomJNI.switchGame(position, "", "", "");
        }
    }
}
