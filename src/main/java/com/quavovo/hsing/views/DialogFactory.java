/*
 * Builds cancellable list dialogs as wide as the screen. Each row is bound from a ListItem by
 * ListDialogAdapter. updateListDialog and getListItems find the dialog's ListView by id and cast
 * its adapter, so they work only on dialogs built by this factory. The adapter chooses each row's
 * background by position to give a grouped, rounded look, and colours the label by its colorType.
 */
package com.quavovo.hsing.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.km.live.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.utils.ViewUtil;

import java.util.List;

public class DialogFactory {
    /**
     * 创建列表弹窗
     *
     * @param ctx  上下文
     * @param data 数据
     * @return dialog
     */
    public static BaseDialog createListDialog(Context ctx, List<ListItem> data, AdapterView.OnItemClickListener listener) {
        // A plain list is a titled list with the title hidden; passing false also selects the
        // rounded single-row style.
        return createTitledListDialog(ctx, data, false, null, listener);
    }

    /**
     * 创建可带标题的列表弹窗
     */
    public static BaseDialog createTitledListDialog(Context ctx, List<ListItem> data, boolean showTitle, String title, AdapterView.OnItemClickListener listener) {
        final LinearLayout dialogContent = (LinearLayout) LayoutInflater.from(ctx).inflate(R.layout.list_dialog, null);
        TextView dialogTitle = (TextView) dialogContent.findViewById(R.id.list_dialog_title);
        // Without a title, the title view and divider keep their visibility from the layout.
        if (showTitle) {
            dialogTitle.setText(title);
            dialogTitle.setVisibility(View.VISIBLE);
            dialogContent.findViewById(R.id.divider).setVisibility(View.VISIBLE);
        }
        ListView dialogList = (ListView) dialogContent.findViewById(R.id.list_dialog_lv);
        // showTitle is passed as the adapter's single flag, so a titled list gives its first row a
        // plain background under the title.
        dialogList.setAdapter(new ListDialogAdapter(data, showTitle));
        dialogList.setOnItemClickListener(listener);
        final BaseDialog dialog = new BaseDialog(ctx, R.style.dialog);
        dialog.setContentView(dialogContent);

        // Stretches the window width to the full screen width.
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        int screenWidth = ViewUtil.getScreenWidth(HSingApplication.getInstance());
        lp.width = screenWidth;
        dialog.getWindow().setAttributes(lp);

        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        return dialog;
    }

    /**
     * Swaps the item list in place and refreshes the rows; the cast fails if the dialog's list is
     * not a ListDialogAdapter.
     */
    public static BaseDialog updateListDialog(List<ListItem> data, BaseDialog dialog) {
        ListDialogAdapter ad = (ListDialogAdapter) ((ListView) dialog.findViewById(R.id.list_dialog_lv)).getAdapter();
        ad.setItems(data);
        ad.notifyDataSetChanged();
        return dialog;
    }

    public static List<ListItem> getListItems(Dialog dialog) {
        return ((ListDialogAdapter) ((ListView) dialog.findViewById(R.id.list_dialog_lv)).getAdapter()).getItems();
    }

    public static class ListDialogAdapter extends BaseAdapter {
        class ViewHolder {
            ImageView icon;
            TextView label;
            View  divider;
        }

        private int[] iconResIds;
        /**
         * Inflation and resource lookups use the application context, not the dialog's context.
         */
        private Context context = HSingApplication.getInstance();
        private List<ListItem> items;
        private boolean singleStyle;

        public void setItems(List<ListItem> items) {
            this.items = items;
        }

        public List<ListItem> getItems() {
            return items;
        }

        public ListDialogAdapter(List<ListItem> items, boolean single) {
            this.items = items;
            singleStyle = single;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            // Returns 0 unless the item came from the four-argument constructor.
            return items.get(position).id;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            ListItem li = items.get(position);
            ViewHolder h;
            // Inflates a new row only when there is no recycled view; otherwise the cached holder
            // is reused.
            if (v == null) {
                h = new ViewHolder();
                v = LayoutInflater.from(context).inflate(R.layout.list_dialog_item, parent, false);
                h.icon = (ImageView) v.findViewById(R.id.list_dialog_item_icon);
                h.label = (TextView) v.findViewById(R.id.list_dialog_item_tv);
                h.divider = v.findViewById(R.id.divider);
                v.setTag(h);
            } else {
                h = (ViewHolder) v.getTag();
            }
            // Reset on every bind because a recycled row may have had its divider hidden.
            h.divider.setVisibility(View.VISIBLE);
            // Picks the background by position. A lone row without a title is fully rounded. The
            // first row is top-rounded, or plain when there is a title. The last row is
            // bottom-rounded. The others are plain. Three untitled rows get top, plain and bottom.
            if ((items.size() == 1) && !singleStyle) {
                v.setBackgroundResource(R.drawable.selector_list_item_round);
                h.divider.setVisibility(View.GONE);
            } else if (position == 0) {
                if (singleStyle) {
                    v.setBackgroundResource(R.drawable.selector_list_item);
                } else {
                    v.setBackgroundResource(R.drawable.selector_list_item_top);
                }

            } else if (position == items.size() - 1) {
                v.setBackgroundResource(R.drawable.selector_list_item_bottom);
                h.divider.setVisibility(View.GONE);
            } else {
                v.setBackgroundResource(R.drawable.selector_list_item);
            }
            // A row shows an icon only when iconResIds has an entry for its position; otherwise
            // the image is cleared and hidden.
            if (iconResIds != null && position < iconResIds.length) {
                h.icon.setVisibility(View.VISIBLE);
                h.icon.setImageResource(iconResIds[position]);
            } else {
                h.icon.setImageBitmap(null);
                h.icon.setVisibility(View.GONE);
            }

            // Concatenating with "" turns a null label into the text "null" instead of passing
            // null.
            h.label.setText("" + li.getLabel());
            h.label.setTextColor(context.getResources().getColor(R.color.font_black));
            int colorType = li.getColorType();
            // When the icon flag is set, colorType is also used as a drawable resource id for the
            // start icon.
            if (li.isIconShown()) {
                Drawable icon = context.getResources().getDrawable(colorType);
                icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
                h.label.setCompoundDrawablesRelative(icon, null, null, null);
            }
            // Overrides the default black text colour; colorType values outside the four constants
            // keep font_black.
            switch (colorType) {
                case ListItem.DISABLE:
                    h.label.setTextColor(context.getResources().getColor(R.color.gray));
                    break;
                case ListItem.COLOR_BLACK:
                    h.label.setTextColor(context.getResources().getColor(R.color.black));
                    break;
                case ListItem.COLOR_HIGHLIGHT:
                    h.label.setTextColor(context.getResources().getColor(R.color.bg_red));
                    break;
                case ListItem.COLOR_ORANGE:
                    h.label.setTextColor(context.getResources().getColor(R.color.orange));
                    break;
                default:
                    break;
            }
            // A textSize of 0, the default, keeps the layout's size; other values go through
            // setTextSize(float) in sp.
            if (li.getTextSize() != 0) {
                h.label.setTextSize(li.getTextSize());
            }
            // Adds the styled text after the plain label instead of replacing it.
            if (li.getSpannableText() != null) {
                h.label.append(li.getSpannableText());
            }
            return v;
        }
    }

    /**
     * colorType selects the row's text colour through the constants below and defaults to
     * COLOR_BLACK.
     */
    public static class ListItem {
        public static final int DISABLE = -1;
        public static final int COLOR_BLACK = 0;
        public static final int COLOR_HIGHLIGHT = 1;
        public static final int COLOR_ORANGE = 2;
        private int colorType = COLOR_BLACK;
        private  int id;
        private String label;
        private boolean showIcon;
        private float textSize;
        private Spannable spannableText;

        public ListItem(String label,  boolean showIcon, int colorType) {
            this.label = label;
            this.colorType = colorType;
            this.showIcon = showIcon;
        }

        public ListItem(int resId, boolean showIcon, int colorType) {
            this.label = HSingApplication.getStringRes(resId);
            this.colorType = colorType;
            this.showIcon = showIcon;
        }

        public ListItem(int resId, boolean showIcon, int colorType, int id) {
            this(resId , showIcon,colorType);
            this.id = id;
        }

        public String getLabel() {
            return label;
        }

        public int getColorType() {
            return colorType;
        }

        public boolean isIconShown(){
            return showIcon;
        }
        public float getTextSize() {
            return textSize;
        }

        public Spannable getSpannableText() {
            return spannableText;
        }

    }
}
