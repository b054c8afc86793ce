/*
 * Each row is the question option layout, and binding puts the MTypesInfo name into its single
 * text view.
 */
package com.km.kroom.ui.adapter;

import android.view.ViewGroup;

import com.km.base.ui.adapter.BaseRecyAdapter;
import com.km.kroom.entity.GameToolsRes;
import com.km.live.R;
import com.quavovo.hsing.adapter.BaseViewHolder;

/**
 * The question categories of a little game, one button each.
 */
public class GameToolsQuestionOptionsAdapter extends BaseRecyAdapter<GameToolsRes.MTypesInfo, BaseViewHolder> {

    @Override
    protected BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(parent, R.layout.kroom_recy_item_question_option);
    }

    @Override
    protected void onBindItemViewHolder(BaseViewHolder holder, GameToolsRes.MTypesInfo item) {
        // Null items are skipped, leaving the recycled row's earlier text.
        if (item != null) {
            holder.setText2(R.id.tvName, item.name);
        }
    }
}
