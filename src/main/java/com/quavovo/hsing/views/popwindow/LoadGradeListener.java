/*
 * Handles the HTTP reply to the end-of-game grade request and writes it into one
 * DrawGameGradePopWindow. onResult passes the body on as a String, which handleResult parses as
 * JSON. The first focus entry is shown in the window's likeWorksDialog, viewers go to showViewers,
 * and ranks replace the window's userItems. An error message or a non-200 status switches the
 * window to its no-data view.
 */
package com.quavovo.hsing.views.popwindow;

import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.km.live.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.DrawGameGradeUserItem;
import com.quavovo.hsing.utils.JSONUtil;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.views.RCToast;
import com.quavovo.hsing.views.RcProgressDialog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoadGradeListener implements HttpsUtils.OnHttpsRequestListener {

    /**
     * The window this reply updates; its views, lists and dialog are written directly.
     */
    public final DrawGameGradePopWindow window;

    public LoadGradeListener(DrawGameGradePopWindow window) {
        this.window = window;
    }

    public void handleResult(int result, String exf) {
        // The progress dialog is closed first, whatever the outcome.
        RcProgressDialog.dismiss();
        if (result == 200) {
            try {
                JSONObject response = new JSONObject(exf);
                // An empty error message counts as success; any other text shows the no-data view
                // instead.
                String error = JSONUtil.getErrorMessage(response);
                if (TextUtils.isEmpty(error)) {
                    JSONObject data = JSONUtil.getObjectData(response);
                    Gson gson = new Gson();
                    // getJSONArray throws when the key is absent. A reply without focus, or later
                    // without viewers or ranks, therefore jumps to the catch and leaves the
                    // remaining sections untouched.
                    JSONArray regards = data.getJSONArray("focus");
                    if (regards!=null && regards.length()>0){
                        // Only the first focus entry is used; any further entries are ignored.
                        DrawGameGradeUserItem user = gson.fromJson(regards.getJSONObject(0).toString(), DrawGameGradeUserItem.class);
                        window.likeWorksDialog.likedUser = user;
                        window.likeWorksDialog.show(window.fragmentManager,"");
                    }

                    JSONArray viewerList = data.getJSONArray("viewers");
                    ArrayList<DrawGameGradeUserItem> viewers = new ArrayList<>();
                    for (int i = 0; i < viewerList.length(); i++) {
                        DrawGameGradeUserItem item = gson.fromJson(viewerList.getJSONObject(i).toString(), DrawGameGradeUserItem.class);
                        viewers.add(item);
                    }
                    DrawGameGradePopWindow.showViewers(window, viewers);

                    JSONArray jsonArray = data.getJSONArray("ranks");
                    // Cleared and refilled in place rather than replaced, so the list given to the
                    // adapter receives the new ranks. For example, three rank entries leave
                    // exactly three items.
                    window.userItems.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        DrawGameGradeUserItem item = gson.fromJson(jsonArray.getJSONObject(i).toString(), DrawGameGradeUserItem.class);
                        window.userItems.add(item);
                    }
                    window.gradeAdapter.notifyDataSetChanged();
                    window.noDataLayout.setVisibility(View.GONE);
                    window.rankRecyclerView.setVisibility(View.VISIBLE);
                } else {
                    window.noDataLayout.setVisibility(View.VISIBLE);
                    window.rankRecyclerView.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                // A parse failure only prints the trace, and the rank list and no-data view keep
                // their current visibility.
                e.printStackTrace();
            }
        } else {
            // Every non-200 status is treated as a network failure and also shows a toast.
            window.noDataLayout.setVisibility(View.VISIBLE);
            window.rankRecyclerView.setVisibility(View.GONE);
            RCToast.show(HSingApplication.getInstance(), null, null, HSingApplication.getStringRes(R.string.no_network));
        }
    }

    @Override
    public void onResult(int result, Object extend, int errorType, Object errorMessage) {
        // extend is cast to String, and handleResult then parses it as JSON.
        handleResult(result, (String) extend);
    }
}
