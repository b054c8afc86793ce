/*
 * Lets the user pick a friend to share a room with. The KRoom comes in the intent under EXTRA_ROOM
 * and is passed to ShareRoomPopWindow when a row is tapped. onStart loads page 0 of the friend
 * list through onMenuClick, and onLoadMore requests the next page using the current list size as
 * the offset. Both fill the friends list that the adapter shows. Pressing Enter runs a server
 * nickname search that copies friends into allFriends before replacing it; clearing the text
 * copies allFriends back and empties it.
 */
package com.quavovo.hsing.activity;

import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.km.live.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.adapter.SelectFocusFriendListAdapter;
import com.quavovo.hsing.interfaces.OnLoadMoreListener;
import com.quavovo.hsing.model.KRoom;
import com.quavovo.hsing.model.NewUserInfo;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.ImageLoaderRecyclerViewScrollListener;
import com.quavovo.hsing.utils.InputMethodUtils;
import com.quavovo.hsing.utils.JSONUtil;
import com.quavovo.hsing.utils.ToolBarUtil;
import com.quavovo.hsing.utils.ValuesUtil;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.views.LoadingDialogView;
import com.quavovo.hsing.views.NoDataView2;
import com.quavovo.hsing.views.popwindow.ShareRoomPopWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择关注好友页面
 */
public class SelectFocusFriendActivity extends BasicActivity implements TextWatcher, View.OnClickListener,
		SelectFocusFriendListAdapter.OnItemClickListener, OnLoadMoreListener {
	public static String EXTRA_ROOM = "extra_room";
	private EditText searchEditText;
	private Button deleteButton;
	private RecyclerView recyclerView;
	private NoDataView2 noDataView;
	private KRoom room;
	private SelectFocusFriendListAdapter adapter;


	/**
	 * The adapter was built on this exact list, so every change is made in place and followed by a
	 * notify call.
	 */
	private  ArrayList<NewUserInfo> friends;

	/**
	 * A copy of the friend list saved before the first search result replaces it, and emptied
	 * again when the search text is cleared.
	 */
	private  ArrayList<NewUserInfo> allFriends;

	private LoadingDialogView loadingView;
	private ShareRoomPopWindow sharePopWindow;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_focus_friend);

		// Views must be bound before the room is read and the title and popup are set up.
		onRecordStop();
		room = (KRoom) getIntent().getSerializableExtra(EXTRA_ROOM);

		ToolBarUtil.setTitleResWithListener(getToolbar(), this, R.string.share_friend, navigationClickListener);

		sharePopWindow = new ShareRoomPopWindow(this);
	}

	private void onRecordStop() {
		loadingView = (LoadingDialogView) findViewById(R.id.loading_view);

		searchEditText = (EditText) findViewById(R.id.search_focus_friend_edittext);
		searchEditText.setHint(ValuesUtil.getInstance().getString(R.string.search_friends_nick));
		deleteButton = (Button) findViewById(R.id.delete_btn);

		recyclerView = (RecyclerView) findViewById(R.id.focus_friend_recyclerview);
		recyclerView.setHasFixedSize(true);

		LinearLayoutManager layoutManager = new LinearLayoutManager(SelectFocusFriendActivity.this);
		recyclerView.setLayoutManager(layoutManager);
		noDataView = (NoDataView2) findViewById(R.id.focus_friend_emptyview);
		noDataView.setNoDataText(ValuesUtil.getInstance().getString(R.string.no_focus_user_tip));
		// Tapping the empty view hides it, shows the spinner and reloads the first page.
		noDataView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SelectFocusFriendActivity.this.noDataView.setVisibility(View.INVISIBLE);
				SelectFocusFriendActivity.this.loadingView.startLoading();
				onMenuClick(0);
			}
		});

		allFriends = new ArrayList<NewUserInfo>();
		friends = new ArrayList<NewUserInfo>();

		adapter = new SelectFocusFriendListAdapter(friends);
		adapter.setOnLoadMoreListener(this);
		recyclerView.setAdapter(adapter);
		adapter.setOnItemClickListener(this);
		recyclerView.setOnScrollListener(new ImageLoaderRecyclerViewScrollListener());

		searchEditText.addTextChangedListener(this);
		deleteButton.setOnClickListener(this);

		// Enter starts the spinner and the nickname search. Returning false lets the key go on to
		// its default handling.
		searchEditText.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_ENTER){
					//查询用户
					if (loadingView != null) {
						loadingView.startLoading();
					}

					onInputStateChanged();
				}

				return false;
			}
		});
	}

	/**
	 * The spinner is only shown when nothing is listed yet, but page 0 is reloaded on every start
	 * and replaces the list.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		if (friends == null || friends.size() == 0) {
			if (loadingView != null) {
				loadingView.startLoading();
			}
		}
		onMenuClick(0);
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (loadingView != null) {
			loadingView.stopLoading();
		}
		InputMethodUtils.hideSoftInput(searchEditText);
	}

	/**
	 * start is the offset of the page: page 0 clears the list before adding, and later pages are
	 * appended.
	 */
	private void onMenuClick(final int start){
		//加载好友列表
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("uid", HSingApplication.getInstance().getUid());
		param.put("token", HSingApplication.getInstance().getToken());
		param.put("start", start);
		param.put("action", "user.getFriendList");
		HttpsUtils.sendRequest(Constants.indexPhpUrl, "user.getFriendList", HttpsUtils.HttpMethod.POST, param, new HttpsUtils.OnHttpsRequestListener<String>(){
			@Override
			public void onResult(int code, String result, int requestId, Object object) {
				loadingView.stopLoading();
				List<NewUserInfo> data = new ArrayList<NewUserInfo>();
				if(code == 200){
					try {
						JSONObject json = new JSONObject(result);
						if(JSONUtil.isSuccess(json)){
							JSONArray jsonArray = JSONUtil.getArrayData(json);

							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObject = jsonArray.getJSONObject(i);
								data.add(NewUserInfo.parseFromJson(jsonObject));
							}

							// An empty page hides the load-more footer, and any non-empty page
							// shows it.
							if (data.size() == 0) {
								adapter.setLoadMoreVisible(false);
							}else{
								adapter.setLoadMoreVisible(true);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// Runs even when the request or parsing failed, so a failed page-0 load empties
				// the list and shows the empty view.
				if(start == 0){
					friends.clear();
				}
				friends.addAll(data);
				adapter.notifyDataSetChanged();
				if (friends.isEmpty()){
					noDataView.showEmpty(R.drawable.talk_to_a_friend, R.string.no_friends);
				}else{
					noDataView.hideView();
				}
			}
		}, 0, null);
	}
	/**
	 * A blank nick sends nothing. Any text shows the delete button.
	 */
	private void onInputStateChanged() {
		String nick = searchEditText.getText().toString().trim();
		if(nick.length() == 0){
			return;
		}

		deleteButton.setVisibility(View.VISIBLE);
		// 搜索关注好友

		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("uid", HSingApplication.getInstance().getUid());
		param.put("token", HSingApplication.getInstance().getToken());
		param.put("nick", nick);
		param.put("action", "search.friendSearch");
		HttpsUtils.sendRequest(Constants.indexPhpUrl, "search.friendSearch", HttpsUtils.HttpMethod.POST, param, new HttpsUtils.OnHttpsRequestListener<String>(){
			@Override
			public void onResult(int code, String result, int requestId, Object object) {
				loadingView.stopLoading();
				if(code == 200){
					try {
						JSONObject json = new JSONObject(result);
						if(JSONUtil.isSuccess(json)){
							// The copy is taken only while allFriends is empty, so a second search
							// does not overwrite the original list with the first search's
							// results.
							if (allFriends.size() == 0) {
								allFriends.addAll(friends);
							}
							friends.clear();
							JSONArray jsonArray = JSONUtil.getArrayData(json);
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObject = jsonArray.getJSONObject(i);
								NewUserInfo userInfo = NewUserInfo.parseFromJson(jsonObject);
								friends.add(userInfo);
							}
							// Fewer than 20 results hides the load-more footer; this path never
							// shows it again.
							if (jsonArray.length() < 20) {
								adapter.setLoadMoreVisible(false);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				adapter.notifyDataSetChanged();
				// An empty result shows the "can't find friend" state instead of the no-friends
				// state.
				if (friends.isEmpty()) {
					noDataView.setVisibility(View.VISIBLE);
					noDataView.setNoDataText(R.string.cant_find_friend);
					noDataView.showNoFriend();
				}else{
					noDataView.setVisibility(View.INVISIBLE);
				}
			}
		}, 0, null);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// When the text becomes blank, the delete button and the keyword are cleared and friends
		// is refilled from allFriends. The copy is then emptied so the next search takes a fresh
		// one.
		if (s.toString().trim().length() == 0) {
			deleteButton.setVisibility(View.INVISIBLE);
			adapter.setKeyword((String)null);
			friends.clear();
			friends.addAll(allFriends);
			adapter.notifyDataSetChanged();
			allFriends.clear();
			if (friends.isEmpty()) {
				noDataView.showEmpty(R.drawable.talk_to_a_friend, R.string.no_friends);
			} else {
				noDataView.hideView();
			}
		}
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void onClick(View v) {
		int i = v.getId();
		if (i

				== R.id.delete_btn) {
			// Emptying the field triggers onTextChanged, which restores the full list.
			searchEditText.setText("");
		}
	}

	// 点击回调值
	@Override
	public void onItemClick(View v, int position) {
		// position indexes the current friends list, which may hold search results rather than the
		// full list.
		NewUserInfo info=friends.get(position);
		if (sharePopWindow != null){
			sharePopWindow.showWithUser(getWindow().getDecorView(), Gravity.CENTER, 0, 0, info, room);
		}
	}

	//底部上滑加载更多
	@Override
	public void onLoadMore() {
		// The offset is the number of rows already shown; for example, 20 rows requests start=20.
		onMenuClick(friends != null ? friends.size() : 0);
	}
}
