/*
 * Callbacks that hide or show a sort and filter view and update its sort position or its filter
 * text.
 */
package com.synera.android.interfaces;

public interface SortFilterChangeListener
{
    public void hideSortFilterView();

    public void showSortFilterView();


    public void updateSortView(int position);

    public void updateFilterView(String textToShow);
}
