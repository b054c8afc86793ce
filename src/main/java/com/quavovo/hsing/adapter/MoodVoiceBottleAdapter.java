/*
 * Supplies four ViewPager pages, each with a hint line and a text box whose hint depends on the
 * page index. The pager reports the page it is showing through setPrimaryItem, which stores that
 * page's text box, so getText returns the trimmed text of the visible page only. Each page view
 * serves as its own key object; it is added to the container on creation and removed on
 * destruction.
 */
package com.quavovo.hsing.adapter;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.km.live.R;
import com.quavovo.hsing.HSingApplication;

class MoodVoiceBottleAdapter extends PagerAdapter {

    private EditText editText;

    public String getText() {
        // Returns an empty string until the pager has marked a page as primary.
        return editText != null ? editText.getText().toString().trim() : "";
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        if (object != null) {
            // Re-read on every call, so after a swipe getText follows the newly shown page, while
            // text typed on other pages stays in their own boxes.
            editText = ((View) object).findViewById(R.id.edt_text);
        }
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = LayoutInflater.from(HSingApplication.getInstance()).inflate(R.layout.item_mood_voice, container, false);
        container.addView(view);
        // This local shadows the field, which is only assigned in setPrimaryItem.
        EditText editText = view.findViewById(R.id.edt_text);
        TextView hintView = view.findViewById(R.id.tv_hint);

        hintView.setText(HSingApplication.getStringRes(R.string.mood_voice_hint));
        switch (position) {
            case 0:
                editText.setHint(HSingApplication.getStringRes(R.string.mood_voice_small_fortunate_hint));
                break;
            case 1:
                editText.setHint(HSingApplication.getStringRes(R.string.mood_voice_broken_hint));
                break;
            case 2:
                editText.setHint(HSingApplication.getStringRes(R.string.mood_voice_upset_hint));
                break;
            case 3:
                editText.setHint(HSingApplication.getStringRes(R.string.mood_voice_tree_hole_hint));
                break;
        }
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return 4;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // This identity check works because instantiateItem returns the page view itself as the
        // key.
        return view == object;
    }
}
