/*
 * Shows a single-choice list of options for one profile category fetched from the server, and
 * returns the picked option's id to the caller. onCreate first attaches the RecyclerView to an
 * adapter over the shared items list. It then reads the category type and the currently chosen
 * name from the intent, sets the toolbar title for that type, and requests the options. The reply
 * fills items and marks each entry whose name equals the default as selected. Tapping a row ends
 * the activity with result code 1020, carrying the id and the type.
 */
package com.quavovo.hsing.activity;

import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import com.km.live.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.adapter.UserCommonAdapter;
import com.quavovo.hsing.model.UserCommonItem;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.ToolBarUtil;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.views.RcProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserCommonSelectListActvitiy extends BasicActivity  {
    private RecyclerView recyclerView;
    /**
     * Shared by reference with the adapter; the network callback appends to it, then triggers a
     * refresh.
     */
    private ArrayList<UserCommonItem> items;
    private RecyclerView.Adapter adapter;
    /**
     * Name of the option to preselect, read from extra_user_defaultselect; entries are matched by
     * name, not by id.
     */
    private String defaultSelect;
    /**
     * Category code from extra_data_type, -1 when absent; it selects the title, is sent to the
     * server, and is echoed back in the result.
     */
    private int dataType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info_select_list);
        onRecordStart();
        onRecordStop();
    }

    private void onRecordStart() {
        recyclerView = (RecyclerView) findViewById(R.id.rv_list);
        // Creates the list and adapter only once, so a repeated call just reattaches the existing
        // adapter.
        if (adapter == null) {
            if (items == null) {
                items = new ArrayList<>();
            }
            adapter = new UserCommonAdapter(this, items);
            ((UserCommonAdapter) adapter).setOnItemClickListener(new UserCommonAdapter.OnItemClickListent() {
                @Override
                public void onItemClick(View view, int position) {
                    Intent intent = new Intent();
                    // Returns the option's server id plus the category, so one caller can tell
                    // which category the answer belongs to.
                    intent.putExtra("extra_result_data", items.get(position).id);
                    intent.putExtra("extra_result_type", dataType);
                    setResult(1020, intent);
                    finish();
                }
            });
        }
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    private void onRecordStop() {
        defaultSelect = getIntent().getStringExtra("extra_user_defaultselect");
        dataType = getIntent().getIntExtra("extra_data_type", -1);

        // Codes 0, 2, 3, 4 and 5 get a title; any other value, including 1 and the default -1,
        // leaves the toolbar title untouched here.
        switch (dataType){
            case 0:
                ToolBarUtil.setTitleResWithListener(getToolbar(), this, R.string.school , navigationClickListener);
                break;
            case 2:
                ToolBarUtil.setTitleResWithListener(getToolbar(), this, R.string.figure , navigationClickListener);
                break;
            case 3:
                ToolBarUtil.setTitleResWithListener(getToolbar(), this, R.string.education , navigationClickListener);
                break;
            case 4:
                ToolBarUtil.setTitleResWithListener(getToolbar(), this, R.string.career , navigationClickListener);
                break;
            case 5:
                ToolBarUtil.setTitleResWithListener(getToolbar(), this, R.string.affection , navigationClickListener);
                break;
            default:
                break;
        }


        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("action", "user.getCommonCnf");
        map.put("uid", HSingApplication.getInstance().getUid());
        map.put("token", HSingApplication.getInstance().getToken());
        // The category code tells the server which option set to return.
        map.put("type", dataType);
        HttpsUtils.sendRequest(Constants.indexPhpUrl, "user.getCommonCnf", HttpsUtils.HttpMethod.GET, map, new HttpsUtils.OnHttpsRequestListener<String>() {
            @Override
            public void onResult(int code, String response, int requestId, Object data) {
                RcProgressDialog.dismiss();
                if (code == 200 && response != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        JSONObject responseStatus = jsonObject.getJSONObject("response_status");
                        // A response_status without a code key counts as success; if one is
                        // present, nothing is added and the list stays empty.
                        if (!responseStatus.has("code")) {
                            JSONArray jsonArray = jsonObject.getJSONArray("response_data");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                UserCommonItem item = new UserCommonItem();
                                item.name = jsonArray.getJSONObject(i).getString("name");
                                item.id = jsonArray.getJSONObject(i).getInt("id");
                                // Compared by name, so several options sharing the default's name
                                // would all be marked selected.
                                if (defaultSelect.equals(item.name)) {
                                    item.isSelect = true;
                                }
                                items.add(item);
                            }
                            // Posts the refresh to the main thread, since the adapter is tied to a
                            // view.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    adapter.notifyDataSetChanged();
                                }
                            });
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, 0, null);


    }

}
