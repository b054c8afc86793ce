/*
 * Song-search screen that lists guide songs and returns the one the user picks to the calling
 * activity. On creation it builds the toolbar search box and the result list, then loads a default
 * listing through SearchSongUtil.getHotSingGuide. Keyword searches go through searchSongs, which
 * also records the keyword in a local history file. Both request paths share offset and songs, and
 * their responses arrive in onResult, which appends the parsed page and toggles the empty view and
 * load-more. A song picked from the list, or one entered on the upload screen, is sent back
 * through setResult under "extra_key_song" before the screen finishes.
 */
package com.km.leadsinger.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.widget.ActionMenuView;
import androidx.recyclerview.widget.RecyclerView;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.km.live.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.BasicActivity;
import com.quavovo.hsing.activity.UploadLeadSongActivity;
import com.quavovo.hsing.adapter.LeadSingerSearchAdapter;
import com.quavovo.hsing.interfaces.OnLoadMoreListener;
import com.quavovo.hsing.model.GuideSongItem;
import com.quavovo.hsing.utils.AndroidBug5497Workaround;
import com.quavovo.hsing.utils.FileUtil;
import com.quavovo.hsing.utils.InputMethodUtils;
import com.quavovo.hsing.utils.SearchSongUtil;
import com.quavovo.hsing.utils.ToolBarUtil;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.utils.net.NetUtil;
import com.quavovo.hsing.views.BaseDialog;
import com.quavovo.hsing.views.LoadingDialog;
import com.quavovo.hsing.views.RCToast;
import com.quavovo.hsing.views.WrapContentLinearLayoutManager;

import java.io.File;
import java.util.ArrayList;

/**
 * 同唱歌谱、原唱搜索
 */
public class LeadSingerSearchActivity extends BasicActivity implements View.OnClickListener,
        OnLoadMoreListener, HttpsUtils.OnHttpsRequestListener<String> {
    /**
     * Package-private so the click listener in LeadSingerSearchActivity$3 can set its text.
     */
    EditText searchInput;
    /**
     * Created lazily on the first keyword search and then reused; it is dismissed when any
     * response reaches onResult and on destroy.
     */
    LoadingDialog loadingDialog12 = null;
    private BaseDialog dialog;
    private RelativeLayout noDataLayout;
    private RecyclerView searchList;
    private LeadSingerSearchAdapter adapter;
    /**
     * Backing list shared with the adapter; it is created in onInputStateChanged, so loadSongs and
     * searchSongs must not run before that.
     */
    private ArrayList<GuideSongItem> songs = null;
    /**
     * Start position for the next page request: 0 on refresh, otherwise the number of songs
     * already held.
     */
    private int offset = 0;
    private ActionMenuView menuView;
    private TextView uploadTextView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lead_singer_search);
        menuView = (ActionMenuView) findViewById(R.id.action);
        onRecordStop();
        // Must run before loadSongs(true), because loadSongs clears the songs list this call
        // creates.
        onInputStateChanged();
        uploadTextView = (TextView) findViewById(R.id.tv_upload_text);
        uploadTextView.setText(HSingApplication.getStringRes(R.string.upload_my_text));
        uploadTextView.setOnClickListener(this);
        loadSongs(true);
        AndroidBug5497Workaround.applyWorkaround(this);
    }

    /**
     * 加载歌谱
     *
     * @param isRefresh 是否从头重新加载
     */
    private void loadSongs(boolean isRefresh) {
        if (isFinishing()) {
            return;
        }
        if (!NetUtil.isNetworkConnected()) {
            RCToast.show(HSingApplication.getInstance(), R.string.net_is_invalid_tip);
            return;
        }
        // A refresh restarts from zero and empties the list; load-more asks for items after those
        // already held, e.g. 20 songs shown gives offset 20.
        if (isRefresh) {
            offset = 0;
            songs.clear();
        } else {
            offset = songs.size();
        }
        SearchSongUtil.getHotSingGuide(offset, this);
    }

    //初始化工具栏中的搜索输入框
    private void onRecordStop() {
        searchInput = ToolBarUtil.createSearchBar(getToolbar(), this,
                navigationClickListener);
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v,
                                          int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchSongs(true, searchInput.getText().toString()
                            .trim());
                }
                // Returning false leaves the editor action to default handling after the search is
                // started.
                return false;
            }
        });
        searchInput.setHint(HSingApplication
                .getStringRes(R.string.input_search));
        searchInput.setInputType(InputType.TYPE_CLASS_TEXT);
        InputMethodUtils.showSoftInput(searchInput);
        ((TextView) findViewById(R.id.tv_no_related_content))
                .setText(HSingApplication
                        .getStringRes(R.string.no_related_content));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Items are inflated into the toolbar's ActionMenuView found in onCreate, not into the
        // menu passed in.
        getMenuInflater().inflate(R.menu.menu_search_song,
                menuView.getMenu());
        ((TextView) menuView.getMenu().findItem(R.id.menu_search_cancel)
                .getActionView()).setText(HSingApplication
                .getStringRes(R.string.cancel));
        menuView.getMenu().findItem(R.id.menu_search_cancel).getActionView()
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected boolean isLightStatusBarEnabled() {
        return false;
    }

    //初始化搜索结果列表
    private void onInputStateChanged() {
        searchList = (RecyclerView) findViewById(R.id.search_rv);
        songs = new ArrayList<>();
        adapter = new LeadSingerSearchAdapter(LeadSingerSearchActivity.this,
                songs);
        adapter.setOnItemClickListener(this);
        adapter.setOnLoadMoreListener(this);
        searchList.setAdapter(adapter);
        searchList.setLayoutManager(new WrapContentLinearLayoutManager(
                LeadSingerSearchActivity.this));
        searchList.setItemAnimator(null);
        searchList.setHasFixedSize(true);

        noDataLayout = (RelativeLayout) findViewById(R.id.no_data_rl);
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    void searchSongs(boolean isRefresh, String key) {
        if (isFinishing()) {
            return;
        }
        if (!NetUtil.isNetworkConnected()) {
            RCToast.show(HSingApplication.getInstance(), R.string.net_is_invalid_tip);
            return;
        }
        if (isRefresh) {
            offset = 0;
            songs.clear();
        } else {
            offset = songs.size();
        }
        // An empty key falls back to the current input text, trimmed.
        if (key.isEmpty()) {
            key = searchInput.getText().toString().trim();
        }
        if (key != null && !key.equals("")) {
            hideKeyboard(searchInput);
            if (loadingDialog12 == null) {
                loadingDialog12 = new LoadingDialog(this);
            }
            loadingDialog12.show();
            SearchSongUtil.searchSingGuide(offset, key, this);
            // The history is one string of keywords joined by the split_symbol resource, stored in
            // the download directory.
            String filePath = FileUtil.getDownloadDir() + "/local_search_history";
            File file = new File(filePath);
            String string = FileUtil.readFile(file, false);
            String split = HSingApplication.getStringRes(R.string.split_symbol);
            // String.split treats the separator as a regular expression; an empty file yields a
            // single empty element, which sends control to the branch that writes the key alone.
            String[] strings = string.split(split);
            if (!strings[0].isEmpty()) {//键值不为空
                boolean k = false;
                int key_index = -1;
                for (int i = 0; i < strings.length; i++) {
                    if (strings[i].equals(key)) {
                        k = true;
                        key_index = i;
                        break;
                    }
                }
                // An existing keyword is moved to the end while the others keep their order; e.g.
                // history a,b,c with key b gives key_index 1, temp becomes a,c,b, and the file is
                // overwritten.
                if (k) {
                    String[] temp = new String[strings.length];
                    for (int i1 = 0; i1 < temp.length; i1++) {
                        if (i1 < key_index) {
                            temp[i1] = strings[i1];
                        } else if (i1 >= key_index) {
                            if (i1 == temp.length - 1) {
                                temp[i1] = key;
                            } else {
                                temp[i1] = strings[i1 + 1];
                            }
                        }
                    }
                    StringBuilder stringBuilder = new StringBuilder();
                    for (int i1 = 0; i1 < temp.length; i1++) {
                        stringBuilder.append(temp[i1]);
                        if (i1 != temp.length - 1)
                            stringBuilder.append(split);
                    }
                    FileUtil.writeText(file, stringBuilder.toString(), false);
                } else {//不含有此键值：存在其他键值
                    // A new keyword is appended after a separator, so it becomes the last entry.
                    FileUtil.writeText(file, split + key, true);
                }
            } else {
                FileUtil.writeText(file, key, true);
            }
        } else {
            // Reached only when both the passed key and the input box are empty.
            RCToast.show(this, null, null,
                    Integer.valueOf(R.string.input_singer_tips));
        }
    }

    /**
     * 隐藏键盘
     *
     * @param input 当前获得输入焦点的输入框
     */
    protected void hideKeyboard(EditText input) {
        if (input == null) {
            return;
        }
        // Uses the application context's input method manager; flag 0 hides the keyboard without
        // extra conditions.
        InputMethodManager imm = (InputMethodManager) getApplicationContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
    }

    @Override
    protected void onDestroy() {
        if (loadingDialog12 != null) {
            loadingDialog12.dismiss();
        }
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }

        if (adapter != null) {
            adapter.release();
        }
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        // The fade transition is applied on every finish() call, including the cancel menu item
        // and after a result is set.
        overridePendingTransition(android.R.anim.fade_in,
                android.R.anim.fade_out);
    }

    @Override
    public void onResult(int code, String result, int id, Object data) {
        if (loadingDialog12 != null) {
            loadingDialog12.dismiss();
        }
        // Only responses with id 1 or 4 and a non-null body update the list, each parsed by a
        // different SearchSongUtil method; any other response only closes the loading dialog.
        if ((id == 1 || id == 4) && result != null) {
            ArrayList<GuideSongItem> tmp = null;
            if (id == 4) {
                tmp = SearchSongUtil.parseGuideSongs(result);
            } else {
                tmp = SearchSongUtil.parseGuideSongList(result);
            }
            // Appends, because a refresh has already cleared songs before the request was sent.
            songs.addAll(tmp);
            adapter.notifyDataSetChanged();
            // The empty view depends on the whole accumulated list, not just this page.
            if (songs.size() == 0) {
                noDataLayout.setVisibility(View.VISIBLE);
            } else {
                noDataLayout.setVisibility(View.GONE);
            }
            // An empty page turns load-more off so scrolling stops issuing requests; a non-empty
            // page turns it back on.
            if (tmp.size() == 0) {
                adapter.setLoadMoreEnabled(false);
            } else {
                adapter.setLoadMoreEnabled(true);
            }
        }
    }

    @Override
    public void onLoadMore() {
        // Load-more continues whichever listing is current: the default listing when the box is
        // empty, otherwise a keyword search with the current text.
        if (TextUtils.isEmpty(searchInput.getText().toString().trim())) {
            loadSongs(false);
        } else {
            searchSongs(false, searchInput.getText().toString()
                    .trim());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 112 matches the request code used to open the upload screen in onClick, and -1 is
        // Activity.RESULT_OK.
        if (requestCode != 112) {
            return;
        }
        if (-1 != resultCode) {
            return;
        }
        // Builds a song from the upload screen's lyrics, singer and song extras, so the caller
        // gets the same "extra_key_song" result as a list pick.
        GuideSongItem guideSongItem = new GuideSongItem();
        guideSongItem.setLyric(data.getStringExtra(UploadLeadSongActivity.EXTRA_LYRICS));
        guideSongItem.setArtist(data.getStringExtra(UploadLeadSongActivity.EXTRA_SINGER));
        guideSongItem.setName(data.getStringExtra(UploadLeadSongActivity.EXTRA_SONG));

        Intent intent = new Intent();
        intent.putExtra("extra_key_song", guideSongItem);
        setResult(resultCode, intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        // Handles both the upload link and list item clicks, since this activity is registered
        // with the adapter through setOnItemClickListener.
        if (v.getId() == R.id.tv_upload_text) {
            startActivityForResult(new Intent(this, UploadLeadSongActivity.class), 112);
            return;
        }
        // Any other clicked view is expected to carry its list position as an Integer tag that
        // indexes songs.
        int position = (Integer) v.getTag();
        GuideSongItem leadSingerInfo = songs.get(position);
        Intent intent = new Intent();
        intent.putExtra("extra_key_song", leadSingerInfo);
        setResult(-1, intent);
        finish();
    }
}
