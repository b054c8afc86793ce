/*
 * Lists the logged-in user's friends, pages through them, and searches them by nickname. Each time
 * the page becomes visible, onVisibilityChanged reloads the first page with loadFriends(0). The
 * adapter's load-more calls loadFriends with the current list size as the start offset, and the
 * results are appended. Pressing Enter in the search box replaces the list with search results,
 * after saving the shown list into originalList. Emptying the box, by hand or with the delete
 * button, puts that saved list back. userList is the same instance the adapter displays, so each
 * change is followed by notifyDataSetChanged. Row clicks open a private chat or the user's space.
 */
package com.quavovo.hsing.fragment;

import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.km.live.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.PrivateChatActivity;
import com.quavovo.hsing.activity.UserSpaceActivity;
import com.quavovo.hsing.adapter.UserItemAdapter;
import com.quavovo.hsing.interfaces.IAdapterViewSubViewOnClickListener;
import com.quavovo.hsing.interfaces.OnLoadMoreListener;
import com.quavovo.hsing.model.NewUserInfo;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.InputMethodUtils;
import com.quavovo.hsing.utils.JSONUtil;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.views.LoadingDialogView;
import com.quavovo.hsing.views.NoDataView2;
import com.quavovo.hsing.views.RcConfirmDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactsFriendsFragment
        extends BasicReportLazyLoadFragment
        implements TextWatcher, View.OnClickListener,
        IAdapterViewSubViewOnClickListener, OnLoadMoreListener {
    private RecyclerView recyclerView;

    private EditText searchEditText;
    private Button deleteButton;
    private NoDataView2 emptyView;

    /**
     * The adapter holds this exact instance, so the code clears and refills it rather than
     * assigning a new list.
     */
    private ArrayList<NewUserInfo> userList;
    /**
     * A copy of the friend list taken on the first successful search. It is restored and then
     * emptied when the search text becomes blank.
     */
    private ArrayList<NewUserInfo> originalList;
    private UserItemAdapter adapter;
    private RcConfirmDialog confirmDialog;

    private LoadingDialogView loadingView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_contacts_friends, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Everything is released and nulled here; loadFriends' callback checks loadingView and
        // userList for null before using them.
        if (null != loadingView) {
            loadingView.stopLoading();
            loadingView = null;
        }

        if (null != confirmDialog) {
            confirmDialog.dismiss();
            confirmDialog = null;
        }

        if (null != userList) {
            userList.clear();
            userList = null;
        }

        if (null != originalList) {
            originalList.clear();
            originalList = null;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onVisibilityChanged(boolean visibleToUse) {
        // The spinner appears only when nothing is shown yet, but the first page is requested on
        // every show, so the list is refreshed from the start each time.
        if (visibleToUse) {
            if ((null == userList || 0 == userList.size()) && null != loadingView) {
                loadingView.startLoading();
            }
            loadFriends(0);
        } else {
            if (null != loadingView) {
                loadingView.stopLoading();
            }
            // On hide the keyboard is closed, so it does not stay open over another tab.
            InputMethodUtils.hideSoftInput(searchEditText);
        }
    }

    @Override
    public void reportPageView() {
    }

    private void initViews() {
        searchEditText = (EditText) getView().findViewById(R.id.search_focus_friend_edittext);
        searchEditText.setHint(HSingApplication.getStringRes(R.string.search_friends_nick));
        searchEditText.addTextChangedListener(this);
        searchEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter starts a search; returning false lets the EditText go on with its normal
                // key handling.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    if (null != loadingView) {
                        loadingView.startLoading();
                    }
                    searchFriends();
                }
                return false;
            }
        });

        deleteButton = (Button) getView().findViewById(R.id.delete_btn);
        deleteButton.setOnClickListener(this);
        // Stays hidden until a search runs and is hidden again when the text becomes blank.
        deleteButton.setVisibility(View.INVISIBLE);

        recyclerView = (RecyclerView) getView().findViewById(R.id.listview);
        emptyView = (NoDataView2) getView().findViewById(R.id.emptyview);

        // Tapping the empty view retries from the first page.
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emptyView.setVisibility(View.INVISIBLE);
                loadingView.startLoading();
                loadFriends(0);
            }
        });
        loadingView = (LoadingDialogView) getView().findViewById(R.id.loading_view);

        originalList = new ArrayList<>();
        userList = new ArrayList<>();
        // The load-more footer is visible from the start; loadFriends hides it once a page comes
        // back empty.
        adapter = new UserItemAdapter(userList, this);
        adapter.setOnLoadMoreListener(this);
        adapter.setLoadMoreVisible(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    // 拉取好友列表
    private void loadFriends(final int index) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("uid", HSingApplication.getInstance().getUid());
        params.put("token", HSingApplication.getInstance().getToken());
        params.put("start", index);
        params.put("action", "user.getFriendList");

        HttpsUtils.sendRequest(Constants.indexPhpUrl, "user.getFriendList", HttpsUtils.HttpMethod.POST, params, new HttpsUtils.OnHttpsRequestListener<String>() {
            @Override
            public void onResult(int status, String response, int tag, Object object) {
                if (null != loadingView) {
                    loadingView.stopLoading();
                }
                // tempUserList stays empty on a non-200 status, a JSON error or an unsuccessful
                // result. With index 0 that empties the list and shows the empty view; with a
                // later index the list is left as it was.
                List<NewUserInfo> tempUserList = new ArrayList<>();
                if (status == 200) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (JSONUtil.isSuccess(jsonObject)) {
                            JSONArray array = JSONUtil.getArrayData(jsonObject);
                            for (int i = 0; i < array.length(); i++) {
                                NewUserInfo userInfo = NewUserInfo.parseFromJson(array.getJSONObject(i));
                                tempUserList.add(userInfo);
                            }
                            // Paging ends only when a page returns no rows; a short page still
                            // leaves load-more on.
                            if (tempUserList.size() == 0) { // 无更多数据
                                adapter.setLoadMoreVisible(false);
                            } else {
                                adapter.setLoadMoreVisible(true);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // userList is nulled in onDestroy, so a response arriving afterwards creates a
                // list instead of throwing.
                if (null == userList) {
                    userList = new ArrayList<>();
                }
                if (index == 0) {
                    userList.clear();
                }
                userList.addAll(tempUserList);
                adapter.notifyDataSetChanged();

                // The empty view follows the whole list, not the last page, so an empty later page
                // leaves the friends on screen.
                if (userList.isEmpty()) {
                    emptyView.showEmpty(R.drawable.talk_to_a_friend, R.string.no_friends);
                } else {
                    emptyView.hideView();
                }
            }
        }, 0, null);
    }

    private void searchFriends() {
        // A blank nickname sends no request; whitespace alone counts as blank because of trim().
        final String nick = searchEditText.getText().toString().trim();
        if (0 == nick.length()) {
            return;
        }

        deleteButton.setVisibility(View.VISIBLE);

        HashMap<String, Object> params = new HashMap<>();
        params.put("uid", HSingApplication.getInstance().getUid());
        params.put("token", HSingApplication.getInstance().getToken());
        params.put("nick", nick);
        params.put("action", "search.friendSearch");

        HttpsUtils.sendRequest(Constants.indexPhpUrl, "search.friendSearch",
                HttpsUtils.HttpMethod.POST, params, new HttpsUtils.OnHttpsRequestListener<String>() {
                    @Override
                    public void onResult(int status, String response, int tag, Object obj) {
                        loadingView.stopLoading();
                        if (status == 200) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                if (JSONUtil.isSuccess(jsonObject)) {
                                    // The copy is taken only while originalList is empty, so a
                                    // second search does not overwrite the real friend list with
                                    // the first search's results. Example: the first search saves
                                    // 25 friends, and a second search sees 25 there and leaves
                                    // them.
                                    if (originalList.size() == 0) {
                                        originalList.addAll(userList);
                                    }
                                    // The list is replaced only on a successful response; on
                                    // failure the shown rows remain, and the empty-view check
                                    // below still runs.
                                    userList.clear();
                                    JSONArray array = JSONUtil.getArrayData(jsonObject);
                                    for (int i = 0; i < array.length(); i++) {
                                        NewUserInfo userInfo = NewUserInfo.parseFromJson(array.getJSONObject(i));
                                        userList.add(userInfo);
                                    }
                                    // Fewer than 20 results hides the load-more footer; 20 or more
                                    // leaves it as it was.
                                    if (array.length() < 20) {
                                        adapter.setLoadMoreVisible(false);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        adapter.notifyDataSetChanged();
                        // An empty result shows the cant_find_friend message instead of the
                        // no_friends one used for the plain list.
                        if (userList.isEmpty()) {
                            emptyView.setVisibility(View.VISIBLE);
                            emptyView.setNoDataText(R.string.cant_find_friend);
                            emptyView.showNoFriend();
                        } else {
                            emptyView.setVisibility(View.INVISIBLE);
                        }
                    }
                }, 0, null);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        final String nick = s.toString().trim();
        // Only a blank box acts here, because typing alone never searches. It clears the adapter
        // keyword, restores the saved list and then empties originalList, so the next search takes
        // a fresh copy.
        if (0 == nick.length()) {
            deleteButton.setVisibility(View.INVISIBLE);
            adapter.setKeyword((String) null);
            userList.clear();
            userList.addAll(originalList);
            adapter.notifyDataSetChanged();
            originalList.clear();
            if (userList.isEmpty()) {
                emptyView.showEmpty(R.drawable.talk_to_a_friend, R.string.no_friends);
            } else {
                emptyView.hideView();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Registered only on the delete button; clearing the text triggers afterTextChanged, which
        // restores the saved list.
        searchEditText.setText("");
    }

    @Override
    public void onSubViewClick(int id, int position) {
        // id is the clicked child view's id and position its row. A position beyond the list, for
        // example after the list shrank, is ignored.
        if (position >= userList.size()) {
            return;
        }

        NewUserInfo user = userList.get(position);
        if (user == null) {
            return;
        }
        switch (id) {
            case R.id.user_item_action_tv:
                // Opens a private chat with this user; the boolean extras are read by
                // PrivateChatActivity.
                Intent i = new Intent(getActivity(), PrivateChatActivity.class);
                i.putExtra("opposite_uid", user.getUid());
                i.putExtra("extra_is_from_hi", false);
                i.putExtra("extra_is_move_msg", true);

                startActivity(i);
                break;
            case R.id.user_item_layout:
                Intent i2 = new Intent(getActivity(), UserSpaceActivity.class);
                i2.putExtra("key_uid", user.getUid());
                startActivity(i2);
                break;
            default:
                break;
        }
    }

    @Override
    public void onLoadMore() {
        // The offset is the number of rows loaded so far, or 0 after onDestroy has nulled the
        // list.
        int start = 0;
        if (null != userList) {
            start = userList.size();
        }
        loadFriends(start);
    }
}
