/*
 * Declares no methods, so any class can implement it without adding behaviour.
 */
package com.quavovo.hsing.interfaces;

public interface IFinishSetPwd {
}
