/*
 * Declares an empty public class with no fields or methods.
 */
package com.synera.android.ui.fragments;

public class CategoryFragment {
}
