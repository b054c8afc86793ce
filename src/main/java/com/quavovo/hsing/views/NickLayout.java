/*
 * Compound view that shows a user's nickname line: the name text plus optional sex icon, role tag,
 * relation label, singer title, VIP and verification marks, an intimacy count and a row of level
 * and medal icons. Inflating layout_nick into itself fills the view fields, after which each
 * setter changes only its own child views. Setters with a null check do nothing before inflation,
 * while the others need the children to exist. setSex, setSingerTitle and setRole also reveal the
 * inner root layout. setMedals and setMedalList both rebuild the icon row from scratch, the first
 * from a comma-separated string and the second from a list of URLs.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.km.live.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.utils.ViewUtil;

import java.util.List;

public class NickLayout extends RelativeLayout {
    private UserNickTextView nickView;
    private ImageView sexView;
    private TextView roleView;
    /**
     * Inner container that setSex, setSingerTitle and setRole make visible; no code in this class
     * sets it back to hidden.
     */
    private RelativeLayout rootLayout;
    //歌手级别标志
    private ImageView singerTitleView;

    private TextView relationView;
    private TextView singerLevelView;
    private TextView richLevelView;
    /**
     * Row rebuilt by setMedals and setMedalList: an optional level icon first, then one image per
     * medal URL, in the order given.
     */
    private LinearLayout medalLayout;
    private ImageView vipView;
    private ImageView realFlagView;
    private TextView intimacyView;

    /**
     * Created in code, the view inflates its children at once, so every setter works right after
     * construction.
     */
    public NickLayout(Context context) {
        super(context);
        initViews();
    }

    /**
     * Created from XML, inflation is left to onFinishInflate, so until then every view field is
     * null and the null-guarded setters silently do nothing.
     */
    public NickLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    private void initViews() {
        // Inflating with this view as the root attaches layout_nick's children to it and returns
        // the root itself, so the lookups below search the freshly inflated tree.
        View v = LayoutInflater.from(getContext()).inflate(R.layout.layout_nick, this);
        rootLayout = (RelativeLayout) v.findViewById(R.id.rl);
        nickView = (UserNickTextView) v.findViewById(R.id.nick);
        sexView = (ImageView) v.findViewById(R.id.sex);
        singerTitleView = (ImageView) v.findViewById(R.id.singer_title);
        singerLevelView = (TextView) v.findViewById(R.id.singer_level);
        richLevelView = (TextView) v.findViewById(R.id.rich_level);
        medalLayout = (LinearLayout) v.findViewById(R.id.ll_medal);
        roleView = (TextView) v.findViewById(R.id.list_item_kroom_role_tv);
        relationView = (TextView) v.findViewById(R.id.nick_relation);
        vipView = (ImageView) v.findViewById(R.id.nick_vip);
        realFlagView = (ImageView) v.findViewById(R.id.nick_real_flag);
        intimacyView = (TextView) v.findViewById(R.id.nick_intimacy);


    }

    public void setNickAndColor(CharSequence nick, boolean highlight) {
        if (null == nickView) return;
        nickView.setText(nick);
        // highlight picks red over black; both colors are read through the application's resources
        // rather than this view's context.
        if (highlight) {
            nickView.setTextColor(HSingApplication.getInstance().getResources().getColor(R.color.red));
        } else {
            nickView.setTextColor(HSingApplication.getInstance().getResources().getColor(R.color.black));
        }
    }

    /**
     * The string resource is resolved through HSingApplication first, then applied exactly as
     * setNickAndColor does.
     */
    public void setNickResAndColor(int res, boolean highlight) {
        setNickAndColor(HSingApplication.getStringRes(res), highlight);
    }

    public void setNick(CharSequence nick) {
        if (nickView != null) {
            nickView.setText(nick);
        }
    }

    public void setNick(int res) {
        setNick(HSingApplication.getStringRes(res));
    }

    public void setMaxEms(int nums) {
        if (null == nickView) return;
        nickView.setMaxEms(nums);
    }

    public void setMaxWidth(int maxWidth){
        if (null == nickView) return;
        nickView.setMaxWidth(maxWidth);
    }

    /**
     * Gives callers direct access to the name view for styling not covered here; it is null until
     * inflation has run.
     */
    public UserNickTextView getNickTextView() {
        return nickView;
    }

    public void setSex(int sex) {
        if (sexView != null) {
            showRootLayout();
            sexView.setVisibility(VISIBLE);
            // Sex 0 selects the male icon; any other value, negative ones included, selects the
            // female icon.
            sexView.setBackgroundResource(sex == 0 ? R.drawable.ic_man_42 : R.drawable.ic_woman_42);
        }
    }

    /**
     * relation picks both the label text and a start icon, and needs the children inflated since
     * relationView is not null-checked.
     */
    public void setRelation(int relation){
        String[] relations =getResources().getStringArray(R.array.relation_list);
        relationView.setVisibility(View.VISIBLE);
        relationView.setBackgroundResource(R.drawable.shape_msg_relation);
        // relation must be a valid index into the relation_list string array.
        relationView.setText(relations[relation]);
        relationView.setTextColor(getResources().getColor(R.color.orange));
        // The icon is looked up by name, e.g. relation 3 asks for message_page_icon_3;
        // getIdentifier returns 0 when no such drawable exists, and 0 sets no start drawable.
        int drawableId = getResources().getIdentifier("message_page_icon_"+relation, "drawable", getContext().getPackageName());
        relationView.setCompoundDrawablesRelativeWithIntrinsicBounds(drawableId,0,0,0);
    }
    /**
     * Shows the VIP badge after the nick for a VIP user, hides it otherwise.
     */
    public void setVip(boolean vip) {
        if (vipView != null) {
            vipView.setVisibility(vip ? VISIBLE : GONE);
        }
    }

    /**
     * Shows the verified-person mark after the nick when the user passed real-person verification.
     */
    public void setRealFlag(boolean real) {
        if (realFlagView != null) {
            realFlagView.setVisibility(real ? VISIBLE : GONE);
        }
    }

    /**
     * Shows the intimacy value after the nick when show is 1, hides it otherwise.
     */
    public void showIntimacy(int show, int intimacy) {
        if (intimacyView != null) {
            intimacyView.setVisibility(show == 1 ? VISIBLE : GONE);
            intimacyView.setText(String.valueOf(intimacy));
        }
    }

    /**
     * Unlike setNickAndColor, this and hideRelation below have no null check, so they must only
     * run after the children are inflated.
     */
    public void setNickColor(int color) {
        nickView.setTextColor(color);
    }

    public void hideRelation(){
        relationView.setVisibility(View.GONE);
    }

    public void setSingerTitle(int singerLevel) {
        if (singerTitleView != null) {
            showRootLayout();
            singerTitleView.setVisibility(VISIBLE);
        }
    }

    public void setRole(int role) {
        showRootLayout();
        roleView.setVisibility(VISIBLE);
        // Only 100, 200 and 500 have a label; any other role leaves roleView visible with whatever
        // text and background it had before.
        switch (role) {
            case 200:
                roleView.setText(HSingApplication.getStringRes(R.string.kroom_admin));
                roleView.setBackgroundResource(R.drawable.shape_round_kroom_admin);
                break;
            case 100:
                roleView.setText(HSingApplication.getStringRes(R.string.member));
                roleView.setBackgroundResource(R.drawable.shape_round_kroom_member);
                break;
            case 500:
                roleView.setText(HSingApplication.getStringRes(R.string.kroom_owner));
                roleView.setBackgroundResource(R.drawable.shape_round_kroom_owner);
                break;
        }
    }

    private void showRootLayout() {
        rootLayout.setVisibility(VISIBLE);
    }

    public void setMedals(int level, String medalUrl) {
        // Only this pair hides the row; a level of -1 with a URL, or a valid level with no URL,
        // keeps it shown.
        if (level == -1 && TextUtils.isEmpty(medalUrl)) {
            medalLayout.removeAllViews();
            medalLayout.setVisibility(GONE);
            return;
        }
        int resId = 0;
        // Levels 0 to 29 map to small_duanwei1 to small_duanwei30, so level 4 gives
        // small_duanwei5; any other level leaves resId at 0 and adds no level icon.
        switch (level) {
            case 0:
                resId = R.drawable.small_duanwei1;
                break;
            case 1:
                resId = R.drawable.small_duanwei2;
                break;
            case 2:
                resId = R.drawable.small_duanwei3;
                break;
            case 3:
                resId = R.drawable.small_duanwei4;
                break;
            case 4:
                resId = R.drawable.small_duanwei5;
                break;
            case 5:
                resId = R.drawable.small_duanwei6;
                break;
            case 6:
                resId = R.drawable.small_duanwei7;
                break;
            case 7:
                resId = R.drawable.small_duanwei8;
                break;
            case 8:
                resId = R.drawable.small_duanwei9;
                break;
            case 9:
                resId = R.drawable.small_duanwei10;
                break;
            case 10:
                resId = R.drawable.small_duanwei11;
                break;
            case 11:
                resId = R.drawable.small_duanwei12;
                break;
            case 12:
                resId = R.drawable.small_duanwei13;
                break;
            case 13:
                resId = R.drawable.small_duanwei14;
                break;
            case 14:
                resId = R.drawable.small_duanwei15;
                break;
            case 15:
                resId = R.drawable.small_duanwei16;
                break;
            case 16:
                resId = R.drawable.small_duanwei17;
                break;
            case 17:
                resId = R.drawable.small_duanwei18;
                break;
            case 18:
                resId = R.drawable.small_duanwei19;
                break;
            case 19:
                resId = R.drawable.small_duanwei20;
                break;
            case 20:
                resId = R.drawable.small_duanwei21;
                break;
            case 21:
                resId = R.drawable.small_duanwei22;
                break;
            case 22:
                resId = R.drawable.small_duanwei23;
                break;
            case 23:
                resId = R.drawable.small_duanwei24;
                break;
            case 24:
                resId = R.drawable.small_duanwei25;
                break;
            case 25:
                resId = R.drawable.small_duanwei26;
                break;
            case 26:
                resId = R.drawable.small_duanwei27;
                break;
            case 27:
                resId = R.drawable.small_duanwei28;
                break;
            case 28:
                resId = R.drawable.small_duanwei29;
                break;
            case 29:
                resId = R.drawable.small_duanwei30;
                break;
        }

        // Every icon, level or medal, gets a 16 by 17 dp box with a 2.5 dp end margin, and the
        // same params object is passed to each addView.
        ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewUtil.dp2px(16f), ViewUtil.dp2px(17f));
        ((LinearLayout.LayoutParams) layoutParams).setMarginEnd(ViewUtil.dp2px(2.5f));

        // Clearing before adding makes repeated calls replace the row instead of appending to it.
        medalLayout.removeAllViews();
        medalLayout.setVisibility(VISIBLE);
        if (resId != 0) {
            View levelView = createResIcon(resId);
            medalLayout.addView(levelView, layoutParams);
        }
        if (!TextUtils.isEmpty(medalUrl)) {
            // A string with commas is split and every piece is loaded as a URL with no http check,
            // while a single value is loaded only if it contains http. So "a,b" adds two icons but
            // "abc" adds none, and with a level outside 0 to 29 that leaves a visible, empty row.
            if (medalUrl.contains(",")) {
                String[] medalArray = medalUrl.split(",");
                for (int i = 0; i < medalArray.length; i++) {
                    String url = medalArray[i];
                    View medalView = createRemoteIcon(url);
                    medalLayout.addView(medalView, layoutParams);
                }
            } else if (medalUrl.contains("http")) {
                View medalView = createRemoteIcon(medalUrl);
                medalLayout.addView(medalView, layoutParams);
            }
        }
    }

    /**
     * Same icon row as setMedals, but the URLs arrive as a list and none of them is checked for
     * http.
     */
    public void setMedalList(int level, List<String> medalList) {
        // As in setMedals, only a level of -1 together with a null list hides and empties the row.
        if (level == -1 && null == medalList) {
            medalLayout.removeAllViews();
            medalLayout.setVisibility(GONE);
            return;
        }
        int resId = 0;
        switch (level) {
            case 0:
                resId = R.drawable.small_duanwei1;
                break;
            case 1:
                resId = R.drawable.small_duanwei2;
                break;
            case 2:
                resId = R.drawable.small_duanwei3;
                break;
            case 3:
                resId = R.drawable.small_duanwei4;
                break;
            case 4:
                resId = R.drawable.small_duanwei5;
                break;
            case 5:
                resId = R.drawable.small_duanwei6;
                break;
            case 6:
                resId = R.drawable.small_duanwei7;
                break;
            case 7:
                resId = R.drawable.small_duanwei8;
                break;
            case 8:
                resId = R.drawable.small_duanwei9;
                break;
            case 9:
                resId = R.drawable.small_duanwei10;
                break;
            case 10:
                resId = R.drawable.small_duanwei11;
                break;
            case 11:
                resId = R.drawable.small_duanwei12;
                break;
            case 12:
                resId = R.drawable.small_duanwei13;
                break;
            case 13:
                resId = R.drawable.small_duanwei14;
                break;
            case 14:
                resId = R.drawable.small_duanwei15;
                break;
            case 15:
                resId = R.drawable.small_duanwei16;
                break;
            case 16:
                resId = R.drawable.small_duanwei17;
                break;
            case 17:
                resId = R.drawable.small_duanwei18;
                break;
            case 18:
                resId = R.drawable.small_duanwei19;
                break;
            case 19:
                resId = R.drawable.small_duanwei20;
                break;
            case 20:
                resId = R.drawable.small_duanwei21;
                break;
            case 21:
                resId = R.drawable.small_duanwei22;
                break;
            case 22:
                resId = R.drawable.small_duanwei23;
                break;
            case 23:
                resId = R.drawable.small_duanwei24;
                break;
            case 24:
                resId = R.drawable.small_duanwei25;
                break;
            case 25:
                resId = R.drawable.small_duanwei26;
                break;
            case 26:
                resId = R.drawable.small_duanwei27;
                break;
            case 27:
                resId = R.drawable.small_duanwei28;
                break;
            case 28:
                resId = R.drawable.small_duanwei29;
                break;
            case 29:
                resId = R.drawable.small_duanwei30;
                break;
        }

        // With a null list and any level other than -1 nothing below runs, so the row keeps its
        // previous icons; an empty list shows just the level icon, if there is one.
        if (null != medalList) {
            ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewUtil.dp2px(16f), ViewUtil.dp2px(17f));
            ((LinearLayout.LayoutParams) layoutParams).setMarginEnd(ViewUtil.dp2px(2.5f));

            medalLayout.removeAllViews();
            medalLayout.setVisibility(VISIBLE);
            if (resId != 0) {
                View levelView = createResIcon(resId);
                medalLayout.addView(levelView, layoutParams);
            }
            for (int i = 0; i < medalList.size(); i++) {
                String url = medalList.get(i);
                View medalView = createRemoteIcon(url);
                medalLayout.addView(medalView, layoutParams);
            }
        }

    }

    /**
     * ImageLoader fills the view with the image at url, and FIT_XY stretches that image to the 16
     * by 17 dp box.
     */
    private View createRemoteIcon(String url) {
        ImageView img = new ImageView(getContext());
        img.setScaleType(ImageView.ScaleType.FIT_XY);
        ImageLoader.getInstance().displayImage(url, img);
        return img;
    }

    /**
     * The drawable is set as the background, so it stretches to the view's bounds rather than
     * keeping its own aspect.
     */
    private View createResIcon(int bg) {
        ImageView img = new ImageView(getContext());
        img.setBackgroundResource(bg);
        return img;
    }

}
