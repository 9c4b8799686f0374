/*
 * Holds shared string constants for link keys and screen tokens; the class has no behaviour.
 */
package com.synera.android.Utils;

/**
 * This class contains all static values that is used in deep Linking
 */
public class DeepLinks {

    /**
     * Constants used for deep linking
     */
    public static final String DEEP_LINK_PATH = "deepLinkPath";
    public static final String WEB_DEEP_LINK = "webDeepLink";

    public static final String HOME = "home";
    public static final String WEB_HOME = "WebLinkHome";

    public static final String REWARDS = "rewards";

    /**
     * These four tokens end with '?', the separator placed before a URI query string, while the
     * other tokens don't.
     */
    public static final String SUBCATEGORY = "landing?";

    public static final String PRODUCT_LISTING = "listing?";
    public static final String WEB_PRODUCT_LISTING = "WebLinkListing";

    public static final String SEARCH = "search?";

    public static final String PRODUCT_DETAIL = "product?";
    public static final String WEB_PRODUCT_DETAIL = "WebLinkProduct";

    /**
     * SHARE_APP is typed CharSequence rather than String, so it needs converting wherever a String
     * is required.
     */
    public static final CharSequence SHARE_APP = "share_app";

    public static final String CART = "cart";
    public static final String SHARED_WISHLIST = "shared_wishlist";
    public static final String SHARED_DESIGNER = "shared_designer";

}
