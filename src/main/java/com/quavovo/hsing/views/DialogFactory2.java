/*
 * Builds a cancellable list dialog. It inflates list_dialog2, can show a title, fills the ListView
 * through ListDialogAdapter and sets the window width to 293dp. The caller's OnItemClickListener
 * goes straight onto the ListView, and its id argument is the clicked ListItem's value, which
 * comes from getItemId. The dialog is returned unshown, so the caller must call show().
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.km.live.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.utils.ViewUtil;

import java.util.List;

public class DialogFactory2 {

    public static BaseDialog showListDialog(Context context, List<ListItem> list, boolean isShowTitle, String title, AdapterView.OnItemClickListener itemClickListener) {
        LayoutInflater from           = LayoutInflater.from(context);
        LinearLayout   list_dialog_ll = (LinearLayout) from.inflate(R.layout.list_dialog2, null);
        // When isShowTitle is false the title view is left as the layout defines it, and the title
        // argument is ignored.
        if (isShowTitle) {
            TextView title_v = list_dialog_ll.findViewById(R.id.list_dialog_title);
            title_v.setText(title);
            title_v.setVisibility(View.VISIBLE);
        }
        ListView list_dialog_lv = list_dialog_ll.findViewById(R.id.list_dialog_lv);
        list_dialog_lv.setAdapter(new ListDialogAdapter(list));
        list_dialog_lv.setOnItemClickListener(itemClickListener);
        BaseDialog dialog = new BaseDialog(context, R.style.dialog);
        dialog.setContentView(list_dialog_ll);
        // The window attributes are read, only the width is changed, and they are written back.
        // The height keeps whatever the dialog style gives it.
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = ViewUtil.dp2px(293);
        dialog.getWindow().setAttributes(lp);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    /**
     * Pairs the text shown in a row with an int value, which the adapter reports as that row's id.
     */
    public static class ListItem {
        public ListItem(String text, int value) {
            this.text = text;
            this.value = value;
        }

        public String text;
        public int value;
    }

    public static class ListDialogAdapter extends BaseAdapter {
        public List<ListItem> list    = null;
        /**
         * Rows are inflated with the application instance, not the dialog's context.
         */
        public Context        context = HSingApplication.getInstance();

        public ListDialogAdapter(List<ListItem> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            // Always null, so click handlers should read the row from their own list by position,
            // or use the id.
            return null;
        }

        @Override
        public long getItemId(int i) {
            // The item's value becomes the row id. Two items with the same value report the same
            // id to the click listener.
            return list.get(i).value;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ListItem   item = list.get(i);
            ViewHolder holder;
            // New rows are inflated and their label is cached in a ViewHolder stored as the view's
            // tag. Recycled rows reuse the label from the tag.
            if (view == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.list_dialog_item2, viewGroup, false);
                holder.label = (TextView) view.findViewById(R.id.list_dialog_item_tv);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // The concatenation with "" turns a null text into the string "null" instead of
            // failing.
            holder.label.setText("" + item.text);
            return view;
        }

        public class ViewHolder {
            public TextView label;
        }
    }
}
