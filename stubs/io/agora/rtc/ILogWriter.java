package io.agora.rtc;

/** Stand-in for Agora RTC 3.x's ILogWriter (library not served): a receiver of the SDK's log lines; the engine stand-ins only pass it on. */
public interface ILogWriter {}
