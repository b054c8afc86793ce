/*
 * Shows a rank detail screen: its header (name, points, icon) comes from the launching Intent's
 * extras, and a vertical list is filled from a server request for the medal level configuration.
 * onCreate wires the views and adapter first, then posts the request. The callback parses the
 * returned JSON array into the shared segmentItems list, which the adapter also holds, and then
 * refreshes the adapter. The loading view is shown before the request and hidden as soon as any
 * result arrives.
 */
package com.quavovo.hsing.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import common.app.util.helper.LabelTextBinder;

import com.google.gson.Gson;
import com.km.live.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.adapter.SegmentAdapter;
import com.quavovo.hsing.model.SegmentItem;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.JSONUtil;
import com.quavovo.hsing.utils.ToolBarUtil;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.views.LoadingView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SegmentActivity extends BasicActivity {
    public RecyclerView recyclerView;
    /**
     * The same list instance is handed to the adapter, so items added here appear after
     * notifyDataSetChanged without creating a new adapter.
     */
    public List<SegmentItem> segmentItems;
    public SegmentAdapter adapter;
    public LoadingView loadingView;
    public TextView segmentName, integralView;
    public ImageView iconView;

    @Override
    public boolean isSwipeBackEnabled() {
        return false;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_segment_description);
        String title = getIntent().getStringExtra("extra_title");
        ToolBarUtil.setTitleWithIconBack(getToolbar(), this, title, navigationClickListener,0);
        // Clears the action bar background so the layout behind the toolbar shows through.
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ToolBarUtil.setWhiteStyle(getToolbar());
        loadingView = findViewById(R.id.loadingview);
        segmentName=findViewById(R.id.tv_segment);
        integralView=findViewById(R.id.tv_segment_integral);
        iconView=findViewById(R.id.iv_segment);
        recyclerView = findViewById(R.id.rv_segment);
        segmentItems = new ArrayList<>();
        adapter = new SegmentAdapter(this, segmentItems);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        //段位名字数据传到此页面
        String segmentNameString=getIntent().getStringExtra("extra_segment_name");
        // A missing or empty extra leaves whatever text the layout defines.
        if (!TextUtils.isEmpty(segmentNameString)) {
            segmentName.setText(segmentNameString);
        }
        //积分数据传到此页面
        int integral_cnr=getIntent().getIntExtra("extra_segment_integral",0);
        // Fills the localized integral_count format with the point total, which is 0 when the
        // extra is absent.
        integralView.setText(Utils.formatString(HSingApplication.getStringRes(R.string.integral_count),integral_cnr));
        // Expects a drawable resource id in the extra; when it is absent the value defaults to 0.
        int rid=getIntent().getIntExtra("extra_segment_rid",0);
        iconView.setImageResource(rid);
        loadingView.setVisibility(View.VISIBLE);
        HashMap<String, Object> params2 = new HashMap<>();
        // The request body carries uid, token and an action key whose value names the same method
        // as the request.
        LabelTextBinder.putUid(HSingApplication.getInstance(), params2, "uid");
        LabelTextBinder.putTokenAndValue(HSingApplication.getInstance(), params2, "token", "action", "medal.getMedalLevelCnf");
        HttpsUtils.sendRequest(Constants.indexPhpUrl, "medal.getMedalLevelCnf", HttpsUtils.HttpMethod.POST, params2, new HttpsUtils.OnHttpsRequestListener<String>() {
            @Override
            public void onResult(int statusCode, String httpResult, int what, Object extra) {
                // Hidden before the status check, so the spinner also goes away on failed
                // responses.
                loadingView.setVisibility(View.GONE);
                // Any other status leaves the list empty.
                if (statusCode == 200) {
                    try {
                        JSONObject jo = new JSONObject(httpResult);
                        if (JSONUtil.isSuccess(jo)) {
                            JSONArray response = JSONUtil.getArrayData(jo);
                            Gson gson = new Gson();
                            // Each array element is turned back into JSON text and mapped onto a
                            // SegmentItem, keeping the server's order.
                            for (int i = 0; i < response.length(); i++) {
                                JSONObject item = response.getJSONObject(i);
                                SegmentItem newItem = gson.fromJson(item.toString(), SegmentItem.class);
                                segmentItems.add(newItem);
                            }
                            // One refresh after the whole array is added, rather than one per
                            // item.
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
