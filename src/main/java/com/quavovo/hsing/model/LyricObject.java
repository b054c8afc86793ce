/*
 * Holds one lyric line with its text, begin and end times in milliseconds, and per-word timing in
 * wordList. changeWordList rewrites the words onto the song's time axis, and getTimeLine sums
 * their durations.
 */
package com.quavovo.hsing.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 歌词对象结构
 */
public class LyricObject implements Serializable {

    /**
     * 用户手动删除过歌词
     */
    public boolean mIsPart = false;

    public boolean mIsAllLine = false;

    private static final long serialVersionUID = -8637287083329214184L;

    /**
     * 歌曲名
     */
    public String Song;

    /**
     * 歌手
     */
    public String Singer;

    /**
     * LRC歌词
     */
    public String lrc;

    /**
     * 歌词开始时间 单位：毫秒
     */
    public long begintime;

    /**
     * 歌词结束时间 单位：毫秒
     */
    public long endtime;

    // -同步控制参数-//
    /**
     * 逐字歌词开始时间
     */
    public long tempBeginTime;

    /**
     * 是否选中
     */
    public boolean mIsSelected;

    /**
     * 逐字歌词结构 每个结构包含 逐字的文字以及时间line_time
     */

    public ArrayList<LyricWord> wordList;

    /**
     * 逐字歌词处理，换算歌词时间轴
     *
     * @return 逐字歌词
     */
    public ArrayList<LyricWord> changeWordList() {
        ArrayList<LyricWord> tempLyrics = new ArrayList<LyricWord>();
        tempBeginTime = begintime; // 得到歌词的起始时间戳
        if (wordList != null) {
            int size = wordList.size();
            for (int j = 0; j < size; j++) {
                // Each new word's second value is begintime plus the durations of all words up to
                // and including it: with begintime 1000 and durations 200 and 300, the words get
                // 1200 and 1500.
                LyricWord ly = new LyricWord(wordList.get(j).word, tempBeginTime + wordList.get(j).lineTime,
                        wordList.get(j).lineTime);
                tempBeginTime += wordList.get(j).lineTime;
                tempLyrics.add(ly);
            }

        }
        // wordList is replaced by the rebuilt list; a null wordList becomes an empty list.
        wordList = tempLyrics;
        return tempLyrics;
    }

    /**
     * 播放时间基准，为当前歌词时间UI部分应该已经滑动的时间
     */
    public long timeline;
    public static final int TYPE_MINE = 1;
    public static final int TYPE_YOURS = 2;
    public static final int TYPE_OURS = 3;
    public int mType;

    // 逐字歌词时间计算
    public long getTimeLine() {
        // Sums the word durations into a local variable that hides the timeline field, so the
        // field is left unchanged; durations 200 and 300 give 500, and no words give 0.
        long timeline = 0;

        if (wordList != null && wordList.size() > 0) {

            int size = wordList.size();
            for (int j = 0; j < size; j++) {
                timeline += wordList.get(j).lineTime;

            }
        }

        return timeline;
    }

    public float lrcLength;
}
