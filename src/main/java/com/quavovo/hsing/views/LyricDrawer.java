/*
 * Parses a timed karaoke lyric file into a list of LyricObject lines, then tracks which line and
 * word are current for a playback time, and holds the paints and layout values used to draw them.
 * loadLyric finds the song's file, reads its lines through LyricCheck, and builds lines with
 * per-word durations, a leading dot countdown line, and timings trimmed so a line does not overrun
 * the next. findCurrentLine takes the playback time and uses lastTime and currentLineIndex from
 * the previous call to scan forward; reset clears that state. Text widths are measured with
 * highlightPaint at whatever size setTextSizeAndMargins last gave it.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;

import com.km.kroom.KtvSongListManager;
import com.km.live.R;
import com.sq.compat.UtilsCompat;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.LyricObject;
import com.quavovo.hsing.model.LyricWord;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.LogUtil;
import com.quavovo.hsing.utils.LyricCheck;
import com.quavovo.hsing.utils.ParserLyric;
import com.quavovo.hsing.utils.ViewUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class LyricDrawer {
    public static final float LINE_SPACING_LARGE = ViewUtil.dp2px(21.33f);
    public static final float LINE_SPACING_SMALL = ViewUtil.dp2px(24.67f);

    public interface IPlayerCallback {
        long getMillisecond();
    }
    
    public int songId;
    /**
     * Lines in non-decreasing begintime order, because the parser stops at the first line that
     * starts earlier than the one before it; findCurrentLine depends on that order to stop at the
     * first line not yet begun.
     */
    public List<LyricObject> lyrics = null;
    public int lineHeight = ViewUtil.dp2px(16);
    public int lineMargin = ViewUtil.dp2px(10);
    public Context context;
    public Paint normalPaint = new Paint();
    public Paint highlightPaint = new Paint();
    public PorterDuffXfermode srcAtopMode = new PorterDuffXfermode(Mode.SRC_ATOP);
    public RectF bounds = new RectF();
    public RectF clipBounds = new RectF();

    /**
     * Index returned by the last findCurrentLine call; the next call starts its scan here when
     * time has moved forward.
     */
    public int currentLineIndex = 0;
    /**
     * Last value passed to setScrollPosition; scrollingDown records whether the newest value was
     * larger.
     */
    public float scrollPosition;
    public boolean scrollingDown;
    public int viewWidth;
    public int viewHeight;
    public float scrollRatio;
    public LyricObject currentLyric;
    public int highlightColor;
    public int currentWordIndex = 0;
    /**
     * Left edge for the current line: 0 when leftAligned, otherwise half the width left over after
     * measuring the line with highlightPaint.
     */
    public float xOffset = 0;

    public long startTime = 0;
    public long endTime = 0;
    public int lineCount = 0;

    /**
     * Playback time of the previous findCurrentLine call, in the same milliseconds as begintime.
     */
    public long lastTime = 0;
    public boolean hasFixedLine;
    /**
     * When hasFixedLine is set, findCurrentLine never reports a line below fixedLineIndex - 1.
     */
    public int fixedLineIndex;
    /**
     * When false, findCurrentLine still moves between lines but skips counting and measuring
     * words.
     */
    public boolean autoScroll = true;

    public float textSize = 0;
    public float highlightTextSize = 0;
    public int gap = ViewUtil.dp2px(5);
    
    public boolean shadowDisabled, isPlaying;
    
    public boolean hasTimeline;
    public float scrollOffsetY;
    public float scrollSpeed; 
    public long timestamp;
    public Rect clipRect = null;
    public float scale = 2f;
    public IPlayerCallback playerCallback;

    public LyricWord currentWord;
    public ArrayList<LyricWord> currentWordList;
    public boolean leftAligned;
    
    public int minIndex = Integer.MAX_VALUE;
    public int maxIndex = Integer.MAX_VALUE;

    public LyricDrawer(Context context) {
        this.context = context;
        // Starts as an empty synchronized list so lookups before any load see zero lines;
        // loadLyric replaces it with the LinkedList it builds.
        lyrics = Collections.synchronizedList(new ArrayList<LyricObject>());
        this.highlightColor = HSingApplication.getInstance().getResources().getColor(R.color.orange_yellow);
        normalPaint.setTextAlign(Align.CENTER);
        normalPaint.setColor(Color.WHITE);
        normalPaint.setAlpha(77);
        normalPaint.setAntiAlias(true);
        // shadowDisabled is still false at this point, so both paints get the shadow here;
        // disableShadows removes it later.
        if(!shadowDisabled){
            normalPaint.setShadowLayer(ViewUtil.dp2px(1), 0, ViewUtil.dp2px(1), 0x80000000);
        }

        highlightPaint.setTextAlign(Align.CENTER);
        highlightPaint.setColor(highlightColor);
        highlightPaint.setAntiAlias(true);
        if(!shadowDisabled){
            highlightPaint.setShadowLayer(ViewUtil.dp2px(1), 0, ViewUtil.dp2px(1), 0x80000000);
        }
    }
    
    /**
     * Clears the shadow on both paints and sets the flag.
     */
    public void disableShadows(){
        shadowDisabled = true;
        normalPaint.setShadowLayer(0, 0, 0, Color.TRANSPARENT);
        highlightPaint.setShadowLayer(0, 0, 0, Color.TRANSPARENT);
    }
    
    /**
     * Reads the lyric file for songId into lyrics. offset, bXml and encodemode go to
     * LyricCheck.readLyricLines; vmode 1 marks every line with text as mIsAllLine. A parse failure
     * leaves lyrics holding the lines built so far.
     */
    public void loadLyric(int songId, boolean bXml, float offset, int vmode, int encodemode) {
        File lyricFile;
        String filename;
        String title = "";
        String singer = "";
        boolean onlysubline = true;
        LogUtil.debug("TEST", "parseXmlToMap lyric songid ===>> " + songId);
        this.songId = songId;
        // Outside this condition the file comes from KtvSongListManager; a null result becomes an
        // empty path, so the exists check fails and lyrics ends up empty.
        if (songId > 0 && UtilsCompat.isArabicArea()) {
            lyricFile = new File(Constants.KTV_LYRIC_PATH);
        } else {
            lyricFile = KtvSongListManager.getInstance().findLyricFile(songId);
        }
        if (lyricFile != null) {
            filename = lyricFile.getAbsolutePath();
        } else {
            filename = "";
        }

        List<LyricObject> LrcList = new LinkedList<LyricObject>();
        try {
            File f = new File(filename);
            if (f.exists()) {
                // Filled by readLyricLines; a line's position in sList found here marks that line
                // as mIsPart.
                ArrayList<Integer> partLine = new ArrayList<Integer>();
                ArrayList<String> sList = LyricCheck.readLyricLines(offset, f, bXml, partLine, encodemode);
                if (sList != null) {
                    int arCount = 0;//获取歌手名字
                    int lyricOffset = 0;
                    int lineTotal = 0;
                    int icount = 0;
                    // leaving this block skips the "all lines" marking below
                    finish:
                    {
                        while (icount < sList.size()) {
                            String name = sList.get(icount);
                            int thistime = name.indexOf("]");
                            // Header tags are consumed without producing a line; only ar, ti and
                            // offset tags are kept.
                            if (name.startsWith("[ver") || name.startsWith("[ti") || name.startsWith("[ar") || name.startsWith("[al") ||
                                    name.startsWith("[by") || name.startsWith("[t_time") || name.startsWith("[offset") ||
                                    name.startsWith("[total") || name.startsWith("[wr") || name.startsWith("[start")) {
                                if (name.startsWith("[ver")) {
                                    icount++;
                                    continue;
                                }

                                if (name.startsWith("[ar:")) {
                                    singer = name.substring(4, thistime);
                                    arCount++;
                                    // A second artist tag ends the loop with a plain break, so the
                                    // lines read so far are kept and the all-lines marking below
                                    // still runs.
                                    if (arCount >= 2) {
                                        break;
                                    }
                                }

                                if (name.startsWith("[ti:")) {
                                    title = name.substring(4, thistime);
                                }

                                if (name.startsWith("[offset")) {
                                    // "[offset:" is 8 characters, so this takes the value up to
                                    // "]". A value that is not an integer throws
                                    // NumberFormatException, which the outer catch handles, ending
                                    // the parse.
                                    String offsetTemp = name.substring(8, thistime);
                                    if (!offsetTemp.startsWith("[")) {
                                        lyricOffset = Integer.valueOf(offsetTemp);
                                    }
                                }

                                icount++;
                                continue;
                            }

                            String trimmed = name.replaceAll("\r|\n", "");
                            if (trimmed.equals("") || !trimmed.startsWith("[") || trimmed.length() <= 2) {
                                icount++;
                                continue;
                            }

                            LyricObject lineObject = new LyricObject();
                            ArrayList<LyricWord> lyricObject = new ArrayList<LyricWord>();
                            int timeline = name.indexOf("[");
                            if (timeline == -1) {
                                break finish;
                            }
                            String linetime;
                            try {
                                // A line with no "]" gives thistime -1, so substring throws and
                                // the line is skipped.
                                linetime = name.substring(timeline + 1, thistime);
                            } catch (StringIndexOutOfBoundsException e) {
                                icount++;
                                continue;
                            }
                            // Only the part before the first comma is the line start in
                            // milliseconds; for "[1000,2000]" that is 1000.
                            String startText = linetime.split(",")[0];
                            if (startText.startsWith("<")) {
                                startText = startText.replace("<", "");
                            }

                            long lineStart;
                            try {
                                lineStart = Integer.parseInt(startText);
                            } catch (NumberFormatException e) {
                                icount++;
                                continue;
                            }

                            // A second "]" in the text, or no text after the tag, stops all
                            // parsing.
                            String[] words = name.split("]");
                            if (words.length != 2)
                                break finish;
                            // For "[1000,2000]<0,500,0>Hel<500,300,0>lo" this gives "",
                            // "0,500,0>Hel" and "500,300,0>lo"; the loop below starts at 1 to skip
                            // the empty first piece.
                            words = words[1].split("<");
                            // The offset tag shifts every line start; lines starting earlier than
                            // the previous line stop parsing.
                            long i = lineStart - lyricOffset;
                            if (LrcList.size() > 0 && LrcList.get(LrcList.size() - 1).begintime > i)
                                break finish;
                            String content = "";

                            for (int j = 1; j < words.length; j++) {
                                String[] wordTime = words[j].split(">");
                                String word = "";
                                if (wordTime.length > 1) {
                                    word = wordTime[1];
                                }

                                content = content + word;
                                // The second comma field is the word's duration: 500 for "Hel" and
                                // 300 for "lo". A word whose duration is missing or bad still adds
                                // to content but gets no LyricWord.
                                String[] timeParts = wordTime[0].split(",");
                                if (timeParts.length < 2) {
                                    continue;
                                }

                                int thisLineTime;
                                try {
                                    thisLineTime = Integer.valueOf(timeParts[1]);
                                } catch (NumberFormatException e) {
                                    continue;
                                }

                                lyricObject.add(new LyricWord(word, thisLineTime));
                            }

                            // the first line gets a "● ● ●" countdown line of up to 3 seconds before it
                            if (lineTotal == 0) {
                                LyricObject precondition = new LyricObject();
                                // First line at 5000 gives begintime 2000 and timeline 3000, so
                                // each dot lasts 1000. At 1000, leadStart is -2000, giving
                                // begintime 0, timeline 2000 and dots of 666. At exactly 3000,
                                // timeline is 0.
                                long leadStart = i - 3000L;
                                if (leadStart > 0L) {
                                    precondition.begintime = leadStart;
                                    precondition.timeline = 3000L;
                                } else {
                                    precondition.begintime = 0L;
                                    precondition.timeline = 3000L - i;
                                }
                                precondition.Singer = singer;
                                precondition.Song = title;
                                ArrayList<LyricWord> out = new ArrayList<LyricWord>();

                                // The empty first word and three dot words together spell "● ● ●".
                                for (int dotIndex = 0; dotIndex < 4; ++dotIndex) {
                                    String dot;
                                    long dotTime;
                                    if (dotIndex == 0) {
                                        dot = "";
                                        dotTime = 0L;
                                    } else if (dotIndex == 3) {
                                        dot = "●";
                                        dotTime = precondition.timeline / 3L;
                                    } else {
                                        dot = "● ";
                                        dotTime = precondition.timeline / 3L;
                                    }

                                    out.add(new LyricWord(dot, dotTime));
                                }

                                precondition.lrc = "● ● ●";
                                precondition.wordList = out;
                                precondition.lrcLength = 4.0F;
                                precondition.changeWordList();
                                LrcList.add(precondition);
                                ++lineTotal;
                            }

                            // shrink the previous line's word times so it ends before this line starts
                            float wordsTime = 0.0F;
                            if (lineTotal > 0) {
                                // lineTotal counts every line added, so this is the last line in
                                // LrcList; for the first real line it is the countdown line.
                                LyricObject prevLine = LrcList.get(lineTotal - 1);
                                long gapTime = i - prevLine.begintime;
                                int size = prevLine.wordList.size();

                                for (int n = 0; n < size; ++n) {
                                    wordsTime += (float) prevLine.wordList.get(n).lineTime;
                                }

                                // Example: previous line at 1000 with words 500 and 700 (sum
                                // 1200), this line at 2000, gap 1000. 1200 - 1000 exceeds 20, so
                                // the target is 980 and the words become 408 and 571.
                                if (wordsTime - gapTime > 20.0F) {
                                    long targetTime = gapTime - 20L;

                                    for (int n = 0; n < size; ++n) {
                                        LyricWord temp = prevLine.wordList.get(n);
                                        temp.lineTime =
                                                (long) ((float) (temp.lineTime * 1.0) / wordsTime * targetTime);
                                        prevLine.changeWordList();
                                    }
                                }
                            }

                            if (partLine.contains(icount))
                                lineObject.mIsPart = true;

                            lineObject.begintime = i;
                            lineObject.wordList = lyricObject;
                            lineObject.lrc = content;
                            lineObject.Singer = singer;
                            lineObject.Song = title;
                            lineObject.changeWordList();
                            lineObject.lrcLength = ParserLyric.getLyricLength(content);
                            LrcList.add(lineObject);
                            ++lineTotal;
                            // Any line with two or more timed words means the file has word
                            // timing, so the lines are not all marked mIsAllLine.
                            if (lyricObject.size() > 1) {
                                onlysubline = false;
                            }

                            ++icount;
                        }

                        // Reached when the loop ends or after the second artist tag, but not after
                        // break finish.
                        if (onlysubline) {
                            Iterator<LyricObject> lineIterator = LrcList.iterator();
                            while (lineIterator.hasNext()) {
                                lineIterator.next().mIsAllLine = true;
                            }
                        }
                    }
                }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        lyrics = LrcList;
        Iterator<LyricObject> lyricIterator = LrcList.iterator();

        while (lyricIterator.hasNext()) {
            LyricObject mTempLyric = lyricIterator.next();
            if (!TextUtils.isEmpty(mTempLyric.lrc) && vmode == 1) {
                mTempLyric.mIsAllLine = true;
            }
        }
    }



    /**
     * Sets lastTime and the indices to 0, so the next findCurrentLine scan starts from the first
     * line.
     */
    public void reset() {
        lastTime = 0;
        currentWordIndex = 0;
        currentLineIndex = 0;
        lineCount = 0;
    }

    /**
     * Returns the index of the last line whose begintime is earlier than time, or 0 if none has
     * begun. Example: begintimes 2000, 5000, 8000 and time 6000 count two begun lines, and 2 - 1
     * gives 1. The same time, or an earlier one, rescans from 0 so seeking backwards works. It
     * returns 0 at once on a null line, leaving currentLineIndex unchanged.
     */
    public int findCurrentLine(long time) {
        int index = 0;
        if (this.lastTime < time) {
            // Time moved forward, so lines before the previous result cannot have become current
            // again.
            index = currentLineIndex;
        }
        lastTime = time;
        int s = lyrics.size();
        // Starting from the scan start and adding one per begun line, then subtracting one below,
        // gives the index of the last begun line.
        int lineIndex = index;
        LyricObject lrcLine;
        for (; index < s; index ++) {
            lrcLine = lyrics.get(index);
            if (lrcLine == null) return 0;
            if (lrcLine.begintime < lastTime) {
                lineIndex += 1;
                float w = highlightPaint.measureText(lrcLine.lrc);
                if (leftAligned) {
                    this.xOffset = 0;
                } else {
                    this.xOffset = (viewWidth - w)/2;
                }
                currentWordIndex = 0;
                // Only the line that was current at the previous call has its words counted and
                // measured; the check uses currentLineIndex before this call updates it.
                if (!autoScroll || index != currentLineIndex || lrcLine.wordList == null) continue;
                for (int j = 0; j < lrcLine.wordList.size(); j++) {
                    if (lrcLine.wordList.get(j).endTime <= lastTime) {
                        currentWordIndex++;
                        // Capped at the last word, so after the line's final word ends the index
                        // still points at a valid word.
                        if (currentWordIndex == lrcLine.wordList.size()){
                            currentWordIndex -=1;
                        }
                    }
                    float cW = 0;
                    LyricWord stringCW = lrcLine.wordList.get(j);
                    if (lrcLine.wordList.get(j).word != null) {
                        cW = highlightPaint.measureText(lrcLine.wordList.get(j).word);
                    }
                    // Stores each word's drawn width with highlightPaint's current text size.
                    stringCW.txtLength = cW;
                }
            } else {
                break;
            }

        }
        lineIndex -= 1;
        if (hasFixedLine) {
            // Raises the result to fixedLineIndex - 1 when the found line is earlier.
            lineIndex = lineIndex < fixedLineIndex - 1 ? fixedLineIndex - 1 : lineIndex;
        }
        currentLineIndex = lineIndex;
        // No begun line gives -1 when the scan started at 0; it is clamped to 0.
        if (currentLineIndex < 0) {
            currentLineIndex = 0;
            currentWordIndex = 0;
        }
        return currentLineIndex;
    }

    public void setScrollPosition(float y) {
        this.scrollingDown = this.scrollPosition < y;
        this.scrollPosition = y;
    }

    /**
     * Type 1 is red, type 3 is purple, and all other types are white. setColor replaces the alpha
     * too, so on normalPaint this undoes its reduced alpha of 77.
     */
    public final void setPaintColorByType(Paint curPaint, LyricObject line) {
        switch (line.mType) {
        case 0: 
            curPaint.setColor(Color.WHITE);
            break;
        case 1: 
            curPaint.setColor(context.getResources().getColor(R.color.red));
            break;
        case 2: 
            curPaint.setColor(Color.WHITE);
            break;
        case 3: 
            curPaint.setColor(context.getResources().getColor(R.color.purple));
            break;
        default: 
            curPaint.setColor(Color.WHITE);
        }
    }

    /**
     * Both paints get the same size, so highlighted text measures the same as normal text; always
     * returns true.
     */
    public boolean setTextSizeAndMargins(int textSize, int lineHeight, int margin) {
        this.highlightTextSize = this.textSize = textSize;
        normalPaint.setTextSize(textSize);
        highlightPaint.setTextSize(highlightTextSize);
        this.lineHeight = lineHeight;
        this.lineMargin = margin;
        return true;
    }
}
