package com.quavovo.hsing.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.km.live.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.adapter.InteractiveNoticeAdapter;
import com.quavovo.hsing.model.IneractNoticeItem;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.JSONUtil;
import com.quavovo.hsing.utils.ToolBarUtil;
import com.quavovo.hsing.utils.net.HttpsUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The interaction notices (likes, comments, ...) of the signed-in user, as notice.checkIneractNotice
 * gives them.
 */
public class InteractiveNoticeActivity extends BasicActivity implements HttpsUtils.OnHttpsRequestListener<String> {
    private final List<IneractNoticeItem> notices = new ArrayList<>();
    private InteractiveNoticeAdapter adapter;
    private View noDataView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_interactive_notice);
        ToolBarUtil.setTitleResWithListener(getToolbar(), this, R.string.interactive_notice, navigationClickListener);
        adapter = new InteractiveNoticeAdapter(this, notices);
        adapter.setLoadMoreVisible(false);
        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        noDataView = findViewById(R.id.nodata);
        ((TextView) findViewById(R.id.tv_nodata1)).setText(HSingApplication.getStringRes(R.string.interactive_notice_no_data));

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("uid", HSingApplication.getInstance().getUid());
        params.put("token", HSingApplication.getInstance().getToken());
        params.put("action", "notice.checkIneractNotice");
        showLoading();
        HttpsUtils.sendRequest(Constants.indexPhpUrl, "notice.checkIneractNotice", HttpsUtils.HttpMethod.POST, params, this, 0, null);
    }

    @Override
    public void onResult(int status, String content, int requestCode, Object extra) {
        hideLoading();
        if (!isActive()) {
            return;
        }
        if (status != 200) {
            showNetworkError();
            return;
        }
        try {
            JSONObject json = new JSONObject(content);
            if (JSONUtil.isSuccess(json)) {
                JSONArray data = JSONUtil.getObjectData(json).getJSONArray("data");
                notices.clear();
                for (int i = 0; i < data.length(); i++) {
                    notices.add(new Gson().fromJson(data.getJSONObject(i).toString(), IneractNoticeItem.class));
                }
                adapter.notifyDataSetChanged();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        noDataView.setVisibility(notices.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
