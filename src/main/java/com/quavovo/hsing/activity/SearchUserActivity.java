/*
 * Lets the user search for other users by nickname from a toolbar search field, shows paged
 * results in a list, and lets them follow a result, chat with them or open their profile. onCreate
 * builds the search bar first, then the list and adapter, and subscribes to event 3103. search
 * sends the adapter's current item count as the offset through SearchSongUtil.searchUser with this
 * activity as listener, and onResult appends the parsed "users" page and toggles the load-more
 * footer and the empty layout. A follow tap goes through NewFocusFansUtil with the same event id
 * 3103, whose reply arrives in onEvent and marks the matching row as followed. One lazily created
 * loading dialog is shown by search and dismissed by onResult and onDestroy.
 */
package com.quavovo.hsing.activity;

import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.widget.ActionMenuView;
import androidx.recyclerview.widget.RecyclerView;
import android.text.InputType;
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
import com.quavovo.hsing.adapter.SearchUserAdapter;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.interfaces.IAdapterViewSubViewOnClickListener;
import com.quavovo.hsing.interfaces.OnLoadMoreListener;
import com.quavovo.hsing.model.NewUserInfo;
import com.quavovo.hsing.utils.AndroidBug5497Workaround;
import com.quavovo.hsing.utils.InputMethodUtils;
import com.quavovo.hsing.utils.JSONUtil;
import com.quavovo.hsing.utils.NewFocusFansUtil;
import com.quavovo.hsing.utils.SearchSongUtil;
import com.quavovo.hsing.utils.ToolBarUtil;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.utils.net.NetUtil;
import com.quavovo.hsing.views.BaseDialog;
import com.quavovo.hsing.views.LoadingDialog;
import com.quavovo.hsing.views.RCToast;
import com.quavovo.hsing.views.WrapContentLinearLayoutManager;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchUserActivity extends BasicActivity implements View.OnClickListener, EventBus.EventSubscriber, IAdapterViewSubViewOnClickListener, OnLoadMoreListener, HttpsUtils.OnHttpsRequestListener<String> {
    private ActionMenuView actionMenuView;
    private EditText searchEditText;
    private RecyclerView recyclerView;
    private SearchUserAdapter adapter;
    private RelativeLayout noDataLayout;
    private BaseDialog dialog;

    // 获取网络数据加载进度条
    LoadingDialog loadingDialog10 = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_user);
        actionMenuView = (ActionMenuView) findViewById(R.id.action);
        onRecordStop();
        onInputStateChanged();
        // Subscribing to 3103 is what lets follow requests started in onSubViewClick report back
        // to onEvent.
        EventBus.getInstance().subscribe(this, 3103);
        AndroidBug5497Workaround.applyWorkaround(this);
    }

    @Override
    public void onEvent(EventBus.Event e) {
        if (e.eventId == 3103) {
            // data holds the uid whether the follow went through or not (extra only on success);
            // a uid of 0 is ignored.
            int uid = (int) e.data;
            if(uid == 0){
                return;
            }
            // Stops here when showErrorIfAny reports an error for this event.
            if(e.showErrorIfAny()){
                return;
            }
            List<NewUserInfo> infos = adapter.getItems();
            if(infos == null || infos.isEmpty()){
                return;
            }
            // Only a handled event updates the list: the first row with the same uid gets issub
            // "1" and only that row is redrawn, so later rows with the same uid are left as they
            // were.
            if (e.handled) {
                int count = infos.size();
                for(int i=0; i<count; i++){
                    NewUserInfo info = infos.get(i);
                    if(info.getUid() == uid){
                        info.setIssub("1");
                        adapter.notifyItemChanged(i);
                        return;
                    }
                }
            }
        }
    }

    /**
     * Builds the toolbar search field. The search key starts a fresh search (clear is true), and
     * the soft keyboard opens at once.
     */
    private void onRecordStop() {
        searchEditText = ToolBarUtil.createSearchRoomBar(getToolbar(), this);
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH){
                    search(true, searchEditText.getText().toString().trim());
                }
                // Returning false leaves the editor action to the default handling as well.
                return false;
            }
        });
        searchEditText.setHint(HSingApplication.getStringRes(R.string.search_input_user_tip));
        searchEditText.setInputType(InputType.TYPE_CLASS_TEXT);
        InputMethodUtils.showSoftInput(searchEditText);

        int hint = R.string.no_related_content;
        ((TextView)findViewById(R.id.tv_no_related_content)).setText(HSingApplication.getStringRes(hint));
    }

    /**
     * Inflates into the layout's own ActionMenuView, not the passed menu. Its cancel item's action
     * view is shown as black text and finishes the activity.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search_song, actionMenuView.getMenu());
        //使用actionView的属性也可以实现widget的功能
        ((TextView)actionMenuView.getMenu().findItem(R.id.menu_search_cancel).getActionView()).setText(HSingApplication.getStringRes(R.string.cancel));
        ((TextView)actionMenuView.getMenu().findItem(R.id.menu_search_cancel).getActionView()).setTextColor(getResources().getColor(R.color.black));
        actionMenuView.getMenu().findItem(R.id.menu_search_cancel).getActionView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Wires the result list so that this activity gets both sub-view clicks and load-more calls
     * from the adapter.
     */
    private void onInputStateChanged() {
        recyclerView = (RecyclerView) findViewById(R.id.search_rv);
        adapter = new SearchUserAdapter(this);
        adapter.setSubViewListener(this);
        adapter.setOnLoadMoreListener(this);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this));
        noDataLayout = (RelativeLayout)findViewById(R.id.no_data_rl);
    }

    //2.查询用户不搜房间：
    private void search(boolean clear, String nick) {
        // Ignores searches that arrive while the activity is closing, for example from a late
        // load-more.
        if(isFinishing()){
            return;
        }
        if(!NetUtil.isNetworkConnected()){
            RCToast.show(HSingApplication.getInstance(), R.string.net_is_invalid_tip);
            return;
        }
        // An empty nick falls back to the field's trimmed text, and a search with nothing typed
        // only shows the hint toast.
        if(nick.isEmpty()){
            nick = searchEditText.getText().toString().trim();
        }
        if (nick == null || nick.equals("")){
            RCToast.show(this, null, null, Integer.valueOf(R.string.search_input_user_tip));
            return;
        }
        // Clearing resets the offset: a fresh search sends offset 0, while a load-more after 20
        // rows sends offset 20.
        if(clear) {
            adapter.clearData();
        }
        hideKeyboard(searchEditText);
        // 获取网络数据加载进度条
        if(loadingDialog10 == null){
            // Created once and reused, so repeated searches show the same dialog.
            loadingDialog10 = new LoadingDialog(this);
        }
        loadingDialog10.show();
        SearchSongUtil.searchUser(adapter.getDataCount(), nick, this);
    }

    /**
     * Does nothing for a null field and otherwise hides the keyboard for that field's window.
     */
    protected void hideKeyboard(EditText edit){
        if(edit == null){
            return;
        }
        InputMethodManager imm = (InputMethodManager)getApplicationContext().getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(edit.getWindowToken(),0);
    }

    /**
     * Dismisses both dialogs and releases the adapter. It also unsubscribes so that event 3103 no
     * longer reaches this destroyed activity.
     */
    @Override
    protected void onDestroy() {
        // 关闭当前进度条
        if (loadingDialog10 != null) {
            loadingDialog10.dismiss();
        }
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        if (adapter != null) {
            adapter.release();
        }
        EventBus.getInstance().unsubscribe(this);
        super.onDestroy();
    }

    /**
     * The fade transition is applied to every finish, including the toolbar cancel button.
     */
    @Override
    public void finish() {
        super.finish();
        this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * The dialog is dismissed before any check, so it closes on failures and on other request ids
     * too.
     */
    @Override
    public void onResult(int code, String result, int requestId, Object object) {
        // 关闭进度条对话框
        if (loadingDialog10 != null){
            loadingDialog10.dismiss();
        }
        if (requestId == 6){
            if(code == 200){
                try {
                    JSONObject json = new JSONObject(result);
                    if(JSONUtil.isSuccess(json)){
                        JSONArray jsonArray = JSONUtil.getObjectData(json).getJSONArray("users");
                        List<NewUserInfo> userInfos = NewUserInfo.parseFormJson(jsonArray);
                        // An empty page hides the load-more footer; any non-empty page shows it
                        // again.
                        if(userInfos.size() == 0){
                            adapter.setLoadMoreVisible(false);
                        }else {
                            adapter.setLoadMoreVisible(true);
                        }
                        adapter.appendItems(userInfos);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Runs even on a non-200 code or a parse error, and judges by the total row count, so
            // a failed load-more keeps the existing rows visible.
            if(adapter.getDataCount() == 0){
                noDataLayout.setVisibility(View.VISIBLE);
            }else {
                noDataLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onLoadMore() {
        search(false, searchEditText.getText().toString().trim());
    }

    @Override
    public void onSubViewClick(int resId, int position) {
        // The action button opens a chat when the user is already followed; otherwise it sends a
        // follow with event id 3103, and the reply comes back to onEvent. Tapping the row opens
        // that user's space with their uid under "key_uid".
        NewUserInfo userInfo = adapter.getItem(position);
        switch (resId){
            case R.id.user_item_action_tv:
                if(userInfo.hasIssub()){
                    //打开发聊天界面
                    openPrivateChat(userInfo);
                }else {
                    // 直接关注
                    NewFocusFansUtil.getInstance().subscribe(userInfo.getUid(), 3103);
                }
                break;
            case R.id.user_item_layout:
                Intent intent = new Intent(this, UserSpaceActivity.class);
                intent.putExtra("key_uid", userInfo.getUid());
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Opens the private chat with the user's uid and both extra flags set to false.
     */
    void openPrivateChat(NewUserInfo userInfo){
        Intent intent = new Intent(this, PrivateChatActivity.class);
        intent.putExtra("opposite_uid", userInfo.getUid());
        intent.putExtra("extra_is_from_hi", false);
        intent.putExtra("extra_is_move_msg", false);
        startActivity(intent);
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }
}
