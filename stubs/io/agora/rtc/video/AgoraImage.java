package io.agora.rtc.video;

/** Stand-in for Agora RTC 3.x's AgoraImage (library not served): a settings object; the engine stand-ins only pass it on. */
public class AgoraImage {}
