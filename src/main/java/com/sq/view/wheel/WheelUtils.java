/*
 * Empty final utility class with no members or behaviour.
 */
package com.sq.view.wheel;

public final class WheelUtils {
}
