package io.agora.rtc;

/** Stand-in for Agora RTC 3.x's IAudioFrameObserver (library not served): an observer of raw audio frames; the engine stand-ins only pass it on. */
public interface IAudioFrameObserver {}
