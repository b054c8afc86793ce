/*
 * Renders a Comment into one spannable line: the writer's name, the comment_reply string and the
 * target's name, then a colon and the content. Each name is wrapped in a ClickableSpan that
 * reports the current comment's id and that name's uid to clickLister.
 */
package com.sq.view.commend;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import com.km.live.R;

/**
 * Shows a comment as "writer reply target: text"; the writer's and the target's names can be
 * tapped and are reported to the ClickLister.
 */
public class CommentTextView extends AppCompatTextView {

    public interface ClickLister {
        void onUserClick(String commendId, String uid, String name);
    }

    public ClickLister clickLister;
    public Comment comment;
    /**
     * ARGB colour painted on both names.
     */
    public int nameColor = 0xFF9587F5;

    public CommentTextView(Context context) {
        super(context);
    }

    public CommentTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommentTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setClickLister(ClickLister clickLister) {
        this.clickLister = clickLister;
    }

    /**
     * comment must be non-null, but any of its fields may be empty: a missing name drops its part,
     * and ": " follows only if at least one name was added. So writer A, target B and content hi
     * become A, a space, the reply string, a space, B, ": " and hi.
     */
    public void setCommend(Comment comment) {
        this.comment = comment;
        SpannableStringBuilder text = new SpannableStringBuilder();
        boolean hasName = false;
        if (!TextUtils.isEmpty(comment.userName)) {
            appendName(text, comment.userName, comment.userId);
            hasName = true;
        }
        if (!TextUtils.isEmpty(comment.targetuserName)) {
            if (hasName) {
                text.append(' ');
            }
            text.append(getResources().getString(R.string.comment_reply)).append(' ');
            appendName(text, comment.targetuserName, comment.targetuserId);
            hasName = true;
        }
        if (hasName) {
            text.append(": ");
        }
        if (comment.content != null) {
            text.append(comment.content);
        }
        setText(text);
        // LinkMovementMethod routes taps to the ClickableSpans; a highlight colour of 0 leaves no
        // coloured background on a tapped name.
        setMovementMethod(LinkMovementMethod.getInstance());
        setHighlightColor(0);
    }

    private void appendName(SpannableStringBuilder text, final String name, final String uid) {
        int start = text.length();
        text.append(name);
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                if (clickLister != null) {
                    // Reads the comment field at tap time, so it reports the id of the comment
                    // last set, with this span's own uid and name.
                    clickLister.onUserClick(comment.commendId, uid, name);
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(nameColor);
                ds.setUnderlineText(false);
            }
        }, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
