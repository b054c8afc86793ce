/*
 * Lays out one equal-share tab per model and marks one tab as selected by showing its line,
 * enlarging its title and applying the selected color. setTitles inflates the tabs into
 * content_layout and then calls setTab. Clicks only report the tab id through the callback, so the
 * highlight changes only when the caller calls setTab.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.km.live.R;
import com.quavovo.hsing.model.TitleLayoutModel;

import java.util.ArrayList;

public class SegmentedTitleLayout2 extends LinearLayout implements View.OnClickListener {
    private IOnCheckedChangedCallback callback;
    private ArrayList<ViewGroup> tabGroups;
    private ArrayList<TextView> titleViews;
    private ArrayList<ImageView> lineViews;
    private int selectedColor = R.color.pure_white;
    private int unselectedColor = R.color.downloading;

    /**
     * On this path the lists are created only in onFinishInflate, so the view must be inflated
     * from XML before setTitles is called.
     */
    public SegmentedTitleLayout2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SegmentedTitleLayout2(Context context) {
        super(context);
        initLists();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initLists();
    }

    private void initLists() {
        tabGroups = new ArrayList<>();
        titleViews = new ArrayList<>();
        lineViews = new ArrayList<>();
    }

    public void setTextColors(int selected, int unSelected) {
        selectedColor = selected;
        unselectedColor = unSelected;
    }

    /**
     * Builds one equally weighted tab per model and selects the tab with the given id.
     */
    public void setTitles(final ArrayList<TitleLayoutModel> titleList, IOnCheckedChangedCallback callback,
                          int tabId) {
        this.callback = callback;

        LinearLayout container = (LinearLayout) findViewById(R.id.content_layout);

        container.removeAllViews();
        // A null list leaves the container empty, and setTab then has no tabs to mark.
        if (null != titleList) {
            for (int i = 0; i < titleList.size(); i++) {
                TitleLayoutModel model = titleList.get(i);
                ViewGroup converView = (ViewGroup) LayoutInflater.from(getContext())
                        .inflate(R.layout.include_seg_title_layout2, container, false);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) converView.getLayoutParams();
                // Weight 1 on every tab gives each an equal share of the container's spare width.
                layoutParams.weight = 1;
                // Only the tab root carries the id tag; setTab and onClick read it from there.
                converView.setTag(R.id.title_tab_Id, model.mTitleTabId);
                converView.setOnClickListener(this);

                container.addView(converView);
                tabGroups.add(converView);

                final TextView titleText = (TextView) converView.findViewById(R.id.segmented_title_tv);
                titleText.setText(model.mTitleText);
                titleViews.add(titleText);

                ImageView imageView = converView.findViewById(R.id.segmented_title_line_iv);
                lineViews.add(imageView);
            }
        }
        setTab(tabId);
    }

    public void setTextSize(int size) {
        for (int i = 0; i < titleViews.size(); i++) {
            titleViews.get(i).setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
        }
    }

    /**
     * Pivots at the bottom centre keep scaled titles anchored at their base. The tab whose tag
     * equals id shows its line and scales by 1320 / 900, about 1.47; every other tab hides its
     * line and uses a fixed smaller scale. An unknown id leaves all tabs unselected.
     */
    public void setTab(int id) {
        for (View group : tabGroups) {
            TextView textView = group.findViewById(R.id.segmented_title_tv);
            textView.setPivotX(textView.getWidth() / 2);
            textView.setPivotY(textView.getHeight());
            ImageView imageView = group.findViewById(R.id.segmented_title_line_iv);
            int tabId = (int) group.getTag(R.id.title_tab_Id);
            if (tabId == id) {
                imageView.setVisibility(View.VISIBLE);
                textView.setScaleX(1320f / 900f);
                textView.setScaleY(1320f / 900f);
                textView.setTextColor(getContext().getResources().getColor(selectedColor));
            } else {
                imageView.setVisibility(View.INVISIBLE);
                textView.setScaleX(0.86555105F);
                textView.setScaleY(0.86555105F);
                textView.setTextColor(getContext().getResources().getColor(unselectedColor));
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Clicks from views with any other id are ignored, and the selection is not changed here.
        if (R.id.segmented_title_layout == view.getId()) {
            callback.onTabClicked((int) view.getTag(R.id.title_tab_Id));
        }
    }

    /**
     * Receives the tab id of a clicked tab.
     */
    public interface IOnCheckedChangedCallback {
        void onTabClicked(int tag);
    }
}
