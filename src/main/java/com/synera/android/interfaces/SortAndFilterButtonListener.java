/*
 * Click callbacks for sort and filter buttons; each passes the chosen Sorts or Filters model
 * object.
 */
package com.synera.android.interfaces;

import com.synera.android.models.searchResults.Filters;
import com.synera.android.models.searchResults.Sorts;

public interface SortAndFilterButtonListener
{
    public void onSortButtonClicked(Sorts sort);

    public void onFilterButtonClicked(Filters filter);
}
