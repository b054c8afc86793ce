package com.km.base.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.km.live.R;
import com.quavovo.hsing.interfaces.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * List adapter over a data list, with optional header views, an empty view shown while the list
 * is empty, a load-more footer and item clicks. Positions given to getItem, getItemType and the
 * click listener are data positions (headers not counted).
 * <p>
 * Load more: when the last row is bound (autoLoadMore) or the footer is tapped, and loading is
 * enabled, more data may come and no load is running, loadMoreListener.onLoadMore() is called once;
 * the caller then reports the outcome with loadMoreComplete(), loadMoreEnd(), loadMoreFail() or
 * setHasMore().
 */
public abstract class BaseRecyAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(BaseRecyAdapter adapter, View view, int position);
    }

    /**
     * View types of the rows the adapter adds; item types from getItemType must differ from them.
     */
    public static final int TYPE_HEADER = -0x100000;
    public static final int TYPE_FOOTER = -0x200000;
    public static final int TYPE_EMPTY = -0x200001;
    public static final int TYPE_FOOTER_VIEW = -0x300000;

    private static final int LOAD_IDLE = 0;
    private static final int LOAD_END = 1;
    private static final int LOAD_FAIL = 2;

    public List<T> items = new ArrayList<>();
    /**
     * Context of the list the adapter is attached to, known once it is attached.
     */
    public Context context;

    public OnItemClickListener onItemClickListener;
    public OnLoadMoreListener loadMoreListener;
    public boolean loadMoreEnabled = true;
    public boolean autoLoadMore = true;
    public boolean headerEnabled = true;
    /**
     * Whether the load-more footer row is shown under a non-empty list.
     */
    public boolean footerEnabled;
    /**
     * True from the load-more call until the outcome is reported.
     */
    public boolean loadingMore;
    /**
     * Whether the empty view (when one is set) shows while the list is empty.
     */
    public boolean emptyViewEnabled = true;

    private final List<View> headerViews = new ArrayList<>();
    private final List<View> footerViews = new ArrayList<>();
    private View emptyView;
    private int loadState = LOAD_IDLE;
    private boolean footerGone;
    protected RecyclerView recyclerView;

    protected abstract VH onCreateItemViewHolder(ViewGroup parent, int viewType);

    protected abstract void onBindItemViewHolder(VH holder, T item);

    /**
     * View type of the item at a data position.
     */
    protected int getItemType(int position) {
        return 0;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
    }

    // data

    public List<T> getData() {
        return items;
    }

    public int getDataCount() {
        return items.size();
    }

    /**
     * The item at a data position, or null outside the list.
     */
    public T getItem(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    /**
     * Shows the caller's list itself (not a copy), so a caller that changes its list and calls
     * notifyDataSetChanged sees the change; null shows an empty list.
     */
    @SuppressWarnings("unchecked")
    public void setData(List<? extends T> data) {
        items = data != null ? (List<T>) data : new ArrayList<T>();
        notifyDataSetChanged();
    }

    public void addData(Collection<? extends T> data) {
        if (data != null && !data.isEmpty()) {
            items.addAll(data);
            notifyDataSetChanged();
        }
    }

    public void addData(T item) {
        items.add(item);
        notifyDataSetChanged();
    }

    public void addItem(T item) {
        items.add(item);
        notifyDataSetChanged();
    }

    public void addItem(int position, T item) {
        items.add(position, item);
        notifyDataSetChanged();
    }

    public void removeItem(int position) {
        if (position >= 0 && position < items.size()) {
            items.remove(position);
            notifyDataSetChanged();
        }
    }

    public void removeData(T item) {
        if (items.remove(item)) {
            notifyDataSetChanged();
        }
    }

    public void clearData() {
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * Drops the data and the listeners, for a list whose screen is going away.
     */
    public void release() {
        items.clear();
        onItemClickListener = null;
        loadMoreListener = null;
        notifyDataSetChanged();
    }

    // headers, empty view

    public int getHeaderCount() {
        return headerEnabled ? headerViews.size() : 0;
    }

    public void addHeaderView(View header) {
        headerViews.add(header);
        notifyDataSetChanged();
    }

    /**
     * View added as a row at the very end of the list, after the load-more footer.
     */
    public void addFooterView(View footer) {
        footerViews.add(footer);
        notifyDataSetChanged();
    }

    /**
     * View shown as the only row (under the headers) while the list is empty.
     */
    public void setEmptyView(View view) {
        emptyView = view;
        notifyDataSetChanged();
    }

    public void setEmptyViewEnabled(boolean enabled) {
        emptyViewEnabled = enabled;
        notifyDataSetChanged();
    }

    public boolean isHeaderOrFooterType(int viewType) {
        return viewType == TYPE_FOOTER || viewType == TYPE_EMPTY
                || (viewType >= TYPE_HEADER && viewType < TYPE_HEADER + headerViews.size())
                || (viewType >= TYPE_FOOTER_VIEW && viewType < TYPE_FOOTER_VIEW + footerViews.size());
    }

    // load more

    /**
     * The load went well and more may come.
     */
    public void loadMoreComplete() {
        loadingMore = false;
        loadState = LOAD_IDLE;
        footerGone = false;
        notifyDataSetChanged();
    }

    /**
     * Nothing more to load; gone hides the footer instead of showing the end text.
     */
    public void loadMoreEnd(boolean gone) {
        loadingMore = false;
        loadState = LOAD_END;
        footerGone = gone;
        notifyDataSetChanged();
    }

    /**
     * The load failed; tapping the footer tries again.
     */
    public void loadMoreFail() {
        loadingMore = false;
        loadState = LOAD_FAIL;
        footerGone = false;
        notifyDataSetChanged();
    }

    public void setHasMore(boolean hasMore) {
        if (hasMore) {
            loadMoreComplete();
        } else {
            loadMoreEnd(false);
        }
    }

    private boolean showsFooter() {
        return footerEnabled && !footerGone && !items.isEmpty();
    }

    private boolean showsEmpty() {
        return emptyViewEnabled && emptyView != null && items.isEmpty();
    }

    private void requestLoadMore() {
        if (!loadMoreEnabled || loadingMore || loadState == LOAD_END || loadMoreListener == null) {
            return;
        }
        loadingMore = true;
        loadState = LOAD_IDLE;
        final OnLoadMoreListener listener = loadMoreListener;
        Runnable call = new Runnable() {
            @Override
            public void run() {
                listener.onLoadMore();
            }
        };
        // Not during a bind pass: the listener may change the data.
        if (recyclerView != null) {
            recyclerView.post(call);
        } else {
            call.run();
        }
    }

    // RecyclerView.Adapter

    @Override
    public int getItemCount() {
        int rows = showsEmpty() ? 1 : items.size();
        return getHeaderCount() + rows + (showsFooter() ? 1 : 0) + footerViews.size();
    }

    @Override
    public int getItemViewType(int position) {
        int headerCount = getHeaderCount();
        if (position < headerCount) {
            return TYPE_HEADER + position;
        }
        int dataPosition = position - headerCount;
        int rows = showsEmpty() ? 1 : items.size();
        if (dataPosition >= rows) {
            int extra = dataPosition - rows;
            if (showsFooter()) {
                if (extra == 0) {
                    return TYPE_FOOTER;
                }
                extra--;
            }
            return TYPE_FOOTER_VIEW + extra;
        }
        if (showsEmpty()) {
            return TYPE_EMPTY;
        }
        return getItemType(dataPosition);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        context = parent.getContext();
        if (isHeaderOrFooterType(viewType)) {
            spanFixedRows();
        }
        if (viewType >= TYPE_HEADER && viewType < TYPE_HEADER + headerViews.size()) {
            return new FixedViewHolder(detach(headerViews.get(viewType - TYPE_HEADER)));
        }
        if (viewType == TYPE_EMPTY) {
            return new FixedViewHolder(detach(emptyView));
        }
        if (viewType >= TYPE_FOOTER_VIEW && viewType < TYPE_FOOTER_VIEW + footerViews.size()) {
            return new FixedViewHolder(detach(footerViews.get(viewType - TYPE_FOOTER_VIEW)));
        }
        if (viewType == TYPE_FOOTER) {
            final FixedViewHolder footer = new FixedViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.recy_load_more_footer, parent, false));
            footer.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (loadState != LOAD_END) {
                        requestLoadMore();
                        notifyItemChanged(footer.getAdapterPosition());
                    }
                }
            });
            return footer;
        }
        final VH holder = onCreateItemViewHolder(parent, viewType);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition() - getHeaderCount();
                if (onItemClickListener != null && position >= 0 && position < items.size()) {
                    onItemClickListener.onItemClick(BaseRecyAdapter.this, v, position);
                }
            }
        });
        return holder;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int viewType = holder.getItemViewType();
        if (viewType == TYPE_FOOTER) {
            bindFooter(holder.itemView);
            if (autoLoadMore) {
                requestLoadMore();
            }
            return;
        }
        if (holder instanceof FixedViewHolder) {
            return;
        }
        int dataPosition = position - getHeaderCount();
        onBindItemViewHolder((VH) holder, getItem(dataPosition));
        if (autoLoadMore && dataPosition == items.size() - 1) {
            requestLoadMore();
        }
    }

    private void bindFooter(View footer) {
        View progress = footer.findViewById(R.id.recy_footer_progress);
        TextView text = footer.findViewById(R.id.recy_footer_text);
        progress.setVisibility(loadState == LOAD_IDLE ? View.VISIBLE : View.GONE);
        text.setText(loadState == LOAD_END ? R.string.no_more
                : loadState == LOAD_FAIL ? R.string.load_fail : R.string.loading);
    }

    private static View detach(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        return view;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
        context = recyclerView.getContext();
        spanFixedRows();
    }

    /**
     * In a grid, the rows the adapter adds itself (headers, the empty view, footers) span the full
     * width; a lookup the screen set itself stays. A screen may give the grid after the adapter, so
     * this runs again when such a row is created.
     */
    private void spanFixedRows() {
        if (recyclerView != null && recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) recyclerView.getLayoutManager();
            if (grid.getSpanSizeLookup() instanceof GridLayoutManager.DefaultSpanSizeLookup) {
                grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        return isHeaderOrFooterType(getItemViewType(position)) ? grid.getSpanCount() : 1;
                    }
                });
            }
        }
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        this.recyclerView = null;
    }

    /**
     * Holder of a row the adapter adds itself (header, empty view, footer).
     */
    static class FixedViewHolder extends RecyclerView.ViewHolder {
        FixedViewHolder(View itemView) {
            super(itemView);
        }
    }
}
