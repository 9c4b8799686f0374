/*
 * Loads a first page of data, receives it as JSON text, and handles the case of no internet
 * connection.
 */
package com.synera.android.interfaces;

public interface DataLoader
{

    public void getFirstPageData();

    public void setFirstPageData(String jsonString);

    public void onNoInternet();

}
