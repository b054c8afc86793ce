/*
 * Models one entry in a room's mic queue: the singer's uid, queue id, song id and time, with the
 * song's details held in a nested Propers object. The start, duration, song name and lyric URL
 * accessors on the outer class all delegate to that Propers, and isVideo and isLiveShow read its
 * video field. Equality and hashing depend only on the id, so two items that share an id count as
 * the same entry in sets and lists.
 */
package com.quavovo.hsing.model;

import com.quavovo.hsing.HSingApplication;

import java.io.Serializable;

public class KMicItem {

    /**
     * isVideo and isLiveShow test the propers video value against the literals 1 and 2, which
     * equal TYPE_VIDEO and TYPE_LIVE; a value of 0 makes both return false.
     */
    public static final int TYPE_MUSIC = 0;
    public static final int TYPE_VIDEO = 1;
    public static final int TYPE_LIVE = 2;       /*live show*/

    private int id;
    private int song;
    /**
     * Starts as an empty Propers so the delegating getters and setters work on a freshly built
     * item without a null check.
     */
    private Propers propers = new Propers();
    /**
     * Has no initializer, so it stays null until a caller assigns it.
     */
    public KRoomUserInfo userInfo;
    private int uid;
    private int time;

    public boolean isMyMic(){
        // True only when this entry's uid equals the uid the application singleton reports for the
        // current user.
        return getUid() == HSingApplication.getInstance().getUid();
    }

    public Propers getPropers() {
        return propers;
    }

    public void setPropers(Propers propers) {
        // A null argument is ignored and the previous Propers kept, so this setter never leaves
        // the delegating accessors with a null target.
        if (propers != null) {
            this.propers = propers;
        }
    }

    public int getStart() {
        return getPropers().getStart();
    }

    public void setStart(int start) {
        getPropers().setStart(start);
    }

    public int getTimeLong(){
        return getPropers().getTimeLong();
    }

    public String getSongName() {
        return getPropers().getSongName();
    }

    public void setSongName(String songName) {
        getPropers().setSongName(songName);
    }

    public String getLyricUrl() {
        return getPropers().getLyricUrl();
    }

    public void setLyricUrl(String lyricUrl) {
        getPropers().setLyricUrl(lyricUrl);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getSong() {
        return song;
    }

    public void setSong(int song) {
        this.song = song;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public boolean isVideo(){
        return getPropers().getVideo()==1;
    }

    public boolean isLiveShow(){
        return getPropers().getVideo()==2;
    }

    @Override
    public boolean equals(Object obj) {
        if(obj == null)
            return false;
        // Only ids are compared: two items with id 7 but different songs or users are equal.
        if (this.getId() == ((KMicItem)obj).getId()) {
            return true;
        }
        return false;
    }


    @Override
    public int hashCode() {
        // Derived from the id alone so equal items hash alike; for example id 5 gives 25 - 5 = 20,
        // while ids 0 and 1 both give 0.
        return getId() * getId() - getId();
    }

    /**
     * 演唱一首歌的一些信息
     */
    public static class Propers implements Serializable {
        private int start;//唱歌开始时间
        private int timeLong;//秒为单位
        private int chorus;//是否合唱
        private int video;//是不是视频录制唱的 0音频 1视频

        private String videoUrl;
        private String videoLiveUrl;
        private String lyricUrl;//歌词的下载地址
        private String songName;//歌名
        private String rtmpPush;
        private String rtmpPull;

        public int getStart() {
            return start;
        }

        public void setStart(int start) {
            this.start = start;
        }

        public int getTimeLong() {
            return timeLong;
        }

        public void setTimeLong(int timeLong) {
            this.timeLong = timeLong;
        }

        public String getLyricUrl() {
            return lyricUrl;
        }

        public void setLyricUrl(String lyricUrl) {
            this.lyricUrl = lyricUrl;
        }

        public String getSongName() {
            return songName;
        }

        public void setSongName(String songName) {
            this.songName = songName;
        }

        public int getChorus() {
            return chorus;
        }

        public void setChorus(int chorus) {
            this.chorus = chorus;
        }

        public int getVideo() {
            return video;
        }

        public void setVideo(int video) {
            this.video = video;
        }

        public String getVideoUrl() {
            return videoUrl;
        }

        public void setVideoUrl(String videoUrl) {
            this.videoUrl = videoUrl;
        }

        public String getVideoLiveUrl() {
            return videoLiveUrl;
        }

        public void setVideoLiveUrl(String videoLiveUrl) {
            this.videoLiveUrl = videoLiveUrl;
        }

        public String getRtmpPush() {
            return rtmpPush;
        }

        public void setRtmpPush(String rtmpPush) {
            this.rtmpPush = rtmpPush;
        }

        public String getRtmpPull() {
            return rtmpPull;
        }

        public void setRtmpPull(String rtmpPull) {
            this.rtmpPull = rtmpPull;
        }
    }
}
