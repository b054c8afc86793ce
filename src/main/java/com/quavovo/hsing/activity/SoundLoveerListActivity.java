/*
 * Shows a pull-to-refresh, load-more list of entries fetched from the
 * "Action/VoiceSweetheart.getList" endpoint. onCreate registers this activity as the swipe
 * layout's refresh listener and the adapter's load-more listener, then makes the first request.
 * onRefresh resets page to 0 and onLoadMore increments it, and both call loadSoundList. Each
 * response either replaces the adapter data (page 0) or appends only the entries whose uid is not
 * already shown. It then tells the adapter whether load-more should continue.
 */
package com.quavovo.hsing.activity;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.km.live.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.adapter.SoundLoveerAdapter;
import com.quavovo.hsing.interfaces.OnLoadMoreListener;
import com.quavovo.hsing.model.VoiceSweetHeart;
import com.quavovo.hsing.utils.ApiUtils;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.ToolBarUtil;
import com.quavovo.hsing.utils.net.BaseRes;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.utils.net.OnHttpsListener;
import com.quavovo.hsing.views.HSingSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;

public class SoundLoveerListActivity extends BasicActivity implements OnLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {

    public HSingSwipeRefreshLayout swipeRefreshLayout;
    public RecyclerView soundList;
    public SoundLoveerAdapter adapter;
    /**
     * Zero-based page counter; 0 means the next response replaces the list rather than appending
     * to it.
     */
    public int page;

    @Override
    public void onLoadMore() {
        page++;
        loadSoundList();
    }

    @Override
    public void onRefresh() {
        page = 0;
        loadSoundList();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sound_loveer_list);
        swipeRefreshLayout = findViewById(R.id.swiperefreshlayout);
        swipeRefreshLayout.setOnRefreshListener(this);
        soundList = findViewById(R.id.rv_sound_list);
        soundList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,false));
        adapter = new SoundLoveerAdapter();
        // The adapter calls back onLoadMore on this activity when its load-more footer is reached.
        adapter.loadMoreListener = this;
        adapter.loadMoreEnabled = true;
        adapter.footerEnabled = true;
        adapter.headerEnabled = false;
        soundList.setAdapter(adapter);
        ToolBarUtil.setTitleWithIconBack(getToolbar(),this,HSingApplication.getStringRes(R.string.sound_loveer),navigationClickListener,0);
        loadSoundList();
    }

    public final void loadSoundList() {
        HashMap<String, Object> params = ApiUtils.newRequestParams("Action/VoiceSweetheart.getList");
        HttpsUtils.request(Constants.indexPhpUrl, params, new OnHttpsListener<BaseRes<VoiceSweetHeart>>() {
            public void handleResult(BaseRes baseRes) {
                // The spinner is cleared before the success check, so it also stops when the
                // server reports an error.
                swipeRefreshLayout.setRefreshing(false);
                if (baseRes.isSuccess()) {
                    // Collects only the entries whose uid matches no item already in the adapter.
                    // Each candidate is compared against every current item, so the work grows
                    // with list length times page size.
                    ArrayList<VoiceSweetHeart.ListBean> arrayList= new ArrayList<>();
                    for (int i = 0; i < ((VoiceSweetHeart) baseRes.response_data).getList().size(); i++) {
                        VoiceSweetHeart.ListBean listBean = ((VoiceSweetHeart) baseRes.response_data).getList().get(i);
                        boolean isToadd = true;
                        for (int j = 0; j < adapter.getDataCount(); j++) {
                            if (((VoiceSweetHeart.ListBean) adapter.items.get(j)).getUid() == listBean.getUid()) {
                              isToadd= false;
                              break;
                            }
                        }
                        if (isToadd){
                            arrayList.add(listBean);
                        }
                    }
                    // On page 0 the full server list replaces the data rather than the filtered
                    // copy, so a refresh shows exactly what the server returned.
                    if (page == 0){
                        adapter.setData(((VoiceSweetHeart) baseRes.response_data).getList());
                    }else {
                        adapter.addData(arrayList);
                    }
                    // Example: a page of 10 entries whose uids are all already displayed leaves
                    // arrayList empty, so load-more is ended even though the server sent data.
                    if (arrayList.size() == 0) {
                        adapter.loadMoreEnd(false);
                    }else {
                        adapter.loadMoreComplete();
                    }
                }
            }

            @Override
            public void onResult(int result, BaseRes<VoiceSweetHeart> obj, int arg_one, Object exts) {
                handleResult((BaseRes) obj);
            }

            @Override
            public void onFailure(int error, String err_info, int arg_one, Object exts) {
                swipeRefreshLayout.setRefreshing(false);
                // Marks the pending load-more as failed in the adapter, and stops the refresh
                // spinner as the success path does.
                adapter.loadMoreFail();
            }
        });
    }
}
