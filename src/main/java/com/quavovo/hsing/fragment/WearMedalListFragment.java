/*
 * Shows medals in a two-column grid, filtered by a bundle argument, and hands taps on them to an
 * OnMedalClickListener. onViewCreated reads "bundle_type", binds the adapter to the medals list
 * and, when a listener is already attached, pulls the medal list from it. updateMedalList filters
 * into filteredMedals and then copies the result into medals in place, so the adapter's list
 * reference stays the same.
 */
package com.quavovo.hsing.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.km.live.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.adapter.MedalAdornAdapter;
import com.quavovo.hsing.interfaces.IAdapterViewSubViewOnClickListener;
import com.quavovo.hsing.model.NewMedal;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的勋章Fragment
 */

public class WearMedalListFragment extends BasicReportLazyLoadFragment implements
        IAdapterViewSubViewOnClickListener {

    public TextView emptyTipView;
    public MedalAdornAdapter medalAdapter;
    public ArrayList<NewMedal> medals;
    public GridView medalGrid;
    public OnMedalClickListener medalClickListener;

    public ArrayList filteredMedals;
    public int bundleType;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_wear_medal_list, null);
    }

    public WearMedalListFragment() {

    }

    public interface OnMedalClickListener {
        void onMedalClick(NewMedal medal);

        List<NewMedal> getMedals();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Arguments must be set before the view is created; a missing key makes Bundle.getInt
        // return 0, which selects the list of medals not of type 5.
        bundleType = getArguments().getInt("bundle_type");

        this.medalGrid = (GridView) view.findViewById(R.id.gv_meadls);
        emptyTipView = (TextView) view.findViewById(R.id.tv_no_medal_tip);
        emptyTipView.setText(HSingApplication.getStringRes(R.string.no_medal));
        // The list and adapter are created only once, so a recreated view reuses the same adapter,
        // which still points at the list updateMedalList refills.
        if (medals == null) {
            medals = new ArrayList<>();
        }
        // 初始化勋章列表
        if (medalAdapter == null) {
            medalAdapter = new MedalAdornAdapter(medals, this);
        }
        medalGrid.setAdapter(medalAdapter);
        medalGrid.setNumColumns(2);
        // A listener attached before this point fills the grid at once; otherwise the owner has to
        // call updateMedalList itself.
        if (medalClickListener != null) {
            updateMedalList(medalClickListener.getMedals());
        }
    }

    @Override
    public void onSubViewClick(int id, int position) {
        // Taps are ignored when no listener is set; the medal is looked up by its position in the
        // adapter.
        if (medalClickListener != null) {
            NewMedal medal = (NewMedal) medalAdapter.getItem(position);
            medalClickListener.onMedalClick(medal);
        }
    }

    public void updateMedalList(List<NewMedal> medalInfos) {
        // Example: medal types [5, 2, 5] give two entries for bundleType 1 and one for bundleType
        // 0, while any other bundleType keeps none.
        filteredMedals = new ArrayList<>();
        int size = medalInfos.size();
        // Type 1 lists only medals of type 5, type 0 lists all others
        for (int i = 0; i < size; i++) {
            NewMedal medalInfo = medalInfos.get(i);
            if (bundleType == 1 && medalInfo.getType() == 5) {
                filteredMedals.add(medalInfo);
            } else if (bundleType == 0 && medalInfo.getType() != 5) {
                filteredMedals.add(medalInfo);
            }
        }
        ArrayList medalList=filteredMedals;
        if (medals != null) {
            // Clearing and refilling in place, instead of assigning a new list, keeps the adapter
            // showing the same list object.
            medals.clear();
            medals.addAll(medalList);
            medalAdapter.notifyDataSetChanged();

            // The empty tip is shown only when the filter left no medals.
            emptyTipView.setVisibility((medalList.size() > 0 ? View.GONE : View.VISIBLE));
        }
    }

    @Override
    public void onVisibilityChanged(boolean visible) {

    }

    public void onItemViewClick(int id) {

    }
}
