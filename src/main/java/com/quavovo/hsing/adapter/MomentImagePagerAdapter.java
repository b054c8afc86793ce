/*
 * Pages through a list of image URLs, creating one AlbumDetailFragment per page with that page's
 * URL and the adapter's click listener.
 */
package com.quavovo.hsing.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.quavovo.hsing.fragment.AlbumDetailFragment;

import java.util.ArrayList;

public class MomentImagePagerAdapter extends FragmentStatePagerAdapter {

    public ArrayList<String> urls;
    public OnItemClickListener onItemClickListener;

    public MomentImagePagerAdapter(FragmentManager fm,ArrayList<String> list) {
        super(fm);
        this.urls = list;
    }

    @Override
    public int getCount() {
        // Reads the list size on each call, since the list is kept by reference rather than
        // copied.
        return this.urls.size();
    }

    @Override
    public Fragment getItem(int position) {
        AlbumDetailFragment fragment = AlbumDetailFragment.newInstance(urls.get(position));
        // The listener is copied into each fragment when the fragment is created, so assigning
        // onItemClickListener later does not reach pages already built.
        fragment.itemClickListener = onItemClickListener;
        return fragment;
    }

    public interface OnItemClickListener{

    }
}
