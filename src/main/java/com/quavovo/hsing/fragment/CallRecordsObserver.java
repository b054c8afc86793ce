/*
 * Turns each newly loaded list of call records into batched user info requests. The uids go to the
 * view model as comma-joined strings, along with the full record list.
 */
package com.quavovo.hsing.fragment;

import androidx.lifecycle.Observer;

import com.km.kroom.entity.CallSession;
import com.quavovo.hsing.model.MissRecordsViewModel;

import java.util.ArrayList;
import java.util.List;

public class CallRecordsObserver implements Observer {

    public final MissRecordsViewModel viewModel;

    public CallRecordsObserver(MissRecordsFragment fragment, MissRecordsViewModel model) {
        this.viewModel = model;
    }

    @Override
    public void onChanged(Object obj) {
        List<CallSession> data = (List<CallSession>) obj;
        List<Integer> ids = new ArrayList<>();
        for (CallSession item : data) {
            if (item != null) {
                ids.add(item.uid);
            }
        }
        if (ids.size() > 0) {
            StringBuilder builder = new StringBuilder();
            // A batch is sent at each index that is a multiple of 20, and that index counts
            // duplicate positions, so a batch can hold fewer than 20 uids. Duplicates are dropped
            // only within the current batch. For example, 45 distinct uids are sent as 0–19, then
            // 20–39, then 40–44 after the loop.
            for (int i = 0; i < ids.size(); i++) {
                // 每 20 个 uid 请求一次
                if (i % 20 == 0 && builder.length() > 0) {
                    viewModel.simpleBatchGetUInfo(builder.toString(), data);
                    builder.setLength(0);
                }
                // 按逗号分隔整段比较，避免 12 被 123 误判为重复
                String str = "," + ids.get(i) + ",";
                if (!("," + builder + ",").contains(str)) {
                    if (builder.length() > 0) {
                        builder.append(",");
                    }
                    builder.append(ids.get(i));
                }
            }
            if (builder.length() > 0) {
                viewModel.simpleBatchGetUInfo(builder.toString(), data);
            }
        }
    }
}
