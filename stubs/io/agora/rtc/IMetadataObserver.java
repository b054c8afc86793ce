package io.agora.rtc;

/** Stand-in for Agora RTC 3.x's IMetadataObserver (library not served): an observer of media metadata; the engine stand-ins only pass it on. */
public interface IMetadataObserver {}
