/*
 * Offers heights from 150 to 209 as a list and returns the tapped one with result code 1010 under
 * extra_height. onRecordStart sets the title and, when no adapter exists yet, calls onRecordStop
 * to fill heights before building the adapter on that list. onRecordStop marks the entry whose
 * number, as text, equals the key_user_height extra.
 */
package com.quavovo.hsing.activity;

import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import com.km.live.R;
import com.quavovo.hsing.adapter.UserHeightAdapter;
import com.quavovo.hsing.model.HeightItem;
import com.quavovo.hsing.utils.ToolBarUtil;

import java.util.ArrayList;

public class UserHeightSelectListActvitiy extends BasicActivity  {

    private RecyclerView recyclerView;
    private ArrayList<HeightItem> heights;
    private RecyclerView.Adapter adapter;
    private String selectedHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info_select_list);
        onRecordStart();
    }

    private void onRecordStart() {
        ToolBarUtil.setTitleResWithListener(getToolbar(), this, R.string.height , navigationClickListener);
        recyclerView = (RecyclerView) findViewById(R.id.rv_list);
        if (adapter == null) {
            // Has to run before the adapter is built, because the adapter receives the heights
            // list this fills.
            onRecordStop();
            adapter = new UserHeightAdapter(this, heights);
            ((UserHeightAdapter) adapter).setOnItemClickListener(new UserHeightAdapter.OnItemClickListent() {
                @Override
                public void onItemClick(View view, int position) {
                    Intent intent = new Intent();
                    // Returns the numeric height of the tapped row, not its position.
                    intent.putExtra("extra_height", heights.get(position).heigh);
                    setResult(1010, intent);
                    finish();
                }
            });
        }

        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    private void onRecordStop() {
        selectedHeight = getIntent().getStringExtra("key_user_height");
        if (heights == null) {
            heights = new ArrayList<>();
        }
        // The upper bound is exclusive, giving 60 entries from 150 to 209.
        for (int i = 150; i< 210; i++) {
            HeightItem item = new HeightItem();
            item.heigh = i;
            // Compares as strings, e.g. an extra of "170" marks i = 170, while "170cm" marks
            // nothing.
            if (selectedHeight.equals(i+"")) {
                item.isSelect = true;
            }
            heights.add(item);
        }
    }
}
