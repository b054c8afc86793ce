package io.agora.rtc;

/** Stand-in for Agora RTC 3.x's Constants (library not served): the values the sources compare with. */
public class Constants {
    public static final int REMOTE_VIDEO_STATE_DECODING = 2;
}
