/*
 * Collects the uids of the call sessions in each list emission and asks the view model for their
 * user info in comma-separated batches, passing the full session list with every batch.
 */
package com.quavovo.hsing.fragment;

import androidx.lifecycle.Observer;

import com.km.kroom.entity.CallSession;
import com.quavovo.hsing.model.AllRecordsViewModel;

import java.util.ArrayList;
import java.util.List;

public class AllRecordsFragment$9 implements Observer<List<CallSession>> {


    public final AllRecordsViewModel model;

    public AllRecordsFragment$9(AllRecordsFragment allrecordsfragment, AllRecordsViewModel allrecordsviewmodel) {
        super();
        this.model = allrecordsviewmodel;
    }

    @Override
    public void onChanged(List<CallSession> callsession) {

        // Null sessions are skipped, so an empty or all-null list makes no request.
        ArrayList arraylist = new ArrayList();
        for (CallSession ca : callsession) {
            if (ca != null) {
                arraylist.add(Integer.valueOf(ca.uid));
            }
        }
        if (arraylist.size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (int j = 0; j < arraylist.size(); j++) {
                // uids are requested in batches
                if (j % 20 == 0 && sb.length() > 0) {
                    model.simpleBatchGetUInfo(sb.toString(),callsession);
                    sb.setLength(0);
                }
                // skip uids already in the current batch
                if (!("," + sb.toString() + ",").contains((new StringBuilder()).append(",").append(arraylist.get(j)).append(",").toString())) {
                    if (sb.length() > 0) {
                        sb.append(",");
                    }
                    sb.append(arraylist.get(j));
                }
            }

            if (sb.length() > 0)
            {
                model.simpleBatchGetUInfo(sb.toString(),callsession);
            }
        }
    }
}
