/*
 * Holds one item's user, song and lyric data as private fields with getters and setters. It also
 * has three nested Serializable beans: TpinfoBean for tpinfo, ListBean for list and GiftTop3Bean
 * for giftTop3. Most getters return fields unchanged, while getDesc and the two lyric getters
 * return a normalized copy that is never null. getLyricsPic fills an empty picture lazily, first
 * from the shared LruCache in LyricsPicConfig keyed by usid, then by a random pick from a list
 * saved through PublicSPUtil under a per-day key, and writes the pick back to that cache so items
 * with the same usid share it. equals identifies items by uid or usid, and hashCode by usid.
 */
package com.quavovo.hsing.model;

import android.text.TextUtils;

import androidx.collection.LruCache;

import com.google.gson.annotations.SerializedName;
import com.sq.config.LyricsPicConfig;
import com.sq.config.LyricsPicListToken;
import com.quavovo.hsing.utils.DateUtil;
import com.quavovo.hsing.utils.LogUtil;
import com.quavovo.hsing.utils.PublicSPUtil;
import com.quavovo.hsing.utils.gson.JsonParser;
import com.quavovo.hsing.utils.net.BaseRes;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.regex.Pattern;

public class DynamicItem implements Serializable {

    private int age;
    private String video_url;
    private int uid;
    private int usid;
    private long us_addtime;

    /**
     * Only the value 1 counts. isAnchor tests for it, and equals switches to comparing uid when
     * the argument's flag is 1; the default 0 and any other value mean neither.
     */
    private int is_video_user;

    //判断是否为主播用户
    public boolean isAnchor() {
        return is_video_user == 1;
    }

    private int type;
    private String typename;
    private int smalltype;
    private String smalltypename;
    private int singcnt;
    private int real_flag;
    private String artist;
    private String lyric_first;
    private String lyric_second;

    /**
     * Empty until setLyricsPic or getLyricsPic fills it; once it holds a non-empty URL the getter
     * returns it without touching the cache or preferences.
     */
    private String lyricsPic;

    /**
     * 小标签
     */
    private TpinfoBean tpinfo;

    private String nick;
    private String avatar;

    private String img_url;
    private String bottle;
    private int sex;
    private String zone;

    private int likes;
    private int is_subcribe;
    private String content;

    private int chorus_count;
    private int coins;
    private int model;
    private int from_usid;
    private int music_id;
    private int in_room;
    private int isLike;
    private int comments;
    private List<ListBean> list;

    private int fromUid;
    private String fromAvatar;
    private String fromUrl;

    private String name; // 歌曲名称

    private int like_flag;
    private int charm;
    /**
     * photo and online are stored as ArrayList; their getters return them typed as List, and their
     * setters accept only ArrayList.
     */
    private ArrayList<String> photo;
    private String avatar_frame;
    private int is_vip;
    private int is_vioce_sweetheart;
    private int chat_coin;
    private int weekRank;
    private ArrayList<Integer> online;
    private int baseSex;
    private int baseDuration;

    private ArrayList<GiftTop3Bean> giftTop3;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Because getClass must match, an instance of a subclass never equals a plain DynamicItem,
        // and the reverse holds too.
        if (o == null || getClass() != o.getClass()) return false;

        DynamicItem that = (DynamicItem) o;

        // The key is chosen from the argument's flag, not this object's: when that.is_video_user
        // is 1 only the uids are compared, otherwise only the usids. Example: this with usid 7 and
        // uid 3 against that with usid 9 and uid 3 is equal if that's flag is 1, and unequal if it
        // is 0.
        if (that.is_video_user == 1) {
            return uid == that.uid;
        } else {
            return usid == that.usid;
        }
    }

    @Override
    public int hashCode() {
        // Hashes usid alone, whatever is_video_user holds.
        return Objects.hash(usid);
    }

    public int getAge() {
        return age;
    }

    public String getArtist() {
        return artist;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getAvatar_frame() {
        return avatar_frame;
    }

    public int getBaseDuration() {
        return baseDuration;
    }

    public int getBaseSex() {
        return baseSex;
    }

    public String getBottle() {
        return bottle;
    }

    public int getCharm() {
        return charm;
    }

    public int getChat_coin() {
        return chat_coin;
    }

    public int getChorus_count() {
        return chorus_count;
    }

    public int getCoins() {
        return coins;
    }

    public int getComments() {
        return comments;
    }

    public String getContent() {
        return content;
    }

    public String getDesc() {
        // Null and empty both yield "", so callers never receive null.
        if (TextUtils.isEmpty(this.desc)) {
            return "";
        }

        // Trims leading and trailing whitespace, then collapses each run of two or more \n into a
        // single \n, so "  a\n\n\nb\n " becomes "a\nb". Only bare \n counts, so a \r\n\r\n pair is
        // left as two breaks.
        return Pattern.compile("\\n{2,}").matcher(desc.trim()).replaceAll("\n");
    }

    public String getFromAvatar() {
        return fromAvatar;
    }

    public int getFromUid() {
        return fromUid;
    }

    public String getFromUrl() {
        return fromUrl;
    }

    public int getFrom_usid() {
        return from_usid;
    }

    public List<GiftTop3Bean> getGiftTop3() {
        return giftTop3;
    }

    public String getImg_url() {
        return img_url;
    }

    public int getIn_room() {
        return in_room;
    }

    public int getIsLike() {
        return isLike;
    }

    public int getIs_subcribe() {
        return is_subcribe;
    }

    public int getIs_video_user() {
        return is_video_user;
    }

    public int getIs_vioce_sweetheart() {
        return is_vioce_sweetheart;
    }

    public int getIs_vip() {
        return is_vip;
    }

    public int getLike_flag() {
        return like_flag;
    }

    public int getLikes() {
        return likes;
    }

    public List<ListBean> getList() {
        return list;
    }

    public String getLyric_first() {
        // Same rule as getDesc: null or empty gives "", otherwise the text is trimmed and runs of
        // newlines are merged into one.
        if (TextUtils.isEmpty(this.lyric_first)) {
            return "";
        }

        return Pattern.compile("\\n{2,}").matcher(lyric_first.trim()).replaceAll("\n");
    }

    public String getLyric_second() {
        // Identical normalization to getLyric_first, applied to lyric_second.
        if (TextUtils.isEmpty(this.lyric_second)) {
            return "";
        }

        return Pattern.compile("\\n{2,}").matcher(lyric_second.trim()).replaceAll("\n");
    }

    // 未设置时，从当日缓存的图片列表中随机取一张，并按 usid 记入缓存
    public String getLyricsPic() {
        // A null or empty field is the only trigger. The usid local holds the key used both for
        // the cache read and for the cache write below.
        if (TextUtils.isEmpty(this.lyricsPic)) {
            int usid = this.usid;
            LruCache<Integer, String> cache = LyricsPicConfig.picCache;
            String picUrl = "";
            // Any exception from the cache read is printed and swallowed, leaving picUrl empty so
            // the code falls through to the saved list.
            try {
                picUrl = LyricsPicConfig.picCache.get(usid);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (TextUtils.isEmpty(picUrl)) {
                // The key joins "LyricsPic_" with DateUtil.formatDay of the current time, so only
                // a list stored under today's key is read; a list saved on an earlier day is
                // ignored once the day changes.
                String key = "LyricsPic_" + DateUtil.formatDay(System.currentTimeMillis());
                String json = PublicSPUtil.getInstance().getString2(key, "");
                // With no list saved for today, picUrl stays empty and nothing is cached.
                if (!TextUtils.isEmpty(json)) {
                    BaseRes<List<String>> listBaseRes = JsonParser.fromJson(json, new LyricsPicListToken().getType());
                    List<String> data = listBaseRes.response_data;
                    // Math.random() lies in [0, 1), so scaling by the list size and truncating
                    // gives an index from 0 to size - 1. With 5 URLs and a random 0.73, the
                    // product 3.65 becomes index 3.
                    int pos = (int) (Math.random() * (float) data.size());
                    picUrl = data.get(pos);
                    // Caching under usid gives every item with that usid the same picture while
                    // the entry stays in the LRU cache, instead of a fresh random pick per object.
                    LyricsPicConfig.picCache.put(usid, picUrl);
                }
            }
            LogUtil.debug("getRandomLyricsPic", "usid=" + usid + ", picUrl=" + picUrl);
            // The field is assigned even when picUrl is empty, and an empty field passes the check
            // above again, so the next call repeats the lookup.
            this.lyricsPic = picUrl;
        }

        return lyricsPic;
    }

    public int getModel() {
        return model;
    }

    public int getMusic_id() {
        return music_id;
    }

    public String getName() {
        return name;
    }

    public String getNick() {
        return nick;
    }

    public List<Integer> getOnline() {
        return online;
    }

    public List<String> getPhoto() {
        return photo;
    }

    public int getReal_flag() {
        return real_flag;
    }

    public int getSex() {
        return sex;
    }

    public int getSingcnt() {
        return singcnt;
    }

    public int getSmalltype() {
        return smalltype;
    }

    public String getSmalltypename() {
        return smalltypename;
    }

    public TpinfoBean getTpinfo() {
        return tpinfo;
    }

    public int getType() {
        return type;
    }

    public String getTypename() {
        return typename;
    }

    public int getUid() {
        return uid;
    }

    public long getUs_addtime() {
        return us_addtime;
    }

    public int getUsid() {
        return usid;
    }

    public String getVideo_url() {
        return video_url;
    }

    public int getWeekRank() {
        return weekRank;
    }

    public String getZone() {
        return zone;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setAvatar_frame(String avatar_frame) {
        this.avatar_frame = avatar_frame;
    }

    public void setBaseDuration(int baseDuration) {
        this.baseDuration = baseDuration;
    }

    public void setBaseSex(int baseSex) {
        this.baseSex = baseSex;
    }

    public void setBottle(String bottle) {
        this.bottle = bottle;
    }

    public void setCharm(int charm) {
        this.charm = charm;
    }

    public void setChat_coin(int chat_coin) {
        this.chat_coin = chat_coin;
    }

    public void setChorus_count(int chorus_count) {
        this.chorus_count = chorus_count;
    }

    public void setCoins(int coins) {
        this.coins = coins;
    }

    public void setComments(int comments) {
        this.comments = comments;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Stored raw; trimming and newline merging happen only when read through getDesc.
     */
    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setFromAvatar(String fromAvatar) {
        this.fromAvatar = fromAvatar;
    }

    public void setFromUid(int fromUid) {
        this.fromUid = fromUid;
    }

    public void setFromUrl(String fromUrl) {
        this.fromUrl = fromUrl;
    }

    public void setFrom_usid(int from_usid) {
        this.from_usid = from_usid;
    }

    public void setGiftTop3(ArrayList<GiftTop3Bean> giftTop3) {
        this.giftTop3 = giftTop3;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public void setIn_room(int in_room) {
        this.in_room = in_room;
    }

    public void setIsLike(int isLike) {
        this.isLike = isLike;
    }

    public void setIs_subcribe(int is_subcribe) {
        this.is_subcribe = is_subcribe;
    }

    /**
     * Changes isAnchor. It also decides whether uid or usid settles the match when this item is
     * passed as the argument to equals.
     */
    public void setIs_video_user(int is_video_user) {
        this.is_video_user = is_video_user;
    }

    public void setIs_vioce_sweetheart(int is_vioce_sweetheart) {
        this.is_vioce_sweetheart = is_vioce_sweetheart;
    }

    public void setIs_vip(int is_vip) {
        this.is_vip = is_vip;
    }

    public void setLike_flag(int like_flag) {
        this.like_flag = like_flag;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public void setLyric_first(String lyric_first) {
        this.lyric_first = lyric_first;
    }

    public void setLyric_second(String lyric_second) {
        this.lyric_second = lyric_second;
    }

    /**
     * Passing null or "" makes the next getLyricsPic call pick again from the cache or from
     * today's list.
     */
    public void setLyricsPic(String lyricsPic) {
        this.lyricsPic = lyricsPic;
    }

    public void setModel(int model) {
        this.model = model;
    }

    public void setMusic_id(int music_id) {
        this.music_id = music_id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public void setOnline(ArrayList<Integer> online) {
        this.online = online;
    }

    public void setPhoto(ArrayList<String> photo) {
        this.photo = photo;
    }

    public void setReal_flag(int real_flag) {
        this.real_flag = real_flag;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setSingcnt(int singcnt) {
        this.singcnt = singcnt;
    }

    public void setSmalltype(int smalltype) {
        this.smalltype = smalltype;
    }

    public void setSmalltypename(String smalltypename) {
        this.smalltypename = smalltypename;
    }

    public void setTpinfo(TpinfoBean tpinfo) {
        this.tpinfo = tpinfo;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setTypename(String typename) {
        this.typename = typename;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setUs_addtime(long us_addtime) {
        this.us_addtime = us_addtime;
    }

    /**
     * usid feeds hashCode, equals when the argument's flag is not 1, and the picture cache key in
     * getLyricsPic. Changing it while the item is held in a HashSet or as a HashMap key leaves it
     * filed under the old hash.
     */
    public void setUsid(int usid) {
        this.usid = usid;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    public void setWeekRank(int weekRank) {
        this.weekRank = weekRank;
    }

    public void setZone(String zone) {
        this.zone = zone;
    }

    /**
     * Plain Serializable bean for the tpinfo field, holding id, name, the sound flag and musicId,
     * with no logic beyond accessors.
     */
    public static class TpinfoBean implements Serializable {

        private int id;
        private String name;
        private boolean sound;
        private int musicId;

        public int getId() {
            return id;
        }

        public int getMusicId() {
            return musicId;
        }

        public String getName() {
            return name;
        }

        public boolean isSound() {
            return sound;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setMusicId(int musicId) {
            this.musicId = musicId;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setSound(boolean sound) {
            this.sound = sound;
        }
    }

    public static class ListBean implements Serializable {

        /**
         * The uid key lands in a String here, while the outer class stores uid as an int, so
         * comparing the two needs a conversion.
         */
        @SerializedName("uid")
        private String uidX;
        @SerializedName("avatar")
        private String avatarX;
        @SerializedName("nick")
        private String nickX;
        @SerializedName("in_room")
        private int in_roomX;
        private int rid;

        public String getAvatarX() {
            return avatarX;
        }

        public int getIn_roomX() {
            return in_roomX;
        }

        public String getNickX() {
            return nickX;
        }

        public int getRid() {
            return rid;
        }

        public String getUidX() {
            return uidX;
        }

        public void setAvatarX(String avatarX) {
            this.avatarX = avatarX;
        }

        public void setIn_roomX(int in_roomX) {
            this.in_roomX = in_roomX;
        }

        public void setNickX(String nickX) {
            this.nickX = nickX;
        }

        public void setRid(int rid) {
            this.rid = rid;
        }

        public void setUidX(String uidX) {
            this.uidX = uidX;
        }
    }

    /**
     * Declared after the nested classes, but still an ordinary instance field; getDesc reads it
     * and setDesc writes it.
     */
    private String desc;

    /**
     * Element type of giftTop3. Every field here, uid and sex included, is a String, unlike the
     * int fields of the outer class.
     */
    public static class GiftTop3Bean implements Serializable{

        private String uid;
        private String nick;
        private String avatar;
        private String sex;
        private String zone;
        private String birthday;

        public String getAvatar() {
            return avatar;
        }

        public String getBirthday() {
            return birthday;
        }

        public String getNick() {
            return nick;
        }

        public String getSex() {
            return sex;
        }

        public String getUid() {
            return uid;
        }

        public String getZone() {
            return zone;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setBirthday(String birthday) {
            this.birthday = birthday;
        }

        public void setNick(String nick) {
            this.nick = nick;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public void setZone(String zone) {
            this.zone = zone;
        }
    }
}
