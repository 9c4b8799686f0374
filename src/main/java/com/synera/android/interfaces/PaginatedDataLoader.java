/*
 * Extends DataLoader with calls to set up and fetch the next page of results.
 */
package com.synera.android.interfaces;

public interface PaginatedDataLoader extends DataLoader
{
    public void setNextPage();

    public void getNextPage();
}
