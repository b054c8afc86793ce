/*
 * Lets the user pick a country zone and returns the chosen Country to the caller. Setup in
 * onRecordStop builds an empty list shared with the adapter, registers this activity as a
 * CountryManager callback and starts loadCountries. The local file load answers in onLocalLoaded,
 * which shows any cached rows and then asks the server. onRemoteLoaded replaces them with the
 * server list. The callback is removed in onDestroy.
 */
package com.quavovo.hsing.activity.mvp;

import android.content.Intent;
import android.view.View;

import com.km.live.R;
import com.kymjs.frame.presenter.ActivityPresenter;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.adapter.CountryCodeAdapter;
import com.quavovo.hsing.interfaces.IAdapterViewSubViewOnClickListener;
import com.quavovo.hsing.model.Country;
import com.quavovo.hsing.utils.CountryManager;
import com.quavovo.hsing.utils.ToolBarUtil;
import com.quavovo.hsing.utils.net.NetUtil;
import com.quavovo.hsing.views.RCToast;
import com.quavovo.hsing.views.RcProgressDialog;

import java.util.ArrayList;

public class CountryCodeAct extends ActivityPresenter<CountryCodeDelegate> implements
        View.OnClickListener, IAdapterViewSubViewOnClickListener, CountryManager.ICountryCallback {

    /**
     * Backing list handed to the adapter; callbacks clear and refill this same instance and then
     * notify, so it must never be reassigned.
     */
    private ArrayList<Country> countries;

    private CountryCodeAdapter adapter;
    private boolean loaded;
    private boolean listUpdated;

    @Override
    protected Class<CountryCodeDelegate> getDelegateClass() {
        return CountryCodeDelegate.class;
    }

    @Override
    protected void onRecordStop() {
        super.onRecordStop();
        ToolBarUtil.setTitleResWithListener(getToolbar2(), this, R.string.select_country_zone, navigationListener);
        delegate.setClickListeners(this, R.id.load_fail_view);
        delegate.setNoDataClickListener(this);

        countries = new ArrayList<Country>();
        adapter = new CountryCodeAdapter(this, countries, this);
        delegate.setListAdapter(adapter);
        // Registered before loadCountries so the answers to the file load reach this activity.
        CountryManager.getInstance().addCallback(this);

        loadCountries();
    }

    /**
     * Runs in two stages: the file load here, then the server request from onLocalLoaded, both
     * with request id 0x11. Without a connection neither stage runs, and the no-data view is
     * shown; clicking it calls this method again through onClick.
     */
    public void loadCountries() {
        if (NetUtil.isNetworkConnected()) {
            RcProgressDialog.show(this, R.string.loading);
            CountryManager.getInstance().loadCountriesFromFile(0x11);
        } else {
            delegate.showNoData();
            RCToast.show(HSingApplication.getInstance(), R.string.net_is_invalid_tip);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.no_data_root_layout) {
            loadCountries();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CountryManager.getInstance().removeCallback(this);
    }

    @Override
    public void onSubViewClick(int viewId, int position) {
        // position indexes countries, the same list the adapter displays, so the two stay aligned.
        Country country = countries.get(position);
        if (viewId == R.id.item_country_total_layout) {
            Intent intent = getIntent();
            intent.putExtra("country", country);
            // The picked Country goes back on the launching intent under the "country" extra, with
            // result code 2.
            setResult(2, intent);
            finish();
        }
    }

    @Override
    public void onLocalLoaded(boolean result, ArrayList<Country> countries, int reqId) {
        RcProgressDialog.dismiss();
        delegate.hideNoData();
        // loaded tells onRemoteLoaded whether cached rows are already on screen.
        loaded = result;
        // Progress stays up when the local load failed or gave no rows, because the list is still
        // empty until the server answers.
        boolean showRcProgress = true;
        if (result) {
            if (countries != null && countries.size() > 0) {
                this.countries.clear();
                this.countries.addAll(countries);
                adapter.notifyDataSetChanged();
                showRcProgress = false;
            }
        }

        if (showRcProgress) {
            RcProgressDialog.show(this, R.string.loading, true);
        }

        // The server is asked even after a good local load, so its list can replace the cached
        // rows.
        if (NetUtil.isNetworkConnected()) {
            CountryManager.getInstance().requestCountryList(0x11);
        } else {
            delegate.showNoData();
            RCToast.show(HSingApplication.getInstance(), R.string.net_is_invalid_tip);
        }
    }

    @Override
    public void onRemoteLoaded(boolean result, ArrayList<Country> countries, int reqId) {
        RcProgressDialog.dismiss();
        listUpdated = result;
        if (result) {
            this.countries.clear();
            this.countries.addAll(countries);
            adapter.notifyDataSetChanged();
        } else if (!loaded) {
            delegate.showNoData();
        }
    }
}
