/*
 * Shows the background-music play list held by LocalMusicManager.instance in a RecyclerView
 * through BgmPlayAdatper. From it the user can tap a track to play it, filter the list with a
 * search box, and switch into an edit mode to select and delete tracks. The activity registers
 * itself with the manager as a PlayChanger and a MusicCallBack in onCreate and unregisters in
 * onDestroy. List and playback changes therefore arrive as callbacks, which are moved onto the UI
 * thread before they touch the adapter. The visibility of addView serves as the mode flag: visible
 * means play mode, gone means edit mode with deleteLayout shown.
 */
package com.km.kroom.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.ActionMenuView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.km.base.ui.adapter.BaseRecyAdapter;
import com.km.kroom.LocalMusicManager;
import com.km.kroom.entity.BgmMusicInfo;
import com.km.kroom.ui.adapter.BgmPlayAdatper;
import com.km.live.R;
import com.sq.view.ClearEditText;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.BasicActivity;
import com.quavovo.hsing.dialog.GTDialogInterface;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.InputMethodUtils;
import com.quavovo.hsing.utils.KeyboardUtil;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.views.LoadingDialogView;
import com.quavovo.hsing.views.NoDataView2;
import com.quavovo.hsing.views.RcConfirmDialog;
import com.quavovo.hsing.views.RcDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 播放列表
 */

public class BgmPlayActivity extends BasicActivity implements LocalMusicManager.MusicCallBack,LocalMusicManager.PlayChanger,View.OnClickListener {

    public static final int DEFAULT_TYPE = 0;

    /**
     * Holds the toolbar menu that onPrepareOptionsMenu inflates; its action_desc item switches
     * between play mode and edit mode.
     */
    public ActionMenuView actionMenuView;

    /**
     * The activity reads and writes the adapter's fields directly: items, sourceList,
     * selectedItems, editMode and the playing track.
     */
    public BgmPlayAdatper adapter;

    public ClearEditText searchEditText; //搜索框
    public TextView searchTextView;//搜索
    public NoDataView2 noDataView; // 无数据被提示
    public RecyclerView recyclerView;
    public TextView selectAllView; //全选
    /**
     * Its visibility is read as the current mode by the item click, the menu title and the menu
     * action, so every mode switch must change it.
     */
    public TextView addView; // 添加
    public TextView deleteView; // 删除
    public LinearLayout deleteLayout;
    public LinearLayout searchLayout; //搜索



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kroom_activity_bgm_play);
        initTitle(R.string.play_list, false);
        ActionBar supportActionBar = getSupportActionBar();
        // A transparent action bar background lets the layout behind the title bar show through.
        supportActionBar.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        actionMenuView = (ActionMenuView) findViewById(R.id.action);
        searchEditText=(ClearEditText)findViewById(R.id.search);
        searchTextView=(TextView)findViewById(R.id.tvSearch);
        noDataView=(NoDataView2)findViewById(R.id.noDataView);
        LoadingDialogView loadingView = (LoadingDialogView) findViewById(R.id.loadingView);
        recyclerView = (RecyclerView)findViewById(R.id.recyclerview);
        selectAllView=(TextView)findViewById(R.id.checkView);
        addView=(TextView)findViewById(R.id.tvAdd);
        deleteView=(TextView)findViewById(R.id.tvDele);
        deleteLayout=(LinearLayout)findViewById(R.id.llDele);
        searchLayout=(LinearLayout)findViewById(R.id.llSearch);
        selectAllView.setText(HSingApplication.getStringRes(R.string.select_all));
        searchTextView.setText(HSingApplication.getStringRes(R.string.search_music));
        searchEditText.setHint(HSingApplication.getStringRes(R.string.search_music));
        addView.setText(HSingApplication.getStringRes(R.string.add_music));
        deleteView.setText(HSingApplication.getStringRes(R.string.delete));
        // The cast requires noDataView's parent to be a FrameLayout; any other parent layout would
        // throw ClassCastException here.
        FrameLayout.LayoutParams layoutParams= (FrameLayout.LayoutParams) noDataView.getLayoutParams();
        layoutParams.gravity =  Gravity.CENTER_HORIZONTAL;
        // Converts 120dp to pixels for the current screen density, so the empty-state hint sits
        // 120dp below the top on every device.
        layoutParams.topMargin = ViewUtil.dp2px(120.0F);
        noDataView.setLayoutParams(layoutParams);

        adapter = new BgmPlayAdatper();

        // Seeds the highlighted track from the manager's current state; later changes arrive only
        // through onPlayStateChanged.
        adapter.setPlayMusic(LocalMusicManager.instance.getPlayingMusic());
        adapter.onItemClickListener = new BaseRecyAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseRecyAdapter adapter, View v, int position) {
                BgmMusicInfo bgmMusicInfo=(BgmMusicInfo)BgmPlayActivity.this.adapter.getItem(position);

                // In play mode a tap starts playback of the tapped track through the manager
                // instead of changing any selection.
                if(addView.getVisibility()==View.VISIBLE){
                    //播放
                    LocalMusicManager.instance.play(bgmMusicInfo,false);

                }else{
                    //选择 播放列表
                    if(!BgmPlayActivity.this.adapter.selectedItems.contains(bgmMusicInfo.id)){
                        selectAllView.setSelected(false);
                    }
                }
            }
        };
        recyclerView.setAdapter(adapter);//加载适配器
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search key triggers this path. Returning false leaves the
                // editor's default handling in place.
                if(actionId==EditorInfo.IME_ACTION_SEARCH){
                    InputMethodUtils.hideSoftInput(searchEditText);

                    // Filtering runs asynchronously and reports the match count to the listener. A
                    // count of 0 shows the no_matching_results hint; any positive count hides the
                    // hint.
                    adapter.getSearchFilter().filter(searchEditText.getText(), new android.widget.Filter.FilterListener() {
                        public void onFilterComplete(int count) {
                            if(count>0){
                                noDataView.setVisibility(View.GONE);
                            }else{
                                noDataView.showEmpty(0, R.string.no_matching_results);
                            }
                        }
                    });
                }
                return false;
            }
        });

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Refilters after every edit, including deletions down to an empty query. The
                // result count is handled the same way as for the search key.
                adapter.getSearchFilter().filter(s, new android.widget.Filter.FilterListener() {
                    public void onFilterComplete(int count) {
                        if(count>0){
                            noDataView.setVisibility(View.GONE);
                        }else{
                            noDataView.showEmpty(0, R.string.no_matching_results);
                        }
                    }
                });
            }
        });


        KeyboardUtil keyboardUtil = new KeyboardUtil(this);
        keyboardUtil.setKeyboardChangeListener(new KeyboardUtil.KeyboardChangeListener() {
            @Override
            public void onKeyboardShown(int height) {

            }

            @Override
            public void hideInputBar() {
                // When the keyboard closes on an empty box, the field collapses back to the plain
                // search label. If a query is present, the field stays open so the filter remains
                // visible.
                if (TextUtils.isEmpty(searchEditText.getText())) {
                    searchTextView.setVisibility(View.VISIBLE);
                    searchEditText.setVisibility(View.GONE);
                }
            }
        });



        searchTextView.setOnClickListener(this);
        selectAllView.setOnClickListener(this);
        addView.setOnClickListener(this);
        // Tapping anywhere on the search row behaves the same as tapping the label.
        searchLayout.setOnClickListener(this);;
        deleteView.setOnClickListener(this);

        // Both registrations are paired with removals in onDestroy; without those, the manager
        // would keep calling into a destroyed activity.
        LocalMusicManager.instance.addPlayChanger(this);
        LocalMusicManager.instance.addMusicCallBack(this);

    }

    @Override
    public void onDestroy() {
        // Removes the listener directly from the manager's playChangers list, which undoes the
        // addPlayChanger call made in onCreate.
        LocalMusicManager.instance.playChangers.remove(this);
        LocalMusicManager.instance.removeMusicCallBack(this);
        super.onDestroy();
    }


    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // This method runs again after every invalidateOptionsMenu, so the menu is cleared before
        // inflating to avoid duplicate items. The menu goes into actionMenuView, not into the menu
        // passed as a parameter.
        actionMenuView.getMenu().clear();
        getMenuInflater().inflate(R.menu.menu_action, actionMenuView.getMenu());
        MenuItem menuItem = actionMenuView.getMenu().findItem(R.id.action_desc);
        // The title names the action a tap will perform: delete while in play mode, cancel while
        // in edit mode.
        menuItem.setTitle(HSingApplication.getStringRes(addView.getVisibility() == View.VISIBLE ? R.string.delete: R.string.cancel));
        actionMenuView.setOnMenuItemClickListener(new ActionMenuView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.action_desc:
                        // Entering edit mode sets editMode and redraws the rows, but only when
                        // editMode is not already set. It then swaps the add button for the delete
                        // row and resets the select-all toggle.
                        if (addView.getVisibility() == View.VISIBLE) {
                            if (!adapter.editMode) {
                                adapter.editMode = true;
                                adapter.notifyDataSetChanged();
                            }
                            addView.setVisibility(View.GONE);
                            deleteLayout.setVisibility(View.VISIBLE);
                            selectAllView.setSelected(false);
                        } else {
                            // Leaving edit mode also empties selectedItems, so the next time edit
                            // mode is entered it starts with nothing selected.
                            if (adapter.editMode) {
                                adapter.editMode = false;
                                adapter.selectedItems.clear();
                                adapter.notifyDataSetChanged();
                            }
                            addView.setVisibility(View.VISIBLE);
                            deleteLayout.setVisibility(View.GONE);
                        }
                        // Rebuilds the menu so that the action title flips to match the new mode.
                        invalidateOptionsMenu();
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
        return super.onPrepareOptionsMenu(menu);
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvDele: {
                // With nothing selected the delete button does nothing, and no confirmation dialog
                // is shown.
                if (adapter.selectedItems.size()<1) {
                    return;
                }

                final RcConfirmDialog dialog = new RcConfirmDialog(this);
                dialog.setMessage(HSingApplication.getStringRes(R.string.sure_delete));
                //设置内容对齐方式
                dialog.setMessageGravity(Gravity.CENTER);
                dialog.setNegativeButton(HSingApplication.getStringRes(R.string.cancel), new GTDialogInterface.OnClickListener() {
                    @Override
                    public void onClick(RcDialog dialog, int which) {
                        dialog.dismiss();
                    }
                });
                dialog.setPositiveButton(HSingApplication.getStringRes(R.string.confirm1), new GTDialogInterface.OnClickListener() {
                    @Override
                    public void onClick(RcDialog dialog, int which) {
                        dialog.dismiss();
                        BgmPlayAdatper bgmPlayAdatper=BgmPlayActivity.this.adapter;
                        // Copies the selection once, then uses that copy to remove the tracks from
                        // the manager, from sourceList when it is non-null, and from the displayed
                        // items. selectedItems itself is left unchanged by this step.
                        ArrayList<BgmMusicInfo> mSelectedLisfullt = new ArrayList<>(bgmPlayAdatper.selectedItems);
                        LocalMusicManager.instance.removeMusics(mSelectedLisfullt);
                        List<BgmMusicInfo> list = adapter.sourceList;
                        if (list != null) {
                            list.removeAll(mSelectedLisfullt);
                        }
                        adapter.items.removeAll(mSelectedLisfullt);
                        adapter.notifyDataSetChanged();

                    }
                });
                dialog.show();

                break;
            }
            case R.id.tvAdd:
                // When the user returns from the add screen, onResume reloads the list, so newly
                // added tracks appear.
                ActivityUtil.startActivitySafely(this, new Intent(this, BgmAddActivity.class));
                break;

            case R.id.tvSearch:
            case R.id.llSearch:
                searchEditText.setVisibility(View.VISIBLE);
                searchTextView.setVisibility(View.GONE);
                InputMethodUtils.showSoftInput(searchEditText);
                break;
            case R.id.checkView: {

                // Toggles select-all. Selecting copies every entry currently in items into
                // selectedItems; unselecting clears the whole selection.
                selectAllView.setSelected(!selectAllView.isSelected());
                BgmPlayAdatper bgmPlayAdatper = adapter;
                if (selectAllView.isSelected()) {
                    bgmPlayAdatper.selectedItems.addAll(new ArrayList(bgmPlayAdatper.items));
                } else {
                    bgmPlayAdatper.selectedItems.clear();
                }
                bgmPlayAdatper.notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the list on each resume. If the list is empty, the screen closes; for example,
        // returning from the add screen without having added anything finishes this activity.
        List<BgmMusicInfo> bgmMusicInfos=LocalMusicManager.instance.getMusicList();
        adapter.setData(bgmMusicInfos);
        if(bgmMusicInfos.isEmpty()){
            finish();
        }
    }

    @Override
    public void onMusicListLoaded(List<BgmMusicInfo> musicInfos) {

    }

    /**
     * 列表改变
     */
    @Override
    public void onMusicListChanged(List<BgmMusicInfo> musicInfos) {
        // The manager may call back from another thread, so the list update is posted to the main
        // thread before the adapter is touched.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.setData(musicInfos);
            }
        });
    }

    /**
     * 播放改变
     */
    @Override
    public void onPlayStateChanged(int state, BgmMusicInfo musicInfo) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Only state 1 marks the given track as playing. Every other state clears the
                // highlight.
                if(state==1){
                    adapter.setPlayMusic(musicInfo);
                }else{
                    adapter.setPlayMusic(null);
                }

            }

        });

    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On each touch down, the keyboard is hidden if the focused view is an input field and the
        // touch lands outside it. The event is still dispatched normally either way.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (v != null && shouldHideKeyboard(v, ev)) {
                hideKeyboard(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * True when the focused view is an input field and the touch lies outside it.
     */
    private boolean shouldHideKeyboard(View v, MotionEvent event) {
        // A focused view that is not an EditText never triggers hiding.
        if (!(v instanceof EditText)) {
            return false;
        }
        int[] location = {0, 0};
        // Compares the touch point with the field's bounds in window coordinates. The comparisons
        // are strict, so a touch exactly on an edge counts as outside: with left=40 and width=200,
        // x=240 fails x<240, and the keyboard is hidden.
        v.getLocationInWindow(location);
        int left = location[0], top = location[1];
        return !(event.getX() > left && event.getX() < left + v.getWidth()
                && event.getY() > top && event.getY() < top + v.getHeight());
    }

}
