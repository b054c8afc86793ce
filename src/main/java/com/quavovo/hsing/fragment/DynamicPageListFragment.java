/*
 * Shows moment items in a vertical pager whose DynamicPageAdapter is built over the shared items
 * list, which is filled by a "moment.song" request when the view is created. In onViewCreated the
 * fragment registers with SongActionCore and SoundBottleUtil. It unregisters from both in
 * onDestroyView and from SongActionCore again in onDestroy. The item-added, like and unlike
 * callbacks edit entries of the items list in place. Pausing the fragment, or hiding it from the
 * user, stops playback and pauses the adapter.
 */
package com.quavovo.hsing.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.km.live.R;
import com.sq.dynamic.SongActionCore;
import com.sq.dynamic.entity.CommentAddRes;
import com.sq.view.SqSvgaImageView;
import com.quavovo.hsing.adapter.DynamicPageAdapter;
import com.quavovo.hsing.model.DynamicItem;
import com.quavovo.hsing.model.Moment;
import com.quavovo.hsing.model.SoundBottleItem;
import com.quavovo.hsing.utils.ApiUtils;
import com.quavovo.hsing.utils.SongShareHandler;
import com.quavovo.hsing.utils.SoundBottleUtil;
import com.quavovo.hsing.utils.net.BaseRes;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.utils.net.OnHttpsListener;
import com.quavovo.hsing.views.VerticalViewPager;
import com.quavovo.hsing.views.popwindow.ShareSongPopupWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DynamicPageListFragment extends BasicReportLazyLoadFragment
        implements SongActionCore.SongActionListener, SoundBottleUtil.OnSoundBottleCallback, DynamicPageAdapter.OnControlLisent {
    /**
     * This list is handed to the adapter when the adapter is built, and it is later edited in
     * place by the request result and the callbacks. Each path that wants the pager redrawn calls
     * adapter.refresh() after its change.
     */
    public List<DynamicItem> items = new ArrayList<DynamicItem>();
    public DynamicPageAdapter adapter;
    public VerticalViewPager viewPager;
    public SongShareHandler shareHandler;
    public ShareSongPopupWindow sharePopup;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dynamic_page_list, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (shareHandler != null) {
            shareHandler.release();
            shareHandler = null;
        }
        if (sharePopup != null) {
            sharePopup.dismiss();
            sharePopup = null;
        }
        SongActionCore.instance.removeListener(this);
    }

    @Override
    public void onDestroyView() {
        SongActionCore.instance.removeListener(this);
        SoundBottleUtil.getInstance().callbacks.remove(this);
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops playback before pausing the adapter, which is the same pair of steps used when the
        // fragment is hidden.
        stopPlayback();
        if (adapter != null) {
            adapter.onPause();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        SongActionCore.instance.addListener(this);
        SoundBottleUtil soundBottleUtil = SoundBottleUtil.getInstance();
        // The contains check keeps one entry per fragment when the view is created again, so
        // callbacks are not delivered twice.
        if (!soundBottleUtil.callbacks.contains(this)) {
            soundBottleUtil.callbacks.add(this);
        }

        viewPager = view.findViewById(R.id.moment_view_pager);

        adapter = new DynamicPageAdapter(getContext(), items, this);
        viewPager.setAdapter(adapter);

        HashMap<String, Object> params = ApiUtils.newRequestParams("moment.song");
        // page is always 0, so the request asks for start 0 and the result handler always clears
        // the list first. For example, if the list holds 8 items and 5 users come back, the list
        // then holds those 5.
        int page = 0;
        params.put("start", page);
        HttpsUtils.request(params, 0, new OnHttpsListener<BaseRes<Moment>>() {
            @Override
            public void onResult(int requestCode, BaseRes<Moment> baseRes, int responseCode, @Nullable Object extra) {
                if (page == 0) {
                    items.clear();
                }
                // Appends the users from response_data and then redraws the pager through the
                // adapter.
                items.addAll(baseRes.response_data.getUsers());
                adapter.refresh();
            }

            @Override
            public void onFailure(int i, String s, int i1, @Nullable Object o) {

            }
        });
    }

    @Override
    public void onVisibilityChanged(boolean visibleToUser) {
        // Records the flag for other code. Only the hide transition acts, mirroring onPause.
        // Showing the fragment again does not restart anything here.
        this.visibleToUser = visibleToUser;
        if (!visibleToUser) {
            stopPlayback();
            if (adapter != null) {
                adapter.onPause();
            }
        }
    }

    public boolean visibleToUser;

    @Override
    public void onActionResult(boolean b, int i, Object o) {

    }

    @Override
    public void onCommentLiked(boolean b, int i, int i1, String s) {

    }

    @Override
    public void onCommentUnliked(boolean b, int i, int i1, String s) {

    }

    @Override
    public void onCommentDeleted(boolean b, int i, int i1, String s) {

    }

    @Override
    public void onCommentAdded(boolean b, int i, CommentAddRes commentAddRes, String s) {

    }

    @Override
    public void onCommentsLoaded(boolean b, int i, Object o) {

    }

    @Override
    public void onSoundBottlesLoaded(boolean b, int i, List<SoundBottleItem> list) {

    }

    @Override
    public void onStateChanged(boolean b) {

    }

    @Override
    public void onItemAdded(boolean b, int i, DynamicItem dynamicItem, int i1, Object o) {
        if (b && dynamicItem != null) {
            items.add(0, dynamicItem);
        }
    }

    @Override
    public void onSoundBottleChanged(long bottleId, long seed) {
        // Moves the work onto the UI thread and returns early if the fragment is not ready.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isFragmentReady()) {
                    return;
                }
                if (adapter != null) {
                    throw null;
                }
            }
        });
    }

    @Override
    public void onBottleLiked(boolean success, int big_id, int small_id, String bottleData) {
        // Acts only on success. It finds the first item whose usid equals big_id and whose uid
        // equals small_id, sets its like flag to 1, raises likes (for example 5 to 6), refreshes,
        // and stops searching.
        if (success) {
            for (int i = 0; i < items.size(); i++) {
                DynamicItem item = items.get(i);
                if (item != null && big_id == item.getUsid() && small_id == item.getUid()) {
                    item.setLike_flag(1);
                    item.setLikes(item.getLikes() + 1);
                    adapter.refresh();
                    break;
                }
            }
        }
    }

    @Override
    public void onBottleUnliked(boolean success, int big_id, int small_id, String bottleData) {
        // Applies on any result with the same usid/uid match, setting the like flag to 0 and
        // lowering likes (for example 6 to 5). It stops at the first match and does not refresh
        // the adapter.
        for (int i = 0; i < items.size(); i++) {
            DynamicItem item = items.get(i);
            if (item != null && big_id == item.getUsid() && small_id == item.getUid()) {
                item.setLike_flag(0);
                item.setLikes(item.getLikes() - 1);
                break;
            }
        }
    }

    @Override
    public void onPlaybackStopped() {
        // Forwards the stop to the adapter so its audio state is reset.
        if (adapter != null) {
            adapter.onStopAudio();
        }
    }

    @Override
    public void onPlayClick(View view, SqSvgaImageView playAnimView, ProgressBar progressBar, DynamicItem item) {

    }

    @Override
    public void onSoundClick(DynamicItem item) {

    }

    @Override
    public void onMoreClick(View v, DynamicItem item) {

    }

    @Override
    public void onSingClick(DynamicItem item) {

    }

    @Override
    public void onLikeClick(View v, int i, DynamicItem item) {

    }

    @Override
    public void onItemClick(DynamicItem item) {

    }
}
