/*
 * Search landing page with a tag list of hot searches and a paged list of recommended songs.
 * Hot-search text is read from a preference cached under the current hour; if that is missing, it
 * is fetched through SearchSongUtil behind a loading dialog. All network replies arrive in
 * onResult and are routed by flag: 1 is hot-search text and 7 is a rank-list page. The rank list
 * is requested only after the tags are drawn and on load-more. The search bar, hot tags and search
 * results lead to SearchSongActivity or RecordActivity.
 */
package com.quavovo.hsing.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.ActionMenuView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import common.app.util.helper.LabelTextBinder;

import com.airbnb.lottie.LottieAnimationView;
import com.km.live.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sq.record.entity.RecordMusicInfo;
import com.sq.record.ui.activity.RecordActivity;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.interfaces.OnLoadMoreListener;
import com.quavovo.hsing.model.BottleCardItem;
import com.quavovo.hsing.model.SongItem;
import com.quavovo.hsing.ui.recorded.AccompanyAdapter;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.JSONUtil;
import com.quavovo.hsing.utils.PublicSPUtil;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.SearchSongUtil;
import com.quavovo.hsing.utils.ToolBarUtil;
import com.quavovo.hsing.utils.gson.JsonParser;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.views.FlowViewGroup;
import com.quavovo.hsing.views.LoadingDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索页面推荐界面
 */
public class SearchRecomActivity extends BasicUmengReportActivity implements
        HttpsUtils.OnHttpsRequestListener, OnLoadMoreListener,
        View.OnClickListener {
    /**
     * 热门搜索标签
     */
    public FlowViewGroup hotSearchGroup;
    public TextView searchHistoryTv;
    public TextView recommendTab;
    public LoadingDialog loadingDialog = null;
    /**
     * Words parsed from the hot-search text; null or empty hides the whole hot-search block.
     */
    public String[] hotSearchWords;
    public LottieAnimationView hotAnimation;
    public LottieAnimationView newAnimation;
    public RecyclerView searchRecyclerView;
    public AccompanyAdapter accompanyAdapter;
    public ActionMenuView actionMenuView;
    /**
     * Value sent as "start" for the rank list. 0 means a first page that replaces the adapter
     * data; any other value appends.
     */
    public int rankOffset = 0;

    @Override
    public void onLoadMore() {
        // The next page starts at the number of items already shown, e.g. 20 loaded rows request
        // start=20.
        rankOffset = accompanyAdapter.getDataCount();
        loadRankList();
    }

    @Override
    public void finish() {
        super.finish();
        // Swaps the default closing animation for a fade.
        this.overridePendingTransition(android.R.anim.fade_in,
                android.R.anim.fade_out);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_search:
                ReportUtil.recordClick(383);
                Intent intent = new Intent(SearchRecomActivity.this, SearchSongActivity.class);
                intent.putExtra("extra_from", 1);
                // Request code 1147 is the one onActivityResult checks for a picked song.
                startActivityForResult(intent, 1147);
                break;
            default:
                // a song row, tagged with its position: record that song
                openRecord(accompanyAdapter.getItem((int) v.getTag()));
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_recom);
        actionMenuView = (ActionMenuView) findViewById(R.id.action);
        ToolBarUtil.setTitleAndBack(getToolbar(), this, HSingApplication.getStringRes(R.string.find), getResources().getDrawable(R.drawable.black_icon_more_70), navigationClickListener, 0);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        TextView searchTv = (TextView) findViewById(R.id.tv_search_song);
        findViewById(R.id.rl_search).setOnClickListener(this);
        searchTv.setHint(HSingApplication.getStringRes(R.string.input_search));
        newAnimation = (LottieAnimationView) findViewById(R.id.lav_new);
        searchHistoryTv = (TextView) findViewById(R.id.search_history_tv);
        searchHistoryTv.setText(HSingApplication.getStringRes(R.string.hot_search));
        hotSearchGroup = (FlowViewGroup) findViewById(R.id.hot_search_viewgroup);
        hotAnimation = (LottieAnimationView) findViewById(R.id.lav_hot);
        searchRecyclerView = findViewById(R.id.search_rv);
        // The adapter starts empty. This activity is its load-more listener and its item-click
        // listener, so row clicks reach the default branch of onClick.
        accompanyAdapter = new AccompanyAdapter(SearchRecomActivity.this, new ArrayList<BottleCardItem>());
        accompanyAdapter.loadMoreListener = this;
        accompanyAdapter.setOnItemClickListener(this);
        accompanyAdapter.loadMoreEnabled = true;
        accompanyAdapter.footerEnabled = true;
        accompanyAdapter.emptyViewEnabled = false;

        searchRecyclerView.setAdapter(accompanyAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(SearchRecomActivity.this, LinearLayoutManager.VERTICAL, false);
        searchRecyclerView.setLayoutManager(layoutManager);
        // No item animator, so pages are added without animation.
        searchRecyclerView.setItemAnimator(null);
        searchRecyclerView.setHasFixedSize(true);

        recommendTab = (TextView) findViewById(R.id.hot_search_tv);
        recommendTab.setText(HSingApplication.getStringRes(R.string.recommend));

        // Cache key is "save_hot_search_" plus the hour of day, e.g. "save_hot_search_14" between
        // 14:00 and 14:59; it has no date, so a value saved in that hour on an earlier day also
        // matches.
        String str = PublicSPUtil.getInstance().getString2(LabelTextBinder
                .newBuilder("save_hot_search_").append(
                        Calendar.getInstance()
                                .get(Calendar.HOUR_OF_DAY)).toString(), null);
        // No cached text: the loading dialog is shown and the hot-search request is sent; its
        // reply comes back with flag 1.
        if (str == null) {
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(this);
            }
            loadingDialog.show();
            SearchSongUtil.getHotSearch(this);
        } else {
            hotSearchWords = SearchSongUtil.parseSingerAndMusic(str);
            // When the cached text yields no words the block is hidden, and showHotSearchTags,
            // which requests the rank list, is not called.
            if (hotSearchWords == null || hotSearchWords.length <= 0) {
                newAnimation.setVisibility(View.GONE);
                searchHistoryTv.setVisibility(View.GONE);
                hotSearchGroup.setVisibility(View.GONE);
            } else {
                showHotSearchTags(hotSearchGroup, hotSearchWords);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // a song picked in the search (SearchSongActivity answers 1148) is recorded like a row here
        if (requestCode == 1147 && resultCode == 1148) {
            // The picked song comes back as a serialized BottleCardItem under
            // "extra_key_search_result".
            openRecord((BottleCardItem) data.getSerializableExtra("extra_key_search_result"));
        }
    }

    /**
     * Opens the recording screen for a song; the recording goes on to PublishActivity.
     */
    public void openRecord(BottleCardItem song) {
        // Returns without opening anything when isRecordBlocked(null) returns true.
        if (isRecordBlocked(null)) {
            return;
        }
        // Copies id, names and the two lyric lines from the list item into the object passed to
        // RecordActivity.
        RecordMusicInfo musicInfo = new RecordMusicInfo();
        musicInfo.songId = song.id;
        musicInfo.name = song.songName;
        musicInfo.artist = song.singerName;
        musicInfo.lyricFirst = song.first;
        musicInfo.lyricSecond = song.second;
        startActivity(new Intent(this, RecordActivity.class).putExtra("music_info", musicInfo));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search_recom, actionMenuView.getMenu());
        actionMenuView.getMenu().findItem(R.id.menu_search_recom).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                Intent intent = new Intent(SearchRecomActivity.this, UploadTextActivity.class);
                startActivity(intent);
                ReportUtil.recordClick(380);
                return false;
            }
        });
        return true;
    }

    @Override
    public void onDestroy() {
        // The dialog may still be showing if the hot-search reply has not arrived.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public boolean isSwipeBackEnabled() {
        return true;
    }

    @Override
    public void onResult(int requestCode, Object obj, int flag, Object extObj) {
        // The body is cast to String, and the flag, not the first argument, decides which reply
        // this is.
        onRecommendResult((String)obj, flag);
    }

    public void onNoMoreData() {
    }

    public void onLoadFailed() {
        ReportUtil.recordClick(61);
    }

    public final void showHotSearchTags(FlowViewGroup viewGroup,
                                   final String[] strings) {
        // Clears earlier tags so a repeated call does not add duplicates.
        viewGroup.removeAllViews();
        for (int i = 0; i < strings.length; ++i) {
            TextView tv = (TextView) LayoutInflater
                    .from(SearchRecomActivity.this).inflate(R.layout.hot_search_list_item, viewGroup, false);
            tv.setText(strings[i]);
            tv.setBackgroundResource(R.drawable.shape_search_bg2);
            // Each tag opens the song search for a result, with its own text passed as
            // "extra_key_words".
            tv.setOnClickListener(new View.OnClickListener() {
                @SensorsDataInstrumented
                @Override
                public void onClick(View v) {
                    ReportUtil.recordClick(174);
                    String str = ((TextView) v).getText().toString();

                    Intent intent = new Intent(SearchRecomActivity.this, SearchSongActivity.class);
                    intent.putExtra("extra_from", 1);
                    intent.putExtra("extra_key_words", str);
                    startActivityForResult(intent, 1147);

                    ReportUtil.recordClick(381);
                    SensorsDataAutoTrackHelper
                            .trackViewOnClick(v);
                }
            });
            viewGroup.addView(tv);
        }
        //在搜索TAG后面加载推荐
        loadRankList();
    }

    public final void loadRankList() {
        // GET parameters: action, uid, token and the current offset as "start".
        HashMap<String, Object> param = LabelTextBinder
                .newParams("action",
                        "bottle.getBottleMusicRank");
        LabelTextBinder
                .putUid(HSingApplication.getInstance(),
                        param, "uid");
        param.put("token", HSingApplication.getInstance().getToken());
        param.put("start", rankOffset);
        // Flag 7 routes this reply to the rank-list branch of onRecommendResult.
        HttpsUtils.sendRequest(Constants.indexPhpUrl,
                "bottle.getBottleMusicRank", HttpsUtils.HttpMethod.GET, param, this, 7, null);
    }

    public void onRecommendResult(String obj, int requestCode) {
        // Any reply closes the loading dialog, whichever request it answers.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        if (requestCode == 1) {
            // A null body keeps the earlier words, so a cached list already shown still decides
            // the outcome.
            if (obj != null) {
                hotSearchWords = SearchSongUtil.parseSingerAndMusic(obj);
            }
            if (hotSearchWords == null || hotSearchWords.length <= 0) {
                newAnimation.setVisibility(View.GONE);
                searchHistoryTv.setVisibility(View.GONE);
                hotSearchGroup.setVisibility(View.GONE);
                return;
            } else {
                // 按小时缓存热门搜索
                PublicSPUtil
                        .getInstance()
                        .putStringAsync(LabelTextBinder.newBuilder(
                                "save_hot_search_").append(
                                Calendar.getInstance()
                                        .get(Calendar.HOUR_OF_DAY)).toString(), obj);
                showHotSearchTags(hotSearchGroup, hotSearchWords);
            }
        } else if (requestCode == 7) {
            // An empty body changes nothing, including the adapter's has-more state.
            if (!TextUtils.isEmpty(obj)) {
                List<BottleCardItem> songBeans = new ArrayList<BottleCardItem>();
                try {
                    JSONObject responseJson = new JSONObject(obj);
                    // Each object in "response_data" is parsed as a SongItem and copied field by
                    // field into a BottleCardItem for the adapter.
                    if (JSONUtil.isSuccess(responseJson)) {
                        JSONArray songArray = responseJson.getJSONArray("response_data");
                        for (int i = 0; i < songArray.length(); i++) {
                            SongItem songBean = JsonParser.fromJson(songArray.getJSONObject(i).toString(), SongItem.class);
                            BottleCardItem item = new BottleCardItem();
                            item.id = songBean.getId();
                            item.songName = songBean.getName();
                            item.singerName = songBean.getArtist();
                            item.first = songBean.getLyric_first();
                            item.second = songBean.getLyric_second();
                            songBeans.add(item);
                        }
                    }
                } catch (JSONException e) {
                    // On a parse error, items parsed before the failure stay in songBeans and are
                    // still shown.
                    e.printStackTrace();
                }
                //显示歌曲列表
                if ((rankOffset == 0)) {
                    accompanyAdapter.setData(songBeans);
                } else {
                    accompanyAdapter.addData(songBeans);
                }
                // The recommend header and its animation are shown only while the adapter holds at
                // least one song.
                if (accompanyAdapter.getDataCount() == 0) {
                    recommendTab.setVisibility(View.GONE);
                    hotAnimation.setVisibility(View.GONE);
                } else {
                    recommendTab.setVisibility(View.VISIBLE);
                    hotAnimation.setVisibility(View.VISIBLE);
                }
                // An empty page stops further load-more calls; a non-empty one allows another.
                if (songBeans.size() == 0) {
                    accompanyAdapter.setHasMore(false);
                } else {
                    accompanyAdapter.setHasMore(true);
                }
            }
        }
    }
}
