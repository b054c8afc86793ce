/*
 * A text block that collapses to maxLines and animates between its folded and full heights.
 * setText posts a runnable that reads the line count after layout, clamps the TextView to maxLines
 * if the text is longer, and shows the toggle icon. Clicking the icon starts a background thread
 * that steps the line limit by one every 20ms through the handler, which applies setMaxLines on
 * the main thread. lineCount, maxLines, expanded and needsFold are shared by setText, the toggle
 * listener and the thread.
 */
package com.quavovo.hsing.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.km.live.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.utils.ViewUtil;

public class FoldTextView extends LinearLayout {
    /**
     * Set only by the runnable that setText posts. The toggle animation runs between this value
     * and maxLines.
     */
    public int      lineCount  = 0;//总行数
    public int      maxLines   = 3;//折叠后行数
    public boolean needsFold = true;//折叠
    /**
     * True while the full text is showing. The toggle listener reads it to choose the direction
     * and flips it at once, before the animation ends.
     */
    public boolean expanded    = false;//展开标志
    public View foldView;
    public FoldTextViewHolder holder;
    public OnClickListener       clickListener;

    public FoldTextView(Context context) {
        super(context);
        init();
    }

    public FoldTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @TargetApi(11)
    public FoldTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public final void init() {

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        // The layout is inflated without a parent, so the params given to addView decide its size.
        foldView = inflater.inflate(R.layout.view_widget_foldtextview, null);
        addView(foldView, params);

        // The holder looks up its children under this view, so it must be created after foldView
        // has been added.
        holder = new FoldTextViewHolder(this);

    }

    public TextView getTextView() {
        if (holder != null)
            return holder.textView;
        return null;
    }

    /**
     * When false, setText skips folding and toggle clicks do nothing except tracking.
     */
    public boolean canExpand = true;
    public void setCanExp(boolean canExpand) {
        this.canExpand = canExpand;
        holder.moreIcon.setVisibility(canExpand?VISIBLE:GONE);
    }
    /**
     * 设置最大显示行数
     */
    public void setLineCounts(int num) {
        // The new value only takes effect at the next setText fold pass or toggle. invalidate
        // alone does not re-clamp the TextView.
        maxLines = num;
        invalidate();
    }

    public void setLineSpacing(float multi){
        // Keeps the current extra spacing and replaces only the multiplier.
        holder.textView.setLineSpacing(holder.textView.getLineSpacingExtra(),multi);
    }

    /**
     * 设置内部俩字行间距
     */
    public void setLineSpacingExtr(float extra){
        // extra is in dp and is converted to pixels. The current multiplier is kept.
        holder.textView.setLineSpacing(ViewUtil.dp2px(extra),holder.textView.getLineSpacingMultiplier());
    }

    public void setMoreIcon(int moreIconId){
        if (holder != null) {
            if (holder.moreIcon != null) {
                holder.moreIcon.setImageResource(moreIconId);
            }
        }
    }


    public void setOnclickListener(OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public final void setText(CharSequence text) {
        TextView tv = holder.textView;
        tv.setText(text);
        // Marks the fold as pending. If setText is called twice before either runnable runs, the
        // first one folds the latest text and clears the flag, and the second returns early.
        needsFold = true;
        // Posting delays reading getLineCount until after the new text has normally been laid out.
        // Before layout, TextView reports 0 lines.
        tv.post(new Runnable() {
            public void run() {
                if (!canExpand) return;

                if (!needsFold) return; //已经处理了折叠，不再处理

                lineCount = holder.textView.getLineCount(); //获得行数

                int measuredHeight = holder.textView.getMeasuredHeight();//获得高度

                // With 5 lines and maxLines 3, the view is clamped to 3, the icon appears and
                // expanded becomes false. With 2 lines, the icon is hidden and expanded becomes
                // true.
                if (lineCount > maxLines) {
                    holder.textView.setMaxLines(maxLines);//设置折叠时显示的最大行数
                    holder.textView.measure(0, 0);

                    int measuredHeightFold = holder.textView.getMeasuredHeight();
                    holder.moreIcon.setVisibility(VISIBLE);
                    holder.moreIcon.setOnClickListener(toggleClickListener);
                    expanded = false;
                } else {
                    holder.moreIcon.setVisibility(View.GONE);
                    expanded = true;
                }
                // Each fold pass installs a fresh click listener on the text. It forwards to
                // clickListener only if one is set at click time.
                holder.textView.setOnClickListener(new OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        if (clickListener != null) {
                            clickListener.onClick(v);
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                needsFold = false;
            }
        });
    }

    public void setTextColor(int color) {
        holder.textView.setTextColor(color);
    }

    public void setTextSize(int textSize) {
        holder.textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
    }

    /**
     * A String argument picks this overload over the CharSequence one. It runs the same fold pass.
     */
    public void setText(String text) {
        TextView tv = holder.textView;
        tv.setText(text);
        needsFold = true;
        tv.post(new Runnable() {
            public void run() {
                if (!canExpand) return;

                if (!needsFold) return; //已经处理了折叠，不再处理

                lineCount = holder.textView.getLineCount(); //获得行数

                int measuredHeight = holder.textView.getMeasuredHeight();//获得高度

                if (lineCount > maxLines) {
                    holder.textView.setMaxLines(maxLines);//设置多少行的时候进行折叠显示
                    holder.textView.measure(0, 0);

                    int measuredHeightFold = holder.textView.getMeasuredHeight();
                    holder.moreIcon.setVisibility(VISIBLE);
                    holder.moreIcon.setOnClickListener(toggleClickListener);
                    expanded = false;
                } else {
                    holder.moreIcon.setVisibility(View.GONE);
                    expanded = true;
                }
                holder.textView.setOnClickListener(new OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        if (clickListener != null) {
                            clickListener.onClick(v);
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                needsFold = false;
            }
        });
    }

    /* 折叠控制点点击事件 */
    public OnClickListener toggleClickListener = new OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View view) {
            if(!canExpand){
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            // Collapses. For example, with lineCount 6 and maxLines 3 the thread sends 5, 4, 3,
            // one every 20ms, each as what=2.
            if (expanded) { /* 展开文本 显示收起按钮时调用 */
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        int i = lineCount;
                        while (true) {
                            if (i <= maxLines)
                                break;
                            i--;

                            Message msg = Message.obtain();
                            msg.what = 2;
                            msg.obj = i;
                            handler.sendMessage(msg);
                            try {
                                Thread.sleep(20);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }).start();
                holder.moreIcon.setSelected(true);
                expanded = false;

            } else {/* 折叠文本 显示展开按钮时调用 */
                // Expands. With maxLines 3 and lineCount 6 the thread sends 4, 5, 6 as what=1. If
                // lineCount is no larger than maxLines, nothing is sent.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        int i = maxLines;
                        while (true) {
                            if (i >= lineCount)
                                break;
                            i++;

                            Message msg = Message.obtain();
                            msg.what = 1;
                            msg.obj = i;
                            handler.sendMessage(msg);
                            try {
                                Thread.sleep(20);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }).start();
                holder.moreIcon.setSelected(false);
                expanded = true;
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }
    };

    public static class FoldTextViewHolder {
        public TextView  textView;
        public ImageView moreIcon;

        public FoldTextViewHolder(View rootView) {
            textView = (TextView) rootView.findViewById(R.id.tvFold);
            moreIcon = (ImageView) rootView.findViewById(R.id.ivFold);
            // The icon starts selected. The toggle listener sets it to selected when collapsing
            // and unselected when expanding.
            moreIcon.setSelected(true);
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates the view, normally
     * the main thread. That is why the worker threads send line counts here instead of touching
     * the TextView themselves.
     */
    public Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            int i = (Integer) msg.obj;
            // Both message codes apply the same setMaxLines. The code only records the direction
            // of the animation.
            switch (msg.what) {
                case 1:
                    holder.textView.setMaxLines(i);
                    break;
                case 2:
                    holder.textView.setMaxLines(i);
                    break;
            }

        }
    };

}
