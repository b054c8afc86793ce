/*
 * Groups twenty-seven public static nested classes, each with only an empty public no-argument
 * constructor and no fields or methods, so an instance carries nothing beyond its type. Being
 * static, each can be created without an outer ReportEvent instance, for example new
 * ReportEvent.Chat().
 */
package com.quavovo.hsing.event;

/**
 * The outer class has no members besides its nested types and declares no constructor, so Java
 * gives it a public no-argument one.
 */
public class ReportEvent {
    // 房间-普通
    public static class RoomCommon {
        /**
         * None of these classes overrides equals or hashCode, so two instances of the same class
         * compare equal only when they are the same object.
         */
        public RoomCommon() {
        }
    }

    // 房间-Sing
    public static class RoomSing {
        public RoomSing() {
        }
    }

    // 房间-21点
    public static class Room21Poker {
        public Room21Poker() {
        }
    }

    // 房间-KTV
    public static class RoomKTV {
        public RoomKTV() {
        }
    }

    /**
     * Same empty shape as the labelled classes around it; only the type itself tells it apart.
     */
    public static class RoomGameTools {
        public RoomGameTools() {
        }
    }

    // 房间-电台列表
    public static class RoomRadioList {
        public RoomRadioList() {
        }
    }

    public static class RoomSingList {
        public RoomSingList() {
        }
    }

    // 首页遇见相关-瓶子相关
    public static class HomeBottle {
        public HomeBottle() {
        }
    }

    // 首页遇见相关-语音通话
    public static class VoiceCall {
        public VoiceCall() {
        }
    }

    // 首页遇见相关-语音匹配
    public static class VoiceMatch {
        public VoiceMatch() {
        }
    }

    // 首页遇见相关-在线匹配
    public static class OnlineMatch {
        public OnlineMatch() {
        }
    }

    // 首页心动匹配-K歌王
    public static class HeartMatchSing {
        public HeartMatchSing() {
        }
    }

    // 首页心动匹配-开始匹配
    public static class HeartMatchStart {
        public HeartMatchStart() {
        }
    }

    // 首页心动匹配-匹配中
    public static class HeartMatchIng {
        public HeartMatchIng() {
        }
    }

    // 首页心动匹配-结束匹配
    public static class HeartMatchEnd {
        public HeartMatchEnd() {
        }
    }

    // 首页心动匹配-语音通话
    public static class HeartMatchVoice {
        public HeartMatchVoice() {
        }
    }

    // 录音-在线录音
    public static class Record {
        public Record() {
        }
    }

    public static class RecordEdit {
        public RecordEdit() {
        }
    }

    // 录音-合唱
    public static class RecordChorus {
        public RecordChorus() {
        }
    }

    public static class RecordJoin {
        public RecordJoin() {
        }
    }

    public static class Chat {
        public Chat() {
        }
    }

    public static class Rank {
        public Rank() {
        }
    }

    public static class Dynamic {
        public Dynamic() {
        }
    }

    public static class Couple {
        public Couple() {
        }
    }

    // 统计相关--首页遇见相关
    public static class EncountersHeartMatch {
        public EncountersHeartMatch() {
        }
    }

    // 统计相关-- 用户标签相关
    public static class UserLabel {
        public UserLabel() {
        }
    }

    // 统计相关-- 歌曲相关
    public static class SongDetails {
        public SongDetails() {
        }
    }

}
