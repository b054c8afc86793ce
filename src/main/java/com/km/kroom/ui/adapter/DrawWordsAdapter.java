/*
 * Shows each GuessQuestionInfo's name as the title of a one-text row. Holders get no click
 * handling here, and binding sets only the title, so selection or other state is kept outside this
 * adapter.
 */
package com.km.kroom.ui.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.km.base.ui.adapter.BaseRecyAdapter;
import com.km.kroom.entity.GuessQuestionInfo;
import com.km.live.R;
import com.quavovo.hsing.adapter.BaseViewHolder;

public class DrawWordsAdapter extends BaseRecyAdapter {

    public BaseViewHolder createItemHolder(ViewGroup parent) {
        final BaseViewHolder viewHolder = new BaseViewHolder(parent, R.layout.kroom_draw_recy_item_words);

       return viewHolder;
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent);
    }

    @Override
    public void onBindItemViewHolder(@NonNull RecyclerView.ViewHolder holder, Object data) {
        BaseViewHolder viewHolder = (BaseViewHolder) holder;
        final GuessQuestionInfo info = (GuessQuestionInfo) data;
        viewHolder.setText2(R.id.tvTitle, info.name);
    }
}
