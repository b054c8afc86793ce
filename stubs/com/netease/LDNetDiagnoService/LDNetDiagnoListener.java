package com.netease.LDNetDiagnoService;

/** Stand-in for LDNetDiagnoService's LDNetDiagnoListener (library not served), under the names its implementers use. */
public interface LDNetDiagnoListener {
    /** The diagnosis has ended; log is its whole log. */
    void a(String log);

    /** One more line of the diagnosis log. */
    void b(String log);
}
