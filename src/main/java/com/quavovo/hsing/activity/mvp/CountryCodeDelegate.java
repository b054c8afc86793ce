package com.quavovo.hsing.activity.mvp;

import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.km.live.R;
import com.kymjs.frame.view.AppDelegate;
import com.quavovo.hsing.views.NoDataView2;

/**
 * Holds the list and the no-data view of the country screen.
 */
public class CountryCodeDelegate extends AppDelegate{

    private ListView listView;
    private NoDataView2 noDataView;

    @Override
    public Toolbar getToolbar() {
        return findView(R.id.real_tool_bar);
    }

    @Override
    public void onViewReady() {
        // The views are looked up only after super.onViewReady(), so the setters below need onViewReady() to have run
        // first.
        super.onViewReady();
        listView = findView(R.id.listview);
        noDataView = findView(R.id.load_fail_view);

    }

    public void setListAdapter(BaseAdapter adapter) {
        listView.setAdapter(adapter);
    }

    public void setNoDataClickListener(View.OnClickListener listener) {
        noDataView.setOnClickListener(listener);
    }

    public void showNoData() {
        // The visibility check skips work when the view is already shown. The null check covers
        // calls made before onViewReady().
        if (noDataView != null && noDataView.getVisibility() != View.VISIBLE) {
            noDataView.setVisibility(View.VISIBLE);
            noDataView.showNoNetwork();
        }
    }

    public void hideNoData() {
        if (noDataView != null && noDataView.getVisibility() != View.GONE) {
            noDataView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_country_code;
    }

}
