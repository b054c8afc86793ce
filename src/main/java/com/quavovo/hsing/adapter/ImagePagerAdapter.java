/*
 * Pages through a photo list with one AlbumDetailFragment per photo, built from its path. As a
 * FragmentStatePagerAdapter it may destroy off-screen pages and recreate them through getItem, and
 * the page count follows the list's current size.
 */
package com.quavovo.hsing.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.quavovo.hsing.fragment.AlbumDetailFragment;
import com.quavovo.hsing.model.Photo;

import java.util.ArrayList;

public class ImagePagerAdapter extends FragmentStatePagerAdapter {
    private ArrayList<Photo> photos;

    public ImagePagerAdapter(FragmentManager fm, ArrayList<Photo> photos) {
        super(fm);
        this.photos = photos;
    }

    @Override
    public int getCount() {
        return photos.size();
    }

    @Override
    public Fragment getItem(int position) {
        return AlbumDetailFragment.newInstance(photos.get(position).path);
    }
}
