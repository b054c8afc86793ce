/*
 * Shows a fixed description text above a list of items fetched from the server with action
 * "medal.getMedalLevelCnf". onCreate sets the title, then binds the views and the item list, then
 * sends the request. The order matters because the request callback uses loadingView and appends
 * to the items list, both created in onRecordStop. The parsed items are added to the same list the
 * SegmentAdapter holds, and the adapter is then told to redraw.
 */
package com.quavovo.hsing.activity;

import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.km.live.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.adapter.SegmentAdapter;
import com.quavovo.hsing.model.SegmentItem;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.JSONUtil;
import com.quavovo.hsing.utils.ToolBarUtil;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.views.LoadingView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SegmentDescriptionActivity extends BasicActivity{
    private TextView segmentTextView;
    private RecyclerView recyclerView;

    private LoadingView loadingView;

    private SegmentAdapter adapter;
    private List<SegmentItem> items;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_segment_description);
        ToolBarUtil.setTitleWithListener(getToolbar(), this, HSingApplication.getStringRes(R.string.segment_des), navigationClickListener);
        onRecordStop();
        onRecordStart();
    }

    /**
     * Shows the loading view until the reply arrives; the callback hides it whatever the result.
     */
    private void onRecordStart() {
        loadingView.setVisibility(View.VISIBLE);
        HashMap<String, Object> param = new HashMap<>();
        // The request carries the logged-in uid and token, and the action name is also passed as
        // the request tag.
        param.put("uid", HSingApplication.getInstance().getUid());
        param.put("token", HSingApplication.getInstance().getToken());
        param.put("action", "medal.getMedalLevelCnf");
        HttpsUtils.sendRequest(Constants.indexPhpUrl, "medal.getMedalLevelCnf", HttpsUtils.HttpMethod.POST, param, new HttpsUtils.OnHttpsRequestListener<String>() {
            @Override
            public void onResult(int code, String result, int requestId, Object object) {
                loadingView.setVisibility(View.GONE);
                if(code == 200){
                    try {
                        JSONObject json = new JSONObject(result);
                        if(JSONUtil.isSuccess(json)){
                            JSONArray jsonArray = JSONUtil.getArrayData(json);
                            Gson gson= new Gson();
                            // Each array element is turned back into a JSON string and mapped by
                            // Gson onto SegmentItem. A non-200 reply, a non-success reply or a
                            // JSONException leaves the list empty without any message.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                items.add(gson.fromJson(jsonObject.toString(), SegmentItem.class));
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

    private void onRecordStop() {
        loadingView = (LoadingView) findViewById(R.id.loadingview);
        segmentTextView = (TextView) findViewById(R.id.tv_segment);
        segmentTextView.setText(HSingApplication.getStringRes(R.string.segment));
        recyclerView = (RecyclerView) findViewById(R.id.rv_segment);
        // The adapter gets this list itself, so items appended in the callback appear once
        // notifyDataSetChanged runs.
        items = new ArrayList<>();
        adapter = new SegmentAdapter(this,items);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }
}
