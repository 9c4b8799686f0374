/*
 * Wraps Localytics so custom dimensions are set through fixed indexes for age, gender and customer
 * type.
 */
package com.synera.android.managers;

import com.localytics.android.Localytics;

public class LocalyticsManager
{
    /**
     * These values are passed to Localytics as the dimension number.
     */
    public static final int AGE = 0;
    public static final int GENDER = 1;
    public static final int CUSTOMER_TYPE = 2;

    public static void setCustomDimension(int dimensionNumber, String value)
    {
        Localytics.setCustomDimension(dimensionNumber, value);
    }
}
