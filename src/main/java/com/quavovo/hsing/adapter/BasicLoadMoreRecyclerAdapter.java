package com.quavovo.hsing.adapter;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import com.km.base.ui.adapter.BaseRecyAdapter;
import com.km.live.R;
import com.quavovo.hsing.interfaces.IAdapterViewSubViewOnClickListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Base for the app's recycler lists built on BaseRecyAdapter. Row clicks go to
 * subViewClickListener with the clicked view's id and position. bindItem receives the data
 * position with header views removed. Load-more states are mapped onto the base class's loadMore
 * calls.
 */
public abstract class BasicLoadMoreRecyclerAdapter<T> extends BaseRecyAdapter<T, RecyclerView
        .ViewHolder> {

    public IAdapterViewSubViewOnClickListener subViewClickListener;

    public BasicLoadMoreRecyclerAdapter() {
        super();
        // Set in the constructor so every subclass forwards row clicks; nothing happens until
        // setSubViewListener supplies a target.
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseRecyAdapter adapter, View view, int position) {
                if (getSubViewListener() != null) {
                    getSubViewListener().onSubViewClick(view.getId(), position);
                }
            }
        });

    }

    public void setSubViewListener(IAdapterViewSubViewOnClickListener subViewListener) {
        this.subViewClickListener = subViewListener;
    }

    public IAdapterViewSubViewOnClickListener getSubViewListener() {
        return subViewClickListener;
    }

    /**
     * Status is the footer text of a load-more state: no_more, load_fail, or anything else for loading.
     */
    public void setLoadMoreStatus(int status) {
        if (status == R.string.no_more) {
            // no_more and setLoadMoreVisible(false) both end loading. They differ only in the flag
            // they pass to loadMoreEnd.
            loadMoreEnd(false);
        } else if (status == R.string.load_fail) {
            loadMoreFail();
        } else {
            loadMoreComplete();
        }
    }

    public void setLoadMoreVisible(boolean visible) {
        if (visible) {
            loadMoreComplete();
        } else {
            loadMoreEnd(true);
        }
    }

    @Override
    protected void onBindItemViewHolder(@NonNull RecyclerView.ViewHolder holder, T item) {
        // position within the data, without the header views
        bindItem(holder, holder.getLayoutPosition() - getHeaderCount());
    }

    protected abstract void bindItem(RecyclerView.ViewHolder holder, int position);

    /**
     * The adapter shows the given list itself, so the caller's later changes show after a notify.
     */
    public void setItems(List<T> items) {
        // A null list becomes a new empty ArrayList, so items is never null after this call.
        this.items = items != null ? items : new ArrayList<T>();
        notifyDataSetChanged();
    }

    public void addItems(Collection<T> items) {
        addData(items);
    }

    public List<T> getItems() {
        return getData();
    }

    public void appendItems(Collection<T> items) {
        // appendItems and addItems both call addData and behave the same.
        addData(items);
    }

    public void onLoadMore() {

    }

}
