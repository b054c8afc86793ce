/*
 * Shows the likes the current user has received, with total and weekly counts above a paged list
 * that supports pull-to-refresh and load-more. onRefresh and onLoadMore set startOffset and then
 * call loadLikeList, which requests friendCard.praiseMeList from that offset. The response handler
 * reads startOffset again to choose what to do: offset 0 replaces the list and updates the counts,
 * and any other offset appends. An empty page turns the adapter's hasMore off.
 */
package com.quavovo.hsing.activity;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.reflect.TypeToken;
import com.km.live.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.adapter.GetLikeListAdapter;
import com.quavovo.hsing.interfaces.OnLoadMoreListener;
import com.quavovo.hsing.model.PraiseMeItem;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.ToolBarUtil;
import com.quavovo.hsing.utils.gson.JsonParser;
import com.quavovo.hsing.utils.net.BaseRes;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.views.HSingSwipeRefreshLayout;
import com.quavovo.hsing.views.RCToast;

import common.app.util.helper.LabelTextBinder;

import java.util.HashMap;

public class GetLikeListAcivity extends BasicActivity implements SwipeRefreshLayout.OnRefreshListener, OnLoadMoreListener {
    public RecyclerView likesList;
    public GetLikeListAdapter likeAdapter;
    public TextView totalLikesView;
    public TextView weekLikesView;
    public TextView totalLikesTextView;
    public TextView weekLikesTextView;
    public HSingSwipeRefreshLayout refreshLayout;
    /**
     * The index of the first item to request, where 0 means a fresh first page. The response
     * handler reads this field when the reply arrives, not the value that was sent.
     */
    public int startOffset;

    @Override
    public void onLoadMore() {
        // The next page starts after the items already held, so with 20 items loaded the request
        // asks for start=20.
        this.startOffset = likeAdapter.items.size();
        loadLikeList();
    }

    @Override
    public void onRefresh() {
        // Resetting to 0 makes the response replace the list and refresh the header counts instead
        // of appending.
        this.startOffset = 0;
        loadLikeList();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_like_list);
        ToolBarUtil.setTitleResWithListener(getToolbar(), this, R.string.get_like, navigationClickListener);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        //点赞总数
        totalLikesView = findViewById(R.id.tv_total_likes);
        totalLikesTextView = findViewById(R.id.tv_total_likes_text);
        totalLikesTextView.setText(HSingApplication.getStringRes(R.string.total_likes_text));


        //本周点赞数
        weekLikesView = findViewById(R.id.tv_week_likes);
        weekLikesTextView = findViewById(R.id.tv_week_likes_text);
        weekLikesTextView.setText(HSingApplication.getStringRes(R.string.week_likes_text));

        //点赞列表
        likesList = findViewById(R.id.rv_likes);
        likesList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        likeAdapter = new GetLikeListAdapter();
        // With load-more enabled, the adapter calls back into onLoadMore. The header is on and the
        // footer is off.
        likeAdapter.loadMoreListener = this;
        likeAdapter.loadMoreEnabled = true;
        likeAdapter.headerEnabled = true;
        likeAdapter.footerEnabled = false;
        likesList.setAdapter(likeAdapter);
        refreshLayout = findViewById(R.id.swiperefreshlayout);
        refreshLayout.setOnRefreshListener(this);
        //加载数据
        loadLikeList();
    }

    public final void loadLikeList() {
        //加载列表
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", HSingApplication.getInstance().getToken());
        // Alongside the token, the uid is written under the "uid" key by LabelTextBinder.putUid.
        LabelTextBinder.putUid(HSingApplication.getInstance(), params, "uid");

        params.put("start", startOffset);

        params.put("action", "friendCard.praiseMeList");
        HttpsUtils.sendRequest(Constants.indexPhpUrl, "friendCard.praiseMeList", HttpsUtils.HttpMethod.GET, params, new HttpsUtils.OnHttpsRequestListener() {
            @Override
            public void onResult(int statusCode, Object response, int reqId, Object tag) {
                handleResponse(statusCode, (String) response);
            }

            public void handleResponse(int statusCode, String responseString) {
                // The refresh spinner stops for every outcome, including errors, before the status
                // is checked.
                refreshLayout.setRefreshing(false);
                if (statusCode == 200) {
                    try {
                        BaseRes<PraiseMeItem> res = (BaseRes<PraiseMeItem>) JsonParser.fromJson(responseString,
                                new TypeToken<BaseRes<PraiseMeItem>>() {
                                }.getType());
                        if (res.isSuccess()) {
                            // The total and weekly counts are only updated on a first-page load.
                            // Appended pages leave them unchanged.
                            if (startOffset == 0) {
                                totalLikesView.setText("" + res.response_data.getTotal_praise());
                                weekLikesView.setText("" + res.response_data.getWeek_praise());
                                likeAdapter.setItems(res.response_data.getList());
                            } else {
                                likeAdapter.addItems(res.response_data.getList());
                            }

                            // More pages are expected as long as a page returns at least one item,
                            // so the first empty page ends load-more.
                            if (res.response_data.getList().size() > 0) {
                                likeAdapter.setHasMore(true);
                            } else {
                                likeAdapter.setHasMore(false);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    //网络错误，加载失败
                    RCToast.show(GetLikeListAcivity.this, null, null, HSingApplication.getStringRes(R.string.no_network));
                }
            }
        }, 0, null);
    }
}
