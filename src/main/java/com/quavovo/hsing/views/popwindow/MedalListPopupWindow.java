/*
 * Shows medals in a three-column grid inside a white rounded popup. When a cell is tapped, it
 * sends a wear request for that medal in the current slot, then closes. setMedals copies the given
 * list into the window's own list, which the inner adapter reads, and notifies the adapter. The
 * result callback is the window's context when that context implements MedalUtil.MedalCallback;
 * otherwise the request goes out with a null callback. The slot is read at tap time, so
 * setSlotIndex only has to come before the user taps.
 */
package com.quavovo.hsing.views.popwindow;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavovo.hsing.model.NewMedal;
import com.quavovo.hsing.utils.MedalUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of the medals that can be worn in a slot; picking one asks the server to wear it in that
 * slot (the host screen, a MedalUtil.MedalCallback, hears the result) and closes the window.
 */
public class MedalListPopupWindow extends BasePopupWindow {
    public final Context context;
    /**
     * The list MedalGridAdapter reads. setMedals refills it in place, so the adapter always sees
     * this same instance.
     */
    public final List<NewMedal> medals = new ArrayList<>();
    public final MedalGridAdapter adapter = new MedalGridAdapter();
    /**
     * Passed to MedalUtil.adornMedal unchanged; it stays 0 until setSlotIndex is called.
     */
    public int slotIndex;

    public MedalListPopupWindow(Context context) {
        super(context);
        this.context = context;
        float density = context.getResources().getDisplayMetrics().density;
        GridView grid = new GridView(context);
        grid.setNumColumns(3);
        int padding = (int) (16 * density);
        grid.setPadding(padding, padding, padding, padding);
        grid.setVerticalSpacing(padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xFFFFFFFF);
        background.setCornerRadius(12 * density);
        grid.setBackground(background);
        grid.setAdapter(adapter);
        setContentView(grid);
        setWidth((int) (300 * density));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setMedals(List<NewMedal> list) {
        medals.clear();
        // A null list throws here, after the old medals have already been cleared.
        medals.addAll(list);
        adapter.notifyDataSetChanged();
    }

    public void setSlotIndex(int slotIndex) {
        this.slotIndex = slotIndex;
    }

    private void adorn(NewMedal medal) {
        // Only a context that implements MedalUtil.MedalCallback, such as a host activity, hears
        // the result; any other context gets a null callback.
        MedalUtil.MedalCallback callback = context instanceof MedalUtil.MedalCallback ? (MedalUtil.MedalCallback) context : null;
        // Integer.parseInt throws NumberFormatException on an id that is not a whole number. That
        // happens before the request is sent, so the window then stays open.
        MedalUtil.adornMedal(slotIndex, Integer.parseInt(medal.getId()), callback);
        dismiss();
    }

    class MedalGridAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return medals.size();
        }

        @Override
        public Object getItem(int position) {
            return medals.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions serve as ids, so ids are not stable across setMedals calls.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            float density = parent.getResources().getDisplayMetrics().density;
            // A recycled cell is one built below, with the ImageView as child 0 and the TextView
            // as child 1; the binding code relies on that order.
            LinearLayout cell = (LinearLayout) convertView;
            if (cell == null) {
                cell = new LinearLayout(parent.getContext());
                cell.setOrientation(LinearLayout.VERTICAL);
                cell.setGravity(Gravity.CENTER_HORIZONTAL);
                // At density 3, the 56 dp icon is 168 px square.
                int size = (int) (56 * density);
                cell.addView(new ImageView(parent.getContext()), new LinearLayout.LayoutParams(size, size));
                TextView name = new TextView(parent.getContext());
                name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                name.setTextColor(0xFF333333);
                name.setGravity(Gravity.CENTER);
                name.setSingleLine(true);
                cell.addView(name);
            }
            final NewMedal medal = medals.get(position);
            ImageLoader.getInstance().displayImage(medal.getUrl(), (ImageView) cell.getChildAt(0));
            ((TextView) cell.getChildAt(1)).setText(medal.getMedal_name());
            // The listener is replaced on every bind, so a recycled cell adorns the medal now at
            // its position, not the one it showed before.
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    adorn(medal);
                }
            });
            return cell;
        }
    }
}
