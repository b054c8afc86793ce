/*
 * Shows the locally stored "hi" sessions in a RecyclerView and keeps their user details current.
 * Each onResume reloads the shared sessions list from SessionDbHelper on a background thread. It
 * then switches to the UI thread to toggle the empty view, rewrite the title with the count and
 * refresh the adapter. When the adapter binds a session without loaded user data, it calls
 * onLoadUserInfo. That posts a user.batchGetUserinfo request, merges the reply into the matching
 * session, saves it to the database and refreshes the list.
 */
package com.quavovo.hsing.ui.session;

import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import com.km.live.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.BasicActivity;
import com.quavovo.hsing.adapter.SessionHiAdapter;
import com.quavovo.hsing.db.SessionDbHelper;
import com.quavovo.hsing.interfaces.OnLoadUserInfoListener;
import com.quavovo.hsing.model.SessionItem;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.JSONUtil;
import com.quavovo.hsing.utils.ToolBarUtil;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.views.NoDataView2;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SessionHiActivity extends BasicActivity implements OnLoadUserInfoListener {

    private RecyclerView recyclerView;
    private ArrayList<SessionItem> sessions;
    private SessionHiAdapter adapter;
    private NoDataView2 emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.session_hi);
        // The first title uses the "num" intent extra; loadSessions later replaces it with the
        // loaded session count.
        ToolBarUtil.setTitleWithListener(getToolbar(), this, String.format(HSingApplication.getStringRes(R.string.num_like_me_s), getIntent().getStringExtra("num")), navigationClickListener);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.hi_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(null);
        sessions = new ArrayList<>();
        // The adapter holds this same sessions list, so the reload and the user-info merge change
        // what it shows once notifyDataSetChanged runs.
        adapter = new SessionHiAdapter(this, sessions, this);
        recyclerView.setAdapter(adapter);
        emptyView = (NoDataView2) findViewById(R.id.empty);
        emptyView.setImageVisible(true);
    }

    private void loadSessions() {
        // Runs on every onResume, so each return to this screen reloads the list from the
        // database.
        new Thread("SessionHiThread") {
            @Override
            public void run() {
                super.run();
                // Clears and refills the existing list rather than replacing it, so the adapter's
                // reference stays valid.
                sessions.clear();
                sessions.addAll(SessionDbHelper.getInstance(HSingApplication.getInstance()).getHiSessions());
                // Posted before the second runnable, so the UI thread runs the empty-view update
                // first and then the title and adapter refresh.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (sessions.size() == 0) {
                            emptyView.showEmpty(R.drawable.no_one_likes_you, R.string.no_one_likes_you);
                        } else {
                            emptyView.setVisibility(View.GONE);
                        }
                    }
                });
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToolBarUtil.setTitleWithListener(getToolbar(), SessionHiActivity.this, String.format(HSingApplication.getStringRes(R.string.num_like_me_s), "" + sessions.size()), navigationClickListener);
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        }.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadSessions();
    }

    @Override
    public void onLoadUserInfo(int uid) {
        fetchUserInfo(uid+"");
    }

    private void fetchUserInfo(final String uid) {
        final HashMap<String, Object> params = new HashMap<String, Object>();
        // uid and token identify the signed-in user, while touid carries the user whose details
        // are requested.
        params.put("uid", HSingApplication.getInstance().getUid());
        params.put("token", HSingApplication.getInstance().getToken());
        params.put("action", "user.batchGetUserinfo");
        params.put("touid", uid);

        HttpsUtils.sendRequest(Constants.indexPhpUrl, "user.batchGetUserinfo", HttpsUtils.HttpMethod.POST, params, new HttpsUtils.OnHttpsRequestListener<String>() {

            @Override
            public void onResult(int resultCode, String response, int flag, Object extra) {
                // Only an HTTP 200 reply whose JSON reports success is parsed; any other reply is
                // ignored.
                if (resultCode == 200) {
                    try {
                        JSONObject object = new JSONObject(response);

                        if (JSONUtil.isSuccess(object)) {
                            JSONArray array = JSONUtil.getArrayData(object);
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject obj = array.getJSONObject(i);
                                // getInt, getString and getDouble throw JSONException on a missing
                                // key, which ends the loop early and skips the refresh; symbol and
                                // tag use opt methods, which default to 0 and an empty string.
                                int userId = obj.getInt("uid");
                                String avatar = obj.getString("avatar");
                                String nickname = obj.getString("nick");
                                double distance = obj.getDouble("distance");
                                int relation = obj.getInt("relation");
                                // Only the first session with a matching uid is updated, and
                                // setting mUpdate stops the adapter from requesting this user
                                // again.
                                for (SessionItem item : sessions) {
                                    if (item.uid == userId) {
                                        item.avatar = avatar;
                                        item.nick = nickname;
                                        item.distance = distance;
                                        item.relation = relation;
                                        item.mUpdate = true;
                                        item.symbol = obj.optInt("symbol");
                                        item.tag = obj.optString("tag");
                                        SessionDbHelper.getInstance(HSingApplication.getInstance()).updateSession(item);
                                        break;
                                    }
                                }
                            }
                            // One refresh follows the whole batch rather than one per updated
                            // session.
                            adapter.notifyDataSetChanged();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, 0, null);
    }
}
