/*
 * Lists recommended users from the "room.getRecommendUsers" action, with pull-to-refresh and
 * load-more paging. Refresh sets the offset to 0, and load-more sets it to the number of items
 * already shown. Both go through loadUsers, which shows a progress dialog, sends a GET request and
 * parses the JSON reply into BaseRes<RecomUserItem>. The reply is filtered against users already
 * in the adapter, then replaces or extends the list. It also updates whether more can be loaded
 * and toggles an empty-state view.
 */
package com.quavovo.hsing.activity;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import common.app.util.helper.LabelTextBinder;

import com.google.gson.reflect.TypeToken;
import com.km.live.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.adapter.TheyArePlayingAdapter;
import com.quavovo.hsing.interfaces.OnLoadMoreListener;
import com.quavovo.hsing.model.RecomUserItem;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.ToolBarUtil;
import com.quavovo.hsing.utils.gson.JsonParser;
import com.quavovo.hsing.utils.net.BaseRes;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.views.HSingSwipeRefreshLayout;
import com.quavovo.hsing.views.NoDataView2;
import com.quavovo.hsing.views.RcProgressDialog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TheyArePlayingActivity extends BasicActivity implements SwipeRefreshLayout.OnRefreshListener, OnLoadMoreListener {
    public RecyclerView recyclerView;
    public TheyArePlayingAdapter adapter;
    public HSingSwipeRefreshLayout swipeRefresh;
    public NoDataView2 noDataView;
    /**
     * Offset of the next request, counted in items rather than pages: 0 for a refresh, otherwise
     * the adapter's current item count.
     */
    public int page;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_they_are_playing);
        ToolBarUtil.setTitleResWithListener(getToolbar(), this, R.string.online_user,navigationClickListener);
        swipeRefresh = findViewById(R.id.hsingswiperefreshlayout);
        swipeRefresh.setOnRefreshListener(this);
        noDataView = findViewById(R.id.nodata);
        recyclerView = findViewById(R.id.rv_they_are_palying);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,false));
        adapter = new TheyArePlayingAdapter( this);
        adapter.loadMoreListener= this;
        adapter.loadMoreEnabled = true;
        adapter.footerEnabled = true;
        adapter.headerEnabled = false;
        recyclerView.setAdapter(adapter);
        loadUsers();
    }

    @Override
    public void onRefresh() {
        page=0;
        loadUsers();
    }

    @Override
    public void onLoadMore() {
        // Example: with 20 users loaded, the next request uses page = 20.
        page = adapter.getDataCount();
        loadUsers();
    }

    public final void loadUsers(){
        showLoading();
        HashMap<String,Object> reqEntity=new HashMap<>();
        LabelTextBinder.putTokenAndValue(HSingApplication.getInstance(), reqEntity, "token", "action", "room.getRecommendUsers");
        // Adds the paging values, including the current offset held in page, to the request map
        // after the token and action.
        LabelTextBinder.putInts(page, reqEntity, "start", 1, "more");
        HttpsUtils.sendRequest(Constants.indexPhpUrl, "room.getRecommendUsers",
                HttpsUtils.HttpMethod.GET, reqEntity, new HttpsUtils.OnHttpsRequestListener() {
            public void handleResponse(int requestType, String response) {
                // Both the swipe spinner and the progress dialog are cleared before the status
                // check, so they close on any response that reaches this handler.
                swipeRefresh.setRefreshing(false);
                hideLoading();
                // Only a 200 status is parsed; any other status leaves the list unchanged.
                if (requestType==200){
                    try {
                        // The TypeToken keeps the generic argument, so the parser builds a
                        // RecomUserItem as response_data.
                        Type type=new TypeToken<BaseRes<RecomUserItem>>(){}.getType();
                        BaseRes baseRes=(BaseRes) JsonParser.fromJson(response, type);
                        if (baseRes.isSuccess()){
                            List<RecomUserItem.UserlistBean> list = ((RecomUserItem) baseRes.response_data).getUserlist();
                            ArrayList<RecomUserItem.UserlistBean> arrayList = new ArrayList<>();
                            // Starts from a copy of the whole reply and removes each user whose
                            // uid already appears in the adapter. The inner loop stops at the
                            // first match because one removal is enough.
                            arrayList.addAll(list);
                            for (int i = 0; i < list.size(); i++) {
                                RecomUserItem.UserlistBean listBean = (list.get(i));
                                for (int j = 0; j < adapter.items.size(); j++) {
                                    if (((RecomUserItem.UserlistBean)adapter.items.get(j)).getUid() == listBean.getUid()){
                                        // remove(Object) drops the first element equal to listBean
                                        // from the copy only. The list being iterated is
                                        // untouched, so the outer indexes stay valid.
                                        arrayList.remove(listBean);
                                        break;
                                    }
                                }
                            }

                            if (page == 0) {
                                adapter.setData(arrayList);
                            } else {
                                adapter.addData(arrayList);
                            }

                            // hasMore follows the raw reply size, not the filtered one. A reply
                            // made up only of duplicates keeps load-more enabled, and only an
                            // empty reply turns it off.
                            if (((RecomUserItem) baseRes.response_data).getUserlist().size() == 0) {
                                adapter.setHasMore(false);
                            }else {
                                adapter.setHasMore(true);
                            }
                            // This is checked after the update, so the empty view reflects the
                            // merged list; a refresh that returns no users shows the empty
                            // message.
                            if (adapter.getDataCount() == 0){
                                noDataView.showEmpty(0,R.string.no_data_for_ol_users);
                            }else {
                                noDataView.setVisibility(View.GONE);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onResult(int requestType, Object response, int flag, Object exts) {
                handleResponse(requestType, (String) response);
            }
        }, 0, null);
    }

    @Override
    public void showLoading() {
        RcProgressDialog.show(this);
    }

    @Override
    public void hideLoading() {
        RcProgressDialog.dismiss();
    }
}
