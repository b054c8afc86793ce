/*
 * Builds a bottom sheet from a shared share layout, hides its title and fills a four-column grid
 * with the items ShareTypeFactory builds for argument 0. The window registers itself as the grid
 * adapter's listener, so a tapped item comes back to onShareClick. onShareClick passes the item's
 * type and the stored callback to ShareItem.share, then closes the sheet.
 */
package com.quavovo.hsing.views.popwindow;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.km.live.R;
import com.quavovo.hsing.adapter.ShareSongGridAdapter;
import com.quavovo.hsing.model.ShareItem;
import com.quavovo.hsing.utils.ShareTypeFactory;

import java.util.ArrayList;

/**
 * Bottom sheet with the places a song post can be shared to; a tap shares through callback
 * (the post's share handler) and closes the sheet.
 */
public class ShareSongPopupWindow extends BasePopupWindow implements ShareSongGridAdapter.IOnShareClickListener {
    /**
     * Public and not final, so the callback used by later taps can be swapped after construction.
     */
    public ShareItem.IShareCallback callback;
    public final View menuView;
    public final ArrayList<ShareItem> shareItems;

    public ShareSongPopupWindow(Activity activity, ShareItem.IShareCallback callback) {
        super(activity);
        this.callback = callback;
        menuView = LayoutInflater.from(activity).inflate(R.layout.friends_song_share_pop, null);
        setContentView(menuView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        menuView.findViewById(R.id.window_title).setVisibility(View.GONE);
        shareItems = ShareTypeFactory.create().buildShareItems(0);
        ShareSongGridAdapter adapter = new ShareSongGridAdapter(activity.getApplicationContext(), shareItems);
        // The listener is set through the adapter's field after construction, so it is in place
        // before the grid is shown.
        adapter.listener = this;
        RecyclerView gridView = menuView.findViewById(R.id.friend_song_share_pop_gridview);
        gridView.setLayoutManager(new GridLayoutManager(activity, 4));
        gridView.setItemAnimator(null);
        gridView.setAdapter(adapter);
    }

    @Override
    public void onShareClick(ShareItem item) {
        // The share uses whatever callback is set at tap time, and the sheet closes afterwards
        // unless share throws.
        ShareItem.share(item.mType, callback);
        dismiss();
    }
}
