package com.quavovo.hsing.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.km.live.R;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.ext.message.TIMManagerExt;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.BaseWebViewActivity;
import com.quavovo.hsing.activity.InteractiveNoticeActivity;
import com.quavovo.hsing.activity.PrivateChatActivity;
import com.quavovo.hsing.db.IMMessageDbHelper;
import com.quavovo.hsing.db.SessionDbHelper;
import com.quavovo.hsing.dialog.GTDialogInterface;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.interfaces.OnLoadUserInfoListener;
import com.quavovo.hsing.model.IneractNoticeItem;
import com.quavovo.hsing.model.NewUserInfo;
import com.quavovo.hsing.model.SessionItem;
import com.quavovo.hsing.ui.session.MsgListAdapter;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.ImUtil;
import com.quavovo.hsing.utils.JSONUtil;
import com.quavovo.hsing.utils.NewFocusFansUtil;
import com.quavovo.hsing.utils.NewUserInfoUtil;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.views.BaseDialog;
import com.quavovo.hsing.views.DialogFactory;
import com.quavovo.hsing.views.NoDataView2;
import com.quavovo.hsing.views.RcConfirmDialog;
import com.quavovo.hsing.views.RcDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 私信聊天列表页面
 */
public class MsgListFragment extends BasicReportLazyLoadFragment implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener, EventBus.EventSubscriber, OnLoadUserInfoListener, ImUtil.MsgCallback {
    private MsgListAdapter adapter;
    private ListView listView;
    private NoDataView2 emptyView;
    private BaseDialog dialog;
    private RcConfirmDialog confirmDialog;

    // 当前已加载的会话列表
    private List<SessionItem> sessions = new ArrayList<SessionItem>();

    // 当前已加载的系统消息列表
    private List<SessionItem> systemSessions = new ArrayList<SessionItem>();

    private boolean firstLoad = true;

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_msg_list, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ImUtil.getInstance().addCallback(this);
        initViews();
        // Both event ids handled in onEvent must be subscribed here, or the list will not refresh
        // on those events.
        EventBus.getInstance().subscribe(this, -180, -210);
    }

    @Override
    protected void onVisibilityChanged(boolean visible) {
        if (visible) {
            requestNotice();
            requestInteractiveNotice();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getInstance().unsubscribe(this);
        ImUtil.getInstance().removeCallback(this);
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        loadSessions();
    }

    private void initViews() {
        emptyView = (NoDataView2) getView().findViewById(R.id.empty);
        listView = (ListView) getView().findViewById(R.id.listview);
        listView.setDivider(null);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        adapter = new MsgListAdapter(getActivity(), sessions, systemSessions, this);
        listView.setAdapter(adapter);

        // 设置空页面的位置
        if (adapter.getHeaderCount() == 3) {
            ((RelativeLayout.LayoutParams) getView().findViewById(R.id.empty_rl).getLayoutParams()).topMargin = ViewUtil
                    .dp2px(235.0F);
        } else {
            ((RelativeLayout.LayoutParams) getView().findViewById(R.id.empty_rl).getLayoutParams()).topMargin = ViewUtil
                    .dp2px(168.0F);
        }
    }

    // 加载本地保存的历史消息列表
    private void loadSessions() {
        ArrayList<SessionItem>[] lists = SessionDbHelper.getInstance(HSingApplication.getInstance())
                .getSessionLists();
        // Index 0 is the chat list and index 1 the system list; a missing array keeps the lists
        // that are already shown instead of clearing them.
        if (lists != null && lists.length > 0) {
            sessions.clear();
            sessions.addAll(lists[0]);
        }
        if (lists != null && lists.length > 1) {
            systemSessions.clear();
            systemSessions.addAll(lists[1]);
        }
        // Unread counts always come from the message database here, which overwrites counts added
        // in memory by onMessages.
        for (SessionItem item : sessions) {
            item.mUnReadNum = IMMessageDbHelper.getInstance(HSingApplication.getInstance()).countUnread(
                    item.uid);
        }
        adapter.notifyDataSetChanged();

        // 加载用户信息
        if (firstLoad) {
            firstLoad = false;
            List<Integer> cacheUids = new ArrayList<Integer>();
            // User info is requested in batches of 20 uids joined by commas; 45 sessions give
            // three requests covering 20, 20 and 5 uids.
            for (int i = 0; i < sessions.size(); i = i + 20) {
                String ids = "";
                for (int j = i; j < i + 20 && j < sessions.size(); j++) {
                    NewFocusFansUtil.getInstance().checkInBlackList(sessions.get(j).uid);

                    if (ids.equals("")) {
                        ids = ids + sessions.get(j).uid;
                    } else {
                        ids = ids + "," + sessions.get(j).uid;
                    }
                    cacheUids.add(sessions.get(j).uid);
                }
                requestUserInfo(ids);
            }
        }

        if (sessions.size() == 0) {
            emptyView.showEmpty(R.drawable.talk_to_a_friend, R.string.talk_to_a_friend);
        } else {
            emptyView.hideView();
        }
    }

    // 点击事件处理
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int uid = 0;
        // The first getHeaderCount rows are fixed headers: 0 is the notice page, 1 opens the chat
        // with uid 10000, and any other header opens interactive notices.
        if (position < adapter.getHeaderCount()) {
            if (position == 0) {
                // 公告 webview
                Intent intent = new Intent(getActivity(), BaseWebViewActivity.class);
                intent.putExtra("base_webview_url", Constants.announcementUrl);
                ActivityUtil.startActivitySafely(getActivity(), intent);
                return;
            } else if (position == 1) {
                uid = 10000;
            } else {
                // 跳到互动消息页面
                adapter.setInteractNotice(0, null);
                Intent intent = new Intent(getActivity(), InteractiveNoticeActivity.class);
                ActivityUtil.startActivitySafely(getActivity(), intent);
                return;
            }
        }

        ReportUtil.recordClick(114);

        // 打开聊天页面
        Intent intent;
        intent = new Intent(getActivity(), PrivateChatActivity.class);
        if (uid == 0) {
            // List rows come after the headers, so the header count is taken off the position to
            // index into sessions.
            uid = sessions.get(position - adapter.getHeaderCount()).uid;
            intent.putExtra("opposite_uid", uid);
        } else {
            intent.putExtra("opposite_uid", uid);
        }
        intent.putExtra("extra_is_from_hi", false);
        intent.putExtra("extra_is_move_msg", true);
        ActivityUtil.startActivitySafely(getActivity(), intent);
    }

    // 长按事件处理
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Header rows return true with no menu, which also stops a plain click from following the
        // long press.
        if (position < adapter.getHeaderCount()) {
            return true;
        }
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        final SessionItem session = sessions.get(position - adapter.getHeaderCount());
        List<DialogFactory.ListItem> dialogItems = new ArrayList<DialogFactory.ListItem>();
        dialogItems.add(new DialogFactory.ListItem(HSingApplication.getStringRes(R.string.report_complain), false, 0));
        if (session.isBlack) {
            dialogItems.add(new DialogFactory.ListItem(HSingApplication.getStringRes(R.string.to_unblack), false, 0));
        } else {
            dialogItems.add(new DialogFactory.ListItem(HSingApplication.getStringRes(R.string.to_black), false, 0));
        }
        dialogItems.add(new DialogFactory.ListItem(HSingApplication.getStringRes(R.string.delete), false, 0));
        dialogItems.add(new DialogFactory.ListItem(HSingApplication.getStringRes(R.string.cancel), false, 0));

        dialog = DialogFactory.createListDialog(getContext(), dialogItems, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialog.dismiss();
                // These cases follow the order of dialogItems above: report, block toggle, delete,
                // cancel.
                switch (position) {
                    case 0:
                        // 举报
                        Intent intent = new Intent(getActivity(), BaseWebViewActivity.class);
                        intent.putExtra("actionbar_title",
                                R.string.report_complain);
                        intent.putExtra("base_webview_url", Constants.reportUrl + session.uid);
                        startActivity(intent);
                        break;
                    case 1:
                        // 拉黑或取消拉黑
                        if (session.isBlack) {
                            NewFocusFansUtil.getInstance().removeBlackList(session.uid);
                        } else {
                            showAddBlackDialog(session.uid);
                        }
                        break;
                    case 2:
                        // 删除对话
                        TIMManagerExt.getInstance().deleteConversationAndLocalMsgs(
                                TIMConversationType.C2C,
                                "" + session.uid);
                        SessionDbHelper.getInstance(HSingApplication.getInstance())
                                .deleteSession(session.mId);
                        sessions.remove(session);
                        adapter.notifyDataSetChanged();
                        if (sessions.size() == 0) {
                            emptyView.showEmpty(R.drawable.talk_to_a_friend,
                                    R.string.talk_to_a_friend);
                        } else {
                            emptyView.hideView();
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        dialog.show();
        return true;
    }

    // 提示加入黑名单对话框
    protected void showAddBlackDialog(final int uid) {
        if (confirmDialog == null) {
            confirmDialog = new RcConfirmDialog(getActivity());
            confirmDialog
                    .setTitle(HSingApplication.getStringRes(R.string.confirm_add_black));
            confirmDialog.setMessage(HSingApplication.getStringRes(R.string.add_black_tip));

            confirmDialog.setNegativeButton(HSingApplication.getStringRes(R.string.cancel),
                    new GTDialogInterface.OnClickListener() {
                        @Override
                        public void onClick(RcDialog dialog, int which) {
                            dialog.cancel();
                        }
                    });
        }
        // The positive listener is set again on each call because the dialog is reused and the uid
        // changes, while the cancel button is set only once.
        confirmDialog.setPositiveButton(HSingApplication.getStringRes(R.string.ok),
                new GTDialogInterface.OnClickListener() {
                    @Override
                    public void onClick(RcDialog dialog, int which) {
                        NewFocusFansUtil.getInstance().addBlackList(
                                uid);
                    }
                });
        confirmDialog.show();
    }

    // 有新消息
    @Override
    public void onMessages(List<TIMMessage> messages) {
        // Messages that arrive while the page is not resumed are dropped here; onResume reloads
        // the list from the database, so the list catches up when the page returns.
        if (!isResumed()) {
            return;
        }
        for (TIMMessage msg : messages) {
            // 找到对应用户，更新开始
            SessionItem msgPushSession = null;
            boolean needReload = false;
            // Each element is handled on its own, so one message can touch several sessions;
            // msgPushSession carries a new-conversation entry across elements and is added once,
            // after the last element.
            for (int i = 0; i < msg.getElementCount(); i++) {
                TIMElem elem = msg.getElement(i);
                try {
                    if (elem.getType() == TIMElemType.Custom) {
                        JSONObject jsDesc = new JSONObject(((TIMCustomElem) elem).getDesc());
                        int type = jsDesc.getInt("type");
                        if (type == 102) {
                            JSONObject js = new JSONObject(
                                    new String(((TIMCustomElem) elem).getData(),
                                            "utf-8"));
                            int touid = js.getInt("touid");
                            int relation = js.getInt("relation");

                            for (SessionItem item : sessions) {
                                if (item.uid == touid) {
                                    item.relation = relation;
                                    break;
                                }
                            }
                            continue;
                        } else if (type == 101) {
                            JSONObject js = new JSONObject(
                                    new String(((TIMCustomElem) elem).getData(),
                                            "utf-8"));
                            boolean isFind = false;
                            for (SessionItem item : systemSessions) {
                                if (item.uid == 10000) {
                                    isFind = true;
                                    item.mBody = js.getString("content");
                                    break;
                                }
                            }
                            if (!isFind) {
                                SessionItem item = new SessionItem();
                                item.mTime = msg.timestamp() * 1000l;
                                item.mType = type;
                                item.mBody = js.getString("content");
                                systemSessions.add(item);
                            }
                            continue;
                        } else if (type == 100) {
                            // A type 100 element before any new-conversation text means there is
                            // nothing to merge yet, so needReload makes later unknown senders of
                            // this message go through handleUnreadMessage instead of becoming list
                            // entries.
                            if (msgPushSession == null) {
                                needReload = true;
                            } else {
                                // A type 100 element after a new-conversation element turns that
                                // pending entry into an unread count in the system list, and
                                // clearing it keeps it out of the chat list.
                                handleUnreadMessage(msg, type);
                                msgPushSession = null;
                            }
                            continue;
                        } else if (type == 104
                                || type == 103) {
                            int uid = Integer.valueOf(msg.getConversation().getPeer());
                            boolean find = false;
                            // Removing inside the for-each is safe only because the loop breaks
                            // right after sessions.add(0, item); without the break the iterator
                            // would throw on its next step.
                            for (SessionItem item : sessions) {
                                if (item.uid == uid) {
                                    sessions.remove(item);
                                    item.mTime = msg.timestamp() * 1000l;
                                    item.uid = Integer.valueOf(msg.getConversation().getPeer());
                                    item.mType = elem.getType().value();
                                    item.mUnReadNum++;
                                    item.mBody = HSingApplication.getStringRes(
                                            R.string.comment_tips);
                                    sessions.add(0, item);
                                    find = true;
                                    break;
                                }
                            }
                            if (!find) {
                                SessionItem item = new SessionItem();
                                item.mTime = msg.timestamp() * 1000l;
                                item.uid = Integer.valueOf(msg.getConversation().getPeer());
                                item.mType = elem.getType().value();
                                item.mUnReadNum++;
                                item.mBody = HSingApplication.getStringRes(
                                        R.string.comment_tips);
                                sessions.add(0, item);
                            }
                            continue;
                        }
                        // 其他自定义消息不处理
                        continue;
                    }
                    // Plain elements from peer 10000 belong to the system list, not the chat list,
                    // and the text cast assumes that peer only sends text.
                    int uid = Integer.valueOf(msg.getConversation().getPeer());
                    if (uid == 10000) {
                        boolean isFind = false;
                        for (SessionItem item : systemSessions) {
                            if (item.uid == uid) {
                                isFind = true;
                                item.mUnReadNum++;
                                item.mBody = ((TIMTextElem) elem).getText();
                                break;
                            }
                        }
                        if (!isFind) {
                            SessionItem item = new SessionItem();
                            item.mTime = msg.timestamp() * 1000l;
                            item.mType = 101;
                            item.mUnReadNum++;
                            item.mBody = ((TIMTextElem) elem).getText();
                            systemSessions.add(item);
                        }
                        continue;
                    }
                    boolean find = false;
                    // 找到对应用户
                    for (SessionItem item : sessions) {
                        if (item.uid == uid) {
                            find = true;
                            sessions.remove(item);
                            // 更新时间、类型、计数、消息体
                            item.mTime = msg.timestamp() * 1000l;
                            item.mType = elem.getType().value();
                            item.mUnReadNum++;
                            if (elem.getType() == TIMElemType.Text) {
                                item.mBody = ((TIMTextElem) elem).getText();
                            } else if (elem.getType() == TIMElemType.Image) {
                                item.mBody = HSingApplication.getStringRes(
                                        R.string.msg_pic);
                            } else if (elem.getType() == TIMElemType.Sound) {
                                item.mBody = HSingApplication.getStringRes(
                                        R.string.msg_voice);
                            }
                            sessions.add(0, item);
                            break;
                        }
                    }

                    // 如果当前没有这个用户，会在本地数据库打标记
                    if (!find) {
                        if (needReload == false) {
                            // 添加到list内容保存
                            msgPushSession = new SessionItem();
                            // 更新时间、类型、计数、消息体
                            msgPushSession.mTime = msg.timestamp() * 1000l;
                            msgPushSession.uid = Integer.valueOf(msg.getConversation().getPeer());
                            msgPushSession.mType = elem.getType().value();
                            msgPushSession.mUnReadNum++;
                            if (elem.getType() == TIMElemType.Text) {
                                msgPushSession.mBody = ((TIMTextElem) elem).getText();
                            } else if (elem.getType() == TIMElemType.Image) {
                                msgPushSession.mBody = HSingApplication.getStringRes(
                                        R.string.msg_pic);
                            } else if (elem.getType() == TIMElemType.Sound) {
                                msgPushSession.mBody = HSingApplication.getStringRes(
                                        R.string.msg_voice);
                            }
                        } else {
                            handleUnreadMessage(msg, elem.getType().value());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (msgPushSession != null) {
                sessions.add(0, msgPushSession);
            }
        }

        adapter.notifyDataSetChanged();
        if (sessions.size() == 0) {
            emptyView.showEmpty(R.drawable.talk_to_a_friend, R.string.talk_to_a_friend);
        } else {
            emptyView.hideView();
        }
    }

    // 处理未读消息
    private void handleUnreadMessage(TIMMessage msg, int type) {
        // A sender is counted only once: after markUid the database contains the uid, so later
        // calls for the same peer change nothing.
        int uid = Integer.valueOf(msg.getConversation().getPeer());

        // 有消息
        if (!SessionDbHelper.getInstance(HSingApplication
                .getInstance()).containsUid(uid)) {
            SessionItem msgPush;
            if (systemSessions.isEmpty()) {
                msgPush = null;
            } else {
                msgPush = systemSessions.get(0);
            }
            // The first system entry acts as a counter of new senders while mHi is 1 and mMoveMsg
            // is not 1; mBody holds that count as text, so "3" becomes "4".
            if (msgPush != null && msgPush.mHi == 1 && msgPush.mMoveMsg != 1) {
                int num = Integer.valueOf(msgPush.mBody).intValue();
                num++;
                msgPush.mBody = "" + num;
            } else {
                // The new counter entry starts at "1" and goes to the front so the check above
                // finds it next time.
                msgPush = new SessionItem();
                // 更新时间、类型、计数、消息体
                msgPush.mTime = msg.timestamp() * 1000l;
                msgPush.mType = type;
                msgPush.mHi = 1;
                msgPush.mBody = "1";
                systemSessions.add(0, msgPush);
            }
            SessionDbHelper.getInstance(HSingApplication
                    .getInstance()).markUid(uid);
        }
    }

    // 请求公告
    private void requestNotice() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("uid", HSingApplication.getInstance().getUid());
        params.put("token", HSingApplication.getInstance().getToken());
        params.put("action", "notice.checkNotice");

        HttpsUtils.sendRequest(Constants.indexPhpUrl,
                "notice.checkNotice",
                HttpsUtils.HttpMethod.POST, params, new HttpsUtils.OnHttpsRequestListener<String>() {
                    @Override
                    public void onResult(int resultState, String content, int actionId,
                            Object extraData) {
                        if (resultState == 200) {
                            try {
                                JSONObject js = new JSONObject(content);
                                boolean success = JSONUtil.isSuccess(js);
                                if (success) {
                                    js = JSONUtil.getObjectData(js);
                                    String title = js.getString("title");
                                    int id = js.getInt("count");
                                    // getInt limits time to the int range before it is widened to
                                    // long.
                                    long time = js.getInt("time");
                                    adapter.setNotice(title, id, time);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, 0, null);
    }

    // 请求互动消息
    private void requestInteractiveNotice() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("uid", HSingApplication.getInstance().getUid());
        params.put("token", HSingApplication.getInstance().getToken());
        params.put("action", "notice.checkIneractNotice");

        HttpsUtils.sendRequest(Constants.indexPhpUrl,
                "notice.checkIneractNotice",
                HttpsUtils.HttpMethod.POST, params, new HttpsUtils.OnHttpsRequestListener<String>() {
                    @Override
                    public void onResult(int resultState, String content, int actionId,
                            Object extraData) {
                        if (resultState == 200) {
                            try {
                                JSONObject js = new JSONObject(content);
                                boolean success = JSONUtil.isSuccess(js);
                                if (success) {
                                    js = JSONUtil.getObjectData(js);
                                    int flag = js.getInt("flag");
                                    List<IneractNoticeItem> items = new ArrayList<IneractNoticeItem>();
                                    JSONArray arrayData = js.getJSONArray("data");
                                    for (int i = 0; i < arrayData.length(); i++) {
                                        items.add(new Gson().fromJson(arrayData.getJSONObject(i).toString(),
                                                IneractNoticeItem.class));
                                    }
                                    adapter.setInteractNotice(flag, items);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, 0, null);
    }

    // 请求用户信息
    private void requestUserInfo(String ids) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("uid", HSingApplication.getInstance().getUid());
        params.put("token", HSingApplication.getInstance().getToken());
        params.put("action", "user.batchGetUserinfo");
        params.put("touid", ids);

        HttpsUtils.sendRequest(Constants.indexPhpUrl,
                "user.batchGetUserinfo",
                HttpsUtils.HttpMethod.POST, params, new HttpsUtils.OnHttpsRequestListener<String>() {
                    @Override
                    public void onResult(int resultState, String content, int actionId,
                            Object extraData) {
                        if (resultState == 200) {
                            try {
                                JSONObject js = new JSONObject(content);
                                boolean success = JSONUtil.isSuccess(js);
                                if (success) {
                                    JSONArray ja = JSONUtil.getArrayData(js);
                                    for (int i = 0; i < ja.length(); i++) {
                                        NewUserInfo user = NewUserInfo.parseFromJson(ja
                                                .getJSONObject(i));
                                        NewUserInfoUtil.getInstance().saveUserInfo(user);
                                        for (SessionItem item : sessions) {
                                            // Ids from the server are strings, so they are parsed
                                            // before they are compared with the int uid.
                                            if (item.uid == Utils.parseLongSafe(user.uid)) {
                                                item.avatar = user.avatar;
                                                item.nick = user.nick;
                                                item.distance = Utils.parseDoubleSafe(user.distance);
                                                item.relation = Utils.parseIntSafe(user.relation);
                                                item.mUpdate = true;
                                                item.symbol = user.symbol;
                                                item.tag = user.tag;
                                                SessionDbHelper.getInstance(
                                                        HSingApplication.getInstance())
                                                        .updateSession(item);
                                                break;
                                            }
                                        }
                                    }
                                    adapter.notifyDataSetChanged();
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, 0, null);
    }

    // adapter数据回调，用于更新用户信息
    @Override
    public void onLoadUserInfo(int uid) {
        requestUserInfo("" + uid);
    }

    @Override
    public void onEvent(EventBus.Event e) {
        if (e.eventId == -210) {
            loadSessions();
        } else if (e.eventId == -180) {
            // Only handled block events update the list; the tag is the uid and the payload is the
            // new blocked state.
            if (!e.handled) {
                return;
            }
            for (int i = 0; i < sessions.size(); i++) {
                SessionItem item = sessions.get(i);
                if (item.uid == (Integer) e.tag) {
                    item.isBlack = (Boolean) e.payload;
                }
            }
        }
    }

    public void onRefresh() {
    }
}
