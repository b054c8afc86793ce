package com.quavovo.hsing.agora;

/**
 * Empty marker interface; it declares no methods.
 */
public interface BeatCallback {
}
