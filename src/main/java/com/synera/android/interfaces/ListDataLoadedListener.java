/*
 * Single callback telling a listener that its list data has finished loading.
 */
package com.synera.android.interfaces;

public interface ListDataLoadedListener
{
    public void onDataLoaded();
}
