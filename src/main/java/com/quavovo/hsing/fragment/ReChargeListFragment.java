/*
 * Shows recharge gift items in a vertical grid with two columns. The caller sets gifts and
 * selected before the view exists. onViewCreated then attaches the adapter and layout manager,
 * adds spacing below the last item, passes a non-empty gift list to the adapter and applies the
 * selected state to the background view. setSelectedState changes only that view, so it has an
 * effect only after onViewCreated has found bgView.
 */
package com.quavovo.hsing.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.km.live.R;
import com.quavovo.hsing.adapter.ReChargeListAdapter;
import com.quavovo.hsing.model.ReChargeItem;
import com.quavovo.hsing.utils.ViewUtil;

import java.util.List;

public class ReChargeListFragment extends BasicReportLazyLoadFragment {
    public RecyclerView recyclerView;
    public ReChargeListAdapter adapter;
    /**
     * This field is read only once, in onViewCreated. setSelectedState does not store its argument
     * here, so a call made before the view exists is lost.
     */
    public boolean selected;
    public List<ReChargeItem.GiftsBean> gifts;
    public View bgView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_recharge_list, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.rv_recharge_list);
        adapter = new ReChargeListAdapter();
        recyclerView.setAdapter(adapter);
        // GridLayoutManager extends LinearLayoutManager, which is why it can be held in this type
        // and given an orientation.
        LinearLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // extra bottom spacing after the last item
                if (parent.getLayoutManager().getPosition(view) == adapter.getDataCount() - 1) {
                    // Only the item at position getDataCount() - 1 gets the extra 10dp. For
                    // example, with 6 items only position 5 gets it, and every other item keeps
                    // the default offsets.
                    outRect.bottom = ViewUtil.dp2px(10);
                } else {
                    super.getItemOffsets(outRect, view, parent, state);
                }
            }
        });
        // With a null or empty list, setData is never called and the adapter is left with no data.
        if (gifts != null && gifts.size() > 0)
            adapter.setData(gifts);
        bgView = view.findViewById(R.id.rl_bg);
        setSelectedState(selected);
    }

    public void setSelectedState(boolean selected) {
        if (bgView != null)
            bgView.setSelected(selected);
    }

    @Override
    public void onVisibilityChanged(boolean isVisible) {

    }
}
