/*
 * Song search screen for a karaoke room: it sends keyword searches, pages the results into a list,
 * keeps a local file of recent keywords, and orders a chosen song, downloading it first when it is
 * not on disk. Searches from the keyboard, typing, history chips, singer taps, a preset intent
 * keyword or paging all go through searchSong, which sends a request with id 8; the reply comes
 * back through onResult to handleSearchResult, which marks songs already in the mic queue. A song
 * tap runs onSongClick, which applies the seat rules, and then addSongToQueue, which either orders
 * the song at once or starts a download. KtvSongListManager then drives onProgress,
 * onSongDownloaded and onListChanged, which share pendingSongId and sortSongId with
 * addSongToQueue. The manager callback and the EventBus subscription are registered in onCreate
 * and removed in onDestroy.
 */
package com.km.kroom.ui.activity;

import JNI.pack.KRoomJNI;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import common.app.util.helper.LabelTextBinder;

import com.km.base.ui.adapter.BaseRecyAdapter;
import com.km.kroom.KRoomCore;
import com.km.kroom.KtvSongListManager;
import com.km.kroom.entity.KtvMicInfo;
import com.km.kroom.ui.adapter.KtvSearchSongAdapter;
import com.km.kroom.ui.fragment.LoadSongDialog;
import com.km.live.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sq.utils.BgHandler;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.BasicUmengReportActivity;
import com.quavovo.hsing.db.KtvMusicDbHelper;
import com.quavovo.hsing.dialog.GTDialogInterface;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.interfaces.OnLoadMoreListener;
import com.quavovo.hsing.model.KRoom;
import com.quavovo.hsing.model.KRoomInfo;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.model.KtvSongItem;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.FileUtil;
import com.quavovo.hsing.utils.InputMethodUtils;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.SearchSongUtil;
import com.quavovo.hsing.utils.ToolBarUtil;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.utils.net.NetUtil;
import com.quavovo.hsing.views.FlowViewGroup;
import com.quavovo.hsing.views.LoadingDialog;
import com.quavovo.hsing.views.RCToast;
import com.quavovo.hsing.views.RcConfirmDialog;
import com.quavovo.hsing.views.RcDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * Each interface is a separate entry point: HTTP replies arrive in onResult, paging in onLoadMore,
 * song and singer taps through KtvSearchSongListener, download and queue changes through
 * KtvSongListManager, and the screen-closing event through EventBus.
 */
public class KtvSearchSongActivity extends BasicUmengReportActivity implements HttpsUtils.OnHttpsRequestListener, OnLoadMoreListener, View.OnClickListener, BaseRecyAdapter.OnItemClickListener, KtvSearchSongAdapter.KtvSearchSongListener, KtvSongListManager.KtvSongListCallBack, EventBus.EventSubscriber {

    public KtvSearchSongAdapter searchAdapter;
    public RecyclerView searchRecyclerView;
    public EditText searchEdit;
    public LoadingDialog loadingDialog = null;
    public TextView clearHistoryView, historyTitleView;
    public FlowViewGroup historyFlowGroup;
    public RelativeLayout historyLayout;
    public String[] historyKeywords;
    /**
     * Offset sent as the "start" parameter: 0 for a fresh search, otherwise the number of items
     * already shown; handleSearchResult also reads it to choose between replacing and appending
     * results.
     */
    public int searchPage = 0;
    /**
     * Set to true only in onSingerClick, and set back to false by every other search entry; when
     * it is true the request carries type=1 and the parsed results are tagged with searchType 1.
     */
    public boolean keywordFromHistory;
    //下载相关
    public long pendingSongId;//下载歌曲时未下载完成的歌曲
    public LoadSongDialog loadSongDialog;
    /**
     * It stays nonzero until onListChanged sees this id queued under the current user's uid; it
     * then shows the success toast once and resets the field to 0.
     */
    public int sortSongId;//加入点歌列表并排队的正在等待的歌曲
    public RcConfirmDialog confirmDialog;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_ktv_search);
        ToolBarUtil.setTitleAndBack(getToolbar(), this, HSingApplication.getStringRes(R.string.search), getResources().getDrawable(R.drawable.black_icon_more_70), navigationClickListener, 0);
        // A color of 0 is fully transparent, so the layout behind the toolbar shows through.
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(0));

        TextView tvCancel = (TextView) findViewById(R.id.tv_search);
        tvCancel.setText(HSingApplication.getStringRes(R.string.cancel));
        tvCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                finish();
                ReportUtil.recordClick(653);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        searchEdit = (EditText) findViewById(R.id.edt_search_song);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action starts a committed search (clearFocus true),
                // which hides the keyboard, shows the loading dialog and records the keyword in
                // history; returning false leaves the default editor handling in place.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    keywordFromHistory = false;
                    searchSong(true, searchEdit.getText().toString().trim(), true);
                }
                return false;
            }
        });
        searchEdit.setHint(HSingApplication.getStringRes(R.string.input_search));
        searchEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        // The keyboard opens only when no preset keyword was passed; with a preset keyword the
        // search starts further down instead.
        if (TextUtils.isEmpty(getIntent().getStringExtra("extra_key_words"))) {
            InputMethodUtils.showSoftInput(searchEdit);
        }
        final Button button = (Button) findViewById(R.id.delete_btn);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                searchEdit.setText("");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    ReportUtil.recordClick(387);
                    keywordFromHistory = false;
                }
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The focus check skips text set by code after a committed search has cleared
                // focus; typed text starts a live first-page search with no loading dialog and no
                // history entry.
                if (searchEdit.hasFocus()) {
                    if (s.toString().trim().length() > 0) {
                        button.setVisibility(View.VISIBLE);
                        searchSong(true, searchEdit.getText().toString().trim(), false);
                    } else {
                        button.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        historyLayout = (RelativeLayout) findViewById(R.id.rl_history);
        clearHistoryView = (TextView) findViewById(R.id.tv_clear_history);
        clearHistoryView.setText(HSingApplication.getStringRes(R.string.clear_search_history));
        clearHistoryView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                ReportUtil.recordClick(385);
                historyTitleView.setVisibility(View.GONE);
                clearHistoryView.setVisibility(View.GONE);
                historyFlowGroup.setVisibility(View.GONE);
                // The history file is truncated (append false) rather than deleted, so the next
                // onCreate reads an empty string and keeps the history section hidden.
                String filePath = FileUtil.getDownloadDir() + "/local_ktv_search_history";
                FileUtil.writeText(new File(filePath), "", false);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        historyTitleView = (TextView) findViewById(R.id.search_history_tv);
        historyTitleView.setText(HSingApplication.getStringRes(R.string.search_history));
        historyFlowGroup = (FlowViewGroup) findViewById(R.id.history_search_viewgroup);
        String filePath = FileUtil.getDownloadDir() + "/local_ktv_search_history";
        File file = new File(filePath);
        String history = FileUtil.readFile(file, false);
        // Splitting an empty file gives a single empty string, which is why the check looks at the
        // first element and not only at the length.
        historyKeywords = history.split(HSingApplication.getStringRes(R.string.split_symbol));
        if (historyKeywords.length > 0 && !(historyKeywords[0].isEmpty())) {
            historyTitleView.setVisibility(View.VISIBLE);
            clearHistoryView.setVisibility(View.VISIBLE);
            historyFlowGroup.setVisibility(View.VISIBLE);
            historyLayout.setVisibility(View.VISIBLE);
            showHistoryKeywords(historyFlowGroup, historyKeywords);
        } else {
            historyTitleView.setVisibility(View.GONE);
            clearHistoryView.setVisibility(View.GONE);
            historyFlowGroup.setVisibility(View.GONE);
            historyLayout.setVisibility(View.GONE);
        }

        searchRecyclerView = (RecyclerView) findViewById(R.id.search_rv);
        searchAdapter = new KtvSearchSongAdapter();
        searchAdapter.loadMoreListener = this;
        searchAdapter.onItemClickListener = this;
        searchAdapter.loadMoreEnabled = true;
        searchAdapter.footerEnabled = true;
        searchAdapter.headerEnabled = false;
        searchAdapter.songListener = this;
        searchRecyclerView.setAdapter(searchAdapter);
        searchRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        searchRecyclerView.setItemAnimator(null);
        searchRecyclerView.setHasFixedSize(true);
        // A preset keyword fills the field and starts a committed first-page search, which also
        // adds it to the history.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("extra_key_words"))) {
            String str = getIntent().getStringExtra("extra_key_words");
            searchEdit.setText(str);
            keywordFromHistory = false;
            searchSong(true, str, true);
        }
        // Both registrations are undone in onDestroy so that callbacks do not reach a destroyed
        // activity.
        KtvSongListManager.getInstance().addCallBack(this);
        EventBus.getInstance().subscribe(this, -610);
    }

    @Override
    public void onDestroy() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        EventBus.getInstance().unsubscribe(this);
        super.onDestroy();
        KtvSongListManager manager = KtvSongListManager.getInstance();
        // The contains check makes removal a no-op when the callback is no longer registered.
        if (manager.callBacks.contains(this)) {
            manager.callBacks.remove(this);
        }
    }

    @Override
    public void onResult(int flag, Object response, int code, final Object extra) {
        // The response body is cast to String; code is the request id given to sendRequest (8 for
        // searches), and extra is the type value that becomes each result's searchType.
        handleSearchResult((String) response, code, extra);
    }

    @Override
    public void onStop() {
        super.onStop();
        // The download dialog is closed only when the activity is finishing, so moving to the
        // background keeps the dialog and its progress.
        if (isFinishing() && loadSongDialog != null) {
            loadSongDialog.dismiss();
        }
    }

    public boolean isSearchEnabled() {
        return true;
    }

    public void onSearchShown() {
        ReportUtil.recordClick(61);
    }

    public void onSearchHidden() {
    }


    /**
     * It clears the group first, then adds one inflated chip per keyword, so calling it again
     * rebuilds the chips and does not duplicate them.
     */
    protected void showHistoryKeywords(ViewGroup viewGroup, String[] keywords) {
        viewGroup.removeAllViews();
        for (int i = 0; i < keywords.length; i++) {
            final TextView textView = (TextView) LayoutInflater.from(this)
                    .inflate(R.layout.hot_search_list_item, viewGroup, false);
            textView.setText(keywords[i]);
            textView.setBackgroundResource(R.drawable.shape_gray_15dp);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // searchSong runs before setText because, when the search goes ahead, it
                    // clears the field's focus, and the text watcher then ignores the setText
                    // instead of starting a second live search.
                    keywordFromHistory = false;
                    searchSong(true, textView.getText().toString(), true);
                    searchEdit.setText(textView.getText().toString());
                    ReportUtil.recordClick(648);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            viewGroup.addView(textView);
        }
    }

    public void handleSearchResult(String jsonStr, int requestId, Object searchType) {
        // The loading dialog is dismissed for every reply, including a null body or another
        // request id, so a failed search does not leave it on screen.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        switch (requestId) {
            case 8:
                if (jsonStr != null) {
                    ArrayList<KtvSongItem> searchList = SearchSongUtil.parseSongList(jsonStr);
                    List<KtvMicInfo> mMicInfos = KtvSongListManager.getInstance().getMicInfos();
                    for (int i = 0; i < searchList.size(); i++) {
                        // Each result is tagged with the request's type and marked 0, then marked
                        // 1 if its id matches the musicId of any entry in the mic queue. For
                        // example, with queue ids {12, 40}, result 40 is marked 1 and result 7
                        // stays 0.
                        searchList.get(i).setSearchType((Integer) searchType);
                        searchList.get(i).setStatu(0);
                        for (int j = 0; j < mMicInfos.size(); j++) {
                            if (searchList.get(i).getId() == mMicInfos.get(j).musicId) {
                                searchList.get(i).setStatu(1);
                            }
                        }
                    }
                    // Example: a new search returns 20 items and replaces the list; a load-more
                    // then sends start=20, and its page is appended.
                    if (searchPage == 0) {
                        searchAdapter.setData(searchList);
                    } else {
                        searchAdapter.addData(searchList);
                    }
                    if (searchAdapter.getItemCount() > 0) {
                        searchRecyclerView.setVisibility(View.VISIBLE);
                    } else {
                        searchRecyclerView.setVisibility(View.GONE);
                        ReportUtil.recordClick(652);
                    }
                    // Only an empty page stops paging; any non-empty page, however short, keeps
                    // load-more on, so one more request is made before the end is detected.
                    if (searchList.size() == 0) {
                        searchAdapter.setHasMore(false);
                    } else {
                        searchAdapter.setHasMore(true);
                    }
                }
                break;
        }
    }

    @Override
    public void onItemClick(BaseRecyAdapter adapter, View view, int position) {
    }

    @Override
    public void onLoadMore() {
        searchSong(false, searchEdit.getText().toString().trim(), false);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(arg0);
    }

    public final void searchSong(boolean hasHeader, String keyword, boolean clearFocus) {
        // The history section is hidden before the early returns, so even an offline or finishing
        // attempt leaves it hidden.
        historyTitleView.setVisibility(View.GONE);
        clearHistoryView.setVisibility(View.GONE);
        historyFlowGroup.setVisibility(View.GONE);
        historyLayout.setVisibility(View.GONE);
        if (isFinishing()) {
            return;
        }
        if (!NetUtil.isNetworkAvailable()) {
            RCToast.show(HSingApplication.getInstance(), R.string.net_is_invalid_tip);
            return;
        }
        // A fresh search restarts at 0; a load-more uses the current data count, so with 35 items
        // loaded the next request asks from start=35.
        if (hasHeader) {
            searchPage = 0;
        } else {
            searchPage = searchAdapter.getDataCount();
        }
        // An empty argument falls back to the text bound to the edit field, which is the case for
        // load-more after the field has been cleared.
        if (keyword.isEmpty()) {
            keyword = LabelTextBinder.getText(searchEdit);
        }
        if (keyword != null && !keyword.equals("")) {
            // Only committed searches hide the keyboard and show the blocking dialog; live typing
            // and paging searches run quietly.
            if (clearFocus) {
                if (searchEdit != null) {
                    searchEdit.clearFocus();
                }
                if (searchEdit != null) {
                    InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
                }
                if (loadingDialog == null) {
                    loadingDialog = new LoadingDialog(this);
                }
                loadingDialog.show();
            }
            int page = searchPage;
            String str = keyword;
            // The type is passed both as a request parameter, sent only when it is 1, and as the
            // request's extra, which handleSearchResult later stores on each result.
            int type = keywordFromHistory ? 1 : 0;
            HashMap param = LabelTextBinder.newParams("action", "search.KtvMusicSearch");
            LabelTextBinder.putUid(HSingApplication.getInstance(), param, "uid");
            LabelTextBinder.putTokenAndValue(HSingApplication.getInstance(), param, "token", "keyWord", str);
            param.put("start", page);
            if (type != 0) {
                param.put("type", 1);
                ReportUtil.recordClick(649);
            }
            // Request id 8 is the only case handleSearchResult processes; the reply comes back
            // through onResult.
            HttpsUtils.sendRequest(Constants.indexPhpUrl, "search.KtvMusicSearch", HttpsUtils.HttpMethod.GET, param, this, 8, type);
            // Live and paging searches return here, so only committed searches are written to the
            // history file.
            if (!clearFocus) {
                return;
            }
            // The history file is read and rewritten in a Runnable posted through BgHandler rather
            // than inside this call.
            BgHandler.post(new Runnable() {
                @Override
                public void run() {
                    String filePath = FileUtil.getDownloadDir() + "/local_ktv_search_history";
                    File file = new File(filePath);
                    String history = FileUtil.readFile(file, false);
                    String[] keywords = history.split(HSingApplication.getStringRes(R.string.split_symbol));
                    if (keywords.length >= 1 && !keywords[0].isEmpty()) {
                        // newest keyword first, followed by up to five earlier ones
                        int oldCount = keywords.length;
                        StringBuilder newKeywordHistory = new StringBuilder();
                        String keyword = str;
                        newKeywordHistory.append(keyword);
                        // Only the first five old entries are considered, and any that equal the
                        // new keyword are dropped. Example: old list a,b,c,d,e,f with new keyword
                        // c gives c,a,b,d,e; with new keyword x it gives x,a,b,c,d,e.
                        for (int i = 0; i < oldCount; i++) {
                            if (i < 5) {
                                String tmp = keywords[i];
                                if (!tmp.equals(keyword)) {
                                    if (newKeywordHistory.length() > 0) {
                                        newKeywordHistory.append(HSingApplication.getStringRes(R.string.split_symbol));
                                    }
                                    newKeywordHistory.append(tmp);
                                }
                            }
                        }
                        FileUtil.writeText(file, newKeywordHistory.toString(), false);
                    } else {
                        // With no usable history yet, the keyword is appended as the file's first
                        // and only entry.
                        FileUtil.writeText(file, str, true);
                    }
                }
            });
        } else {
            // Reached when both the argument and the field text are empty.
            RCToast.show(this, R.string.input_singer_tips);
        }
    }

    @Override
    public void onSingerClick(String singer) {
        // A singer tap is the only path that sets the flag to true, so this search is sent with
        // type=1 and its results carry searchType 1.
        keywordFromHistory = true;
        searchEdit.setText(singer);
        searchSong(true, singer, true);
    }

    @Override
    public void onSongClick(KtvSongItem item) {
        // Room info comes from the native layer, and the seat rules below run only when it exists
        // and its ktv mic model is 1; otherwise the song is queued directly.
        KRoomInfo roomInfo = KRoomJNI.fetchRoomInfo();
        if (item != null && item.getSearchType() == 1) {
            ReportUtil.recordClick(650);
        } else if (item != null && item.getSearchType() == 0) {
            ReportUtil.recordClick(651);
        }
        if (roomInfo != null
                && roomInfo.getPropers().getKtv_mic_model() == 1) {
            boolean isJoined = false;
            boolean hasEmptySeat = false;
            Set<Integer> seatIndexes = KRoomCore.seatIndexes;
            KRoomUserInfo[] micUsers = KRoomCore.getInstance().micUsers;

            KRoomUserInfo info;
            // The scan stops at the current user's seat; an empty seat seen before that only
            // matters when the user is not seated.
            for (int index = 0; index < micUsers.length; index++) {
                info = micUsers[index];
                if (info != null && info.getUid() == HSingApplication.getInstance().getUid()) {
                    isJoined = true;
                    break;
                }
                if (info == null) {
                    hasEmptySeat = true;
                }
            }

            // A seated user can queue the song without any seat check.
            if (isJoined) {
                addSongToQueue(item);
                return;
            }

            KRoomCore core = KRoomCore.getInstance();
            KRoom room = core.getRoom();
            if (room == null) {
                return;
            }
            KRoomUserInfo myInfo = core.getMyUserInfo();
            // Because && binds tighter than ||, the user may take a seat either when the room's
            // mic mode is 0 or when their own user info exists and canHandle returns true.
            if (room.getMicMode() == 0 || myInfo != null && myInfo.canHandle()) {
                if (hasEmptySeat) {
                    // The join request is sent and the song is queued at once, without waiting for
                    // the seat to be confirmed.
                    KRoomJNI.joinMic(HSingApplication.getInstance().getUid(), -1, 0, 0);
                    addSongToQueue(item);
                } else {
                    RCToast.show(this, R.string.apply_for_seats_before_sing);
                }
            } else {
                RCToast.show(this, R.string.apply_for_seats_before_sing);
            }
        } else {
            addSongToQueue(item);
        }

    }

    public final void addSongToQueue(KtvSongItem item) {
        // When the mp3 is already on disk, the song is saved to the local database, ordered
        // through the native layer, and remembered in sortSongId so that onListChanged can confirm
        // it; the lyric is downloaded only if its file is absent.
        if (KtvSongListManager.getInstance().findMp3File(item.getId()) != null) {
            KtvMusicDbHelper.getInstance().insertSong(item);
            KRoomJNI.orderSong(item.getId(), item.getTotal(), "");
            sortSongId = item.getId();
            if (KtvSongListManager.getInstance().findLyricFile(item.getId()) == null)
                KtvSongListManager.getInstance().downloadLyric(item.getId(), item.getName(), item.getPath_lyric());
        } else {
            // A download starts only when external storage is mounted and FileUtil reports usable
            // space; otherwise an informational dialog is shown.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
                    && FileUtil.checkUsableSpace()) {
                String hint = item.getPath_mp3();
                if (null == loadSongDialog)
                    loadSongDialog = new LoadSongDialog();
                // The dialog is shown with the song's mp3 path as its hint text, and pendingSongId
                // marks which progress and completion callbacks belong to it.
                loadSongDialog.showLoading(getSupportFragmentManager(), "loadSong", hint);
                KtvSongListManager.getInstance().downloadSong(item);
                pendingSongId = (long) item.getId();
            } else {
                // One confirm dialog is created lazily and reused, with its message and button set
                // again on each show.
                if (confirmDialog == null) {
                    confirmDialog = new RcConfirmDialog(this);
                }
                confirmDialog.message = HSingApplication.getStringRes(R.string.sd_card_max_tip);
                RcDialog dialog = confirmDialog;
                String confirmText = HSingApplication.getStringRes(R.string.confirm);
                dialog.positiveText = confirmText;
                dialog.positiveListener = new GTDialogInterface.OnClickListener() {
                    @Override
                    public void onClick(RcDialog clickedDialog, int which) {
                        clickedDialog.dismiss();
                    }
                };

                confirmDialog.show();
            }
        }
    }

    @Override
    public void onSongDownloaded(boolean isSuccess, int songID) {
        // Callbacks for songs other than the one this screen started are ignored; the id is
        // cleared first so a repeated callback does nothing.
        if (pendingSongId == songID) {
            pendingSongId = 0;
            if (null != loadSongDialog && loadSongDialog.isVisible())
                loadSongDialog.dismiss();
            if (isSuccess) {
                // On success, the downloaded song is looked up in the current results and ordered;
                // it is also remembered in sortSongId so that its arrival in the queue triggers
                // the success toast.
                for (KtvSongItem song : searchAdapter.items) {
                    if (song.getId() == songID) {
                        KRoomJNI.orderSong(song.getId(), song.getTotal(), "");
                        sortSongId = songID;
                    }
                }
            } else {
                RCToast.show(this, HSingApplication.getStringRes(R.string.ktv_download_fail));
            }
        }
    }

    @Override
    public void onProgress(long songID, long current, long total) {
        if (pendingSongId == songID) {
            if (null != loadSongDialog && loadSongDialog.isVisible())
                loadSongDialog.setProgress((int) (current / (float) total * 100));
        }
    }

    @Override
    public void onListChanged() {
        List<KtvSongItem> list = searchAdapter.items;
        List<KtvMicInfo> newList = KtvSongListManager.getInstance().getMicInfos();
        // Every result's status is recomputed from the new queue, so songs that left the queue go
        // back to 0 before the list is redrawn.
        for (int i = 0; i < list.size(); i++) {
            list.get(i).setStatu(0);
            for (int j = 0; j < newList.size(); j++) {
                if (list.get(i).getId() == newList.get(j).musicId) {
                    list.get(i).setStatu(1);
                    // The toast needs the waiting song to be queued under the current user's uid;
                    // clearing sortSongId makes it appear only once per order.
                    if (sortSongId != 0 && sortSongId == newList.get(j).musicId &&
                            newList.get(j).uid == HSingApplication.getInstance().getUid()) {
                        sortSongId = 0;
                        RCToast.show(this, HSingApplication.getStringRes(R.string.sort_success));
                    }
                }
            }
        }
        searchAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemChanged(int pos) {
    }

    @Override
    public void onEvent(EventBus.Event event) {
        switch (event.eventId) {
            case -610:
                // The event id subscribed in onCreate closes this screen whenever it is posted.
                KtvSearchSongActivity.this.finish();
                break;
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Every way of closing, including the cancel button and the bus event, goes through this
        // override and so uses the fade transition.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

}
