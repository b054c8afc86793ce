/*
 * Binds a list of medal records to list cells, each showing the medal name and an icon loaded
 * through Universal Image Loader. getView reuses cell views through a holder stored as the view
 * tag, picks the icon URL from the medal's level, and forwards icon taps to an optional listener
 * with the adapter's category and the tapped position. The image options that getView hands to the
 * loader are built in setOnDetailClickListener, so that call also supplies the loading setup.
 */
package com.quavovo.hsing.adapter;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.km.live.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.NewMedalDetail;

import java.util.ArrayList;

public class NewMedalAdapter extends BaseAdapter {

    /**
     * Backing list; may be null, in which case getCount reports 0.
     */
    private ArrayList<NewMedalDetail> medals;
    private OnDetailClickListener listener;
    private DisplayImageOptions displayOptions;
    /**
     * Passed back unchanged in every icon tap callback.
     */
    private int category;

    public void setOnDetailClickListener(OnDetailClickListener listener) {
        this.listener = listener;
        // Rebuilt on each call: every load shows the medal placeholder while loading, for an empty
        // URL and on failure, scales exactly, caches in memory and on disk, and decodes to
        // ARGB_4444 bitmaps.
        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.xunzhang_zhanwei)
                .showImageForEmptyUri(R.drawable.xunzhang_zhanwei)
                .showImageOnFail(R.drawable.xunzhang_zhanwei)
                .imageScaleType(ImageScaleType.EXACTLY)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.ARGB_4444)
                .build();
    }

    public NewMedalAdapter(ArrayList<NewMedalDetail> medals,int category) {
        this.medals = medals;
        this.category=category;
    }

    @Override
    public int getCount() {
        if (medals != null) {
            return medals.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int i) {
        // Positions at or past the end give null rather than throwing.
        if (medals != null && i < medals.size()) {
            return medals.get(i);
        }
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int positon, View view, ViewGroup viewGroup) {
        ViewHolder vh = null;
        // A recycled cell already carries its holder as the tag; only a new cell is inflated and
        // has its child views looked up.
        if (view == null) {
            view = LayoutInflater.from(HSingApplication.getInstance()).inflate(R.layout.new_medal_item, null, false);
            vh = new ViewHolder();
            vh.icon = (ImageView) view.findViewById(R.id.medal_item_icon);
            vh.name = (TextView) view.findViewById(R.id.medal_item_name);
            view.setTag(vh);
        } else {
            vh = (ViewHolder) view.getTag();
        }
        final NewMedalDetail detail = medals.get(positon);
        // Replaced on every bind because it captures this bind's position; a recycled cell would
        // otherwise report the position it had before.
        vh.icon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (listener != null)
                    listener.onDetailClick(category, positon);
            }
        });
        vh.name.setText(detail.getMedal_name());
        // Starts with the gray level-1 icon, which stays for any level other than 1 to 3; for
        // example level 0 shows the gray icon and level 2 shows the level-2 icon.
        String IconUrl = detail.getUrl_lv1_gray();
        switch (detail.getLevel()) {
            case 3:
                IconUrl = detail.getUrl_lv3();
                break;
            case 2:
                IconUrl = detail.getUrl_lv2();
                break;
            case 1:
                IconUrl = detail.getUrl_lv1();
                break;
        }


        ImageLoader.getInstance().displayImage(IconUrl, vh.icon, displayOptions);
        return view;
    }

    private static class ViewHolder {
        private ImageView icon;
        private TextView name;
    }

    public interface OnDetailClickListener {
        void onDetailClick(int category, int position);
    }

}
