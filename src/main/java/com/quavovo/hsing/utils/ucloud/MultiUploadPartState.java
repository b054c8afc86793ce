/*
 * Declares an empty class with no fields or methods.
 */
package com.quavovo.hsing.utils.ucloud;

public class MultiUploadPartState {
}
