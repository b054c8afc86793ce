package io.agora.rtc;

/** Stand-in for Agora RTC 3.x's IVideoFrameObserver (library not served): an observer of raw video frames; the engine stand-ins only pass it on. */
public interface IVideoFrameObserver {}
