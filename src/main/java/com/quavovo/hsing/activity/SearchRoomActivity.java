/*
 * Lets the user search rooms by keyword from a toolbar search field and lists the results in a
 * paged RecyclerView. A search starts from the keyboard's search action or from the adapter's
 * load-more callback. searchRooms resets or advances the offset, shows a loading dialog, sends the
 * request through SearchSongUtil with this activity as listener, and records the term in a local
 * history file. onResult later appends parsed KRoom entries to roomList, which the adapter was
 * given. Tapping a room posts its id on the EventBus. The history file path is the same one
 * SearchSongActivity reads and writes.
 */
package com.quavovo.hsing.activity;

import android.content.Context;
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
import com.quavovo.hsing.adapter.MyKroomAdapter1;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.interfaces.IAdapterViewSubViewOnClickListener;
import com.quavovo.hsing.interfaces.OnLoadMoreListener;
import com.quavovo.hsing.model.KRoom;
import com.quavovo.hsing.utils.AndroidBug5497Workaround;
import com.quavovo.hsing.utils.FileUtil;
import com.quavovo.hsing.utils.InputMethodUtils;
import com.quavovo.hsing.utils.JSONUtil;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity implements every listener itself, so the adapter, the search field and the HTTPS
 * layer all call back into this one instance.
 */
public class SearchRoomActivity extends BasicActivity implements View.OnClickListener,IAdapterViewSubViewOnClickListener, OnLoadMoreListener,HttpsUtils.OnHttpsRequestListener<String>{
    private EditText searchInput;
    /**工具条*/private ActionMenuView actionMenuView;
    private MyKroomAdapter1 adapter;
    private RecyclerView recyclerView;
    private RelativeLayout noDataLayout;
    LoadingDialog loadingDialog8 = null;
    private BaseDialog dialog;
    /**
     * Passed to MyKroomAdapter1 at setup and afterwards only cleared or appended to in place, each
     * time followed by notifyDataSetChanged.
     */
    private ArrayList<Object> roomList=null;
    /**偏移值*/
    private int offset = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_room);
        actionMenuView = (ActionMenuView) findViewById(R.id.action);

        // Both setup steps look up views by id, so they must run after setContentView; the search
        // field is created before the list.
        onRecordStop();
        onInputStateChanged();
        AndroidBug5497Workaround.applyWorkaround(this);

    }
    //跟布局设置
    private void onRecordStop() {
        /**创建toolBar段的搜索条*/
        searchInput = ToolBarUtil.createSearchRoomBar(getToolbar(), this);
        // Only IME_ACTION_SEARCH starts a search, and it is always a fresh one that clears old
        // results; returning false leaves the action unconsumed so the editor's default handling
        // still runs.
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if(actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchRooms(true, SearchRoomActivity.this.searchInput.getText().toString().trim());
                }
                return false;
            }
        });
        searchInput.setInputType(InputType.TYPE_CLASS_TEXT);
        //键盘自动弹起
        InputMethodUtils.showSoftInput(searchInput);
        TextView textView = (TextView)findViewById(R.id.tv_no_related_content);
        textView.setText(HSingApplication.getStringRes(R.string.no_related_content));
    }

    //工具条文本设置
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates into the toolbar's own ActionMenuView rather than the menu passed in, so the
        // cancel item shows inside the toolbar.
        getMenuInflater().inflate(R.menu.menu_search_song, actionMenuView.getMenu());
        ((TextView) actionMenuView.getMenu().findItem(R.id.menu_search_cancel).getActionView()).setText(HSingApplication.getStringRes(R.string.cancel));
        ((TextView) actionMenuView.getMenu().findItem(R.id.menu_search_cancel).getActionView()).setTextColor(getResources().getColor(R.color.black));
        // Cancel closes through finish, which also applies the fade transition.
        actionMenuView.getMenu().findItem(R.id.menu_search_cancel).getActionView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        return super.onCreateOptionsMenu(menu);
    }
    //新控件适配
    private void onInputStateChanged() {
        recyclerView = (RecyclerView) findViewById(R.id.search_rv);
        roomList = new ArrayList<>();
        adapter = new MyKroomAdapter1(roomList, this,this );
        // The adapter calls onLoadMore when it needs the next page.
        adapter.setOnLoadMoreListener((OnLoadMoreListener)this);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this));
        noDataLayout = (RelativeLayout)findViewById(R.id.no_data_rl);
    }

    //搜索房间
    private void searchRooms(boolean isNeedToClear, String song){
        // Both guards return before offset or roomList are touched, so a closing or offline screen
        // keeps its current rows.
        if(isFinishing()) {
            return;
        }
        if (!NetUtil.isNetworkConnected()) {
            RCToast.show(HSingApplication.getInstance(), R.string.net_is_invalid_tip);
            return;
        }

        //思想,清空集合,把历史内容写到本地文件中,重新加载
        if (isNeedToClear) {
            // A new search empties roomList before sending; load-more keeps the rows and uses
            // their count as the offset.
            offset = 0 ;
            roomList.clear();
        } else {
            offset = roomList.size();
        }

        // An empty argument falls back to the field text; if that is empty too, a tip is shown and
        // no request is sent.
        if(song.isEmpty()) {
            song = searchInput.getText().toString().trim();
        }


        if(song == null || song.equals("")) {
            RCToast.show(this, null, null, Integer.valueOf(R.string.input_singer_tips));
            return;
        }

        hideKeyboard(searchInput);

        if(loadingDialog8 == null) {
            loadingDialog8 = new LoadingDialog(this);
        }
        loadingDialog8.show();
        // The reply is delivered to onResult on this activity.
        SearchSongUtil.searchRoom(offset, song, this);

        //修改历史内容
        String filePath = FileUtil.getDownloadDir() + "/" + "local_search_history";
        File f = new File(filePath);
        // split treats the separator as a regular expression; empty content yields a single empty
        // element, which the next check treats as no history.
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
                // Example with entries a, b, c and song b: insideRepeatIndex is 1, so new[0]=a,
                // new[1]=c, new[2]=b; the term moves to the end and the count stays 3.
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
                // Separators go only between entries, with none trailing, so a later split returns
                // the same entries.
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < newHistoryContent.length; i++) {
                    builder.append(newHistoryContent[i]);
                    if (i != newHistoryContent.length -1) {
                        builder.append(HSingApplication.getStringRes(R.string.split_symbol));
                    }
                }
                //写入新的拼接内容
                FileUtil.writeText(f, builder.toString(), false);
            }else {
                // A new term is appended after a leading separator, so a, b, c plus d becomes a,
                // b, c, d.
                FileUtil.writeText(f, HSingApplication.getStringRes(R.string.split_symbol)+song, true);
            }
        }else {//第一次搜索直接写入内容
            // With no history the term is written alone, with no separator before it.
            FileUtil.writeText(f, song, true);
        }
    }

    //隐藏键盘
    protected void hideKeyboard(EditText editText) {
        if(editText == null) {
            return;
        }
        // The keyboard is hidden through the application context's InputMethodManager using the
        // field's window token, with flags 0.
        InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(),0);
    }

    @Override
    protected void onDestroy() {
        // Dialogs and the adapter are released before the superclass teardown.
        if(loadingDialog8 != null) {
            loadingDialog8.dismiss();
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
        // The fade applies to every close, including the cancel item.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**监听返回结果*/
    @Override
    public void onResult(int stateCode, String result, int requestCode, Object o) {
        // The loading dialog is dismissed for every reply, whatever its code or status.
        if(loadingDialog8 != null) {
            loadingDialog8.dismiss();
        }
        // Only request code 5 with status 200 is processed; any other reply just closes the
        // dialog.
        switch (requestCode) {
            case 5:
                if (stateCode == 200) {
                    try {
                        JSONObject json = new JSONObject(result);
                        //有错误！
                        String errors = JSONUtil.getErrorMessage(json);
                        // A reply with an error message is dropped, leaving the list and empty
                        // view unchanged.
                        if(!TextUtils.isEmpty(errors)) return;

                        JSONObject objJson=JSONUtil.getObjectData(json);
                        JSONArray content=objJson.getJSONArray("rlist");

                        // Load-more stays enabled until a page comes back with no rooms.
                        if(content.length() == 0){
                            adapter.setHasMore(false);
                        }else{
                            adapter.setHasMore(true);
                        }
                        for (int i = 0; i < content.length(); i++) {
                            JSONObject obj = content.getJSONObject(i);
                            KRoom room=KRoom.parseToKRoom(obj);
                            roomList.add(room);
                        }
                        // The empty view depends on the total list, so an empty later page keeps
                        // earlier rows visible.
                        if(roomList.size() == 0){
                            noDataLayout.setVisibility(View.VISIBLE);
                        }else{
                            noDataLayout.setVisibility(View.GONE);
                        }
                        adapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }
    /**加载更多回调*/
    @Override
    public void onLoadMore() {
        // Load-more reuses the text currently in the field and keeps the existing rows.
        searchRooms(false,searchInput.getText().toString().trim());
    }
    /**房间列表_item*/
    @Override
    public void onSubViewClick(int viewId, int position) {
        // position indexes roomList directly; the cast holds because onResult adds only KRoom
        // objects.
        KRoom value = (KRoom)roomList.get(position);
        Bundle args = new Bundle();
        args.putInt("extra_kroom_id",value.getRid());
        // Posts event code 6601 with the room id under "extra_kroom_id"; what happens next is up
        // to the EventBus subscribers.
        EventBus.Event event = new EventBus.Event(6601);
        event.extra = args;
        EventBus.getInstance().post(event);
    }
    /**
     * Room taps arrive through onSubViewClick, so this handler does nothing.
     */
    @Override
    public void onClick(View view) {}
    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }
}
