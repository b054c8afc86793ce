/*
 * Shows a song search screen with hot-search tags, the most recent search terms and a paged list
 * of accompaniment results. On creation it builds the toolbar search field, both tag areas and the
 * RecyclerView. It then either parses hot-search words from an hourly PublicSPUtil cache or
 * requests them. A search from the keyboard, a tag, an incoming key word or load-more goes through
 * searchSongs, which requests a page via SearchSongUtil and updates the same local history file
 * SearchRoomActivity uses. onResult handles the hot-search reply (code 1) and song pages (code 2).
 * Picking a song returns it to the caller as the activity result and closes the screen.
 */
package com.quavovo.hsing.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.widget.ActionMenuView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.km.live.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.interfaces.OnLoadMoreListener;
import com.quavovo.hsing.model.BottleCardItem;
import com.quavovo.hsing.ui.recorded.AccompanyAdapter;
import com.quavovo.hsing.utils.AndroidBug5497Workaround;
import com.quavovo.hsing.utils.FileUtil;
import com.quavovo.hsing.utils.InputMethodUtils;
import com.quavovo.hsing.utils.PublicSPUtil;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.SearchSongUtil;
import com.quavovo.hsing.utils.ToolBarUtil;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.utils.net.NetUtil;
import com.quavovo.hsing.views.BaseDialog;
import com.quavovo.hsing.views.FlowViewGroup;
import com.quavovo.hsing.views.LoadingDialog;
import com.quavovo.hsing.views.RCToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * onClick serves both the upload text and result rows, since the adapter is given this activity as
 * its item click listener.
 */
public class SearchSongActivity extends BasicUmengReportActivity implements View.OnClickListener,OnLoadMoreListener,HttpsUtils.OnHttpsRequestListener<String>{
    private EditText searchInput;
    /**工具条*/private ActionMenuView actionMenuView;
    private TextView hotSearchTitle;
    private FlowViewGroup hotSearchGroup;
    private RecyclerView recyclerView;
    private AccompanyAdapter adapter;
    private RelativeLayout historyLayout;
    private TextView clearHistoryText,noContentText;
    private TextView historyTitle;
    private FlowViewGroup historyGroup;
    /**
     * Terms from the history file, oldest first; initHistory trims the file to at most five before
     * filling this.
     */
    private String[] historyWords;
    /**
     * Filled from the cache or a code 1 reply; a null reply leaves the earlier value in place.
     */
    private String[] hotSearchWords;
    LoadingDialog loadingDialog9 = null;
    private BaseDialog dialog;
    /**
     * Shared with AccompanyAdapter; the row tags read in onClick are indexes into this list.
     */
    private ArrayList<BottleCardItem> items=null;
    /**上传歌词*/private TextView uploadText;
    /**偏移值*/
    private int offset = 0;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        actionMenuView = (ActionMenuView) findViewById(R.id.action);
        // These setup calls must come first, because the hot-search branch below calls fillTags or
        // hideHotSearch on views they look up.
        onInputStateChanged();
        initHotSearch();
        initHistory();
        initResultList();
        uploadText =(TextView)findViewById(R.id.tv_upload_text);
        uploadText.setText(HSingApplication.getStringRes(R.string.upload_my_text));
        uploadText.setOnClickListener(this);
        //热搜
        String cachedHotSearch = PublicSPUtil.getInstance().getString2("save_hot_search_" + Calendar.getInstance().get(Calendar.HOUR_OF_DAY), null);
        // On a cache miss the words are requested and shown later by onResult case 1, with the
        // loading dialog covering the wait.
        if(cachedHotSearch == null) {
            if(loadingDialog9 == null) {
                loadingDialog9 = new LoadingDialog(this);
            }
            loadingDialog9.show();
            SearchSongUtil.getHotSearch(this);
        }else {
            // On a hit the cached raw reply is parsed again; an empty result hides the hot-search
            // section.
            hotSearchWords = SearchSongUtil.parseSingerAndMusic(cachedHotSearch);
            if(hotSearchWords != null && hotSearchWords.length > 0) {
                fillTags(hotSearchGroup, hotSearchWords);
            }else {
                hideHotSearch();
            }
        }
        // a hot tag tapped on SearchRecomActivity is searched at once
        String keyWords = getIntent().getStringExtra("extra_key_words");
        if (!TextUtils.isEmpty(keyWords)) {
            // The field is filled too, so later load-more requests send the same term.
            searchInput.setText(keyWords);
            searchSongs(true, keyWords);
        }
        AndroidBug5497Workaround.applyWorkaround(this);
    }
    @Override
    protected void reportPageStart() {
    }
    @Override
    protected void reportPageEnd() {
        // Only page end is reported, with click code 61.
        ReportUtil.recordClick(61);
    }
    @Override
    protected boolean isLightStatusBarEnabled() {
        return false;
    }
    private void onInputStateChanged() {
        /**创建toolBar段的搜索条*/
        searchInput = ToolBarUtil.createSearchBar(getToolbar(), this, navigationClickListener);
        // Same rule as the room search: only the search action triggers, always as a fresh search,
        // and the action is not consumed.
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if(actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchSongs(true, SearchSongActivity.this.searchInput.getText().toString().trim());
                }
                return false;
            }
        });
        searchInput.setHint(HSingApplication.getStringRes(R.string.input_search));
        searchInput.setInputType(InputType.TYPE_CLASS_TEXT);
        //键盘自动弹起
        InputMethodUtils.showSoftInput(searchInput);

        noContentText = (TextView)findViewById(R.id.tv_no_related_content);
        noContentText.setText(HSingApplication.getStringRes(R.string.no_related_content));
    }
    private void initHotSearch() {
        hotSearchTitle =(TextView) findViewById(R.id.hot_search_tv);
        hotSearchTitle.setText(HSingApplication.getStringRes(R.string.hot_search));
        hotSearchGroup = (FlowViewGroup)findViewById(R.id.hot_search_viewgroup);
    }
    private void initHistory() {
        historyLayout = (RelativeLayout)findViewById(R.id.rl_history);
        clearHistoryText = (TextView)findViewById(R.id.tv_clear_history);
        clearHistoryText.setText(HSingApplication.getStringRes(R.string.clear_search_history));
        // Clearing hides the title, button and tags and truncates the file to empty, then records
        // click code 63; historyLayout itself stays visible.
        clearHistoryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                historyTitle.setVisibility(View.GONE);
                clearHistoryText.setVisibility(View.GONE);
                historyGroup.setVisibility(View.GONE);
                //清空本地历史内容
                String historyPath = FileUtil.getDownloadDir() + "/" + "local_search_history";
                FileUtil.writeText(new File(historyPath), "", false);
                ReportUtil.recordClick(63);
            }
        });
        historyTitle = (TextView)findViewById(R.id.search_history_tv);
        historyTitle.setText(HSingApplication.getStringRes(R.string.search_history));
        historyGroup = (FlowViewGroup)findViewById(R.id.history_search_viewgroup);
        //本地读取历史内容文件
        String historyPath = FileUtil.getDownloadDir() + "/" + "local_search_history";
        File f = new File(historyPath);
        // An empty file splits to a single empty element, which the visibility check below
        // catches.
        historyWords = FileUtil.readFile(f, false).split(HSingApplication.getStringRes(R.string.split_symbol));
        //拼接新文本
        String newHistory = "";
        //超过五个历史记录时只保留最后五个
        if(historyWords.length > 5) {
            // Keeps the newest five. With seven entries a to g, i runs from 2 to 6, giving c, d,
            // e, f, g, which are written back so the file stays trimmed.
            for (int i = historyWords.length -5; i < historyWords.length; i++) {
                if (i == historyWords.length -5) {
                    newHistory = historyWords[i];
                } else {
                    //append--追加
                    newHistory = newHistory + HSingApplication.getStringRes(R.string.split_symbol) + historyWords[i];
                }
            }
            //写入新的拼接内容
            FileUtil.writeText(f, newHistory, false);
            //历史重串
            historyWords = newHistory.split(HSingApplication.getStringRes(R.string.split_symbol));
        }
        // Shown only when at least one non-empty term exists; tags appear oldest first because
        // searches append at the end.
        if(historyWords.length > 0 && !historyWords[0].isEmpty()) {
            historyTitle.setVisibility(View.VISIBLE);
            clearHistoryText.setVisibility(View.VISIBLE);
            historyGroup.setVisibility(View.VISIBLE);
            historyLayout.setVisibility(View.VISIBLE);
            fillTags(historyGroup, historyWords);
        }else {
            hideHistory();
        }

    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflated into the toolbar's ActionMenuView so the cancel item appears there; cancel
        // closes through finish with the fade transition.
        getMenuInflater().inflate(R.menu.menu_search_song, actionMenuView.getMenu());
        ((TextView) actionMenuView.getMenu().findItem(R.id.menu_search_cancel).getActionView()).setText(HSingApplication.getStringRes(R.string.cancel));
        actionMenuView.getMenu().findItem(R.id.menu_search_cancel).getActionView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Removes existing children first, so calling this again replaces the tags rather than adding
     * duplicates.
     */
    private void fillTags(FlowViewGroup group, String[] words) {
        group.removeAllViews();
        for(int i = 0; i < words.length; i++) {
            TextView tv = (TextView) LayoutInflater.from(this).inflate(R.layout.hot_search_list_item, group, false);
            tv.setText(words[i]);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tap records click code 62 and searches the tag word directly. It then
                    // copies the word into the field so load-more requests use it.
                    ReportUtil.recordClick(62);
                    searchSongs(true, ((TextView)view).getText().toString());
                    searchInput.setText(((TextView)view).getText().toString());
                }
            });
            group.addView(tv);
        }
    }
    private void initResultList() {
        recyclerView=(RecyclerView) findViewById(R.id.search_rv);
        items = new ArrayList<>();
        // Item clicks from the adapter reach onClick, which reads the row position from the view
        // tag.
        adapter = new AccompanyAdapter(this, items);
        adapter.setOnItemClickListener(this);
        adapter.setOnLoadMoreListener((OnLoadMoreListener) this);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Animations are turned off and the list is marked fixed-size.
        recyclerView.setItemAnimator(null);
        recyclerView.setHasFixedSize(true);
    }
    /**
     * Follows the same steps as searchRooms in SearchRoomActivity, but calls searchMusic; both
     * write the same history file.
     */
    private void searchSongs(boolean isNeedToClear, String song){
        if(isFinishing()) {
            return;
        }
        if (!NetUtil.isNetworkConnected()) {
            RCToast.show(HSingApplication.getInstance(), R.string.net_is_invalid_tip);
            return;
        }
        // A new search empties items; load-more uses their count, e.g. offset 40 after two pages
        // of 20.
        if (isNeedToClear) {
            offset = 0 ;
            items.clear();
        } else {
            offset = items.size();
        }
        // An empty argument falls back to the field text; if that is empty too, a tip is shown and
        // nothing is sent.
        if(song.isEmpty()) song=searchInput.getText().toString().trim();
        if(song == null || song.equals("")){
            RCToast.show(this, null, null, Integer.valueOf(R.string.input_singer_tips));
            return;
        }

        hideKeyboard(searchInput);
        if(loadingDialog9==null) {
            loadingDialog9 = new LoadingDialog(this);
        }
        loadingDialog9.show();
        // The reply is delivered to onResult on this activity.
        SearchSongUtil.searchMusic(offset, song, this);

        //修改历史内容
        String filePath = FileUtil.getDownloadDir() + "/" + "local_search_history";
        File f = new File(filePath);
        // Terms are split on the split_symbol string as a regular expression; empty content gives
        // one empty element, meaning no history.
        String[] historyContent = FileUtil.readFile(f, false).split(HSingApplication.getStringRes(R.string.split_symbol));
        if(!historyContent[0].isEmpty()) {
            boolean isInsideRepeat = false;
            int insideRepeatIndex = -1;
            for (int i = 0; i < historyContent.length; i++) {
                // Only the first exact, case-sensitive match counts.
                if (historyContent[i].equals(song)) {
                    isInsideRepeat = true;
                    insideRepeatIndex = i;
                    break;
                }
            }
            //若搜索词有重复存在
            if(isInsideRepeat) {
                //搜索的内容在历史记录中已存在,则将其后面的内容提前,把当前搜索的内容置于数组最后一位
                String[] newHistoryContent = new String[historyContent.length];
                // Example with entries a, b, c, d and song a: the index is 0, so the new order is
                // b, c, d, a with the same count.
                for(int i = 0; i < newHistoryContent.length; i++) {
                    if(i<insideRepeatIndex) {
                        newHistoryContent[i] = historyContent[i];
                    }else if(i>=insideRepeatIndex) {
                        if(i==historyContent.length-1) {
                            newHistoryContent[i] = song;
                        }else {
                            newHistoryContent[i] = historyContent[i+1];
                        }
                    }
                }
                // Rejoined with separators only between entries, so a later split returns the same
                // terms.
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < newHistoryContent.length; i++) {
                    builder.append(newHistoryContent[i]);
                    if (i != newHistoryContent.length -1) {
                        builder.append(HSingApplication.getStringRes(R.string.split_symbol));
                    }
                }
                //写入新的拼接内容
                FileUtil.writeText(f, builder.toString(), false);
            }
            else {
                // Appends with a leading separator, so the file can exceed five terms until
                // initHistory trims it on a later launch.
                FileUtil.writeText(f, HSingApplication.getStringRes(R.string.split_symbol)+song, true);
            }
        }else {
            //第一次搜索直接写入内容
            FileUtil.writeText(f, song, true);
        }
    }

    //隐藏键盘
    protected void hideKeyboard(EditText editText) {
        if(editText == null) {
            return;
        }
        // The keyboard is hidden through the application context's InputMethodManager using the
        // field's window token.
        InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(),0);
    }
    /**
     * Used when no hot words are available and when search results arrive.
     */
    private void hideHotSearch() {
        hotSearchTitle.setVisibility(View.GONE);
        hotSearchGroup.setVisibility(View.GONE);
    }
    /**
     * Hides the whole history block, including historyLayout.
     */
    private void hideHistory() {
        historyTitle.setVisibility(View.GONE);
        clearHistoryText.setVisibility(View.GONE);
        historyGroup.setVisibility(View.GONE);
        historyLayout.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        // Dialogs and the adapter are released before the superclass teardown.
        if(loadingDialog9 != null) {
            loadingDialog9.dismiss();
        }
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        if(adapter != null) {
            adapter.release();
        }
        super.onDestroy();
    }
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**监听返回结果*/
    @Override
    public void onResult(int stateCode, String result, int requestCode, Object o) {
        // The loading dialog is dismissed for every reply, whatever its code.
        if(loadingDialog9 != null) {
            loadingDialog9.dismiss();
        }
        switch(requestCode) {
            // Hot-search reply: it is parsed only when non-null.
            case 1:
                if(result != null) {
                    hotSearchWords = SearchSongUtil.parseSingerAndMusic(result);
                }
                // On success the raw reply is cached under the current hour key, so a later launch
                // in that hour skips the request; otherwise the section is hidden.
                if(hotSearchWords != null && hotSearchWords.length > 0) {
                    //用当前的时间值,作为key值保存缓存
                    PublicSPUtil.getInstance().putStringAsync("save_hot_search_" + Calendar.getInstance().get(Calendar.HOUR_OF_DAY), result);
                    fillTags(hotSearchGroup, hotSearchWords);
                }else {
                    hideHotSearch();
                }
                break;
            // Song page: a non-null reply appends its parsed cards and hides hot search and
            // history so only results show; no status code is checked.
            case 2:
                if(result != null) {
                    ArrayList<BottleCardItem> temp = SearchSongUtil.parseBottleCards(result);
                    items.addAll(temp);
                    hideHotSearch();
                    hideHistory();
                    adapter.notifyDataSetChanged();
                    // The empty view depends on the total list, so an empty later page keeps
                    // earlier rows.
                    if(items.size() == 0){
                        noContentText.setVisibility(View.VISIBLE);
                    }else{
                        noContentText.setVisibility(View.GONE);
                    }
                    // Load-more stays on until a page parses to no cards.
                    if(temp.size() == 0){
                        adapter.setHasMore(false);
                    }else{
                        adapter.setHasMore(true);
                    }
                }
                break;
        }
    }
    /**加载更多回调*/
    @Override
    public void onLoadMore() {
        // Load-more reuses the field's current text and keeps existing rows.
        searchSongs(false,searchInput.getText().toString().trim());
    }
    /**歌曲--子item*/
    @Override
    public void onClick(View view){
        // The upload text opens UploadTextActivity and leaves this screen open.
        if(view.getId()==R.id.tv_upload_text){
            Intent intent = new Intent(this, UploadTextActivity.class);
            startActivity(intent);
        } else{
            // Any other click is treated as a song row. The tag is unboxed to an int index into
            // items, which throws if the tag is not an Integer.
            int tag = (int)view.getTag();
            BottleCardItem data = items.get(tag);
            Intent intent = new Intent();
            intent.putExtra("extra_key_search_result", data);
            // The chosen card goes back under "extra_key_search_result" with result code 1148, and
            // the screen closes with the fade transition.
            setResult(1148,intent);
            finish();
        }
    }
}
