package io.agora.rtc.audio;

/** Stand-in for Agora RTC 3.x's AgoraRhythmPlayerConfig (library not served): a settings object; the engine stand-ins only pass it on. */
public class AgoraRhythmPlayerConfig {}
