/*
 * Reads everything it draws from its LyricDrawer: the lines, the time from playerCallback, sizes,
 * paints, scroll values and alignment. onSizeChanged passes the view size back into the drawer.
 * Each frame finds the current line, draws nearby lines in normalPaint, then over-paints the sung
 * part of the current line, clipped, in highlightPaint. While a callback is set and the view is
 * visible, onDraw schedules its own next frame, so the lyrics keep moving without outside
 * invalidation.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.quavovo.hsing.model.LyricObject;
import com.quavovo.hsing.model.LyricWord;

import java.util.List;

/**
 * Draws the lyrics its LyricDrawer has loaded, against the playback time the drawer's
 * playerCallback reports: the current line is coloured word by word as it is sung, and the lines
 * around it are drawn in the normal paint. setShowLines(n) limits the view to n lines on each side
 * of the current one (0: only the current line; below 0, the default: as many as fit).
 */
public class LyricView extends View {
    public final LyricDrawer drawer;
    public int showLines = -1;

    public LyricView(Context context) {
        this(context, null);
    }

    public LyricView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LyricView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        drawer = new LyricDrawer(context);
    }

    public LyricDrawer getDrawer() {
        return drawer;
    }

    public void setShowLines(int showLines) {
        this.showLines = showLines;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The drawer learns the view size only here, that is, once the view has been laid out.
        drawer.viewWidth = w;
        drawer.viewHeight = h;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        List<LyricObject> lyrics = drawer.lyrics;
        if (lyrics == null || lyrics.isEmpty()) {
            return;
        }
        // With no callback the time stays 0, and no further frame is scheduled.
        long time = drawer.playerCallback != null ? drawer.playerCallback.getMillisecond() : 0;
        int current;
        // The list is locked while it is read, so code that changes it while holding the same lock
        // cannot resize it in the middle of a frame.
        synchronized (lyrics) {
            current = drawer.findCurrentLine(time);
            // An index past the last line draws nothing, and because this return skips the
            // rescheduling below, the animation stops.
            if (current >= lyrics.size()) {
                return;
            }
            float step = drawer.lineHeight + drawer.lineMargin;
            // Example: height 600, lineHeight 40 and lineMargin 20 give a step of 60; 600 / 60 / 2
            // = 5, which stays 5 after ceil, plus 1 gives 6 lines on each side.
            int around = showLines >= 0 ? showLines : (int) Math.ceil(getHeight() / step / 2) + 1;
            // With showLines 0, the single line's baseline is at half the height plus half a line
            // height. Otherwise the current line's baseline is at scrollPosition plus one line
            // height, and scrollOffsetY below moves every line up.
            float centerY = showLines == 0 ? (getHeight() + drawer.lineHeight) / 2f : drawer.scrollPosition + drawer.lineHeight;
            for (int i = Math.max(0, current - around); i <= Math.min(lyrics.size() - 1, current + around); i++) {
                LyricObject line = lyrics.get(i);
                if (line == null || line.lrc == null) {
                    continue;
                }
                float y = centerY + (i - current) * step - drawer.scrollOffsetY;
                // y is the text baseline; a line is skipped when its baseline is above the top or
                // its top is below the bottom.
                if (y < 0 || y - drawer.lineHeight > getHeight()) {
                    continue;
                }
                float x = lineX(line.lrc);
                canvas.drawText(line.lrc, x, y, drawer.normalPaint);
                // The highlight starts only once the line's begin time is reached.
                if (i == current && time >= line.begintime) {
                    drawSungPart(canvas, line, time, x, y);
                }
            }
        }
        if (drawer.playerCallback != null && getVisibility() == VISIBLE) {
            postInvalidateOnAnimation();
        }
    }

    private float lineX(String text) {
        if (drawer.leftAligned) {
            return getPaddingLeft();
        }
        // drawSungPart treats this x as the middle of the line and subtracts half the text width
        // for the left edge.
        return getWidth() / 2f;
    }

    /**
     * Over-paints the part of the line already sung in the highlight colour.
     */
    private void drawSungPart(Canvas canvas, LyricObject line, long time, float x, float y) {
        float width = drawer.highlightPaint.measureText(line.lrc);
        float sung;
        List<LyricWord> words = line.wordList;
        if (words != null && !words.isEmpty()) {
            sung = 0;
            long start = line.begintime;
            for (LyricWord word : words) {
                // Words add their full width until the first unfinished word, which adds its
                // finished fraction. Example: a 60 px word from 1000 to 1400 ms at time 1100 adds
                // 15 px. A word's start is never taken as earlier than the previous word's end.
                float wordWidth = word.word == null ? 0 : drawer.highlightPaint.measureText(word.word);
                if (time >= word.endTime) {
                    sung += wordWidth;
                } else {
                    long wordStart = Math.max(start, word.startTime);
                    if (word.endTime > wordStart && time > wordStart) {
                        sung += wordWidth * (time - wordStart) / (float) (word.endTime - wordStart);
                    }
                    break;
                }
                start = word.endTime;
            }
        } else if (line.endtime > line.begintime) {
            // Without words, the whole line fills linearly from begintime to endtime and stops at
            // full width; a line whose end time is not after its begin time counts as fully sung.
            sung = width * Math.min(1f, (time - line.begintime) / (float) (line.endtime - line.begintime));
        } else {
            sung = width;
        }
        float left = drawer.leftAligned ? x : x - width / 2;
        canvas.save();
        // The clip spans the sung width horizontally and runs from two line heights above the
        // baseline to one below it, so only the left, sung part of the highlighted text shows.
        canvas.clipRect(left, y - drawer.lineHeight * 2, left + sung, y + drawer.lineHeight);
        drawer.highlightPaint.setColor(drawer.highlightColor);
        canvas.drawText(line.lrc, x, y, drawer.highlightPaint);
        canvas.restore();
    }
}
