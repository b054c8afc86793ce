package io.agora.rtc.proxy;

/** Stand-in for Agora RTC 3.x's LocalAccessPointConfiguration (library not served): a settings object; the engine stand-ins only pass it on. */
public class LocalAccessPointConfiguration {}
