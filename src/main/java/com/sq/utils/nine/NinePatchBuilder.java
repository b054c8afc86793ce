/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.sq.utils.nine;

public class NinePatchBuilder {
}
