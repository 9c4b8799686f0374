/*
 * Declares the callback a product page implements to receive the star rating and text of a
 * submitted review.
 */
package com.synera.android.ui.fragments;

import android.support.v4.app.Fragment;

/**
 * A product page fragment that WriteReviewDialogFragment tells, as its target fragment, about a
 * review the user submitted.
 */
public abstract class ProductDetailFragment extends Fragment {

    public abstract void onReviewSubmitted(int rating, String review);
}
