/*
 * Empty interface: implementing it requires no methods and adds no behaviour.
 */
package com.quavovo.hsing.interfaces;

public interface ISubViewArgOnClickListener {
}
