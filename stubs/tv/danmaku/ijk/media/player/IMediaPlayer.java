package tv.danmaku.ijk.media.player;

/** Stand-in for ijkplayer's IMediaPlayer (library not served): a player a render view binds to; the sources call none of its members. */
public interface IMediaPlayer {
}
