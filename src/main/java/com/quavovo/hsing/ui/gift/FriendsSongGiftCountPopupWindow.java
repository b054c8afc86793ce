/*
 * Builds a fixed-width dropdown with one tappable row for each entry of GiftManager.comboCounts,
 * with thin dividers between rows, and shows it with a bottom slide animation. The constructor
 * inflates the empty container and sizes the window, then calls buildItems, which creates the rows
 * and keeps them in itemViews. setAmounts fills in the row labels later. Each row's view id is its
 * index, and all rows share the click listener passed in, so that listener tells rows apart with
 * getId().
 */
package com.quavovo.hsing.ui.gift;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.km.live.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.utils.GiftManager;
import com.quavovo.hsing.utils.ViewUtil;

public class FriendsSongGiftCountPopupWindow extends PopupWindow {

    /**
     * Row views in display order; index i holds the row whose id is i.
     */
    protected TextView[] itemViews;
    protected Context context;
    protected LinearLayout contentLayout;
    protected View.OnClickListener itemClickListener;
    protected int itemCount;

    public FriendsSongGiftCountPopupWindow(Context context,
                                           View.OnClickListener listener) {
        super(context);
        this.context = context;
        contentLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.friends_song_gift_count_pop, null);
        setContentView(contentLayout);
        setWidth(ViewUtil.dp2px(context, 96.67f));
        setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setAnimationStyle(R.style.AnimationPopFromBottom);
        // A zero ARGB value is fully transparent, so only the inflated layout's own look shows.
        ColorDrawable cd = new ColorDrawable(0x0000000);
        setBackgroundDrawable(cd);

        this.itemClickListener = listener;
        // The row count comes from comboCounts, not from any amounts array, so every array later
        // passed to setAmounts must be at least this long.
        itemCount = GiftManager.comboCounts.length;
        itemViews = new TextView[itemCount];
        buildItems();
    }

    /**
     * Writes amounts[i] plus the localized count suffix into row i. An array shorter than
     * itemCount throws ArrayIndexOutOfBoundsException, and extra entries are ignored.
     */
    public void setAmounts(int[] amounts){
        for(int i = 0; i < itemCount; i++){
            itemViews[i].setText(amounts[i] + HSingApplication.getStringRes(R.string.friends_song_muen_gift_count));
        }
    }

    private void buildItems() {
        LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ViewUtil.dp2px(context, 30f));
        LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(ViewUtil.dp2px(context, 76.67f), ViewUtil.dp2px(context, 0.33f));
        dividerParams.gravity = Gravity.CENTER_HORIZONTAL;

        for (int i = 0; i < itemCount; i++) {
            // Dividers go only between rows, so n rows get n-1 dividers; for example, 5 rows get 4
            // dividers.
            if (i != 0) {
                // divider between items
                View divider = new View(context);
                divider.setLayoutParams(dividerParams);
                divider.setBackgroundColor(context.getResources().getColor(R.color.divider_color));
                contentLayout.addView(divider);
            }

            TextView itemView = new TextView(context);
            itemView.setLayoutParams(itemParams);
            itemView.setGravity(Gravity.CENTER);
            // The id equals the index so the shared listener can read the chosen row from getId();
            // GiftInputLayout.onClick handles ids 0 to 4 as row picks.
            itemView.setId(i);
            itemView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.33f);
            itemView.setTextColor(context.getResources().getColor(R.color.black));
            itemView.setBackgroundResource(R.drawable.selector_list_item);
            itemView.setOnClickListener(itemClickListener);
            contentLayout.addView(itemView);
            itemViews[i] = itemView;
        }
    }
}
