package io.agora.rtc;

/** Stand-in for Agora RTC 3.x's IVideoEncodedFrameObserver (library not served): an observer of encoded video frames; the engine stand-ins only pass it on. */
public interface IVideoEncodedFrameObserver {}
