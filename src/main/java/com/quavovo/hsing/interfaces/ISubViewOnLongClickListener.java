/*
 * Declares no members; implementors need supply nothing to satisfy this type.
 */
package com.quavovo.hsing.interfaces;

public interface ISubViewOnLongClickListener {
}
