/*
 * Shows an 8-column grid of EMOJI_COUNT emoji cells plus a final delete cell, and edits the
 * EditText given to setEditText. Each cell's text is its position's emoji tag, passed through
 * EmojiUtil.replaceEmojiText. A tap on an emoji replaces the EditText's current selection with
 * that same converted text. A tap on the delete cell sends a backspace key press. Taps do nothing
 * until an EditText is set.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.quavovo.hsing.utils.EmojiUtil;

/**
 * Emoji panel under a text field: a tap on an emoji puts its tag, shown as the emoji picture,
 * at the cursor of the EditText it serves; the last cell deletes backwards.
 */
public class EmojiLayout extends GridView {
    /**
     * Positions 0 to 44 are emoji, and position 45, equal to EMOJI_COUNT, is the delete cell; this
     * is why the adapter reports 46 items.
     */
    public static final int EMOJI_COUNT = 45;
    /**
     * Size passed to EmojiUtil.replaceEmojiText, both for the grid cells and for the inserted
     * text.
     */
    public static final int EMOJI_SIZE = 20;

    public EditText editText;

    public EmojiLayout(Context context) {
        this(context, null);
    }

    public EmojiLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNumColumns(8);
        setGravity(Gravity.CENTER);
        setAdapter(new EmojiAdapter());
    }

    public void setEditText(EditText editText) {
        this.editText = editText;
    }

    private void onEmojiClick(int position) {
        if (editText == null) {
            return;
        }
        if (position == EMOJI_COUNT) {
            // A down event followed by an up event makes one full key press, so the EditText
            // handles it as it would the keyboard's delete key.
            editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
            editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
            return;
        }
        String tag = new EmojiUtil.Emoji(position).tag;
        CharSequence emoji = EmojiUtil.replaceEmojiText(getContext(), tag, EMOJI_SIZE);
        // A missing selection reads as -1 and is clamped to 0, so the emoji then goes at the
        // start. The min/max below also handle a selection made backwards: start 7 and end 3
        // replace the range 3 to 7.
        int start = Math.max(editText.getSelectionStart(), 0);
        int end = Math.max(editText.getSelectionEnd(), 0);
        editText.getText().replace(Math.min(start, end), Math.max(start, end), emoji);
    }

    class EmojiAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return EMOJI_COUNT + 1;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // The GridView reuses cells. Styling is applied only to new cells, but the text and
            // click listener are reset for every position, so a recycled cell never keeps its old
            // emoji or handler.
            TextView cell = (TextView) convertView;
            if (cell == null) {
                cell = new TextView(parent.getContext());
                cell.setGravity(Gravity.CENTER);
                cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                int padding = (int) (8 * parent.getResources().getDisplayMetrics().density);
                cell.setPadding(0, padding, 0, padding);
            }
            if (position == EMOJI_COUNT) {
                // U+232B, the erase-to-the-left symbol, marks the delete cell.
                cell.setText("\u232B");
            } else {
                cell.setText(EmojiUtil.replaceEmojiText(parent.getContext(), new EmojiUtil.Emoji(position).tag, EMOJI_SIZE));
            }
            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onEmojiClick(position);
                }
            });
            return cell;
        }
    }
}
