/*
 * A marker interface with no methods, so implementing it adds no behaviour.
 */
package com.quavovo.hsing.utils;

public interface IDestroyable {
}
