package io.agora.rtc.models;

/** Stand-in for Agora RTC 3.x's DataStreamConfig (library not served): a settings object; the engine stand-ins only pass it on. */
public class DataStreamConfig {}
