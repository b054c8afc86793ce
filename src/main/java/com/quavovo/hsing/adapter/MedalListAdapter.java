/*
 * Shows four fixed sections inside an outer list, each a heading plus a three-column grid of
 * NewMedalDetail items. The section index picks one of the four lists passed to the constructor
 * and a heading string. It also picks a NewMedalAdapter that is built on first use with the type
 * number 1 to 4 and then cached, so later binds reuse the same inner adapter. The shared
 * detail-click listener is handed to each inner adapter when it is created. Each grid's height is
 * set from its row count so the grid is sized to show every row.
 */
package com.quavovo.hsing.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.km.live.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.NewMedalDetail;
import com.quavovo.hsing.utils.ViewUtil;

import java.util.ArrayList;

public class MedalListAdapter extends BaseAdapter{

    private Context context;
    /**
     * Each is created on the first bind of its section and kept for the adapter's life, wrapping
     * the list given to the constructor for that section.
     */
    private NewMedalAdapter type1Adapter, type2Adapter, type3Adapter, type4Adapter;
    private NewMedalAdapter.OnDetailClickListener clickListener;
    private ArrayList<NewMedalDetail> type1Medals, type2Medals, type3Medals, type4Medals;

    public MedalListAdapter(Context context, NewMedalAdapter.OnDetailClickListener clickListener,
                            ArrayList<NewMedalDetail> type1Medals, ArrayList<NewMedalDetail> type2Medals,
                            ArrayList<NewMedalDetail> type3Medals, ArrayList<NewMedalDetail> type4Medals){
        this.context = context;
        this.type1Medals = type1Medals;
        this.type2Medals = type2Medals;
        this.type3Medals = type3Medals;
        this.type4Medals = type4Medals;
        this.clickListener = clickListener;
    }

    @Override
    public int getCount() {
        // Always four sections, one per medal list, whether a list is empty or null.
        return 4;
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position; the data is reached through the per-section lists
        // instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View root = convertView;
        if(root == null){
            root = LayoutInflater.from(context).inflate(R.layout.item_medal_list, parent, false);
        }
        TextView typeView = (TextView) root.findViewById(R.id.tv_medal_type);
        GridView gridView = (GridView) root.findViewById(R.id.gv_meadls);
        NewMedalAdapter adapter = null;
        int typeStringRes = 0;
        ArrayList<NewMedalDetail> medals = null;
        switch (position){
            case 0:
                medals = type1Medals;
                // Only the first bind creates the adapter, so the click listener is attached once
                // per section.
                if(type1Adapter == null) {
                    type1Adapter = new NewMedalAdapter(type1Medals, 1);
                    type1Adapter.setOnDetailClickListener(clickListener);
                }
                adapter = type1Adapter;
                typeStringRes = R.string.meadl_type1;
                break;
            case 1:
                medals = type2Medals;
                if(type2Adapter == null) {
                    type2Adapter = new NewMedalAdapter(type2Medals, 2);
                    type2Adapter.setOnDetailClickListener(clickListener);
                }
                adapter = type2Adapter;
                typeStringRes = R.string.meadl_type2;
                break;
            case 2:
                medals = type3Medals;
                if(type3Adapter == null) {
                    type3Adapter = new NewMedalAdapter(type3Medals, 3);
                    type3Adapter.setOnDetailClickListener(clickListener);
                }
                adapter = type3Adapter;
                typeStringRes = R.string.meadl_type3;
                break;
            case 3:
                medals = type4Medals;
                if(type4Adapter == null) {
                    type4Adapter = new NewMedalAdapter(type4Medals, 4);
                    type4Adapter.setOnDetailClickListener(clickListener);
                }
                adapter = type4Adapter;
                typeStringRes = R.string.meadl_type4;
                break;
        }
        typeView.setText(HSingApplication.getStringRes(typeStringRes));
        // Setting the cached adapter on a recycled row makes its grid show this section's medals.
        gridView.setAdapter(adapter);
        gridView.setNumColumns(3);
        gridView.setColumnWidth(0);
        // For a null or empty list the height is not touched, so the grid keeps whatever height
        // its layout params already hold.
        if(medals != null && medals.size() > 0) {
            // grid height = row height * number of rows (3 per row)
            int count = medals.size() % 3 > 0 ? (medals.size() / 3 + 1) : medals.size() / 3;
            // Worked example: 7 medals give 7 % 3 = 1, so count = 7 / 3 + 1 = 3 rows and the
            // height is three 118 dp rows in pixels; exactly 6 medals give 2 rows. The cast
            // expects the grid's parent in item_medal_list to be a RelativeLayout.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) gridView.getLayoutParams();
            // The dp value is converted and truncated to int before it is multiplied, so rounding
            // happens once per row height and not on the total.
            params.height = (int)(ViewUtil.dp2px(118.0F)) * count;
            gridView.setLayoutParams(params);
        }
        return root;
    }
}
