/*
 * Supplies the four blackjack rule pages to a ViewPager, each inflated from one layout and filled
 * with a title and an image taken from two parallel arrays at the page's position. Each page view
 * is its own key object, so isViewFromObject compares by identity and destroyItem removes that
 * same view.
 */
package com.quavovo.hsing.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.km.live.R;
import com.quavovo.hsing.HSingApplication;

public class BlackJackRuleAdapter extends PagerAdapter {

    /**
     * Page count comes from this array's length, and ruleDrawables is read at the same index, so
     * both arrays must keep the same length and order.
     */
    public int[] ruleTitles = {
            R.string.black_jack_rule1,
            R.string.black_jack_rule2,
            R.string.black_jack_rule3,
            R.string.black_jack_rule4
    };

    public int[] ruleDrawables = {
            R.drawable.black_jack_rule1,
            R.drawable.black_jack_rule2,
            R.drawable.black_jack_rule3,
            R.drawable.black_jack_rule4
    };

    @Override
    public int getCount() {
        return ruleTitles.length;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Inflates with the application context instead of the container's, then attaches the view
        // itself, which is what the pager then treats as this page's key.
        View inflate = LayoutInflater.from(HSingApplication.getInstance()).inflate(R.layout.item_black_jack_rule, container, false);
        TextView ruleTitle = inflate.findViewById(R.id.tv_rule_title);
        ruleTitle.setText(ruleTitles[position]);
        ImageView ruleDrawable = inflate.findViewById(R.id.iv_rule_drawable);
        ruleDrawable.setImageResource(ruleDrawables[position]);
        container.addView(inflate);
        return inflate;
    }

}
