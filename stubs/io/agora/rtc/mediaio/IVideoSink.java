package io.agora.rtc.mediaio;

/** Stand-in for Agora RTC 3.x's IVideoSink (library not served): a custom video renderer; the engine stand-ins only pass it on. */
public interface IVideoSink {}
