/*
 * Holds one sound-bottle audio entry: who posted it, where the audio lives, song name and singer,
 * two lyric lines, tags, duration, type codes and like state. pparseFromJson fills it from a JSON
 * object. id and uid are kept as strings but are read and written as ints through their accessors.
 */
package com.quavovo.hsing.model;

import org.json.JSONException;
import org.json.JSONObject;

public class SoundBottleItem {

    private int like_flag;//0未喜欢 1已喜欢

    private int likes;

    public int getLike_flag() {
        return like_flag;
    }

    public void setLike_flag(int like_flag) {
        this.like_flag = like_flag;
    }

    public int getLikes() {
        return likes;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }

    private int type;//类型

    private String smalltype;

    public String getSmalltype() {
        return smalltype;
    }

    public void setSmalltype(String smalltype) {
        this.smalltype = smalltype;
    }

    /**id*/
    public String id;

    /**创建时间*/
    private String create_at;
    /**PATH*/
    private String path;

    /**用户ID*/
    private String uid;
    /**歌名*/
    private String songname;
    /**歌手*/
    private String singer;
    /**歌词第一句*/
    private String lyric_first;
    /**歌词第二句*/
    private String lyric_second;
    /**表情标签*/
    private String[] tags;

    /**音频长度*/
    private String duration;

    public String getSongname() {
        return this.songname;
    }

    public String getSinger() {
        return this.singer;
    }
    public String getLyric_first() {
        return lyric_first;
    }

    public void setLyric_first(String lyric_first) {
        this.lyric_first = lyric_first;
    }

    public String getLyric_second() {
        return lyric_second;
    }

    public void setLyric_second(String lyric_second) {
        this.lyric_second = lyric_second;
    }

    public String[] getTags() {
        return tags;
    }

    /**
     * Stores the caller's array itself, so later changes to that array show through getTags.
     */
    public void setTags(String[] tags) {
        this.tags = tags;
    }

    /**
     * get音频类型
     * @return
     */
    public int getType() {
        return type;
    }

    /**
     * set音频类型
     * @param type
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * 获取audio长度
     * @return
     */
    public String getDuration() {
        return duration;
    }

    /**
     * 设置audio长度
     * @param duration
     */
    public void setDuration(String duration) {
        this.duration = duration;
    }

    /**
     * 获取audioID
     * @return
     */
    public int getId() {
        // Parses the stored string on every call: "42" gives 42, while an id that was never set
        // (null) or non-numeric text throws NumberFormatException.
        return Integer.parseInt(this.id);
    }

    /**
     * 设置id
     * @param id
     */
    public void setId(int id) {
        // Stores the decimal text, so setId(42) followed by getId() returns 42.
        this.id = id + "";
    }

    /**
     * 获取用户ID
     * @return
     */
    public int getUid() {
        // Follows the same string-to-int rule as getId, so a missing uid throws
        // NumberFormatException.
        return Integer.parseInt(this.uid);
    }

    /**
     * 设置用户ID
     * @param uid
     */
    public void setUid(int uid) {
        this.uid = uid + "";
    }

    /**
     * 获取路径
     * @return 返回
     */
    public String getPath() {
        return this.path;
    }

    /**
     * 设置路径
     * @param path  路径
     */
    public void setPath(String path) {
        this.path = path;
    }

    /**
     * 获取创建时间
     * @return
     */
    public String getCreate_at() {
        return this.create_at;
    }

    /**
     * 设置创建时间
     * @param create_at
     */
    public void setCreate_at(String create_at) {
        this.create_at = create_at;
    }

    /**
     * Copies only keys that are present, so absent ones leave null or 0. Two JSON names differ
     * from the fields: "name" goes to songname and "artist" goes to singer. tags is never filled
     * here.
     */
    public static SoundBottleItem pparseFromJson(JSONObject json) throws JSONException {
        SoundBottleItem item = new SoundBottleItem();
        if (json.has("id")) {
            item.id = json.getString("id");
        }

        if (json.has("uid")) {
            item.uid = json.getString("uid");
        }

        if (json.has("path")) {
            item.path = json.getString("path");
        }

        if (json.has("create_at")) {
            item.create_at = json.getString("create_at");
        }

        if (json.has("name")) {
            item.songname = json.getString("name");
        }

        if (json.has("artist")) {
            item.singer = json.getString("artist");
        }

        if (json.has("lyric_first")) {
            item.lyric_first = json.getString("lyric_first");
        }

        if (json.has("lyric_second")) {
            item.lyric_second = json.getString("lyric_second");
        }

        if (json.has("type")) {
            // type is read as text and then parsed, so both 3 and "3" give 3. Text such as "a"
            // throws NumberFormatException, which is unchecked and is not a JSONException.
            item.type = Integer.parseInt(json.getString("type"));
        }

        if (json.has("duration")) {
            item.duration = json.getString("duration");
        }

        if (json.has("smalltype")){
            item.smalltype = json.getString("smalltype");
        }

        if (json.has("likes")){
            // likes and like_flag use getInt, so a numeric string such as "5" is accepted, while
            // non-numeric text throws JSONException.
            item.likes = json.getInt("likes");
        }

        if (json.has("like_flag")){
            item.like_flag = json.getInt("like_flag");
        }

        return item;

    }

    /**
     * Sets songname, the same field that pparseFromJson fills from the JSON "name" key and that
     * getSongname reads back.
     */
    public void setSong(String songName) {
        this.songname=songName;
    }

    public void setSinger(String singer) {
        this.singer=singer;
    }
}
