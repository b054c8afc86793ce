/*
 * Dialog that shows the collection tip text at a chosen point on the screen. The constructor
 * inflates the layout and fills in the tip label. showAt shows the dialog, then moves its window
 * to the given offsets on a transparent background.
 */
package com.quavovo.hsing.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.km.live.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.views.BaseDialog;

public class CollectionRoomDialog extends BaseDialog {

    private final View contentView;

    public CollectionRoomDialog(Context context) {
        super(context,R.style.myDialog);
        contentView = View.inflate(context, R.layout.dialog_collection_room, null);
        setContentView(contentView);

        TextView bgTv = (TextView) contentView.findViewById(R.id.tv_collection_bg);
        bgTv.setText(HSingApplication.getStringRes(R.string.collection_tip));
    }

    public void showAt(int x, int y) {

        show();

        final Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();

        // With TOP|START gravity, x and y are pixel offsets from the top-start corner. For
        // example, (100, 300) places the dialog 100 px in and 300 px down.
        params.x = x;
        params.y = y;
        window.setGravity(Gravity.TOP | Gravity.START);
        window.setAttributes(params);
        window.setBackgroundDrawableResource(android.R.color.transparent);
    }

}
