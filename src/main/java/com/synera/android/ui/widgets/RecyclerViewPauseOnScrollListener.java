/*
 * A RecyclerView scroll listener that declares no members of its own, so it keeps the inherited
 * callbacks unchanged.
 */
package com.synera.android.ui.widgets;

import android.support.v7.widget.RecyclerView;

public class RecyclerViewPauseOnScrollListener extends RecyclerView.OnScrollListener {
}
