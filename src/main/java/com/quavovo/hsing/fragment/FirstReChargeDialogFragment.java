/*
 * Shows a dialog that spans the screen width and offers first-recharge packages loaded from the
 * server. onViewCreated wires the views, then requests the "wallet.getFirstChargeCfg" config. Each
 * ReChargeItem in the reply becomes a coin-count tab title and a ReChargeListFragment page. The
 * tab strip and the ViewPager follow each other: choosing either one moves the other, marks the
 * matching page as selected through selectFragment, and rewrites the tip with that page's coin
 * title. The recharge button calls buttonClickListener when one is set, or opens the wallet when
 * it is not, and then dismisses the dialog.
 */
package com.quavovo.hsing.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SegmentTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.google.gson.reflect.TypeToken;
import com.km.base.ui.adapter.BaseRecyAdapter;
import com.km.live.R;
import com.sq.compat.UtilsCompat;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.ReChargeItem;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.ApiUtils;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.RTLSupportedFragmentStatePagerAdapter;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.utils.gson.JsonParser;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.views.ScalePageTransformer;
import com.quavovo.hsing.views.ViewPagerFixed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FirstReChargeDialogFragment extends BaseDialogFragment
{
    public ViewPagerFixed viewPager;
    public SegmentTabLayout tabLayout;
    public ImageView closeButton;
    public TextView tipText;
    public TextView rechargeButton;

    /**
     * Filled from the server response. rechargeItems, fragments and coinTitles are rebuilt
     * together, so index i in each of them refers to the same package.
     */
    public List<ReChargeItem> rechargeItems;
    public ArrayList<BasicReportLazyLoadFragment> fragments;
    public ArrayList<String> coinTitles;


    /**
     * Optional handler for the recharge button. When it is null, the button opens the wallet
     * instead.
     */
    public View.OnClickListener buttonClickListener;


    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // Only the width is forced, to the screen width. The height keeps whatever the base dialog
        // sets.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = ViewUtil.getScreenWidth();
        window.setAttributes(layoutParams);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_first_recharge, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        viewPager = view.findViewById(R.id.vp_recharge_list);
        // dp2px converts the 18.67dp gap between pages into pixels.
        viewPager.setPageMargin(ViewUtil.dp2px(18.67f));
        viewPager.setPageTransformer(false, new ScalePageTransformer(false));
        tabLayout = view.findViewById(R.id.tabLayout);
        closeButton = view.findViewById(R.id.iv_recharge_dialog_close);
        closeButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dismiss();

            }
        });
        tipText = view.findViewById(R.id.tv_first_recharge_tip);
        tabLayout.setOnTabSelectListener(new OnTabSelectListener()
        {
            @Override
            public void onTabSelect(int position)
            {

                // The position goes through clampIndex with the tab count before it is used to
                // move the pager and to index coinTitles.
                position = UtilsCompat.clampIndex(position, tabLayout.getTabCount());
                if(viewPager != null)
                {
                    // Moving the pager to a different page also fires onPageSelected below, which
                    // repeats the selection and the tip update.
                    viewPager.setCurrentItem(position, true);
                }

                selectFragment(FirstReChargeDialogFragment.this, position);
                if(tipText != null)
                {
                    // Fills first_recharge_tip with the coin title of the chosen tab. For example,
                    // a package of 500 coins has the title "500".
                    String desc = Utils.formatString(HSingApplication.getStringRes(R.string.first_recharge_tip),
                            coinTitles.get(position));
                    tipText.setText(desc);
                }
            }

            @Override
            public void onTabReselect(int i)
            {

            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int i, float v, int i1)
            {

            }

            @Override
            public void onPageSelected(int i)
            {
                // This is the mirror of the tab listener: a swipe moves the tab, re-marks the
                // selected page and updates the tip, after the same clamp.
                i = UtilsCompat.clampIndex(i, tabLayout.getTabCount());
                if(tabLayout != null)
                {
                    tabLayout.setCurrentTab(i);
                }
                selectFragment(FirstReChargeDialogFragment.this, i);
                if(tipText != null){
                    String desc = Utils.formatString(HSingApplication.getStringRes(R.string.first_recharge_tip),
                            coinTitles.get(i));
                    tipText.setText(desc);
                }

            }

            @Override
            public void onPageScrollStateChanged(int i)
            {

            }
        });

        rechargeButton = view.findViewById(R.id.tv_first_recharge);
        rechargeButton.setText(HSingApplication.getStringRes(R.string.first_recharge));
        rechargeButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Whichever branch runs, the dialog is dismissed afterwards and click event 909 is
                // recorded.
                if(buttonClickListener != null)
                {
                    buttonClickListener.onClick(v);
                }else{
                    ActivityUtil.openWallet(getActivity());
                }
                dismiss();
                ReportUtil.recordClick(909);
            }
        });


        // This is a GET request. The reply comes back as a String, which handleResponse parses.
        HashMap<String,Object> parameter = ApiUtils.newRequestParams("wallet.getFirstChargeCfg");
        HttpsUtils.sendRequest(Constants.indexPhpUrl,  "wallet.getFirstChargeCfg",
                HttpsUtils.HttpMethod.GET, parameter, new HttpsUtils.OnHttpsRequestListener()
                {
                    @Override
                    public void onResult(int status,Object response,int extraCmd,Object exObj)
                    {
                        handleResponse(status,(String)response);
                    }

                    public void handleResponse(int status, String data)
                    {
                        // Only status 200 is handled. Any other status leaves the dialog
                        // unchanged.
                        if (status == 200)
                        {
                            try
                            {
                                JSONObject obj = null;
                                obj = new JSONObject(data);
                                JSONObject response_status = obj.getJSONObject("response_status");
                                // A "code" key in response_status counts as an error reply, and
                                // the handler stops before touching any list or view.
                                if (response_status.has("code"))
                                {
                                    return;
                                }
                                JSONArray response_data = obj.getJSONArray("response_data");
                                // The TypeToken keeps the generic element type, so Gson builds
                                // ReChargeItem objects rather than maps.
                                rechargeItems = (List<ReChargeItem>) JsonParser.fromJson(response_data.toString(), new TypeToken<List<ReChargeItem>>(){}.getType());
                                if(coinTitles == null){
                                    coinTitles=  new ArrayList<>();
                                }
                                // Clearing first stops a second reply from adding titles twice.
                                // Each title is the coin count as text, so getCoins() of 100 gives
                                // "100".
                                coinTitles.clear();
                                for(int i =0; i < rechargeItems.size(); i++){
                                    coinTitles.add(rechargeItems.get(i).getCoins()+"");
                                }
                                // If response_data is empty, updateTabs throws. The catch below
                                // swallows the exception, so no pages are created.
                                updateTabs(FirstReChargeDialogFragment.this, coinTitles);
                                if(fragments == null){
                                    fragments = new ArrayList<>();
                                }
                                fragments.clear();
                                for(int i =0; i < rechargeItems.size(); i++){
                                    ReChargeListFragment fragment;
                                    // Only the first page starts selected, which matches
                                    // setCurrentItem(0) further down.
                                    if(i == 0){
                                        fragment = new ReChargeListFragment();
                                        fragment.selected = true;
                                    }else{
                                        fragment = new ReChargeListFragment();
                                        fragment.selected = false;
                                    }
                                    // The gifts are always stored on the fragment. They are pushed
                                    // into its adapter now only if that adapter already exists.
                                    List gifts = fragment.gifts = rechargeItems.get(i).getGifts();
                                    BaseRecyAdapter giftAdapter = fragment.adapter;
                                    if(giftAdapter != null){
                                        giftAdapter.setData(gifts);
                                    }
                                    fragments.add(fragment);
                                }
                                Activity activity  = getActivity();
                                // The reply arrives asynchronously, so the pager is set up only
                                // while the activity, the view and the attachment are all still
                                // present.
                                if(activity != null && !activity.isDestroyed()
                                        && !activity.isFinishing() && getView() != null && !isDetached())
                                {
                                    // Setting the offscreen limit to the page count keeps every
                                    // page retained instead of letting distant pages be destroyed.
                                    viewPager.setOffscreenPageLimit(fragments.size());
                                    viewPager.setAdapter(new RTLSupportedFragmentStatePagerAdapter(getChildFragmentManager(), fragments));
                                    viewPager.setCurrentItem(0);
                                    // Brings the tab strip in line with page 0 after the new
                                    // adapter has been installed.
                                    tabLayout.setCurrentTab(viewPager.getCurrentItem());
                                }

                            } catch (Exception e)
                            {
                                // A parse or view error is only logged. The dialog stays open with
                                // whatever state it had.
                                e.printStackTrace();
                            }
                        }
                    }
                }, 0, null);

    }

    /**
     * Selects the page at position and deselects every other page. It does nothing while fragments
     * is still null, before the reply has arrived. The cast holds because handleResponse adds only
     * ReChargeListFragment instances.
     */
    public static void selectFragment(FirstReChargeDialogFragment firstReChargeDialogFragment, int position){
        if(firstReChargeDialogFragment.fragments != null){
            for(int i =0; i< firstReChargeDialogFragment.fragments.size();i++){
                if(i == position){
                    ((ReChargeListFragment)firstReChargeDialogFragment.fragments.get(i)).setSelectedState(true);
                }else{
                    ((ReChargeListFragment)firstReChargeDialogFragment.fragments.get(i)).setSelectedState(false);
                }
            }
        }

    }

    /**
     * Resets the tip to the first title, because the pager starts on page 0. It then hands the
     * titles, plus one icon per title, to the tab layout and has the tabs redrawn.
     */
    public static void updateTabs(FirstReChargeDialogFragment firstReChargeDialogFragment, ArrayList coinTitles)
    {
        if(firstReChargeDialogFragment.tipText != null){
            String desc = Utils.formatString(HSingApplication.getStringRes(R.string.first_recharge_tip),
                    coinTitles.get(0));
            firstReChargeDialogFragment.tipText.setText(desc);
        }
        if(firstReChargeDialogFragment.tabLayout != null){
            // Every tab gets the same selected_first_recharge drawable, so the icon array only has
            // to match the title count.
            int[] newIcons = new int[coinTitles.size()];
            for(int i =0; i < coinTitles.size(); i++){
                newIcons[i] = R.drawable.selected_first_recharge;
            }
            SegmentTabLayout tabs = firstReChargeDialogFragment.tabLayout;
            String[] titles = (String []) coinTitles.toArray(new String[coinTitles.size()]);
            if(titles == null || titles.length == 0){
                throw new IllegalStateException("Titles can not be NULL or EMPTY !");
            }
            // titles and selected-state icons, then redraw the tabs
            tabs.b = titles;
            tabs.c_3 = newIcons;
            tabs.e();
        }
    }

}
