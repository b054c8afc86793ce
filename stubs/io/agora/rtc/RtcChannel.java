package io.agora.rtc;

/** Stand-in for Agora RTC 3.x's RtcChannel (library not served): a channel joined besides the engine's own; the engine stand-ins only pass it on. */
public class RtcChannel {}
