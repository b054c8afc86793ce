/*
 * Supplies ViewPager pages from a list of image URLs. Each page is a new RoundImageView1 with a
 * 7dp corner radius, loaded by ImageLoader with displayOptions. The page view itself is the key
 * object, so isViewFromObject compares identity and destroyItem removes that view from the
 * container.
 */
package com.quavovo.hsing.adapter;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.views.RoundImageView1;

import java.util.ArrayList;

public class AlbumShowAdapter extends PagerAdapter {

    private Context context;
    private DisplayImageOptions displayOptions;
    private ArrayList<String> urls;
    private boolean enabled;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public int getCount() {
        return urls.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return view == o;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        RoundImageView1 imageView = new RoundImageView1(context);
        imageView.setType(1);
        // The radius is converted from dp to pixels, so the corners look the same on every screen
        // density.
        imageView.setBorderRadius(ViewUtil.dp2px(7.0F));
        ImageLoader.getInstance().displayImage(urls.get(position), imageView, displayOptions);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the ViewPager destroy and recreate every page on
        // notifyDataSetChanged, so changes to urls appear.
        return POSITION_NONE;
    }
}
