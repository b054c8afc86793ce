/*
 * Binds a list of NewMedal entries to list rows, showing each medal's name, an icon loaded from
 * its URL through the shared ImageLoader, and a selection marker that follows the medal's selected
 * flag. Inflated rows are reused through a ViewHolder kept in the view's tag. Every row tap is
 * passed, with the row's position, to the listener given to the constructor.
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
import com.quavovo.hsing.model.NewMedal;

import java.util.ArrayList;

public class MedalAdornAdapter extends BaseAdapter{

    private ArrayList<NewMedal> medals;
    private IAdapterViewSubViewOnClickListener clickListener;

    public MedalAdornAdapter(ArrayList<NewMedal> medals, IAdapterViewSubViewOnClickListener clickListener){
        this.medals = medals;
        this.clickListener = clickListener;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the host list shows no rows instead of failing.
        return medals == null ? 0 : medals.size();
    }

    @Override
    public Object getItem(int position) {
        // A position at or past the end yields null rather than throwing.
        if(medals == null || position >= medals.size()) {
            return null;
        }
        return medals.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if(convertView == null){
            convertView = LayoutInflater.from(HSingApplication.getInstance()).inflate(R.layout.adorn_medal_item, parent, false);
            holder = new ViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.medal_item_name);
            holder.iconView = (ImageView) convertView.findViewById(R.id.medal_item_icon);
            holder.selectView = convertView.findViewById(R.id.iv_select);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }

        // A new listener is attached on every bind because a recycled row may now stand for a
        // different position.
        convertView.setOnClickListener(new OnDetailClickListener(position));

        NewMedal item = medals.get(position);
        holder.nameView.setText(item.getMedal_name());
        ImageLoader.getInstance().displayImage(item.getUrl(), holder.iconView);
        // Set on every bind, true or false, so a recycled row never keeps the previous medal's
        // state.
        holder.selectView.setSelected(item.isSelected());
        return convertView;
    }

    private class OnDetailClickListener implements View.OnClickListener{

        private int position;
        public OnDetailClickListener(int position){
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if(clickListener != null) {
                // Passes the id of the tapped view, which is the row root, and the captured
                // position; nothing happens when no listener was given.
                clickListener.onSubViewClick(v.getId(), position);
            }
        }
    }

    private static class ViewHolder{
        TextView nameView;
        ImageView iconView;
        ImageView selectView;
    }
}
