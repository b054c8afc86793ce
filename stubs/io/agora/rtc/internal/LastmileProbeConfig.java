package io.agora.rtc.internal;

/** Stand-in for Agora RTC 3.x's LastmileProbeConfig (library not served): a settings object; the engine stand-ins only pass it on. */
public class LastmileProbeConfig {}
