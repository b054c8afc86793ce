/*
 * Builds custom toolbar contents: it installs a Toolbar as the activity's support action bar, then
 * adds a centered title, a subtitle group, a back button or a search field as child views, and
 * restyles or pads them afterwards. Title-like children are tagged "tag_title_view", so each setup
 * call removes the previous one before adding its own. The back button is found by its R.id.back
 * id and built once per toolbar. The style helpers look these children up by id, so a setup method
 * must run before them.
 */
package com.quavovo.hsing.utils;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.km.live.R;
import com.quavovo.hsing.HSingApplication;

public class ToolBarUtil {

    /**
     * Colors whatever support action bar the activity currently has, so it reaches a Toolbar only
     * after a setup method here has installed it with setSupportActionBar.
     */
    public static void setActionBarColor(AppCompatActivity activity, int color) {
        ActionBar actionBar = activity.getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(color));
    }

    /**
     * Shared first step of every setup path: it blanks the built-in title so only the custom child
     * views show text, and registers the toolbar as the support action bar. With needViewOutline
     * on API 21 or later it adds a 0.67 dp elevation and a rectangular outline, which draws a thin
     * shadow under the bar. Callers with a title pass !isEmpty(text); the plain-back, search and
     * setupToolbar paths pass false.
     */
    private static void initToolBar(final Toolbar toolbar, AppCompatActivity activity, boolean needViewOutline) {
        toolbar.setTitle("");
        activity.setSupportActionBar(toolbar);
        LogUtil.error("initToolBar:", toolbar.getHeight() + "");
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && needViewOutline) {
            toolbar.setElevation(ViewUtil.dp2px(0.67F));
            toolbar.setClipToOutline(true);
            toolbar.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    // Sizes come from the toolbar's measured dimensions each time the outline is
                    // queried, not from when this provider was set.
                    outline.setRect(0, 0, toolbar.getMeasuredWidth(), toolbar.getMeasuredHeight());
                }
            });
        }
    }

    /**
     * Gives the view R.id.toolbar_title, the id the style helpers look up. A style of 0 selects
     * the default TitleTextStyle; any other value is applied as a text appearance resource. The
     * view is not attached here; callers tag it and add it.
     */
    public static TextView createTitleView(Toolbar toolbar, String title, int style) {
        TextView textView = new TextView(toolbar.getContext());
        Toolbar.LayoutParams layoutParams = new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT, Toolbar.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        textView.setLayoutParams(layoutParams);
        textView.setText(title);
        textView.setId(R.id.toolbar_title);
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        if (style != 0) {
            textView.setTextAppearance(toolbar.getContext(), style);
        } else {
            textView.setTextAppearance(toolbar.getContext(), R.style.TitleTextStyle);
        }
        return textView;
    }

    /**
     * subTitleDrawableId -1 hides the subtitle line. Any other value must be a valid index into
     * relation_list and selects both the subtitle text and a left icon named relation_<id>, so 2
     * gives the third string and the drawable relation_2. If no drawable has that name,
     * getIdentifier returns 0 and no icon is drawn.
     */
    public static View createSubTitleView(Toolbar toolbar, CharSequence title, int subTitleDrawableId, View.OnClickListener listener) {
        LinearLayout group = (LinearLayout) LayoutInflater.from(toolbar.getContext()).inflate(R.layout.actionbar_title_sub, null);
        Toolbar.LayoutParams layoutParams = new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT, Toolbar.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        group.setLayoutParams(layoutParams);
        ((TextView) group.findViewById(R.id.actionbar_title)).setText(title);
        TextView textView = (TextView) group.findViewById(R.id.actionbar_title_sub);
        if (subTitleDrawableId == -1) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setOnClickListener(listener);
            String[] titles = toolbar.getContext().getResources().getStringArray(R.array.relation_list);
            textView.setCompoundDrawablesWithIntrinsicBounds(toolbar.getContext().getResources().getIdentifier("relation_" + subTitleDrawableId, "drawable", toolbar.getContext().getPackageName()), 0, 0, 0);
            textView.setText(titles[subTitleDrawableId]);
        }
        return group;
    }

    public static void setTitleResWithBack(Toolbar toolbar, final AppCompatActivity activity, int textRes, Drawable drawable, View.OnClickListener listener) {
        String text = HSingApplication.getStringRes(textRes);
        setTitleAndBack(toolbar, activity, text, drawable, listener, 0);
    }

    public static void setTitleWithBack(Toolbar toolbar, final AppCompatActivity activity, String text, Drawable drawable, View.OnClickListener listener) {
        setTitleAndBack(toolbar, activity, text, drawable, listener, 0);
    }

    /**
     * A title made by an earlier helper call carries the tag and is removed first, so the id
     * lookup after it only finds an untagged R.id.toolbar_title view, such as one declared in the
     * layout, and reuses it with the new text. The back button is built only when no R.id.back
     * view exists, so on a repeat call the drawable and listener arguments do not reach the
     * existing button.
     */
    public static void setTitleAndBack(final Toolbar toolbar, AppCompatActivity activity, String text, Drawable drawable, View.OnClickListener listener, int style) {
        initToolBar(toolbar, activity, !TextUtils.isEmpty(text));
        toolbar.removeView(toolbar.findViewWithTag("tag_title_view"));
        TextView titleView = (TextView) toolbar.findViewById(R.id.toolbar_title);
        if (titleView == null) {
            titleView = createTitleView(toolbar, text, style);
            titleView.setTag("tag_title_view");
            toolbar.addView(titleView);
        } else {
            titleView.setText(text);
        }

        TextView back = (TextView) toolbar.findViewById(R.id.back);
        if (back == null) {
            back = new TextView(activity);
            back.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);
            back.setText(HSingApplication.getStringRes(R.string.back));
            back.setOnClickListener(listener);
            back.setId(R.id.back);
            back.setTextColor(0xff000000);
            // Single-argument setTextSize is in sp, unlike the dip size in setTitleAndPlainBack.
            back.setTextSize(17);
            back.setGravity(Gravity.CENTER);
            // MATCH_PARENT height makes the whole toolbar height the button's touch area, with its
            // content centered by the gravity above.
            Toolbar.LayoutParams layoutParams = new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT, Toolbar.LayoutParams.MATCH_PARENT);
            back.setPadding(0, ViewUtil.dp2px(9), ViewUtil.dp2px(9), ViewUtil.dp2px(9));
            toolbar.addView(back, layoutParams);
        }
    }

    /**
     * Same flow as setTitleAndBack, but it never adds the shadow outline, and a newly built back
     * button uses 15 dip dark grey text instead of 17 sp black.
     */
    public static void setTitleAndPlainBack(final Toolbar toolbar, AppCompatActivity activity, String text, Drawable drawable, View.OnClickListener listener, int style) {
        initToolBar(toolbar, activity, false);
        toolbar.removeView(toolbar.findViewWithTag("tag_title_view"));
        TextView titleView = (TextView) toolbar.findViewById(R.id.toolbar_title);
        if (titleView == null) {
            titleView = createTitleView(toolbar, text, style);
            titleView.setTag("tag_title_view");
            toolbar.addView(titleView);
        } else {
            titleView.setText(text);
        }

        TextView back = (TextView) toolbar.findViewById(R.id.back);
        if (back == null) {
            back = new TextView(activity);
            back.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);
            back.setText(HSingApplication.getStringRes(R.string.back));
            back.setOnClickListener(listener);
            back.setId(R.id.back);
            back.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            back.setGravity(Gravity.CENTER);
            back.setTextColor(Color.parseColor("#333333"));
            Toolbar.LayoutParams layoutParams = new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT, Toolbar.LayoutParams.MATCH_PARENT);
            back.setPadding(0, ViewUtil.dp2px(9), ViewUtil.dp2px(9), ViewUtil.dp2px(9));
            toolbar.addView(back, layoutParams);
        }
    }

    /**
     * Always creates a fresh title, unlike setTitleAndBack, which reuses an untagged layout title.
     * Repeated calls still leave a single tagged title. It clears the navigation icon and returns
     * the new view so callers can style it further. Any R.id.back view added earlier stays in
     * place.
     */
    public static View addTitleView(Toolbar toolbar, AppCompatActivity activity, String text, int style) {
        initToolBar(toolbar, activity, !TextUtils.isEmpty(text));
        toolbar.removeView(toolbar.findViewWithTag("tag_title_view"));
        TextView titleView = createTitleView(toolbar, text, style);
        titleView.setTag("tag_title_view");
        toolbar.addView(titleView);
        toolbar.setNavigationIcon(null);
        return titleView;
    }

    public static void setTitleRes(Toolbar toolbar, AppCompatActivity activity, int textRes) {
        setTitle(toolbar, activity, HSingApplication.getStringRes(textRes));
    }

    public static void setTitle(Toolbar toolbar, AppCompatActivity activity, String text) {
        addTitleView(toolbar, activity, text, 0);
    }

    /**
     * Supplies selector_ab_back_btn as the back icon. The overloads below fill in style 0 and
     * resolve string resources before reaching this.
     */
    public static void setTitleWithIconBack(Toolbar toolbar, AppCompatActivity activity, String text, View.OnClickListener listener, int style) {
        setTitleAndBack(toolbar, activity, text, toolbar.getContext().getResources().getDrawable(R.drawable.selector_ab_back_btn), listener, style);
    }

    public static void setTitleWithListener(Toolbar toolbar, AppCompatActivity activity, String text, View.OnClickListener listener) {
        setTitleWithIconBack(toolbar, activity, text, listener, 0);
    }

    public static void setTitleResWithListener(Toolbar toolbar, AppCompatActivity activity, int textRes, View.OnClickListener listener) {
        setTitleWithIconBack(toolbar, activity, HSingApplication.getStringRes(textRes), listener, 0);
    }

    /**
     * Puts the subtitle group in the title slot, tagged so the next setup call removes it, and
     * adds an image back button centered vertically. Any existing R.id.back view must be an
     * ImageView, so this pairs with toolbars set up here rather than with the TextView back
     * buttons of setTitleAndBack.
     */
    public static void setSubTitleWithBack(Toolbar toolbar, AppCompatActivity activity, String text, int subResId, View.OnClickListener listener, View.OnClickListener subListener) {
        initToolBar(toolbar, activity, !TextUtils.isEmpty(text));
        toolbar.removeView(toolbar.findViewWithTag("tag_title_view"));
        View group = createSubTitleView(toolbar, text, subResId, subListener);
        group.setTag("tag_title_view");
        toolbar.addView(group);

        ImageView back = (ImageView) toolbar.findViewById(R.id.back);
        if (back == null) {
            back = new ImageView(activity);
            back.setImageResource(R.drawable.selector_ab_back_btn);
            back.setOnClickListener(listener);
            back.setId(R.id.back);
            back.setPadding(0, ViewUtil.dp2px(9), ViewUtil.dp2px(9), ViewUtil.dp2px(9));
            Toolbar.LayoutParams layoutParams = new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT, Toolbar.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
            toolbar.addView(back, layoutParams);
        }
    }

    /**
     * Fills the toolbar with the search layout at full size and returns its EditText so the caller
     * can read or watch the query. The delete button clears the field. The watcher shows that
     * button only while the text has a non-blank character: "  " hides it and "a " shows it.
     * Before the first edit, its visibility comes from the layout.
     */
    public static EditText createSearchBar(final Toolbar toolbar, final AppCompatActivity activity, final View.OnClickListener listener) {
        initToolBar(toolbar, activity, false);
        RelativeLayout view = (RelativeLayout) activity.getLayoutInflater().inflate(R.layout.search_layout, null);
        final EditText editText0 = (EditText) view.findViewById(R.id.editText);
        editText0.setHint(HSingApplication.getStringRes(R.string.input_search));
        final Button deleteBtn = (Button) view.findViewById(R.id.delete_btn);
        deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editText0.setText("");
            }
        });
        editText0.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Trimming makes input that is only whitespace count as empty.
                if (s.toString().trim().length() > 0) {
                    deleteBtn.setVisibility(View.VISIBLE);
                } else {
                    deleteBtn.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        toolbar.addView(view, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
        toolbar.setBackgroundColor(Color.parseColor("#13132F"));
        return editText0;
    }

    /**
     * Same field and delete-button behavior as createSearchBar. It uses the room search layout
     * with its root background cleared, a gray hint and black text, and it leaves the toolbar
     * background as it was.
     */
    public static EditText createSearchRoomBar(final Toolbar toolbar, final AppCompatActivity activity) {
        initToolBar(toolbar, activity, false);
        RelativeLayout view = (RelativeLayout) activity.getLayoutInflater().inflate(R.layout.search_room_layout, null);
        view.setBackground(null);
        final EditText editText0 = (EditText) view.findViewById(R.id.editText);
        editText0.setHint(HSingApplication.getStringRes(R.string.input_search_room));
        editText0.setHintTextColor(HSingApplication.getInstance().getResources().getColor(R.color.gary));
        editText0.setTextColor(HSingApplication.getInstance().getResources().getColor(R.color.black));
        final Button deleteBtn = (Button) view.findViewById(R.id.delete_btn);
        deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editText0.setText("");
            }
        });
        editText0.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().trim().length() > 0) {
                    deleteBtn.setVisibility(View.VISIBLE);
                } else {
                    deleteBtn.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        toolbar.addView(view, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
        return editText0;
    }

    /**
     * FLAG_TRANSLUCENT_STATUS exists from API 19, so on older devices the method does nothing.
     */
    public static void setTranslucentStatus(Window window) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS); // 透明状态栏

        }
    }

    /**
     * Needs a TextView with R.id.back and a view with R.id.toolbar_title, as built by
     * setTitleAndBack or setTitleAndPlainBack. It turns both texts white and swaps the back icon
     * for login_page_icon_back.
     */
    public static void setWhiteStyle(Toolbar toolbar) {
        TextView back = (TextView) toolbar.findViewById(R.id.back);
        back.setTextColor(0xffffffff);
        back.setCompoundDrawablesRelativeWithIntrinsicBounds(toolbar.getContext().getResources().getDrawable(R.drawable.login_page_icon_back), null, null, null);
        TextView title = (TextView) toolbar.findViewById(R.id.toolbar_title);
        title.setTextColor(0xffffffff);
    }



    /**
     * Takes the toolbar as the activity's action bar, without a title.
     */
    public static void setupToolbar(Toolbar toolbar) {
        // The toolbar's context must be the AppCompatActivity itself; with any other context, such
        // as a wrapper, the cast throws.
        initToolBar(toolbar, (AppCompatActivity) toolbar.getContext(), false);
    }

    /**
     * Dark back button and title, the opposite of setWhiteStyle.
     */
    public static void setNormalStyle(Toolbar toolbar) {
        // Needs the same back TextView and title view as setWhiteStyle. It restores black text and
        // the selector_ab_back_btn icon.
        TextView back = (TextView) toolbar.findViewById(R.id.back);
        back.setTextColor(0xff000000);
        back.setCompoundDrawablesRelativeWithIntrinsicBounds(toolbar.getContext().getResources().getDrawable(R.drawable.selector_ab_back_btn), null, null, null);
        TextView title = (TextView) toolbar.findViewById(R.id.toolbar_title);
        title.setTextColor(0xff000000);
    }

    /**
     * FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set for the window to paint the color given to
     * setStatusBarColor.
     */
    public static void setStatusBarColor(Activity activity, int color) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }

    /**
     * Moves the toolbar's content below the status bar, for screens drawn under it.
     */
    public static void fitStatusBar(Toolbar toolbar) {
        // Adds the status bar height to the top padding and, for a fixed height, to the height as
        // well, so the content area keeps its size. With a height of 168 px and a 72 px status
        // bar, the top padding grows by 72 and the height becomes 240. MATCH_PARENT and
        // WRAP_CONTENT are negative and are left alone. Each call adds the height again, so it
        // should run once per toolbar.
        int statusBarHeight = ViewUtil.getStatusBarHeight(toolbar.getContext());
        toolbar.setPadding(toolbar.getPaddingLeft(), toolbar.getPaddingTop() + statusBarHeight, toolbar.getPaddingRight(), toolbar.getPaddingBottom());
        ViewGroup.LayoutParams params = toolbar.getLayoutParams();
        if (params != null && params.height > 0) {
            params.height += statusBarHeight;
            toolbar.setLayoutParams(params);
        }
    }
}
