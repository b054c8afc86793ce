/*
 * Lists medals in a BaseAdapter and reuses rows through a ViewHolder kept in the view's tag. Owned
 * medals show a validity line built from their end date. Unowned medals show a detail link, and a
 * tap on it reports the view id and row position to the IAdapterViewSubViewOnClickListener given
 * to the constructor.
 */
package com.quavovo.hsing.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.km.live.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.interfaces.IAdapterViewSubViewOnClickListener;
import com.quavovo.hsing.model.Medal;
import com.quavovo.hsing.utils.DateUtil;

import java.util.ArrayList;

public class MedalAdapter extends BaseAdapter {
    private ArrayList<Medal> medals;
    private IAdapterViewSubViewOnClickListener listener;

    public MedalAdapter(ArrayList<Medal> medals, IAdapterViewSubViewOnClickListener onClickListener) {
        this.medals = medals;
        listener = onClickListener;
    }

    @Override
    public int getCount() {
        // Returns 0 for a null list so the ListView shows nothing instead of failing.
        return null != medals ? medals.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null for a null list or for a position past the end.
        return (null != medals && position < medals.size()) ? medals.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder viewHolder;
        if (null == view) {
            view = LayoutInflater.from(HSingApplication.getInstance()).inflate(R.layout.medal_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.nameText = view.findViewById(R.id.medal_item_name);
            viewHolder.iconView = view.findViewById(R.id.medal_item_icon);
            viewHolder.detailText = view.findViewById(R.id.medal_item_detail);
            // The detail label never changes, so it is set once at inflate time and kept through
            // recycling.
            viewHolder.detailText.setText(HSingApplication.getStringRes(R.string.check_detail));
            viewHolder.timeText = view.findViewById(R.id.medal_item_time);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        Medal medal = medals.get(position);
        viewHolder.nameText.setText(medal.mName);
        ImageLoader.getInstance().displayImage(medal.mUrl, viewHolder.iconView);
        if (medal.mHasOwn) {
            viewHolder.detailText.setVisibility(View.GONE);
            viewHolder.timeText.setVisibility(View.VISIBLE);
            // The time text is the validity_date string, a colon, and mTo formatted by
            // DateUtil.formatDotDate.
            viewHolder.timeText.setText(HSingApplication.getStringRes(R.string.validity_date) + ":" + DateUtil.formatDotDate(medal.mTo));
        } else {
            viewHolder.detailText.setVisibility(View.VISIBLE);
            // A new listener on each bind carries this position, so a recycled row reports the row
            // it shows now rather than the one it showed before.
            viewHolder.detailText.setOnClickListener(new OnDetailClickListener(position));
            viewHolder.timeText.setVisibility(View.GONE);
        }
        return view;
    }

    private static class ViewHolder {
        TextView nameText;
        ImageView iconView;
        TextView detailText;
        TextView timeText;
    }

    private class OnDetailClickListener implements View.OnClickListener {

        private int position;

        public OnDetailClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            // No click is reported when the adapter was built with a null listener.
            if (null != listener) {
                listener.onSubViewClick(view.getId(), position);
            }
        }
    }
}
