/*
 * Shows a load-more list backed by NearViewModel as a three-column grid filled by SameCityAdapter.
 * The base class drives the loading; this subclass only supplies the adapter, the view model, the
 * layout and the grid setup, which it applies after the base view setup in onViewCreated.
 */
package com.quavovo.hsing.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModel;
import androidx.recyclerview.widget.RecyclerView;

import com.km.base.ui.adapter.BaseRecyAdapter;
import com.km.live.R;
import com.sq.base.ui.fragment.BaseViewModelLoadMoreFragment;
import com.sq.pair.viewmodel.NearViewModel;
import com.sq.viewmodel.ViewModelUtils;
import com.quavovo.hsing.adapter.SameCityAdapter;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.views.WrapContentGridLayoutManager;

public class SameCityFragment extends BaseViewModelLoadMoreFragment {
    public SameCityAdapter sameCityAdapter;

    @Override
    public BaseRecyAdapter createAdapter() {
        // The same instance is stored in sameCityAdapter and handed to the base class, so both
        // refer to one adapter.
        sameCityAdapter=new SameCityAdapter();
        return sameCityAdapter;
    }

    @NonNull
    @Override
    public ViewModel createViewModel() {
        return ViewModelUtils.obtainViewModelDefault(this,NearViewModel.class);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_same_city,container,false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Three items per row.
        recyclerView.setLayoutManager(new WrapContentGridLayoutManager(getContext(),3));

        // no extra spacing around the grid items
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, int itemPosition, @NonNull RecyclerView parent) {
                outRect.left = 0;
                outRect.top = 0;
                outRect.right = 0;
                outRect.bottom = 0;
            }
        });
        // With every item offset zeroed, this 9dp padding on the left and right edges, converted
        // to pixels by dp2px, is the only horizontal gap; there is no vertical padding.
        recyclerView.setPadding(ViewUtil.dp2px(9),0,ViewUtil.dp2px(9),0);
    }
}
