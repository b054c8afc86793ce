package com.quavovo.hsing.views.popwindow;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.km.live.R;

import java.util.Arrays;

/**
 * List of the room's quick chat phrases shown above the input bar; a tap on a phrase goes to the
 * listener, which sends it.
 */
public class FastReplyPopWindow extends BasePopupWindow {

    public FastReplyPopWindow(Context context, FastReplyAdapter.OnItemClickListener listener) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(new FastReplyAdapter(Arrays.asList(context.getResources().getStringArray(R.array.kroom_fast_reply)), listener));
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xCC000000);
        background.setCornerRadius(12 * density);
        list.setBackground(background);
        setContentView(list);
        setWidth((int) (260 * density));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
