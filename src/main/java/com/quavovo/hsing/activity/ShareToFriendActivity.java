/*
 * Lets the user pick a friend and share one item with them: a room, a moment with its song and
 * pictures, or a web banner. The friend list is fetched page by page through loadFriends, which
 * uses the number of rows already shown as the next start offset, and the adapter reports taps and
 * scroll-to-end back through onItemClick and onLoadMore. Pressing Enter in the search box copies
 * the full list into allFriends and shows the server's search results instead. Clearing the text
 * puts the copied list back. The intent extras read in onCreate decide what a tap shares: a room
 * opens the room pop-up, otherwise a moment opens the song pop-up, otherwise a banner is sent at
 * once as a custom IM message.
 */
package com.quavovo.hsing.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import common.app.util.helper.LabelTextBinder;

import com.km.live.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sq.image.ImageLoader;
import com.sq.image.ImageOptions;
import com.sq.image.glide.PartitionRound;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMMessageManager;
import com.tencent.imsdk.v2.V2TIMSendCallback;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.adapter.SelectFocusFriendListAdapter;
import com.quavovo.hsing.db.SessionDbHelper;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.interfaces.OnLoadMoreListener;
import com.quavovo.hsing.model.BannerInfo;
import com.quavovo.hsing.model.KRoom;
import com.quavovo.hsing.model.NewUserInfo;
import com.quavovo.hsing.model.SessionItem;
import com.quavovo.hsing.model.ShareMoment;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.EmojiUtil;
import com.quavovo.hsing.utils.ImUtil;
import com.quavovo.hsing.utils.InputMethodUtils;
import com.quavovo.hsing.utils.JSONUtil;
import com.quavovo.hsing.utils.ToolBarUtil;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.ValuesUtil;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.utils.gson.JsonParser;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.views.LoadingDialogView;
import com.quavovo.hsing.views.NoDataView2;
import com.quavovo.hsing.views.RCToast;
import com.quavovo.hsing.views.popwindow.ShareRoomPopWindow;
import com.quavovo.hsing.views.popwindow.ShareSongPopWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Share-to-friend screen that is its own item-click, load-more, text-change and click listener, so
 * every list and search event arrives at this one object and works on the same lists.
 */
public class ShareToFriendActivity extends BasicActivity implements SelectFocusFriendListAdapter.OnItemClickListener, TextWatcher, View.OnClickListener, OnLoadMoreListener {
    public static final int DEFAULT_START = 0;
    /**
     * Copy of the unfiltered friend list, kept while search results are on screen. It is filled
     * only when empty, so a second search does not overwrite it with the first search's results,
     * and it is cleared again when the search text becomes blank.
     */
    public ArrayList<NewUserInfo> allFriends;
    public SelectFocusFriendListAdapter adapter;
    public NoDataView2 emptyView;
    /**
     * The list the adapter displays. The adapter holds this same list object, so it is changed in
     * place with clear and addAll, followed by notifyDataSetChanged, and is never reassigned.
     */
    public ArrayList<NewUserInfo> friendList;
    public LoadingDialogView loadingView;
    public Button mDeleteButton;
    public EditText mSearchEdit;
    public RecyclerView recyclerView;

    public ShareRoomPopWindow roomPopWindow;
    public ShareSongPopWindow songPopWindow;

    /**
     * Share payload read from the intent in onCreate. Any of the three may be null; onItemClick
     * checks room first, then shareMoment, then bannerInfo, and uses the first one present.
     */
    public KRoom room;
    public ShareMoment shareMoment;
    public BannerInfo bannerInfo;

    @Override // com.quavovo.hsing.interfaces.OnLoadMoreListener
    public void onLoadMore() {
        // The next page starts after the rows already shown. With 40 friends loaded this asks for
        // start 40; a null list falls back to the first page.
        ArrayList<NewUserInfo> arrayList = this.friendList;
        loadFriends(arrayList != null ? arrayList.size() : 0);
    }

    @Override
    public void onCreate(Bundle bundle) {
        // Wires the views, adapter and listeners and reads the share payload here; the friends
        // themselves are fetched in onStart.
        super.onCreate(bundle);
        setContentView(R.layout.activity_select_focus_friend);

        this.loadingView = (LoadingDialogView) findViewById(R.id.loading_view);
        this.mSearchEdit = (EditText) findViewById(R.id.search_focus_friend_edittext);
        this.mSearchEdit.setHint(ValuesUtil.getInstance().getString(R.string.search_friends_nick));
        this.mDeleteButton = (Button) findViewById(R.id.delete_btn);
        this.recyclerView = (RecyclerView) findViewById(R.id.focus_friend_recyclerview);
        this.recyclerView.setHasFixedSize(true);
        // Orientation 1 is vertical and the layout is not reversed.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, 1, false);
        this.recyclerView.setLayoutManager(linearLayoutManager);
        this.emptyView = (NoDataView2) findViewById(R.id.focus_friend_emptyview);
        this.emptyView.setNoDataText(ValuesUtil.getInstance().getString(R.string.no_focus_user_tip));
        this.emptyView.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            @SensorsDataInstrumented
            public void onClick(View view) {
                // Tapping the empty view retries from the first page. The view is made INVISIBLE,
                // so it keeps its layout space while the spinner runs.
                ShareToFriendActivity.this.emptyView.setVisibility(4);
                ShareToFriendActivity.this.loadingView.startLoading();
                ShareToFriendActivity.this.loadFriends(0);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        this.allFriends = new ArrayList<>();
        this.friendList = new ArrayList<>();
        // The adapter is built around friendList itself, so every later change to that list shows
        // up after notifyDataSetChanged.
        this.adapter = new SelectFocusFriendListAdapter(this.friendList);
        SelectFocusFriendListAdapter selectFocusFriendListAdapter = this.adapter;
        selectFocusFriendListAdapter.setOnItemClickListener(this);
        this.recyclerView.setAdapter(selectFocusFriendListAdapter);
        // Set directly on the adapter so that reaching the end of the list calls onLoadMore here.
        this.adapter.loadMoreListener = this;
        this.mSearchEdit.addTextChangedListener(this);
        this.mDeleteButton.setOnClickListener(this);
        this.mSearchEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                // 66 is KEYCODE_ENTER, so a search is sent only on Enter and not on each
                // keystroke. Returning false still lets the EditText handle the key.
                if (i == 66) {
                    if (ShareToFriendActivity.this.loadingView != null) {
                        ShareToFriendActivity.this.loadingView.startLoading();
                    }
                    final ShareToFriendActivity activity = ShareToFriendActivity.this;
                    String text = LabelTextBinder.getText(activity.mSearchEdit);
                    // Empty text sends no request; restoring the list for blank text is done in
                    // onTextChanged.
                    if (text.length() != 0) {
                        activity.mDeleteButton.setVisibility(0);
                        HashMap<String, Object> hashMap = new HashMap<>();
                        LabelTextBinder.putUid(HSingApplication.getInstance(), hashMap, "uid");
                        // The request carries the typed text under "nick" alongside the token.
                        LabelTextBinder.putTokenAndValue(HSingApplication.getInstance(), hashMap, "token", "nick", text);
                        hashMap.put("action", "search.friendSearch");
                        HttpsUtils.sendRequest(Constants.indexPhpUrl, "search.friendSearch", HttpsUtils.HttpMethod.POST, hashMap, new HttpsUtils.OnHttpsRequestListener() {
                            public void handleResponse(int i2, String str) {
                                // The spinner stops for every response, whatever the status code.
                                activity.loadingView.stopLoading();
                                if (i2 == 200) {
                                    try {
                                        JSONObject jSONObject = new JSONObject(str);
                                        if (JSONUtil.isSuccess(jSONObject)) {
                                            // keep the full list once so it can be restored when the search is cleared
                                            if (activity.allFriends.size() == 0) {
                                                activity.allFriends.addAll(activity.friendList);
                                            }
                                            // Search results replace the displayed rows
                                            // completely; the full list survives only in
                                            // allFriends.
                                            activity.friendList.clear();
                                            JSONArray array = JSONUtil.getArrayData(jSONObject);
                                            for (int i3 = 0; i3 < array.length(); i3++) {
                                                activity.friendList.add(NewUserInfo.parseFromJson(array.getJSONObject(i3)));
                                            }
                                            // A page shorter than 20 switches paging off. For
                                            // example, 12 results leave hasMore false, while
                                            // exactly 20 leave it as it was.
                                            if (array.length() < 20) {
                                                activity.adapter.setHasMore(false);
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                // Runs even after a non-200 status or a parse error, so the list
                                // and the empty view match whatever friendList now holds.
                                activity.adapter.notifyDataSetChanged();
                                // An empty result shows the cannot-find-friend message instead of
                                // the no-friends one.
                                if (activity.friendList.isEmpty()) {
                                    activity.emptyView.setVisibility(0);
                                    activity.emptyView.setNoDataText(R.string.cant_find_friend);
                                    activity.emptyView.showNoFriend();
                                    return;
                                }
                                activity.emptyView.setVisibility(4);
                            }

                            @Override
                            public void onResult(int code, Object o, int sign, Object o2) {
                                handleResponse(code, (String) o);
                            }
                        }, 0, null);
                    }
                }
                return false;
            }
        });
        // The room and the banner come as Serializable extras and the moment as a Parcelable; a
        // missing extra leaves that field null.
        this.room = (KRoom) getIntent().getSerializableExtra("extra_room");
        this.shareMoment = (ShareMoment) getIntent().getParcelableExtra("extra_song");
        this.bannerInfo = (BannerInfo) getIntent().getSerializableExtra("extra_web");
        ToolBarUtil.setTitleResWithListener(getToolbar(), this, R.string.share_friend, navigationClickListener);
        // Both pop-ups are created once here and filled again on each tap.
        this.roomPopWindow = new ShareRoomPopWindow(this);
        this.songPopWindow = new ShareSongPopWindow(this);
    }

    @Override
    public void onStart() {
        // Runs each time the screen becomes visible, so returning to it reloads the first page.
        super.onStart();
        ArrayList<NewUserInfo> arrayList = this.friendList;
        // The spinner is shown only when nothing is listed yet, so a refresh does not cover rows
        // already on screen.
        if (arrayList == null || arrayList.size() == 0) {
            LoadingDialogView loadingDialogView = this.loadingView;
            if (loadingDialogView != null) {
                loadingDialogView.startLoading();
            }
        }
        // Start 0 makes loadFriends clear the list before adding the new page, so the reload does
        // not duplicate rows.
        loadFriends(0);
    }

    @Override
    public void onStop() {
        // Stops the spinner and hides the keyboard, so neither stays up when the user comes back.
        super.onStop();
        LoadingDialogView loadingDialogView = this.loadingView;
        if (loadingDialogView != null) {
            loadingDialogView.stopLoading();
        }
        InputMethodUtils.hideSoftInput(this.mSearchEdit);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        // Text that is blank or only spaces counts as a cleared search. It puts back the list
        // stashed by the Enter handler, then empties allFriends so the next search takes a fresh
        // copy.
        if (charSequence.toString().trim().length() == 0) {
            this.mDeleteButton.setVisibility(4);
            this.adapter.setKeyword(null);
            this.friendList.clear();
            this.friendList.addAll(this.allFriends);
            this.adapter.notifyDataSetChanged();
            this.allFriends.clear();
            if (this.friendList.isEmpty()) {
                // No friends at all after restoring shows the no-friends message; otherwise the
                // empty view is GONE and takes no space.
                this.emptyView.showEmpty(0, R.string.no_friends);
            } else {
                this.emptyView.setVisibility(8);
            }
            this.mSearchEdit.setHint(ValuesUtil.getInstance().getString(R.string.search_friends_nick));
            return;
        }
        // Non-blank text only hides the hint; the search itself waits for Enter.
        this.mSearchEdit.setHint("");
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    @Override
    public void onItemClick(View view, int i) {
        KRoom kRoom;
        ShareSongPopWindow shareSongPopWindow;
        final NewUserInfo newUserInfo = this.friendList.get(i);
        ShareRoomPopWindow shareRoomPopWindow = this.roomPopWindow;
        // The assignment inside the condition also sets kRoom, which the room branch at the end of
        // the method uses.
        if (shareRoomPopWindow == null || (kRoom = this.room) == null) {
            ShareMoment shareMoment = this.shareMoment;
            if (shareMoment != null && (shareSongPopWindow = this.songPopWindow) != null) {
                View decorView = getWindow().getDecorView();
                ShareMoment shareMoment2 = this.shareMoment;
                Objects.requireNonNull(shareSongPopWindow);
                // Fills the song pop-up with the chosen friend's uid, avatar and nick and with the
                // moment's song, author and text before showing it.
                shareSongPopWindow.targetUid = newUserInfo.getUid();
                shareSongPopWindow.shareMoment = shareMoment2;
                ImageLoader instance = ImageLoader.Holder.INSTANCE;
                instance.loader.displayImage(newUserInfo.getAvatar(), shareSongPopWindow.roomAvatar);
                shareSongPopWindow.userName.setText(newUserInfo.getNick());
                shareSongPopWindow.songTitle.setText(shareMoment2.getSongName());
                instance.loader.displayImage(shareMoment2.getMomentUserAvatar(), shareSongPopWindow.momentAvatar);
                shareSongPopWindow.momentNick.setText(shareMoment2.getMomentUserNick());
                shareSongPopWindow.soundBgLayout.setBackgroundResource(R.drawable.shape_dynamic_sound_bg);
                // The sound bar is GONE when the song name is empty or contains the text "null".
                shareSongPopWindow.soundBgLayout.setVisibility((TextUtils.isEmpty(shareMoment2.getSongName()) || shareMoment2.getSongName().contains("null")) ? 8 : 0);
                if (!TextUtils.isEmpty(shareMoment2.getSongName())) {
                    shareSongPopWindow.songTitle.setText(shareMoment2.getSongName());
                }
                shareSongPopWindow.picLayout.removeAllViews();
                shareSongPopWindow.picLayout.setVisibility((shareMoment2.getPicArray() == null || shareMoment2.getPicArray().size() <= 0) ? 8 : 0);
                // The song block stays visible if either the pictures or the sound bar is visible.
                shareSongPopWindow.songLayout.setVisibility((shareSongPopWindow.picLayout.getVisibility() == 0 || shareSongPopWindow.soundBgLayout.getVisibility() == 0) ? 0 : 8);
                // Emoji codes in the moment text become images at size 15. The text gets one line
                // when the song block is shown and up to three lines when it is not, and it is
                // GONE when empty.
                CharSequence spannable = EmojiUtil.replaceEmojiText(ShareToFriendActivity.this, shareMoment2.getMomentText(), 15);
                shareSongPopWindow.momentText.setText(spannable);
                shareSongPopWindow.momentText.setVisibility(spannable.length() == 0 ? 8 : 0);
                shareSongPopWindow.momentText.setSingleLine(shareSongPopWindow.songLayout.getVisibility() == 0);
                shareSongPopWindow.momentText.setMaxLines(shareSongPopWindow.songLayout.getVisibility() == 0 ? 1 : 3);
                if (shareMoment2.getPicArray() != null) {
                    // at most four pictures are shown; the last one carries a "+n" overlay for the rest
                    int size = shareMoment2.getPicArray().size() <= 4 ? shareMoment2.getPicArray().size() : 4;
                    // One picture uses the 240 by 120 dp default. Two pictures use 120 dp squares,
                    // three use 80 dp and four use 60 dp. For example, seven pictures give size 4:
                    // four 60 dp tiles, the last marked "+3".
                    int dp = ViewUtil.dp2px(240.0f);
                    int dp2 = ViewUtil.dp2px(120.0f);
                    if (size != 0) {
                        if (size != 2) {
                            if (size != 3) {
                                if (size == 4) {
                                    dp = ViewUtil.dp2px(60.0f);
                                    dp2 = ViewUtil.dp2px(60.0f);
                                }
                            } else {
                                dp = ViewUtil.dp2px(80.0f);
                                dp2 = ViewUtil.dp2px(80.0f);
                            }
                        } else {
                            dp = ViewUtil.dp2px(120.0f);
                            dp2 = ViewUtil.dp2px(120.0f);
                        }
                    } else {
                        // An empty picture array hides the picture row even though getPicArray is
                        // not null.
                        shareSongPopWindow.picLayout.setVisibility(8);
                    }
                    if (size > 0) {
                        // When pictures are present the sound bar switches to a different
                        // background shape.
                        shareSongPopWindow.soundBgLayout.setBackgroundResource(R.drawable.shape_share_dynamic_sound_bg);
                        for (int i2 = 0; i2 < size; i2++) {
                            // Each tile gets a 7 dp rounded shape. Which corners are rounded
                            // depends on whether the tile is first, last, in the middle or alone,
                            // and on whether the sound bar sits below the row.
                            PartitionRound partitionRound = new PartitionRound(ViewUtil.dp2px(7.0f));
                            if (size >= 2 && i2 == 0) {
                                if (shareSongPopWindow.soundBgLayout.getVisibility() == 0) {
                                    partitionRound.setCorners(false, true, true, true);
                                } else {
                                    partitionRound.setCorners(false, true, false, true);
                                }
                            } else if (size >= 2 && i2 == size - 1) {
                                if (shareSongPopWindow.soundBgLayout.getVisibility() == 0) {
                                    partitionRound.setCorners(true, false, true, true);
                                } else {
                                    partitionRound.setCorners(true, false, true, false);
                                }
                            } else if (size >= 2) {
                                partitionRound.setCorners(true, true, true, true);
                            } else if (size == 1) {
                                if (shareSongPopWindow.soundBgLayout.getVisibility() == 0) {
                                    partitionRound.setCorners(false, false, true, true);
                                } else {
                                    partitionRound.setCorners(false, false, false, false);
                                }
                            }
                            // The same small default bitmap serves as the placeholder, error and
                            // fallback image.
                            ImageOptions.Builder builder2 = new ImageOptions.Builder();
                            builder2.roundTransform = partitionRound;
                            builder2.fallbackRes = R.drawable.default_bitmap_min;
                            builder2.placeholderRes = R.drawable.default_bitmap_min;
                            builder2.errorRes = R.drawable.default_bitmap_min;
                            ImageOptions build = new ImageOptions(builder2);
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(dp, dp2);
                            ImageView imageView = new ImageView(ShareToFriendActivity.this);
                            ImageLoader.Holder.INSTANCE.loader.displayImage(shareMoment2.getPicArray().get(i2), imageView, build);
                            // Only the last tile, and only when there are more than four pictures,
                            // is wrapped in a RelativeLayout. Both the image and the count text
                            // fill that layout, so the text lies over the picture. For example,
                            // six pictures show "+2".
                            if (shareMoment2.getPicArray().size() > 4 && i2 == size - 1) {
                                RelativeLayout relativeLayout = new RelativeLayout(ShareToFriendActivity.this);
                                relativeLayout.addView(imageView, new RelativeLayout.LayoutParams(-1, -1));
                                TextView textView = new TextView(ShareToFriendActivity.this);
                                textView.setGravity(17);
                                // -1 is opaque white, gravity 17 centres the text, and the size is
                                // 17 sp.
                                textView.setTextColor(-1);
                                textView.setTextSize(1, 17.0f);
                                StringBuilder sb = new StringBuilder();
                                sb.append("+");
                                sb.append(shareMoment2.getPicArray().size() - 4);
                                textView.setText(sb.toString());
                                textView.setBackgroundResource(shareSongPopWindow.soundBgLayout.getVisibility() == 0 ? R.drawable.shape_share_moment_more_pic2 : R.drawable.shape_share_moment_more_pic3);
                                relativeLayout.addView(textView, new RelativeLayout.LayoutParams(-1, -1));
                                shareSongPopWindow.picLayout.addView(relativeLayout, layoutParams);
                            } else {
                                shareSongPopWindow.picLayout.addView(imageView, layoutParams);
                            }
                        }
                    }
                }
                // The layout is requested again after the tiles are added, then the pop-up is
                // shown in the centre of the window.
                shareSongPopWindow.rootView.requestLayout();
                shareSongPopWindow.showAtLocation(decorView, 17, 0, 0);
                // Subscribes the pop-up to the event bus under -400 each time it is shown.
                EventBus.getInstance().subscribe(shareSongPopWindow, -400);
                return;
            } else if (this.bannerInfo != null) {
                ImUtil imUtil = ImUtil.getInstance();
                final BannerInfo bannerInfo2 = this.bannerInfo;
                final int uid = newUserInfo.getUid();
                V2TIMSendCallback<V2TIMMessage> sendCallback = new V2TIMSendCallback<V2TIMMessage>() {
                    // After a successful send, it records a local session row for the friend with
                    // the banner title as its body and the current time. The row is skipped when
                    // the uid is 0. It then shows a success toast and closes the screen.
                    public void finishShare() {
                        SessionItem sessionItem = new SessionItem();
                        sessionItem.uid = newUserInfo.getUid();
                        sessionItem.mTime = System.currentTimeMillis();
                        sessionItem.mBody = ShareToFriendActivity.this.bannerInfo.share_title;
                        if (sessionItem.uid != 0) {
                            SessionDbHelper.getInstance(HSingApplication.getInstance()).saveSession(sessionItem, 0);
                        }
                        RCToast.show(HSingApplication.getInstance(), null, null, HSingApplication.getStringRes(R.string.share_success));
                        ShareToFriendActivity.this.finish();
                    }

                    @Override // com.tencent.imsdk.v2.V2TIMSendCallback
                    public void onError(int i, String str) {
                        // A send error only shows a toast; the screen stays open so another friend
                        // can be picked.
                        RCToast.show(HSingApplication.getInstance(), null, null, HSingApplication.getStringRes(R.string.share_fail));
                    }

                    @Override // com.tencent.imsdk.v2.V2TIMSendCallback
                    public void onProgress(int i) {
                    }

                    @Override // com.tencent.imsdk.v2.V2TIMSendCallback
                    public void onSuccess(V2TIMMessage v2TIMMessage) {
                        finishShare();
                    }
                };
                Objects.requireNonNull(imUtil);
                try {
                    // The cloud custom data carries only the type code 1500. The message body is
                    // the banner serialized to JSON and encoded as UTF-8 bytes.
                    JSONObject jSONObject = new JSONObject();
                    jSONObject.put("type", 1500);
                    String json = JsonParser.toJson(bannerInfo2);
                    V2TIMMessageManager messageManager = V2TIMManager.getMessageManager();
                    V2TIMMessage createCustomMessage = messageManager.createCustomMessage(json.getBytes("utf-8"), jSONObject.toString(), null);
                    V2TIMMessageManager messageManager2 = V2TIMManager.getMessageManager();
                    // The receiver is the friend's uid as a string. There is no group id, priority
                    // 0, onlineUserOnly false and no offline push info; the result arrives in
                    // sendCallback.
                    messageManager2.sendMessage(createCustomMessage, "" + uid, null, 0, false, null, sendCallback);
                    return;
                } catch (Exception e) {
                    return;
                }
            } else {
                return;
            }
        }
        Objects.requireNonNull(shareRoomPopWindow);
        // The room pop-up is centred on the window and given both the chosen friend and the room.
        shareRoomPopWindow.showWithUser(getWindow().getDecorView(), Gravity.CENTER, 0, 0, newUserInfo, kRoom);
    }

    @Override // android.view.View.OnClickListener
    @SensorsDataInstrumented
    public void onClick(View view) {
        if (view.getId() == R.id.delete_btn) {
            // Clearing the text triggers onTextChanged, which restores the full list and hides
            // this button.
            this.mSearchEdit.setText("");
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Fetches one page of friends starting at offset i. A start of 0 replaces the shown list, and
     * any other start appends to it. The adapter's hasMore becomes true for a non-empty page and
     * false for an empty one; for example, start 40 returning no rows switches paging off and
     * leaves the list unchanged.
     */
    public final void loadFriends(final int i) {
        HashMap<String, Object> hashMap = new HashMap<>();
        LabelTextBinder.putUid(HSingApplication.getInstance(), hashMap, "uid");
        // The offset is sent under "start" with the token.
        LabelTextBinder.putTokenAndValue(HSingApplication.getInstance(), hashMap, "token", i, "start");
        hashMap.put("action", "user.getFriendList");
        HttpsUtils.sendRequest(Constants.indexPhpUrl, "user.getFriendList", HttpsUtils.HttpMethod.POST, hashMap, new HttpsUtils.OnHttpsRequestListener() {
            public void handleResponse(int i2, String str) {
                ShareToFriendActivity.this.loadingView.stopLoading();
                // Parsed rows go into a temporary list first, so a parse error partway through
                // adds nothing from that page.
                ArrayList arrayList = new ArrayList();
                if (i2 == 200) {
                    try {
                        JSONObject jSONObject = new JSONObject(str);
                        if (JSONUtil.isSuccess(jSONObject)) {
                            JSONArray array = JSONUtil.getArrayData(jSONObject);
                            for (int i3 = 0; i3 < array.length(); i3++) {
                                arrayList.add(NewUserInfo.parseFromJson(array.getJSONObject(i3)));
                            }
                            if (arrayList.size() == 0) {
                                ShareToFriendActivity.this.adapter.setHasMore(false);
                            } else {
                                ShareToFriendActivity.this.adapter.setHasMore(true);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // The first page clears the list only when the response arrives, so old rows stay
                // visible during the request. A failed first-page request still empties the list
                // and shows the empty view.
                if (i == 0) {
                    ShareToFriendActivity.this.friendList.clear();
                }
                ShareToFriendActivity.this.friendList.addAll(arrayList);
                ShareToFriendActivity.this.adapter.notifyDataSetChanged();
                if (ShareToFriendActivity.this.friendList.isEmpty()) {
                    // An empty list shows the no-friends message; otherwise the empty view is
                    // GONE.
                    ShareToFriendActivity.this.emptyView.showEmpty(0, R.string.no_friends);
                    return;
                }
                ShareToFriendActivity.this.emptyView.setVisibility(8);
            }

            @Override
            public void onResult(int code, Object o, int sign, Object o2) {
                handleResponse(code, (String) o);
            }
        }, 0, null);
    }
}
