package io.agora.rtc.mediaio;

/** Stand-in for Agora RTC 3.x's IVideoSource (library not served): a custom video source; the engine stand-ins only pass it on. */
public interface IVideoSource {}
