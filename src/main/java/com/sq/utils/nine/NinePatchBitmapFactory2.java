/*
 * Declares a class holding two nested public static classes, Range and RangeLists, none of which
 * declare members.
 */
package com.sq.utils.nine;

public class NinePatchBitmapFactory2 {

	public static class Range {
	}

	public static class RangeLists {
	}
}
