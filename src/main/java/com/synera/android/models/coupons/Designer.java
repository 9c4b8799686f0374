package com.synera.android.models.coupons;

import com.synera.android.models.designers.DesignerDetails;

/**
 * The designer of a coupon; the same fields as a followed designer.
 */
public class Designer extends DesignerDetails {
}
