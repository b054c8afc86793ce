/*
 * Shows a paged list of activity rooms fetched from the server for the current area code. onCreate
 * sets up the adapter with load-more and a footer and requests the first page. When the adapter
 * reaches its footer it calls onLoadMore, which bumps page and requests again. Each response goes
 * through handleResponse, which adds the returned rooms and tells the adapter how loading ended.
 */
package com.quavovo.hsing.activity;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.km.live.R;
import com.sq.config.EnvConfig;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.adapter.ActivityRoomAdapter;
import com.quavovo.hsing.interfaces.OnLoadMoreListener;
import com.quavovo.hsing.model.ActList;
import com.quavovo.hsing.utils.ApiUtils;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.ToolBarUtil;
import com.quavovo.hsing.utils.net.BaseRes;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.utils.net.OnHttpsListener;
import com.quavovo.hsing.views.RcProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Paged list of activity rooms; the adapter calls onLoadMore() when its footer is reached.
 */
public class ActivityRoomListActivity extends BasicActivity implements OnLoadMoreListener {
    public RecyclerView recyclerView;
    public ActivityRoomAdapter adapter;

    /**
     * Page numbering starts at 1 and onLoadMore() increments it before each request.
     */
    public int page = 1;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_room_list_activity);

        recyclerView = findViewById(R.id.rv_room_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL,
                false));
        // The adapter calls back into this activity through loadMoreListener. Load-more and the
        // footer are turned on and the header is off.
        adapter = new ActivityRoomAdapter();
        adapter.loadMoreListener = this;
        adapter.loadMoreEnabled = true;
        adapter.footerEnabled = true;
        adapter.headerEnabled = false;
        recyclerView.setAdapter(adapter);

        ToolBarUtil.setTitleWithIconBack(getToolbar(), this, HSingApplication.getStringRes(R.string.activity_room_list), navigationClickListener, 0);

        // A ColorDrawable of 0 is fully transparent, so the action bar draws no background of its
        // own.
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(0));
        TextView textView = getToolbar().findViewById(R.id.toolbar_title);
        textView.getPaint().setFakeBoldText(true);
        loadRoomList();
    }

    @Override
    public void onLoadMore() {
        page++;
        loadRoomList();
    }

    /**
     * Reads the current page, shows a progress dialog and posts the request with page and area
     * code. The success and failure paths both dismiss the dialog.
     */
    public final void loadRoomList() {
        RcProgressDialog.show(this);
        int page = this.page;
        HashMap<String, Object> params = ApiUtils.newRequestParams("Action/RoomAct.getAllActList");
        params.put("page", page);
        params.put("lang", EnvConfig.getAreaCode()) ;
        HttpsUtils.request(Constants.indexPhpUrl, params, new OnHttpsListener<BaseRes<ActList>>() {
            @Override
            public void onResult(int code, BaseRes<ActList> response, int id, Object extra) {
                handleResponse((BaseRes) response);
            }

            @Override
            public void onFailure(int code, String desc, int id, Object extra) {
                RcProgressDialog.dismiss();
                // On failure the adapter is told the load failed, and no rows are added.
                adapter.loadMoreFail();
            }
        });
    }

    /**
     * Only a successful response with a non-empty list adds rows; any other response leaves list
     * empty.
     */
    private void handleResponse(BaseRes res) {
        RcProgressDialog.dismiss();
        ArrayList list = new ArrayList();
        if (res.isSuccess() && res.response_data != null && ((ActList) res.response_data).getList() != null && ((ActList) res.response_data).getList().size() > 0) {
            list.addAll(((ActList) res.response_data).getList());
            if (this.page == 0) {
                adapter.setData(list);
            } else {
                adapter.addData(list);
            }

        }
        // An empty list, whether from an unsuccessful response or a page with no rooms, ends
        // load-more. A non-empty one marks this load complete.
        if (list.isEmpty()) {
            adapter.loadMoreEnd(false);
        } else {
            adapter.loadMoreComplete();
        }
    }
}
