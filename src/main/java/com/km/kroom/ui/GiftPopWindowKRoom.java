/*
 * A gift popup for the room whose list of gift receivers callers can replace. The list is reset
 * whenever the popup closes.
 */
package com.km.kroom.ui;

import android.app.Activity;
import android.view.View;

import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.ui.gift.GiftPopWindow;

import java.util.ArrayList;
import java.util.List;

public class GiftPopWindowKRoom extends GiftPopWindow {

    public GiftPopWindowKRoom(Activity activity) {
        super(activity);
    }

    @Override
    public void onDismiss() {
        super.onDismiss();
        updateRoomUsers(null);
    }

    /**
     * A non-empty list has its first user selected, then becomes the receiver list. An empty list
     * is only set. Null sets an empty list and clears the selection, which is how onDismiss resets
     * the panel.
     */
    public void updateRoomUsers(List<KRoomUserInfo> users) {
        if (users != null) {
            if (users.size() > 0) {
                receiverPanel.setSelectedUser(users.get(0));
            }
            receiverPanel.setUsers(users);
        } else {
            receiverPanel.setUsers(new ArrayList<KRoomUserInfo>());
            receiverPanel.clearSelection();
        }

    }

    @Override
    public void showAtLocation(View parent, int gravity, int xoff, int yoff) {
        super.showAtLocation(parent, gravity, xoff, yoff);
    }

}
