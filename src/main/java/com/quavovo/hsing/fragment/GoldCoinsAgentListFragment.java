/*
 * Gives the BaseViewModelLoadMoreFragment base a GoldCoinsAgentListAdapter and a
 * GoldCoinsAgentListViewModel through its two factory overrides.
 */
package com.quavovo.hsing.fragment;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;

import com.km.base.ui.adapter.BaseRecyAdapter;
import com.sq.base.ui.fragment.BaseViewModelLoadMoreFragment;
import com.quavovo.hsing.adapter.GoldCoinsAgentListAdapter;
import com.quavovo.hsing.model.GoldCoinsAgentListViewModel;

public class GoldCoinsAgentListFragment extends BaseViewModelLoadMoreFragment
{
    public GoldCoinsAgentListAdapter agentAdapter;


    @Override
    public BaseRecyAdapter createAdapter()
    {
        // The typed adapter is also kept in agentAdapter, so it can be reached without a cast from
        // BaseRecyAdapter.
        agentAdapter = new GoldCoinsAgentListAdapter();

        return agentAdapter;
    }

    @NonNull
    @Override
    public ViewModel createViewModel()
    {
        // Each call returns a new GoldCoinsAgentListViewModel instance.
        return new GoldCoinsAgentListViewModel();
    }

}
