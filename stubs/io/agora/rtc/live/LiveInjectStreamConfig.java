package io.agora.rtc.live;

/** Stand-in for Agora RTC 3.x's LiveInjectStreamConfig (library not served): a settings object; the engine stand-ins only pass it on. */
public class LiveInjectStreamConfig {}
