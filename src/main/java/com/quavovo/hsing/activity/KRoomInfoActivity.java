package com.quavovo.hsing.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.km.live.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.fragment.KRoomInfoFragment;
import com.quavovo.hsing.utils.ToolBarUtil;

/**
 * Info of the room "extra_room_id": hosts KRoomInfoFragment, which gets the intent extras as its
 * arguments. The toolbar's collect item follows the fragment's collect state and toggles it; the
 * fragment hides the item for the room's owner.
 */
public class KRoomInfoActivity extends BasicActivity {

    private KRoomInfoFragment fragment;
    private boolean collected;
    private boolean editMenuVisible;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);
        ToolBarUtil.setTitleResWithListener(getToolbar(), this, R.string.room_info, navigationClickListener);
        fragment = new KRoomInfoFragment();
        fragment.setArguments(getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle());
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_fragment, fragment).commit();
    }

    public void setCollectState(boolean collected) {
        this.collected = collected;
        invalidateOptionsMenu();
    }

    public void setEditMenuVisible(boolean visible) {
        editMenuVisible = visible;
        invalidateOptionsMenu();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.clear();
        if (editMenuVisible) {
            MenuItem item = menu.add(Menu.NONE, R.id.menu_kroom_info, Menu.NONE,
                    HSingApplication.getStringRes(collected ? R.string.cancel_collect : R.string.collect));
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_kroom_info) {
            fragment.toggleCollect();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
