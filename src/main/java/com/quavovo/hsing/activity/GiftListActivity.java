/*
 * Shows the gifts received by the user whose id comes in the "extra_uid" extra, in a four-column
 * grid. onCreate requests gift.getReceieveGift with that id and the session token. On a successful
 * reply it fills the adapter and shows the empty-state text only when there are no gifts. A click
 * report is also recorded whose id depends on whether the list belongs to the signed-in user.
 */
package com.quavovo.hsing.activity;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.km.live.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.adapter.GiftListAdapter;
import com.quavovo.hsing.model.ReceieceGiftItem;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.JSONUtil;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.ToolBarUtil;
import com.quavovo.hsing.utils.gson.JsonParser;
import com.quavovo.hsing.utils.net.HttpsUtils;

import common.app.util.helper.LabelTextBinder;

import org.json.JSONObject;

import java.util.HashMap;

public class GiftListActivity extends BasicActivity {
    public RecyclerView giftList;
    public GiftListAdapter giftAdapter;
    public TextView emptyView;
    /**
     * Read from the intent extra and defaults to 0 when the extra is missing. It is sent as
     * "touid" and compared with the signed-in uid.
     */
    public int uid;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift_list);
        giftList = findViewById(R.id.rv_gift_list);
        emptyView = findViewById(R.id.tv_no_data);
        // Starts hidden so the empty text appears only after a successful response with no gifts,
        // not while loading or after a failure.
        emptyView.setVisibility(View.GONE);
        emptyView.setText(HSingApplication.getStringRes(R.string.gift_no_data));
        giftList.setLayoutManager(new GridLayoutManager(this, 4));
        giftAdapter = new GiftListAdapter(this);
        giftList.setAdapter(giftAdapter);
        ToolBarUtil.setTitleResWithListener(getToolbar(), this, R.string.gift_list, navigationClickListener);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        uid = getIntent().getIntExtra("extra_uid", 0);
        // The action is placed in the parameters as well as passed to sendRequest.
        HashMap<String, Object> params = LabelTextBinder.newParams("action", "gift.getReceieveGift");
        params.put("touid", uid);
        params.put("token", HSingApplication.getInstance().getToken());
        HttpsUtils.sendRequest(Constants.indexPhpUrl, "gift.getReceieveGift", HttpsUtils.HttpMethod.GET, params, new HttpsUtils.OnHttpsRequestListener() {
            @Override
            public void onResult(int statusCode, Object response, int reqId, Object tag) {
                handleResponse(statusCode, (String) response);
            }

            public void handleResponse(int statusCode, String responseString) {
                if (statusCode == 200) {
                    try {
                        JSONObject jResult = new JSONObject(responseString);
                        if (JSONUtil.isSuccess(jResult)) {
                            JSONObject dataObject = JSONUtil.getObjectData(jResult);
                            // The "data" object is serialised back to a string and parsed into
                            // ReceieceGiftItem, whose gift list feeds the adapter.
                            ReceieceGiftItem giftItem = JsonParser.fromJson(dataObject.toString(), ReceieceGiftItem.class);
                            giftAdapter.setData(giftItem.getGifts());
                            // The empty check reads the adapter's items after setData, so it
                            // reflects what the adapter now holds.
                            if (giftAdapter.items.size() == 0) {
                                emptyView.setVisibility(View.VISIBLE);
                            } else {
                                emptyView.setVisibility(View.GONE);
                            }
                        }
                    } catch (Exception e) {
                        // Any exception is only logged, and the empty view keeps its previous
                        // visibility.
                        e.printStackTrace();
                    }
                }
            }
        }, 0, null);
        // The report runs right after the request is sent and does not wait for the response: 494
        // when the uid is the signed-in user's own, 495 otherwise.
        if (uid == HSingApplication.getInstance().getUid()) {
            ReportUtil.recordClick(494);
        } else {
            //ta的礼物列表
            ReportUtil.recordClick(495);
        }
    }
}
