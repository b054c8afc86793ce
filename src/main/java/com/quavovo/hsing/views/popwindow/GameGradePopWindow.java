/*
 * Shows a game-end ranking in a popup built from a shared layout. loadSettlement parses a JSON
 * string into the adapter's backing list, then switches between the list and a no-data message.
 * userItems is the list GameGradeAdapter was built with, so every change to it is followed by
 * notifyDataSetChanged. showAtLocation clears the list after showing, so loadSettlement has to run
 * after the window is shown; if it runs before, its ranks are wiped. The optional listener hears
 * the confirm tap and onDismiss.
 */
package com.quavovo.hsing.views.popwindow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.km.live.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.adapter.GameGradeAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Settlement of a room game: the players' ranking, from the settlement the room event hands over.
 */
public class GameGradePopWindow extends BasePopupWindow implements View.OnClickListener {

    public interface GameSettlementClickListener {
        void onKnowClicked();

        void onDismiss2();
    }

    public View rootView;
    public LinearLayout noDataLayout;
    public RecyclerView rankRecyclerView;
    public TextView iKnowText;
    /**
     * Cleared and refilled in place, never reassigned, because the adapter was built with this
     * instance.
     */
    public ArrayList<GameGradeUserItem> userItems = new ArrayList<>();
    public GameGradeAdapter gradeAdapter;
    private GameSettlementClickListener settlementClickListener;

    public GameGradePopWindow(Context mContext) {
        super(mContext);
        rootView = LayoutInflater.from(mContext).inflate(R.layout.pop_draw_game_end, null);
        this.setContentView(rootView);

        // The audience section of the shared layout belongs to the draw game only.
        rootView.findViewById(R.id.ll).setVisibility(View.GONE);
        noDataLayout = rootView.findViewById(R.id.rl_no_data);
        ((TextView) rootView.findViewById(R.id.tv_no_game_grade)).setText(HSingApplication.getStringRes(R.string.load_fail));
        rankRecyclerView = rootView.findViewById(R.id.rv_grade_rank);
        iKnowText = rootView.findViewById(R.id.tv_i_know);
        iKnowText.setText(HSingApplication.getStringRes(R.string.i_know));
        iKnowText.setOnClickListener(this);
        ((TextView) rootView.findViewById(R.id.tvRankTitle)).setText(HSingApplication.getStringRes(R.string.game_end));
        // The adapter opens a player's space with its context, so it gets the host's.
        gradeAdapter = new GameGradeAdapter(mContext, userItems);
        rankRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        rankRecyclerView.setAdapter(gradeAdapter);
    }

    public void setSettlementClickListener(GameSettlementClickListener listener) {
        this.settlementClickListener = listener;
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        // Ranks of an earlier game are cleared so they never show before the new settlement.
        userItems.clear();
        gradeAdapter.notifyDataSetChanged();
    }

    /**
     * Shows the "ranks" of the settlement JSON; a settlement that can't be read shows the empty
     * state.
     */
    public void loadSettlement(String settlement) {
        // Clearing first means a failed parse leaves no ranks from a previous call.
        userItems.clear();
        try {
            // This throws when settlement is not a JSON object or lacks a "ranks" array; the catch
            // below then leaves the list empty.
            JSONArray ranks = new JSONObject(settlement).getJSONArray("ranks");
            Gson gson = new Gson();
            for (int i = 0; i < ranks.length(); i++) {
                // Each entry is turned back into a string so Gson can map its fields onto
                // GameGradeUserItem by name. An entry that fails stops the loop but keeps the
                // entries read before it, so the third of five failing still shows the first two.
                userItems.add(gson.fromJson(ranks.getJSONObject(i).toString(), GameGradeUserItem.class));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        gradeAdapter.notifyDataSetChanged();
        // Visibility follows the list, so a settlement that parses but has no ranks also shows the
        // no-data message.
        noDataLayout.setVisibility(userItems.isEmpty() ? View.VISIBLE : View.GONE);
        rankRecyclerView.setVisibility(userItems.isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        if (view.getId() == R.id.tv_i_know) {
            // The confirm tap closes the window first and only then notifies the listener.
            dismiss();
            if (settlementClickListener != null) {
                settlementClickListener.onKnowClicked();
            }
        }
        // Every click is reported to the Sensors Data analytics SDK, whatever the view's id.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void onDismiss() {
        super.onDismiss();
        // onDismiss2 runs after the base class's own dismiss handling, and only when a listener is
        // set.
        if (settlementClickListener != null) {
            settlementClickListener.onDismiss2();
        }
    }
}
