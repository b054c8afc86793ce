package com.quavovo.hsing.adapter;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import com.km.base.ui.adapter.BaseRecyAdapter;
import com.quavovo.hsing.interfaces.IAdapterViewSubViewOnClickListener;

import java.util.Collection;
import java.util.List;

/**
 * Base for the load-more lists. It sends item clicks to the sub-view listener and passes data
 * positions, without the headers, to bindItem.
 */
public abstract class BasicLoadMoreRecyclerAdapter<T> extends BaseRecyAdapter<T, RecyclerView
        .ViewHolder> {

    private IAdapterViewSubViewOnClickListener subViewListener;

    public BasicLoadMoreRecyclerAdapter() {
        super();
        // Clicks are dropped until setSubViewListener is called.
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
        this.subViewListener = subViewListener;
    }

    public IAdapterViewSubViewOnClickListener getSubViewListener() {
        return subViewListener;
    }

    public void setLoadMoreStatus(int status) {
        setLoadStatus(status);
    }

    public void setLoadMoreVisible(boolean visible) {
        if (visible) {
            showLoadMore();
        } else {
            hideLoadMore();
        }
    }

    @Override
    protected void onBindItem(@NonNull RecyclerView.ViewHolder holder, T item) {
        // position within the data, without the header views
        bindItem(holder, holder.getLayoutPosition() - getHeaderCount());
    }

    protected abstract void bindItem(RecyclerView.ViewHolder holder, int position);

    public void clearData() {
        removeAllData();
    }

    public void setItems(List<T> items) {
        setData(items);
    }

    public void addItems(Collection<T> items) {
        addData(items);
    }

    public List<T> getItems() {
        return getData();
    }

    /**
     * This calls setData, so it replaces the list rather than appending to it.
     */
    public void appendItems(Collection<T> items) {
        setData(items);
    }

    public void onLoadMore() {

    }

}
