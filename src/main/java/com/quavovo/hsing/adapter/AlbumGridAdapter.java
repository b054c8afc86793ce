/*
 * Shows photos in a grid whose cell height is set by the caller and supports an optional select
 * mode. setItemHeight stores the height and rebinds every item. bindItem then resizes any cell
 * whose height differs, loads the photo path with ImageLoader and draws the check and cover
 * overlays from selectMode and photo.isSelect. Each cell carries its position as a tag, and
 * onClick sends the layout id and that position to itemListener.
 */
package com.quavovo.hsing.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.km.live.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavovo.hsing.interfaces.IAdapterViewSubViewOnClickListener;
import com.quavovo.hsing.model.Photo;

import java.util.ArrayList;

public class AlbumGridAdapter extends BasicLoadMoreRecyclerAdapter implements View.OnClickListener {

    private Context context;
    private ArrayList<Photo> photos;
    /**
     * Width and height copied into each cell. -1 is MATCH_PARENT, so cells fill their slot until
     * setItemHeight gives a fixed height.
     */
    private AbsListView.LayoutParams itemLayoutParams;
    private IAdapterViewSubViewOnClickListener itemListener;
    /**
     * Starts at 0. bindItem compares each cell against it, so even at 0 any cell whose height
     * isn't 0 gets itemLayoutParams copied into it.
     */
    private int itemHeight = 0;

    private boolean selectMode;

    public AlbumGridAdapter(Context context, ArrayList<Photo> photos) {
        super();
        this.context = context;
        this.photos = photos;
        itemLayoutParams = new AbsListView.LayoutParams(-1, -1);
        setItems(photos);
    }

    public void setItemListener(IAdapterViewSubViewOnClickListener listener) {
        this.itemListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.grid_item_album, parent, false);
        return new GridViewHolder(v);
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, int position) {
        GridViewHolder gridViewHolder = (GridViewHolder) holder;
        // Params are rewritten only when the cell's height differs from itemHeight. Example: after
        // setItemHeight(300), a cell already at 300 is left alone, while a recycled cell at -1 is
        // set to 300.
        if (gridViewHolder.itemLayout.getLayoutParams().height != itemHeight) {
            ViewGroup.LayoutParams params = gridViewHolder.itemLayout.getLayoutParams();
            params.width = itemLayoutParams.width;
            params.height = itemLayoutParams.height;
            gridViewHolder.itemLayout.setLayoutParams(params);
        }

        // Reads photos directly instead of getItem, so position is used as an index into the same
        // list passed to setItems.
        Photo photo = photos.get(position);
        ImageLoader.getInstance().displayImage(photo.path, gridViewHolder.photoView);

        // In select mode the check icon shows on every cell, and the cover and selected state
        // follow photo.isSelect. Outside it both overlays are hidden.
        if (selectMode) {
            gridViewHolder.checkView.setVisibility(View.VISIBLE);
            if (photo.isSelect) {
                gridViewHolder.coverView.setVisibility(View.VISIBLE);
                gridViewHolder.checkView.setSelected(true);
            } else {
                gridViewHolder.coverView.setVisibility(View.GONE);
                gridViewHolder.checkView.setSelected(false);
            }
        } else {
            gridViewHolder.coverView.setVisibility(View.GONE);
            gridViewHolder.checkView.setVisibility(View.GONE);
        }

        gridViewHolder.itemLayout.setOnClickListener(this);
        // The tag key is the layout's own id, which lets onClick read the position back. It is
        // reset on every bind because holders are recycled to new positions.
        gridViewHolder.itemLayout.setTag(R.id.grid_item_album_layout, position);
    }

    /**
     * Only stores the flag; cells change on their next bind, so callers notify afterwards.
     */
    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
    }

    public void setItemHeight(int itemHeight1) {
        // An unchanged height returns early and avoids a full rebind. A new height builds fresh
        // params and rebinds every item.
        if (itemHeight1 != itemHeight) {
            this.itemHeight = itemHeight1;
            itemLayoutParams = new AbsListView.LayoutParams(-1, itemHeight);
            notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.grid_item_album_layout) {
            // setItemListener must have been called before any click; the listener receives the
            // layout id and the tagged position.
            itemListener.onSubViewClick(v.getId(), (int) v.getTag(R.id.grid_item_album_layout));
        }
    }

    @Override
    protected int getItemType(int position) {
        return 0;
    }

    public class GridViewHolder extends RecyclerView.ViewHolder {
        FrameLayout itemLayout;
        ImageView photoView;
        ImageView coverView;
        ImageView checkView;
        public GridViewHolder(View view) {
            super(view);
            itemLayout = view.findViewById(R.id.grid_item_album_layout);
            photoView = view.findViewById(R.id.grid_item_album_photo_iv);
            coverView = view.findViewById(R.id.grid_item_album_cover_iv);
            checkView = view.findViewById(R.id.grid_item_album_check_iv);
        }
    }
}
