/*
 * Page where a country is chosen. A select button and a next-step button share one click listener
 * supplied from outside. setSelectedArea shows the chosen area's icon and name and enables the
 * next step, whether it is called before or after the views exist.
 */
package com.quavovo.hsing.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import common.app.util.helper.LabelTextBinder;

import com.km.live.R;
import com.sq.account.entity.AreaInfo;
import com.sq.image.ImageLoader;
import com.sq.image.ImageOptions;
import com.quavovo.hsing.HSingApplication;

public class BindCountryFragment extends BasicLazyLoadFragment {
    public TextView yourCountryText;
    public TextView countryText;
    public TextView selectCountryButton;
    public TextView selectCountryTipText;
    public ImageView countryIcon;
    public ImageView nextStepButton;
    public View.OnClickListener clickListener;
    public AreaInfo selectedArea;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated from the application context rather than through the inflater
        // passed in.
        LayoutInflater layoutInflater = LayoutInflater.from(HSingApplication.getInstance());
        View view = layoutInflater.inflate(R.layout.fragment_bind_country, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        yourCountryText = view.findViewById(R.id.tv_your_country);
        countryText = (TextView) LabelTextBinder.setTextAndFindView(R.string.select_country, yourCountryText, view,
                R.id.tv_country);
        countryIcon = (ImageView) LabelTextBinder.setTextAndFindView(R.string.country, countryText, view,
                R.id.iv_country);
        // The icon stays hidden until an area is set.
        countryIcon.setVisibility(View.GONE);

        selectCountryButton = view.findViewById(R.id.tv_select_country);
        selectCountryButton.setText(HSingApplication.getStringRes(R.string.select_country));
        // clickListener must be assigned before the view is created, because it is read only here;
        // both buttons get the same listener.
        selectCountryButton.setOnClickListener(clickListener);

        selectCountryTipText = view.findViewById(R.id.tv_select_country_tip);
        nextStepButton = (ImageView) LabelTextBinder.setTextAndFindView(R.string.select_country_tip,
                selectCountryTipText, view, R.id.tv_next_step);
        // Next step stays disabled until an area is chosen.
        nextStepButton.setEnabled(false);
        nextStepButton.setOnClickListener(clickListener);
        // Reapplies an area set before the views existed. For example, setSelectedArea may have
        // been called right after construction, when all three views were still null.
        setSelectedArea(selectedArea);
    }

    @Override
    public void onVisibilityChanged(boolean isVisible) {

    }

    public void setSelectedArea(AreaInfo areaInfo) {
        selectedArea = areaInfo;
        // Each step checks its own view, so while the views are null the call only records the
        // area. A null area changes nothing on screen and leaves the next button as it was.
        if (countryIcon != null && areaInfo != null) {
            countryIcon.setVisibility(View.VISIBLE);
            ImageLoader.Holder.INSTANCE.loader.displayImage(areaInfo.icon, countryIcon, ImageOptions.DEFAULT);
        }
        if (selectCountryButton != null && areaInfo != null) {
            selectCountryButton.setText(areaInfo.area_name);
        }
        if (nextStepButton != null && areaInfo != null) {
            nextStepButton.setEnabled(true);
        }
    }
}
