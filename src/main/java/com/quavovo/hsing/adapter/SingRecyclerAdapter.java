/*
 * Builds a fixed three-row list: row 0 is a self-scrolling rank banner, row 1 is a horizontal
 * strip of room types, and row 2 is a two-column grid of hot rooms. getItemViewType maps each
 * position to a negative type code, onCreateViewHolder inflates the layout for that code, and each
 * holder builds its nested list in its own constructor from the lists passed to the adapter. The
 * inner holders are non-static and write the adapter's scrollLayout, fastMatchAdapter,
 * hotRoomAdapter and noDataView fields, so those fields refer to whatever the most recently
 * created holder of each kind made.
 */
package com.quavovo.hsing.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.km.live.R;
import com.km.rank.ui.activity.SingRankActivity;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.SingRoomTypeActivity;
import com.quavovo.hsing.model.HotRoomItem;
import com.quavovo.hsing.model.RoomTypeItem;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.views.NoDataView2;
import com.quavovo.hsing.views.ScrollLinearLayout;

import java.util.ArrayList;

/**
 * The adapter is also the click listener for the "more" link in the fast-match row.
 */
public class SingRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    private Context context;
    private LayoutInflater inflater;

    ScrollLinearLayout scrollLayout;

    /**
     * Assigned by the holder constructors rather than by the adapter, so these stay null until the
     * matching row has been created.
     */
    HotRoomAdapter hotRoomAdapter;
    FastMatchAdapter fastMatchAdapter;
    private NoDataView2 noDataView;

    @Override
    public void onClick(View v) {
        // Only tv_more is given this listener, in bindFastMatchViewHolder, so any other id does
        // nothing; a tap opens the room-type list screen.
        if (v.getId() == R.id.tv_more) {
            Intent intent = new Intent(context, SingRoomTypeActivity.class);
            context.startActivity(intent);
        }
    }

    /**
     * The lists are stored as given, and the holders later hand these same list objects to the
     * nested adapters.
     */
    public SingRecyclerAdapter(Context context, ArrayList<RoomTypeItem> roomTypeItems, ArrayList<HotRoomItem> hotRoomItems) {
        this.context = context;

        this.roomTypeItems = roomTypeItems;
        this.hotRoomItems = hotRoomItems;
        this.inflater = LayoutInflater.from(context);

    }

    private ArrayList<RoomTypeItem> roomTypeItems;
    private ArrayList<HotRoomItem> hotRoomItems;


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        // The three cases cover every value getItemViewType returns, so the type codes must be
        // kept the same in both methods.
        switch (viewType) {
            case -1:
                view = inflater.inflate(R.layout.item_square_rank, parent, false);
                return new TopViewHolder(view);

            case -4:
                view = inflater.inflate(R.layout.item_square_fast_match, parent, false);
                return new FastMatchViewHolder(view);

            case -2:
                view = inflater.inflate(R.layout.item_square_hot, parent, false);
                return new HotViewHolder(view);


        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatching on the same type code lets each bind helper cast the holder to the class
        // onCreateViewHolder made for that code.
        int h = getItemViewType(position);
        switch (h) {
            case -2:
                bindHotViewHolder(holder, position);

                break;
            case -1:
                bindTopViewHolder(holder, position);
                break;

            case -4:
                bindFastMatchViewHolder(holder, position);

                break;
        }

    }

    /**
     * The listener is set again on every bind, and moreText is the view whose id onClick checks.
     */
    private void bindFastMatchViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        ((FastMatchViewHolder) holder).moreText.setOnClickListener(this);

    }

    private void bindHotViewHolder(RecyclerView.ViewHolder holder, final int position) {

    }

    private void bindTopViewHolder(RecyclerView.ViewHolder holder, int position) {


    }

    @Override
    public int getItemCount() {
        // The count is fixed at three rows regardless of list sizes, so the hot row appears even
        // when hotRoomItems is empty.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {

        // Example: position 0 gives -1 (rank), position 1 gives -4 (fast match), and position 2
        // gives -2 (hot); larger positions would also give -2, but getItemCount stops at 2.
        if (position == 0) {
            return -1;
        } else if (position == 1) {
            return -4;

        } else {
            return -2;
        }


    }

    class TopViewHolder extends RecyclerView.ViewHolder {

        TopViewHolder(final View itemView) {
            super(itemView);
            // Stores the banner in the adapter field and starts its scrolling as soon as the
            // holder is created, before any bind happens.
            scrollLayout = (ScrollLinearLayout) itemView.findViewById(R.id.scroll_rl);
            scrollLayout.scheduleScroll();
            scrollLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap anywhere on the banner opens the rank screen.
                    context.startActivity(new Intent(context, SingRankActivity.class));
                }
            });
        }
    }

    class FastMatchViewHolder extends RecyclerView.ViewHolder {
        TextView titleText, moreText;
        RecyclerView matchRecycler;
        View itemView;

        FastMatchViewHolder(final View itemView) {
            super(itemView);
            this.itemView = itemView;

            moreText = (TextView) itemView.findViewById(R.id.tv_more);
            moreText.setText(HSingApplication.getStringRes(R.string.more));
            titleText = (TextView) itemView.findViewById(R.id.tv_fast_match_title);
            titleText.setText(HSingApplication.getStringRes(R.string.fast_match));

            matchRecycler = (RecyclerView) itemView.findViewById(R.id.recycler_fast_match);
            // The strip is backed by roomTypeItems, and the adapter field now points at this new
            // nested adapter.
            fastMatchAdapter = new FastMatchAdapter(roomTypeItems);

            matchRecycler.setAdapter(fastMatchAdapter);
            matchRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));


        }
    }


    class HotViewHolder extends RecyclerView.ViewHolder {
        TextView titleText;
        RecyclerView hotRecycler;

        View itemView;

        HotViewHolder(View itemView) {
            super(itemView);


            this.itemView = itemView;
            titleText = (TextView) itemView.findViewById(R.id.tv_hot_title);
            titleText.setText(HSingApplication.getStringRes(R.string.recommend));
            hotRecycler = (RecyclerView) itemView.findViewById(R.id.recyler_hot);
            noDataView = (NoDataView2) itemView.findViewById(R.id.no_data);

            // The grid is backed by hotRoomItems, and each cell's width comes from the two-span
            // GridLayoutManager set below.
            hotRoomAdapter = new HotRoomAdapter(context, hotRoomItems);

            hotRecycler.setAdapter(hotRoomAdapter);

            hotRecycler.setLayoutManager(new GridLayoutManager(context, 2));
            // Even adapter positions get a 7dp gap on one side and odd positions on the other;
            // positions 0 and 1 share a row, so the two columns end up 14dp apart.
            hotRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);


                    // In right-to-left languages the sides are swapped, so the gap stays on the
                    // inner edges of the mirrored grid.
                    if (Constants.isRtlLanguage()) {
                        if (parent.getChildAdapterPosition(view) % 2 == 0) {
                            outRect.left = ViewUtil.dp2px(7f);
                        } else {
                            outRect.right = ViewUtil.dp2px(7f);

                        }

                    } else {
                        if (parent.getChildAdapterPosition(view) % 2 == 0) {
                            outRect.right = ViewUtil.dp2px(7f);
                        } else {
                            outRect.left = ViewUtil.dp2px(7f);

                        }
                    }


                }
            });


        }
    }


}
