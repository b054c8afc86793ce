/*
 * Shows an end-of-game popup with a ranked list of users in a RecyclerView and an audience row
 * built by hand. Each show clears the old rows, hides the audience section and subscribes to event
 * 3103, and onDismiss unsubscribes, so the window reacts to events only while it is shown.
 * LoadGradeListener fills the window from a server reply: it calls showViewers for the audience
 * row, refills userItems and notifies gradeAdapter. A handled event whose integer data matches a
 * listed uid marks that row with setSubs(1).
 */
package com.quavovo.hsing.views.popwindow;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.km.live.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sq.image.ImageLoader;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.adapter.DrawGameGradeAdapter;
import com.quavovo.hsing.dialog.LikeWorksDialogFragment;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.DrawGameGradeUserItem;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.views.RoundImageView;

import java.util.ArrayList;

public class DrawGameGradePopWindow extends BasePopupWindow implements View.OnClickListener, EventBus.EventSubscriber {

    public View rootView;
    public TextView aceText;
    public LinearLayout contentLayout;
    public LinearLayout aceLayout;
    public LinearLayout noDataLayout;
    public TextView noGradeText;
    public RecyclerView rankRecyclerView;
    public TextView iKnowText;
    /**
     * Given to gradeAdapter in the constructor, then only cleared and refilled in place, each time
     * followed by notifyDataSetChanged so the list shows the new contents.
     */
    public ArrayList<DrawGameGradeUserItem> userItems = new ArrayList<>();
    public DrawGameGradeAdapter gradeAdapter;
    /**
     * Built once per window with empty arguments and setCancelable(false), so a back press or
     * outside touch does not close it. LoadGradeListener sets likedUser and shows it.
     */
    public final LikeWorksDialogFragment likeWorksDialog;
    /**
     * Not assigned in this class; it must be set before a reply with a focus entry reaches
     * LoadGradeListener, which passes it to likeWorksDialog.show.
     */
    public FragmentManager fragmentManager;

    public DrawGameGradePopWindow(Context mContext) {
        super(mContext);
        LayoutInflater mInflater = LayoutInflater.from(mContext);
        rootView = mInflater.inflate(R.layout.pop_draw_game_end, null);
        this.setContentView(rootView);

        contentLayout = (LinearLayout) rootView.findViewById(R.id.ll);
        aceText = (TextView) rootView.findViewById(R.id.tv_ace);
        aceText.setText(HSingApplication.getStringRes(R.string.audience_master));
        aceLayout = (LinearLayout) rootView.findViewById(R.id.ll_ace);
        noDataLayout = rootView.findViewById(R.id.rl_no_data);
        noGradeText = rootView.findViewById(R.id.tv_no_game_grade);
        noGradeText.setText(HSingApplication.getStringRes(R.string.load_fail));
        rankRecyclerView = rootView.findViewById(R.id.rv_grade_rank);
        iKnowText = rootView.findViewById(R.id.tv_i_know);
        iKnowText.setText(HSingApplication.getStringRes(R.string.i_know));
        iKnowText.setOnClickListener(this);
        ((TextView) rootView.findViewById(R.id.tvRankTitle)).setText(HSingApplication.getStringRes(R.string.game_end));
        // The adapter and the layout manager use the application context, not the context passed
        // to this window.
        gradeAdapter = new DrawGameGradeAdapter(HSingApplication.getInstance(), userItems);
        rankRecyclerView.setLayoutManager(new LinearLayoutManager(HSingApplication.getInstance()));
        rankRecyclerView.setAdapter(gradeAdapter);

        int defaultState = LikeWorksDialogFragment.DEFAULT_STATE;
        Bundle args = new Bundle();
        LikeWorksDialogFragment dialog = new LikeWorksDialogFragment();
        dialog.setArguments(args);
        dialog.setCancelable(false);
        likeWorksDialog = dialog;
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        // Subscribing on every show pairs with the unsubscribe in onDismiss, so event 3103 is
        // handled only while the window is visible.
        EventBus.getInstance().subscribe(this, 3103);
        // Clearing here means a reopened window never shows an earlier game's ranks or audience
        // while a new request is pending. contentLayout stays hidden until showViewers receives a
        // non-empty list.
        userItems.clear();
        gradeAdapter.notifyDataSetChanged();
        contentLayout.setVisibility(View.GONE);
        aceLayout.removeAllViews();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        if (view.getId() == R.id.tv_i_know) {
            // Dismissing leads to onDismiss, which drops the event subscription.
            dismiss();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void onEvent(EventBus.Event event) {
        // Events not marked handled are ignored.
        if (!event.handled) {
            return;
        }
        // event.data is cast to Integer. Any other type throws, the catch swallows it, and the
        // list stays unchanged.
        try {
            if (userItems != null) {
                // Linear scan for the first item whose uid equals the event's integer. For
                // example, data 42 with items of uid 7 and 42 sets subs to 1 on the second item
                // and stops, so any later duplicate of that uid keeps its old value.
                for (int i = 0; i < userItems.size(); i++) {
                    if (((Integer) event.data).intValue() == userItems.get(i).getUid()) {
                        userItems.get(i).setSubs(1);
                        if (gradeAdapter != null) {
                            gradeAdapter.notifyDataSetChanged();
                        }
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDismiss() {
        super.onDismiss();
        EventBus.getInstance().unsubscribe(this);
    }

    /**
     * Static helper called by LoadGradeListener. An empty list hides contentLayout and leaves
     * aceLayout empty; three viewers make it visible with three rows.
     */
    public static void showViewers(DrawGameGradePopWindow window, ArrayList<DrawGameGradeUserItem> viewers) {
        window.aceLayout.removeAllViews();
        window.contentLayout.setVisibility(viewers.size() > 0 ? View.VISIBLE : View.GONE);
        for (int i = 0; i < viewers.size(); i++) {
            DrawGameGradeUserItem item = viewers.get(i);
            // Inflating against aceLayout with attachToRoot false gives the row layout params from
            // that parent, and the addView call below attaches it.
            View itemView = LayoutInflater.from(window.getContentView().getContext()).inflate(R.layout.item_draw_game_grade_audience, window.aceLayout, false);
            RoundImageView avatarIv = itemView.findViewById(R.id.riv_user_avater);
            ImageLoader.Holder.INSTANCE.loader.displayImage(item.getAvatar(), avatarIv);
            ((TextView)itemView.findViewById(R.id.tv_user_name)).setText(item.getNick());
            ((TextView)itemView.findViewById(R.id.tv_grade1)).setText(Utils.formatString(HSingApplication.getStringRes(R.string.answer), item.getScore()));
            window.aceLayout.addView(itemView);
        }
    }
}
