/*
 * Item-click listener for the receiver list. Tapping a user turns off the all-users toggle and
 * clears the current receivers before adding the tapped user, so the next send goes to that one
 * user only.
 */
package com.quavovo.hsing.ui.gift;

import android.view.View;

import com.km.base.ui.adapter.BaseRecyAdapter;
import com.quavovo.hsing.model.KRoomUserInfo;

public class GiftDialogFragment$1 implements BaseRecyAdapter.OnItemClickListener {
    public final GiftDialogFragment fragment;

    public GiftDialogFragment$1(GiftDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(BaseRecyAdapter baseRecyAdapter, View v, int i) {
        if (this.fragment.allUserTv.isSelected()) {
            this.fragment.allUserTv.setSelected(false);
        }
        this.fragment.userAdapter.clearUsers();
        this.fragment.userAdapter.addUser((KRoomUserInfo) this.fragment.userAdapter.getItem(i));
    }
}
