/*
 * Declares an empty public class; it has no fields or methods.
 */
package com.synera.android.Utils;

public class UILUtils {
}
