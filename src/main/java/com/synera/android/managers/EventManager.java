/*
 * Collects the app's analytics event names and attribute keys, and sends each tagged event out to
 * several analytics and attribution services. Every tag method reaches Localytics. When attributes
 * are given, events also go to Firebase Analytics and Crashlytics Answers, and a fixed set of
 * commerce events also goes to the Facebook app-events logger and Branch. Callers pick a constant
 * as the event name, fill a HashMap keyed by other constants, and pass both to tagEvent or
 * tagScreenVisitEvent, or to the overload that also takes a purchase value. setCustomerId stamps
 * one user identity across the same services and keeps it for getCustomerId. A second group of
 * methods keeps per-user "most likely to buy" counters for products, categories and designers
 * through one shared MostLikelyManager, and reads the stored rows back as JSON.
 */
package com.synera.android.managers;

import android.database.Cursor;
import android.os.Bundle;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crash.FirebaseCrash;
import com.localytics.android.Localytics;
import com.synera.android.Synera;
import com.synera.android.R;
import com.synera.android.Utils.SharedPreferencesManager;
import com.synera.android.Utils.Utils;
import com.synera.android.database.MostLikelyManager;
import com.synera.android.sharedresources.Logger;
import com.synera.android.ui.activities.PaymentActivity;

import io.branch.referral.Branch;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every member is static, so the class is never instantiated. Its mutable statics (the Firebase
 * handle, the customer id and the notification count) are shared by every caller in the process.
 */
public class EventManager {
    //region Tags
    private static final String TAG = EventManager.class.getSimpleName();

    /**
     * Read from the application context's resources when the class is initialised. Calling any
     * method, or reading any of these resource-backed fields, therefore needs Synera's application
     * context to be ready at that moment. Plain string literals below are compile-time constants
     * and are inlined by callers, so reading them alone does not trigger that initialisation.
     */
    public static final String SUB_APP = Synera.getAppContext().getString(R.string.sub_app_name);

    // Firebase
    public static final String ASK_FOR_INSTALLED_APPS = Synera.getAppContext().getString(R.string.firebase_ask_for_installed_apps);
    public static final String GUEST_CART_CHECKOUT = Synera.getAppContext().getString(R.string.firebase_guest_cart_checkout);
    public static final String SIMILAR_PRODUCT = Synera.getAppContext().getString(R.string.firebase_similar_product);
    public static final String ORDER_ON_WHATSAPP = Synera.getAppContext().getString(R.string.firebase_order_on_whatsapp);
    public static final String QUERY_US_MAIL = Synera.getAppContext().getString(R.string.firebase_query_us_mail);
    public static final String VIEW_ORDER_THANKYOU = Synera.getAppContext().getString(R.string.firebase_view_order_thankyou);
    public static final String SHOW_FEED = Synera.getAppContext().getString(R.string.firebase_show_feed);
    public static final String MIN_CART_VALUE = Synera.getAppContext().getString(R.string.firebase_min_cart_value);
    public static final String CAMPAIGN_TIMER = Synera.getAppContext().getString(R.string.firebase_campaign_timer);
    public static final String CUSTOMIZATION_DROPDOWN = Synera.getAppContext().getString(R.string.firebase_customization_dropdown);
    public static final String VERTICAL_SIMILAR_PRODUCTS = Synera.getAppContext().getString(R.string.firebase_vertical_similar_product);
    public static final String FEED_POSITION = Synera.getAppContext().getString(R.string.firebase_feed_position);

    /**
     * Also resource-backed, so the two values can differ per resource configuration without code
     * changes.
     */
    public static final String FAQ_URL = Synera.getAppContext().getString(R.string.firebase_faq_url);
    public static final String CONTACT_US_URL = Synera.getAppContext().getString(R.string.firebase_contact_us_url);


    /**
     * Public, mutable and boxed, starting at 0. Nothing in this class writes to it, so its value
     * is whatever code elsewhere last stored there.
     */
    public static Integer NOTIFICATION_COUNT = 0;


    // App Tags
    public static final String APP = "App";
    public static final String WEB = "Web";
    public static final String APP_OPENED = "App Opened";
    public static final String LAST_DATE_OF_PURCHASE = "Last Date of Purchase";
    public static final String LOGIN_DIALOG = "Login Dialog";
    /**
     * Holds the same text as LOGIN_DIALOG, so events tagged with either constant arrive under one
     * name and cannot be told apart.
     */
    public static final String SCREEN_LOGIN_DIALOG = "Login Dialog";
    public static final String SCREEN_NO_NETWORK_DIALOG = "No Internet Dialog";
    public static final String CURRENCY_SYMBOL = "Currency Symbol";
    public static final String CUSTOM_ONBOARDING = "Custom OnBoarding";
    public static final String CAMPAIGN_TIMER_FEATURE_FLAG_STATUS = "Campaign Timer Feature Flag Status";
    public static final String CURRENT_TIME = "Current Time";
    public static final String DEVICE_ID = "Device Id";
    public static final String BUNDLE_FROM = "bundleFrom";

    // Login Tags
    public static final String EMAIL_LOGIN = "Email Login";
    public static final String FB_LOGIN = "Facebook Login";
    public static final String FB_LOGOUT = "Facebook Logout";
    public static final String GOOGLE_LOGIN = "Google Login";

    public static final String GOOGLE_LOGOUT = "Google Logout";
    public static final String EMAIL_LOGOUT = "Email Logout";
    /**
     * These two values begin with "Paypal" while the constant names do not; the services only ever
     * see the value.
     */
    public static final String LOGIN_LOAD_STARTED = "Paypal Login Load Started";
    public static final String LOGIN_LOAD_COMPLETE = "Paypal Login Load Complete";
    public static final String LOGOUT_DONE = "Logout Done";

    public static final String LOGIN_SOURCE = "Login Source";

    /**
     * Same text as CATEGORY_LANDING_PAGE further down, so both constants produce an identical key.
     */
    public static final String LANDING_PAGE = "landing_page";
    public static final String INR_PRODUCT_PRICE = "Product Price INR";
    /**
     * Written in capitals; the Firebase path only swaps spaces, so this key reaches Firebase as
     * "CART_VALUE" with the capitals kept.
     */
    public static final String CART_VALUE = "CART VALUE";
    public static final String EXPERIMENTAL_RATING = "Experimental Rating";
    public static final String EXPERIMENTAL_RATING_DIALOG = "Experimental rating dialog";
    public static final String EXPERIMENTAL_RATING_FEEDBACK = "Experimental Rating Feedback";
    public static final String SORT_OPTION_APPLIED = "Sort Option Applied";
    public static final String APPLIED_FILTERS = "Applied Filters";
    public static final String APPLIED_SORT = "Applied Sort";
    public static final String INR_PRODUCT_DISCOUNT_PRICE = "Product Discount Value";

    // Var
    private static FirebaseAnalytics mFirebaseAnalytics;
    /**
     * One Facebook app-events logger is built from the application context when the class
     * initialises. Both tagEvent overloads that report to Facebook share it and flush it after
     * every event they log.
     */
    static final AppEventsLogger logger = AppEventsLogger.newLogger(Synera.getAppContext());
    /**
     * Empty until setCustomerId runs; getCustomerId hands back whatever id was stored last.
     */
    private static String CUSTOMER_ID = "";
    /**
     * Single manager created at class initialisation and shared by every most-likely getter and
     * setter, so all of them read and write the same stored rows.
     */
    private static MostLikelyManager sMostLikelyManager = new MostLikelyManager();

    //Share
    public static final String BRANCH_PRODUCT_SHARE = "app_product_share";
    public static final String BRANCH_APP_SHARE = "app_share";
    public static final String BRANCH_WISHLIST_SHARE = "app_wishlist_share";
    public static final String BRANCH_GOOGLE_SHARE = "app_google_share";
    public static final String BRANCH_FACEBOOK_SHARE = "app_facebook_share";
    public static final String BRANCH_DESIGNER_SHARE = "app_designer_share";
    public static final String BRANCH_REFERRAL_CAMPAIGN = "referral_campaign";
    /**
     * Another underscore value, kept apart from the event-name style used by the spaced constants.
     */
    public static final String BRANCH_CHANNEL = "android_app";

    public static final String GOOGLE_APP_INVITE = "Google App Invite";


    // App Values
    public static final String IMAGE_AND_TEXT = "Image And Text";
    public static final String TEXT = "Text";

    //endregion

    //region Notification Badge Tags
    public static final String HAD_NOTIFICATION_BADGE = "Had Notification Badge";
    public static final String NOTIFICATION_CONTENT = "Notification Content";
    //endregion

    //region Screen Tags

    public static final String SCREEN_HOME_PAGE = "Home Screen";
    public static final String SCREEN_MENU = "Menu Screen";
    public static final String SCREEN_SETTINGS = "Settings Screen";
    public static final String SCREEN_NOTIFICATION = "Notification Screen";
    public static final String SCREEN_WISHLIST = "Wishlist Screen";
    public static final String SCREEN_CART = "Cart Screen";
    public static final String SCREEN_ORDERS_LIST = "Orders List Screen";
    public static final String SCREEN_ORDER_DETAILS = "Order Details Screen";
    public static final String SCREEN_MY_ACCOUNT = "MyAccount Screen";
    public static final String SCREEN_EXPANDING_MENU = "Expanding Menu Screen";
    public static final String SCREEN_PRODUCT_LISTING = "Product Listing Screen";

    public static final String SCREEN_CONFIRM_ADDRESS = "Confirm Address Screen";
    public static final String SCREEN_USER_PROFILE = "User Profile Screen";

    public static final String SCREEN_EDIT_ADDRESS = "Edit Address Screen";

    /**
     * Home-load outcome events; the success and failure texts differ, so the two outcomes arrive
     * as separate events.
     */
    public static final String HOME_LOAD_SUCCESS = "Home Load Success";
    public static final String HOME_LOAD_FAILED = "Home Load Failed";


    public static final String CONFIRM_ADDRESS_VISITED = "Confirm Address Visited";


    //endregion

    //region Old Screen Tags

    public static final String SCREEN_COUNTRY_LIST = "State List Screen";
    public static final String SCREEN_ADDRESS_LIST = "Address List Screen";
    public static final String SCREEN_ADD_ADDRESS = "Add Address Screen";

    public static final String SCREEN_STATE_LIST = "State List Screen";
    public static final String SCREEN_STORED_CARD = "Stored Card Screen";
    public static final String SCREEN_NETBANKING = "Netbanking Screen";
    public static final String SCREEN_CASH_ON_DELIVERY = "Cash On Delivery Screen";
    public static final String SCREEN_CASH_BEFORE_DELIVERY = "Cash Before Delivery Screen";
    public static final String SCREEN_PAYPAL = "Paypal Screen";
    public static final String SCREEN_CREDIT_CARD_DETAIL = "Credit Card Detail Screen";
    public static final String SCREEN_BILLING_SHIPPING = "Add Billing and Shipping Address Screen";

    public static final String SCREEN_CATEGORY_MENU_SCREEN = "Single Category Menu Screen";
    public static final String SCREEN_BANK_DEPOSIT = "Bank Deposit Screen";
    public static final String SCREEN_PRODUCT_DETAIL = "Product Detail Screen";
    public static final String SCREEN_ZOOM_IN_OUT_PRODUCT_IMAGE = "Zoom In & Out Product Screen";

    public static final String SCREEN_RECENT_PRODUCTS = "Recent Products Screen";
    public static final String SCREEN_FILTER_PRODUCTS = "Filter Products Screen";

    public static final String SCREEN_REGISTER_SUCCESS = "Register Success Screen";

    public static final String SCREEN_EMAIL_LOGIN = "Email Login Screen";
    public static final String SCREEN_FORGOT_PASSWORD = "Forgot Password Screen";
    public static final String SCREEN_SORT_DIALOG = "Sort dialog";
    public static final String SCREEN_ID_FILTER = "Id Filter Screen";
    public static final String SCREEN_RANGE_FILTER_PRODUCT = "Range Filter Screen";
    public static final String SCREEN_PAYMENT_OPTIONS = "Payment Options Screen";
    public static final String SCREEN_VERIFY_PAYPAL_RESPONSE = "Verify Paypal Response Screen";
    public static final String SCREEN_ORDER_INFORMATION = "Order Information Screen";
    /**
     * Has no "Screen" suffix, unlike its neighbours in this group, and is sent exactly as written.
     */
    public static final String RETURN_ORDER_INFORMATION = "Return Order Information";
    public static final String SCREEN_SEARCH_RESULTS = "Search Results Screen";

    public static final String SCREEN_ORDER_STATUS = "Order Status Screen";
    public static final String SCREEN_PASSWORD_RESET = "Password Reset Screen";

    public static final String SCREEN_REGISTER_USER = "Register User Screen";
    public static final String SCREEN_USER_FOLLOWERS = "Users Followers Screen";
    public static final String SCREEN_MY_FOLLOWERS = "My Followers Screen";
    public static final String SCREEN_USER_FOLLOWING = "User Following Screen";
    public static final String SCREEN_MY_FOLLOWINGS = "My Following Screen";
    public static final String SCREEN_USER_FAVOURITE_DESIGNERS = "Users Favourite Designers Screen";
    public static final String SCREEN_MY_FAVOURITE_DESIGNERS = "My Favourite Designers Screen";
    public static final String SCREEN_DESIGNER_FOLLOWERS = "Designer Followers Screen";
    public static final String SCREEN_DESIGNER_PRODUCTS_REVIEWS = "Designer Products Reviews Screen";
    public static final String WHO_LIKES = "Who Likes";
    public static final String NOTIFICATION_TITLE = "Notification Title";
    public static final String NOTIFICATION_TYPE = "Notification Type";
    public static final String MY_DESIGNER_CLICK = "My Designer Click";
    public static final String PRODUCT_DESIGNER_CLICK = "Product Designer Click";
    public static final String OTHER_DESIGNER_CLICK = "Other Users Designer Click";
    public static final String FOLLOW_BUTTON_CLICK_SUCCESS = "Follow Button Click Success";
    public static final String FOLLOW_BUTTON_CLICK_FAILURE = "Follow Button Click Failure";
    public static final String UNFOLLOW_BUTTON_CLICK_SUCCESS = "Unfollow Button Click Success";
    public static final String UNFOLLOW_BUTTON_CLICK_FAILURE = "Unfollow Button Click failure";

    public static final String WISHLIST_SHARE_CLICK = "Wishlist Share Click";
    public static final String WISHLIST_PRIVACY_TOGGLE_CLICK = "Wishlist Privacy Toggle Click";
    public static final String WISHLIST_PRIVACY_TOGGLE_SUCCESS = "Wishlist Privacy Toggle Success";
    public static final String WISHLIST_PRIVACY_TOGGLE_FAILURE = "Wishlist Privacy Toggle Failure";
    /**
     * These values use snake_case or camelCase instead of spaced words. The Firebase path leaves
     * them unchanged, and they are the same in every service.
     */
    public static final String FOLLOWERS_WISHLIST = "followers_wishlist";
    public static final String FOLLOWERS_RATING = "followers_ratings";
    /**
     * The camelCase "mostLikelyToBuy…" strings sit beside the getMostLikelyToBuy methods in name
     * only. None of those methods reads these constants; they build their JSON from cursor column
     * names.
     */
    public static final String MOST_LIKELY_TO_BUY_PRODUCT = "mostLikelyToBuyProduct";
    public static final String MOST_LIKELY_TO_BUY_DESIGNER = "mostLikelyToBuyDesigner";
    public static final String MOST_LIKELY_TO_BUY_CATEGORY = "mostLikelyToBuyCategory";
    public static final String MOST_LIKELY_TO_BUY_DESIGNER_LIST = "mostLikelyToBuyDesignerList";


    public static final String FOLLOWERS_LIST_LOAD_SUCCESS = "Followers List Load Success";
    public static final String FOLLOWERS_LIST_LOAD_FAILED = "Followers List Load Failed";
    public static final String SHOW_NOTIFICATIONS_CLICKED = "Show Notifications Clicked";
    public static final String SHOW_NOTIFICATIONS = "Show Notifications";


    //endregion

    //region Payment Tags

    public static final String CREATE_ORDER_SUCCESS = "Create Order Success";
    public static final String CREATE_ORDER_FAILED = "Create Order Failed";
    public static final String CREATE_ORDER_CLICKED = "Create Order Clicked";
    /**
     * One of the seven event names that, when passed to tagEvent with attributes, are also
     * forwarded to Facebook and Branch.
     */
    public static final String PAYMENT_SUCCESS = "Payment Success";
    public static final String PAYMENT_FAILED = "Payment Failed";
    public static final String PAYMENT_CANCELLED = "Payment Cancelled";
    public static final String PAY_TYPE = "Pay Type";
    public static final String PAYPAL_PAYMENT_SUCCESS = "Paypal Payment Success";
    public static final String PAYPAL_PAYMENT_CONFIRMATION = "Paypal Payment Confirmation";
    public static final String PAYPAL_PAYMENT_INVALID_CONFIG = "Paypal Payment Invalid Configuration";
    public static final String PAYPAL_PAYMENT_UNLIKELY_ERROR = "Paypal Payment unlikely Error";
    public static final String PAYPAL_PAYMENT_USER_CANCELLED = "Paypal Payment User Cancelled";
    public static final String PAYTM_PAYMENT_SUCCESS = "Paytm Payment Success";
    public static final String PAYTM_PAYMENT_USER_CANCELLED = "Paytm Payment User Cancelled";
    public static final String CONTINUE_PAYMENT_CLICK_SUCCESS = "Continue Payment Click Success";
    public static final String CONTINUE_PAYMENT_CLICK_FAILURE = "Continue Payment Click Failed";
    /**
     * Purchase outcome names; separate texts keep success, failure, total and unique counts as
     * distinct events.
     */
    public static final String PRODUCT_PURCHASE_SUCCESS = "Product Purchase Success";
    public static final String PRODUCT_PURCHASE_FAILURE = "Product Purchase Failure";
    public static final String PRODUCT_PURCHASE_TOTAL = "Product Purchase Total";
    public static final String PRODUCT_PURCHASE_UNIQUE = "Product Purchase Unique";
    public static final String ORDER_TOTAL = "Order Total";
    public static final String ORDER_LTV = "Order LTV";
    //endregion

    //region Google Invite Tags

    public static final String GOOGLE_INVITE_CLICKED = "Google Invite Clicked";
    public static final String GOOGLE_INVITE_DISMISSED = "Google Invite Dismissed";
    public static final String GOOGLE_INVITE_USER_COUNT = "Google Friends Invite Count";
    public static final String GOOGLE_INVITES_IDS = "Invited Friends Id";

    //endregion

    //region Rating Dialog tags

    public static final String RATING_DIALOG_5_STARS = "Rating Dialog 5 Stars";
    public static final String RATE_5_STARS_CLICKED = "5 Star Rating";
    public static final String RATE_5_STARS_TO_SHOW = "rate5StarsToShow";
    public static final String RATE_OR_FEEDBACK_TO_SHOW = "rateOrFeedbackToShow";
    public static final String SEND_FEEDBACK_CLICKED = "Send Feedback Clicked";
    /**
     * Installed-app keys; as attribute keys they become "Installed_Apps" style names in Firebase
     * bundles.
     */
    public static final String INSTALLED_APPS = "Installed Apps";
    public static final String INSTALLED_APP_PACKAGE = "Installed Apps Package";
    public static final String INSTALLED_APPS_PERMISSION = "Installed Apps Permission";

    public static final String RATING_DIALOG_DISMISSED = "Rating Dialog Dismissed";
    /**
     * Used by the valued tagEvent overload as a Firebase bundle key, added before the
     * space-replacing loop. It therefore arrives as "LTV Purchase" with its space, unlike the
     * attribute keys.
     */
    public static final String LTV_PURCHASE = "LTV Purchase";
    //endregion

    //region Event Tags

    public static final String ORDER_ID_KEY = "order_id";
    public static final String PAGE_NUMBER = "Page Number";
    public static final String ORDER_AMOUNT_ATTRIBUTE = "Order Amount";
    public static final String BANNER_NAME_ATTRIBUTE = "Banner Name";
    public static final String BLOCK_NAME_ATTRIBUTE = "Block Name";
    public static final String BLOCK_VALUE_ATTRIBUTE = "Block Value";
    public static final String BLOCK_KEY_ATTRIBUTE = "Block Key";
    public static final String CATEGORY_NAME = "Category Name";
    public static final String FIRST_NAME = "First Name";
    public static final String LAST_NAME = "Last Name";
    public static final String NUMBER_OF_ORDERS = "Number of Orders";
    public static final String AGE = "Age";
    public static final String HOMETOWN_LOCATION = "Hometown Location";
    public static final String CURRENT_LOCATION = "Current Location";
    public static final String RELATIONSHIP_STATUS = "Relationship Status";
    public static final String BIRTHDATE = "Birthdate";
    public static final String GENDER = "Gender";
    public static final String PRODUCTS_LISTING = "Product Listing";
    public static final String FEEDS_LIST = "Feeds List";
    public static final String FEEDS_LOADED_SUCCESS = "Feeds Load Success";
    public static final String FEEDS_LOAD_FAILURE = "Feeds Load Failure";
    public static final String SEARCH_PRODUCT_LISTING = "Search Product Listing";
    public static final String USERS_WISHLIST = "Users Wishlist Listing";
    public static final String WISHLIST_LISTING = "Wishlist Product Listing";
    public static final String DESIGNER_PRODUCTS_LISTING = "Designer Product Listing";
    public static final String PRODUCT_TYPE = "Product Type";
    public static final String PRODUCT_STATE = "Product State";
    public static final String POSITION = "Position";
    /**
     * "productId" is also the literal column name that setMostLikelyProduct reads from the product
     * cursor. It is a different string from PRODUCT_ID_ATTRIBUTE.
     */
    public static final String PRODUCT_ID = "productId";
    /**
     * Its text "Product Id" matches the literal the Facebook blocks read for fb_content_id. It is
     * also the key setMostLikelyProduct reads the product id from, so callers must fill it for
     * either to get a value.
     */
    public static final String PRODUCT_ID_ATTRIBUTE = "Product Id";
    /**
     * Read by setMostLikelyProduct as the title, but only when a new product row is inserted.
     */
    public static final String PRODUCT_TITLE_ATTRIBUTE = "Product Title";
    public static final String PRODUCT_IMAGE_URL = "Product Image Url";
    public static final String PRODUCT_DISCOUNT_PERCENT = "Product Discount Percent";
    public static final String PRODUCT_RATING = "Product Rating";
    public static final String PRODUCT_DESIGNER = "Product Designer";
    public static final String PRODUCT_QUANTITY = "Product Quantity";

    public static final String PRODUCT_PRICE = "Product Price";
    public static final String PRODUCT_DISCOUNT_PRICE = "Product Discount Price";
    public static final String PRODUCT_CATEGORY = "Product Category";

    /**
     * Key that setMostLikelyDesigner reads the designer id from; a map without it never matches a
     * stored row.
     */
    public static final String DESIGNER_ID_ATTRIBUTE = "Designer Id";
    public static final String SOURCE = "Source";
    public static final String SHARE_CHANNEL = "Share Channel";
    public static final String RATING = "Rating";
    public static final String DESIGN_NAME = "Design Name";
    public static final String DESIGN_ID = "Design Id";
    public static final String DESIGN_RATING = "Design Rating";
    public static final String FROM_DELIVERY_NOTIFICATION = "From Delivery Notification";
    public static final String USER_NAME = "User Name";
    public static final String USER_FOLLOWER_COUNT = "User Follower Count";
    public static final String USER_FOLLOWING_COUNT = "User Following Count";
    public static final String FOLLOWER_USER_NAME = "Follower User Name";
    public static final String FOLLOWING_USER_NAME = "Following user Name";
    public static final String FOLLOWER_FOLLOWERS_COUNT = "Follower's Follower Count";
    public static final String FOLLOWER_FOLLOWING_COUNT = "Follower's Following Count";
    public static final String FOLLOWINGT_RATED_NOTIFICATION_MORE_REVIEWS_CLICKED = "Following Notification Rated Product Reviews Clicked";
    public static final String FOLLOWING_ID = "Following's Id";
    public static final String FOLLOWING_NAME = "Following's Name";
    public static final String FOLLOWING_FOLLOWERS_COUNT = "Following's Follower Count";
    public static final String FOLLOWING_FOLLOWING_COUNT = "Following's Following Count";
    public static final String FOLLOWING_GENDER = "Following's Gender";
    public static final String FOLLOWING_USER_FOLLOWING = "Following's Following";
    public static final String FOLLOWING_USER_FOLLOWERS = "Following's Followers";
    public static final String FOLLOWING_USER_DESIGNERS = "Following's Designers";
    /**
     * Same "Designer City" text as DESIGNER_CITY, so both constants fill one attribute.
     */
    public static final String DESIGNER_LOCATION = "Designer City";
    public static final String FOLLOWING_RATING_LOAD_SUCESS = "Following Ratings Notification Load Success";
    public static final String FOLLOWING_RATING_LOAD_FAIL = "Following Ratings Notification Load Failed";

    public static final String FOLLOWING_RATED_NOTIFICATION_PRODUCT_CLICKED = "Following Notification Rated Product Clicked";
    public static final String FOLLOWING_NOTIFICATION_WISHLIST_USER_CLICKED = "Following Notification Wishlist User Clicked";
    public static final String FOLLOWING_NOTIFICATION_RATED_PRODUCT_USER_CLICKED = "Following Notification Rated Products User Clicked";
    public static final String FOLLOWING_WISHLIST_NOTIFICATION_LOAD_SUCCESS = "Following Wishlist Notification Load Success";
    public static final String FOLLOWING_WISHLIST_NOTIFICATION_LOAD_FAILED = "Following Wishlist NOtification Load Failed";
    public static final String FOLLOWING_WISHLIST_NOTIFICATION_MORE_CLICKED = "Following Notification Wishlist More Cliked";
    public static final String FOLLOWERS_WISHLIST_NOTIFICATION_CLICKED = "Following Notification Wishlist Product Clicked";
    public static final String FOLLOWER_REVIEW_NOTIFICTION_PRODUCT = "Follower Rating Notification Product";
    public static final String FOLLOWER_WISHLIST_NOTIFICATION_PRODUCT = "Follower Wishlist Notification Product";
    public static final String FOLLOWING_USERS_LIST_LOAD_SUCCESS = "Following Users List Load Success";
    public static final String FOLLOWING_USERS_LIST_LOAD_FAILURE = "Following Users List Load Failure";
    public static final String FOLLOWING_DESIGNER_COUNT = "Following Deisigner Count";
    public static final String FOLLOWERS_DESIGNER_COUNT = "Followers Deisigner Count";
    public static final String ORDER_ON_WHATSAPP_IN_PRODUCT_DETAIL_CLICKED = "Order on whatsapp in product detail clicked";
    public static final String USER_PROFILE_VIEW_ADDRESS_LOAD_FAILED = "User Profile View Address Load Failed";
    public static final String MY_FOLLOWER_USER_CLICKED = "My Follower User Clicked";
    public static final String OTHER_FOLLOWER_USER_CLICKED = "Others User Follower Clicked";
    public static final String MY_FOLLOWING_USER_CLICKED = "My Following User Clicked";
    public static final String OTHER_FOLLOWING_USER_CLICKED = "Others Following User Clicked";
    public static final String ADDRESS_ID = "Address Id";
    public static final String ADD_ADDRESS_CLICKED = "Add Address Clicked";
    public static final String EDIT_ADDRESS_CLICKED = "Edit Address Clicked";
    public static final String CHANGE_ADDRESS_CLICKED = "Change Address Clicked";
    public static final String SHIP_HERE_BUTTON_CLICKED = "Ship Here Button Clicked";
    public static final String SHIP_TO_SAME_ADDRESS_CHECKED =  "Ship To Same Address Checked" ;
    public static final String SHIP_TO_SAME_ADDRESS_UNCHECKED =  "Ship To Same Address Unchecked" ;
    public static final String ADDRESS_EDIT_SUCCESSFUL = "Edit Address Success";
    public static final String ADDRESS_EDIT_FAILED = "Edit Address Failed";
    public static final String ADDRESS_SAVED = "Address Saved";
    public static final String ADDRESS_SAVE_FAILED = "Address Save Failed";

    public static final String DELETE_ADDRESS_SUCCESS = "Delete Address Success";
    public static final String DELETE_ADDRESS_FAILED = "Delete Address Failed";
    public static final String MARK_DEFAULT_ADDRESS_SUCCESS = "Mark As Default Address Success";
    public static final String MARK_DEFAULT_ADDRESS_FAILED = "Mark As Default Address Failed";
    public static final String DIFFERENT_BILLING_SHIPPING_SAVED = "Different Billing Shipping Saved";
    public static final String DIFFERENT_BILLING_SHIPPING_SAVE_FAILED = "Different Billing Shipping Save Failed";
    public static final String SAME_BILLING_SHIPPING_SAVED = "Same Billing Shipping Saved";
    public static final String SAME_BILLING_SHIPPING_SAVE_FAILED = "Same Billing Shipping Save Failed";

    /**
     * Cart-related tags; the success and failure names are separate strings, so each outcome is
     * counted on its own.
     */
    public static final String CART = "Cart";
    public static final String CART_PRODUCT_CLICKED = "Cart Product Clicked";
    public static final String CART_ITEM_DELETION_SUCCESS = "Cart Item Deletion Success";
    public static final String CART_ITEM_DELETION_FAILED = "Cart Item Deletion Failed";
    public static final String CART_UPDATION_SUCCESS = "Cart Updation Success";
    public static final String CART_UPDATION_FAILED = "Cart Updation Failed";
    public static final String CART_ACTIVITY_NAME = "Cart Activity Name";
    /**
     * Capitalised like CART_VALUE; the capitals survive the Firebase conversion.
     */
    public static final String CART_DISCOUNT = "CART DISCOUNT";

    public static final String SELECTED_STITCHING_SIZES = "Selected Stitching Options";
    public static final String SELECTED_ADDON = "Selected Addon";

    /**
     * PayPal web-flow timing tags; the names omit "Paypal" while the values include it.
     */
    public static final String GUEST_CHECKOUT_LOAD_STARTED = "Paypal Guest Checkout Load Started";
    public static final String GUEST_CHECKOUT_LOAD_COMPLETE = "Paypal Guest Checkout Load Complete";
    public static final String CAMPAIGN_TIMER_REMAINING_TIME = "Campaign Timer Remaining Time";

    public static final String REVIEW_LOAD_STARTED = "Paypal Review Load Started";
    public static final String REVIEW_LOAD_COMPLETE = "Paypal Review Load Complete";
    public static final String SHIPPING_CHANGE_LOAD_STARTED = "Paypal Shipping Change Load Started";
    public static final String SHIPPING_CHANGE_LOAD_COMPLETE = "Paypal Shipping Change Load Completed";

    public static final String PAYMENT_QUERY_CLICKED = "Payment Query Clicked";

    public static final String COD_CLICKED = "COD Clicked";
    public static final String COD_VISITED = "COD Visited";
    public static final String PAYPAL_WEBVIEW_VISITED = "PayPal WebView Visited";

    public static final String PAYU_PAY_NOW_CLICKED = "Payu Pay Now Clicked";
    public static final String PAYU_STORED_CARD_VISITED = "Payu Stored Card Visited";
    public static final String PAYU_CARD_PAY_NOW_CLICKED = "Payu Card Pay Now Clicked";
    public static final String PAYU_CARD_DETAILS_VISITED = "Payu Card Details Visited";
    public static final String PAYU_NET_BANKING_VISITED = "Payu Net Banking Visited";
    public static final String PAYU_NB_PAY_NOW_CLICKED = "Payu NetBank Pay Now Clicked";

    public static final String BANK_DEPOSIT_CLICKED = "Bank Deposit Clicked";
    public static final String BANK_DEPOSIT_VISITED = "Bank Deposit Visited";
    public static final String CONTINUE_PAYMENT_CLICKED = "Continue Payment Clicked";
    public static final String PAYMENT_OPTIONS_LOADED = "Payment Options Loaded";
    public static final String PAYMENT_OPTIONS_VISITED = "Payment Options Visited";
    public static final String PLACE_ORDER_CLICKED = "Place Order Click";
    public static final String BUY_NOW_CLICKED = "Buy Now Clicked";
    /**
     * The success variant of place-order is one of the seven events mirrored to Facebook and
     * Branch by tagEvent. The plain click and failure variants are not.
     */
    public static final String PLACE_ORDER_CLICKED_SUCCESS = "Place Order Click Success";
    public static final String PLACE_ORDER_CLICKED_FAILURE = "Place Order Click Failure";

    /**
     * BUY_NOW_CLICK_SUCCESS goes to Facebook twice from tagEvent: once under its own name and once
     * as fb_mobile_add_to_cart.
     */
    public static final String BUY_NOW_CLICK_SUCCESS = "Buy Now Click Success";
    public static final String BUY_NOW_CLICK_FAILED = "Buy Now Click Failed";

    public static final String MOVE_TO_WISHLIST_FAILURE = "Move to Wishlist Failure";
    public static final String MOVE_TO_WISHLIST_SUCCESS = "Move to Wishlist Success";

    public static final String AVAILABLE_PRODUCT_QUANTITY = "Available Product Quantity";
    public static final String PURCHASED_PRODUCT_QUANTITY = "Purchased Product Quantity";
    /**
     * Underscore-separated values sent exactly as written to every service.
     */
    public static final String QUANTITY_DROPPED_CART = "Quantity_Dropped_Cart";
    public static final String PRICE_DROP_CART = "Price_Dropped_Cart";
    public static final String CURRENCY_DROPPED_CART = "Rate_Dropped_Cart";
    public static final String MIN_CART_VALUE_STRING = "Min Cart Value String";
    public static final String MIN_CART_VALUE_SHOWN = "Min Cart Value Shown";
    public static final String VIEW_ORDER_CLICKED = "View Order Clicked";
    public static final String NEED_HELP_CLICKED = "Need Help Clicked";


    /**
     * Return-flow keys and events; several values carry extra spaces inside the quotes in source
     * only, not in the strings themselves.
     */
    public static final String ORDER_DETAILS_RETURN_BUTTON_CLICKED =  "Order Details Return Button Clicked" ;
    public static final String ORDER_DETAILS_RETURN_DESIGNER_ORDER_ID =  "Order Details Return Designer Order ID" ;
    public static final String ORDER_DETAILS_RETURN_ORDER_ID =  "Order Details Return Order ID"   ;
    public static final String ORDER_DETAILS_RETURN_LINEITEM =  "Order Details Return Line Item" ;

    public static final String RETURN_ORDER_DETAILS =  "Return Order Details" ;
    public static final String RETURN_DESIGNER_ORDER =  "Return Designer Order" ;

    public static final String RETURNABLE_LOAD_SUCCESS = "Returnable Load Success";
    public static final String RETURNABLE_LOAD_FAILED = "Returnable Load Failed";

    public static final String RETURN_REASONS_RETURN_PRODUCT_CLICKED =  "Return Reasons Return Product Clicked" ;
    public static final String RETURN_REASONS_LOADED =  "Return Reasons Loaded Successfully" ;
    public static final String RETURN_REASONS_LOADING_FAILED = "Return Reasons Loading Failed";

    public static final String RETURN_REASON =  "Return Reason" ;
    public static final String RETURN_REASON_NOTE =  "Return Reason Note" ;
    public static final String RETURN_REASON_DESIGNER_ORDER_ID =  "Return Reason Designer Order Id" ;
    public static final String RETURN_REASON_LINEITEM =  "Return Reason LineItem" ;
    public static final String RETURN_REASON_ORDER_ID =  "Return Reason Order Id" ;

    public static final String RETURN_DISPATCH_DETAILS_SUBMIT_CLICKED =  "Return Dispatch Details Submit Clicked" ;
    public static final String RETURN_DISPATCH_DETAILS_LATER_CLICKED = "Return Dispatch Details Later Clicked";
    public static final String RETURN_DISPATCH_DETAILS_SUBMIT_SUCCESS = "Return Dispatch Details Submit Success";
    public static final String RETURN_DISPATCH_DETAILS_LATER_SUCCESS = "Return Dispatch Details Later Success";
    public static final String RETURN_DISPATCH_DETAILS_TRACKING_NUMBER = "Return Dispatch Details Tracking Number";
    public static final String RETURN_DISPATCH_DETAILS_COURIER_COMPANY = "Return Dispatch Details Courier Company";
    public static final String RETURN_DISPATCH_DETAILS_ORDER_ID = "Return Dispatch Details Order Id";
    public static final String RETURN_DISPATCH_DETAILS_DESIGNER_ORDER_ID = "Return Dispatch Details Designer Order Id";
    public static final String RETURN_DISPATCH_DETAILS_LINEITEM_ID = "Return Dispatch Details LineItem Id";
    public static final String RETURN_DISPATCH_DETAILS_REASON = "Return Dispatch Details Reason";
    public static final String RETURN_DISPATCH_DETAILS_CHOICE = "Return Dispatch Details Choice";
    public static final String RETURN_DISPATCH_DETAILS_NOTES = "Return Dispatch Details Notes";
    public static final String RETURN_DISPATCH_DETAILS_SUBMIT_FAILURE =  "Return Dispatch Details Submit Failure" ;
    public static final String RETURN_DISPATCH_DETAILS_LATER_FAILURE = "Return Dispatch Details Later Failure";

    public static final String ORDER_RETURNING_RETURNS_LOADED = "Order Returning Returns Loaded";
    public static final String ORDER_RETURNING_RETURNS_LOADING_FAILED = "Order Returning Returns Loading Failed";
    public static final String ORDER_RETURNING_HELP_BUTTON_CLICKED = "Order Returning Help Button Clicked";
    public static final String ORDER_RETURNING_SAVE_BUTTON_CLICKED = "Order Returning Save Button Clicked";
    public static final String ORDER_RETURNING_SAVE_SUCCESS = "Order Returning Save Success";
    public static final String ORDER_RETURNING_SAVE_FAILURE = "Order Returning Save Failure";
    public static final String ORDER_RETURNING_RETURN_ORDER_ID = "Order Returning Return Order Id";
    public static final String ORDER_RETURNING_RETURN_PRODUCT_TITLE = "Order Returning Return Product Title";
    public static final String ORDER_RETURNING_RETURN_TYPE = "Order Returning Return Type";
    public static final String ORDER_RETURNING_TRACKING_NUMBER = "Order Returning Tracking Number";
    public static final String ORDER_RETURNING_COURIER_COMPANY = "Order Returning Courier Company";
    public static final String ORDER_RETURNING_UPDATE_REQUEST_OBJECT = "Order Returning Update Request Object";

    public static final String ORDER_NOTIFICATION_RATE_THE_PRODUCT_CLICKED = "Order Notification Rate The Product Clicked";
    public static final String ORDER_NOTIFICATION_RETURN_BUTTON_CLICKED = "Order Notification Return Button Clicked";
    public static final String ORDER_NOTIFICATION_ORDER_ID = "Order Notification Order Id";
    public static final String ORDER_NOTIFICATION_DESIGNER_ORDER_ID = "Order Notification Designer Order Id";
    public static final String ORDER_NOTIFICATION_DESIGN_ID = "Order Notification Design Id";
    public static final String ORDER_NOTIFICATION_LINE_ITEM = "Order Notification Line Item";

    /**
     * Share and rating tags; only their text matters to the receiving services.
     */
    public static final String SHARE_CONTENT =  "Share Content" ;
    public static final String PRODUCT_REVIEW_CLICKED =  "Product Review Clicked" ;
    public static final String STARS_RATED =  "Stars Rated" ;
    public static final String PRODUCT_SHARE_CLICK =  "Product Share Click" ;
    public static final String PRODUCT_SHARE_CLICK_WITH_PERMISSION =  "Product Share Clicked With Permission" ;
    public static final String PRODUCT_SHARE_CLICK_WITHOUT_PERMISSION =  "Product Share Click Without Permission" ;
    public static final String SHARE_PRODUCT_WITH_IMAGE = "Share Product With Image";
    public static final String RATE_THE_APP =  "Rate the App" ;
    public static final String USER_WISHLIST_LOAD_FAILURE =  "User Wishlist Load Failure" ;

    /**
     * Rate-product outcome events, with a separate key for the failing response.
     */
    public static final String RATE_PRODUCT_SUCCESS = "Product Rate Success";
    public static final String RATE_PRODUCT_FAILURE = "Product Rate Failure";
    public static final String RATE_PRODUCT_FAIL_RESPONSE = "Rate Product Fail Response";
    public static final String VARIANT_SIZE = "Product Variant Size";


    /**
     * Feed interaction events; the text, not the constant name, identifies them downstream.
     */
    public static final String FEED_PRODUCT_CLICKED = "Feed Product Clicked";
    public static final String FEED_PRODUCT_DESIGNER_CLICKED = "Feed Product Designer Clicked";
    public static final String FEED_PRODUCT_REVIEW_CLICKED = "Feed Product Review Cliked";
    public static final String FEED_PRODUCT_SHARE_CLICK = "Feed Product Share Click";
    public static final String FEED_PRODUCT_ADDED_TO_WISHLIST = "Feed Product Added To Wishlist";
    public static final String FEED_PRODUCT_REMOVE_FROM_WISHLIST = "Feed Product Removed from Wishlist";
    public static final String MORE_REVIEWS_CLICKED =  "More Reviews Click" ;

    /**
     * Coupon events; their success and failure texts differ and are reported separately.
     */
    public static final String APPLY_COUPON_SUCCESS =  "Apply Coupon Success" ;
    public static final String COUPON_USED =  "Coupon Used" ;

    public static final String ORDER_INFO_CLICKED =  "Order Information Clicked" ;
    public static final String ORDER_INFO_ORDER_DETAILS =  "Order Information Order Details" ;
    public static final String ORDER_INFO_DESIGNER_ORDER =  "Order Information Designer Order" ;
    public static final String ORDER_INFO_LOAD_SUCCESS = "Order Information Load Success";
    public static final String ORDER_INFO_LOAD_FAILED = "Order Information Load Failed";

    public static final String WISHLIST_PRODUCT_CLICKED = "Wishlist Product Clicked";

    /**
     * Click-event names for product and block taps in different lists.
     */
    public static final String PRODUCT_CLICKED = "Product Clicked";
    public static final String HOME_BANNER_CLICKED = "Banner Clicked";
    public static final String HOME_BLOCK_CLICKED = "Block Clicked";
    public static final String USERS_WISHLIST_PRODUCT_CLICKED = "Other Users WishList Item Clicked";
    public static final String RECENT_PRODUCT_CLICKED = "Recent Product Clicked";
    public static final String DESIGNERS_LIST = "Designers List";
    public static final String DESIGNERS_LIST_DESIGNER_CLICKED  ="Designers List Designer Clicked";
    public static final String DESIGNERS_LIST_LOAD_FAILED = "Designers List Load Failed";
    public static final String DESIGNERS_LIST_LOAD_SUCCESS = "Designers List Load Success";
    public static final String DESIGNER_FOLLOWERS_COUNT = "Designer Follower Count";
    public static final String DESIGNER_DESIGN_COUNT = "Designers Designs Count";
    public static final String DESIGNER_RATING = "Designer Rating";
    /**
     * Key that setMostLikelyDesigner reads the designer name from, only when inserting a new
     * designer row.
     */
    public static final String DESIGNER_NAME = "Designer Name";
    public static final String DESIGNER_CITY = "Designer City";

    public static final String SEARCHED_PRODUCT_CLICKED = "Search Results Product Clicked";
    public static final String DESIGNER_SEARCH_PRODUCT_CLICKED = "Designer Searched Product Clicked";
    public static final String DESIGNER_PRODUCT_CLICKED = "Designer Product Clicked";
    public static final String SIMILAR_PRODUCT_CLICKED = "Similar Product Clicked";

    public static final String CATEGORY_BLOCK_CLICKED = "Category Block Clicked";
    public static final String SUB_CATEGORY_BLOCK_CLICKED = "Sub Category Block Clicked";
    public static final String EXPANDING_MENU_ITEM_CLICKED = "Expanding Menu Item Clicked";
    public static final String MENU_ITEM_CLICKED = "Menu Item Clicked";
    public static final String CHILD_MENU_ITEM_CLICKED = "Child Menu Item Clicked";
    public static final String CHILD_MENU_ITEM_NAME = "Child Menu Item Name";
    public static final String EXPANDING_MENU_ITEM_NAME = "Expanding Menu Item Name";
    public static final String MENU_ITEM_NAME = "Menu Item Name";
    /**
     * Identical text to LANDING_PAGE.
     */
    public static final String CATEGORY_LANDING_PAGE = "landing_page";
    public static final String ALL_PRODUCT_CLICKED = "All Product Clicked";
    public static final String HOME_MENU_TAG_CLICKED = "Home Menu Tag Clicked";
    public static final String MENU_SEARCH_CLICK = "Menu Search Click";
    public static final String MENU_MY_ORDERS_CLICK = "Menu My Orders Click";
    public static final String MENU_BACK_CLICK = "Menu Back Click";
    public static final String MENU_CONTACT_US_CLICKED = "Menu Contact Us Clicked";
    public static final String MENU_CART_CLICKED = "Cart Menu Icon Clicked";
    public static final String CONTACT_US_CLICKED = "Contact Us Clicked";
    public static final String PRIVACY_CLICKED = "Privacy Policy Clicked";
    public static final String TERMS_CLICKED = "Terms and Conditions Clicked";
    public static final String ORDER_CLICKED = "Order Clicked";
    public static final String SHARE_APP_CLICKED = "Share App Clicked";
    public static final String RATING_DIALOG_TYPE = "Rating Dialog Type";
    public static final String SHARE_APP_ON_FB = "ShareAppOnFb";
    public static final String SHARE_APP_ON_FB_BANNER = "ShareAppOnFbBanner";
    public static final String SHARE_APP_ON_FB_CLICKED = "Share App On Facebook Clicked";
    public static final String SHARE_APP_ON_FB_DISMISSED = "Share App On Facebook Dismissed";
    /**
     * Names for the most-likely threshold settings; the matching durations follow.
     */
    public static final String MOST_LIKELY_PRODUCT_THRESHOLD_TIME_KEY = "Most Likely Product Threshold Time";
    public static final String MOST_LIKELY_CATEGORY_THRESHOLD_TIME_KEY = "Most Likely Category Threshold Time";
    /**
     * The integer product 90*24*60*60 = 7,776,000 fits in an int. The trailing 1000d makes the
     * last step a double multiplication, giving 7,776,000,000 ms (90 days). Done in int
     * arithmetic, that last step would exceed Integer.MAX_VALUE (2,147,483,647).
     */
    public static final double MOST_LIKELY_PRODUCT_THRESHOLD_TIME_VALUE = 90*24*60*60*1000d;
    /**
     * Same 90-day span for categories, computed the same way.
     */
    public static final double MOST_LIKELY_CATEGORY_THRESHOLD_TIME_VALUE = 90*24*60*60*1000d;

    public static final String SUBCATEGORY = "SubCategory";
    public static final String USER_RATED_PRODUCTS_SETTINGS = "User Rated Products";
    public static final String USER_WISHLIST_SETTINGS = "User Wishlist";
    public static final String PRICE_DROP_CART_SETTINGS = "Price Drop Cart";
    public static final String PRICE_DROP_WISHLIST_SETTINGS = "Price Drop Wishlist";
    public static final String QUANTITY_DROP_CART_SETTINGS = "Quantity Drop Cart";
    public static final String QUANTITY_DROP_WISHLIST_SETTINGS = "Quantity Drop Wishlist";
    public static final String DESIGNER_WEEKLY_HOT_SELLING_SETTINGS = "Designer Weekly Hot Selling";
    public static final String DESIGNER_NEW_UPLOADS_SETTINGS = "Designer New Uploads";
    public static final String DESIGNER_COUPONS_SETTINGS = "Designer Coupons";
    public static final String  QUANTITY_DROPPED_WISHLIST = "Quantity_Dropped_Wishlist";
    public static final String PRICE_DROP_WISHLIST = "Price_Dropped_Wishlist";
    public static final String CURRENCY_DROPPED_WISHLIST = "Rate_Dropped_Wishlist";
    /**
     * 24*60*60 = 86,400 in int, then *1000d = 86,400,000.0 ms. The 90-day thresholds above equal
     * 90 of these.
     */
    public static final double ONE_DAY_IN_MILLISECONDS = 24*60*60*1000d;

    /**
     * Short lower-case type identifiers rather than spaced event names.
     */
    public static final String NEW_COUPON = "new_coupons";
    public static final String NEW_DESIGNER_PRODUCTS = "new_uploads";
    public static final String COUPON_EXPIRY = "expiring_coupons";
    /**
     * "Rate&Review" keeps its ampersand in every service because the only rewriting done anywhere
     * here is space to underscore.
     */
    public static final String ORDER_DELIVERED = "Rate&Review";
    public static final String ORDER_DISPATCHED = "OrderDispatched";
    public static final String REFERRAL = "referral";
    public static final String REFERRAL_MONEY_CREDITED = "referral_money_credited";
    public static final String REFERRAL_MONEY_DEBITED = "referral_money_debit";
    public static final String REFUND_MONEY_CREDITED = "refund_money_credited";
    public static final String REFER_AND_EARN = "refer_and_earn";
    /**
     * Same text as REFER_AND_EARN, so both constants refer to one value.
     */
    public static final String REFER_AND_EARN_CAMPAIGN = "refer_and_earn";
    public static final String REFER_AND_EARN_NOTIFICATION = "refer_and_earn_notification";

    /**
     * Notification settings outcomes, split into load and update, each with success and failure.
     */
    public static final String NOTIFICATION_SETTINGS_LOAD_SUCCESS = "Notification Settings Load Success";
    public static final String NOTIFICATION_SETTINGS_LOAD_FAILURE = "Notification Settings Load Failure";
    public static final String NOTIFICATION_SETTINGS_UPDATE_SUCCESS = "Notification Settings Update Success";
    public static final String NOTIFICATION_SETTINGS_UPDATE_FAILURE = "Notification Settings Update Failure";
    public static final String NOTIFICATION_CLICK_FROM_NOTIFICATION_FRAGMENT = "Notification click from Notification screen";

    public static final String APPLY_COUPON_FAILED =  "Apply Coupon Failed" ;
    public static final String DESIGNER_OFFERS_VISITED = "Designer Offer Visited";
    public static final String DESIGNER_OFFER_CLICKED = "Designer Offer Clicked";
    public static final String OFFER_DISCOUNT = "Offer Discount";
    public static final String OFFER_END_DATE = "Offer End Date";
    /**
     * Wallet-money apply and remove outcomes for two money types, each kept as its own event.
     */
    public static final String SYNERA_MONEY_APPLY_SUCCESS = "Synera Money Apply Success";
    public static final String SYNERA_MONEY_APPLY_FAILED = "Synera Money Apply Failed";
    public static final String SYNERA_MONEY_REMOVE_SUCCESS = "Synera Money Remove Success";
    public static final String SYNERA_MONEY_REMOVE_FAILED = "Synera Money Removed Failed";
    public static final String REFERRAL_MONEY_APPLY_SUCCESS = "Referral Money Apply Success";
    public static final String REFERRAL_MONEY_APPLY_FAILED = "Referral Money Apply Failed";
    public static final String REFERRAL_MONEY_REMOVE_SUCCESS = "Referral Money Remove Success";
    public static final String REFERRAL_MONEY_REMOVE_FAILED = "Referral Money Remove Failed";
    public static final String DESIGNER_OFFER_LOAD_SUCCESS = "Designer Offer Load Success";
    public static final String DESIGNER_OFFER_LOAD_FAILED = "Designer Offer Load Failed";

    public static final String WISHLIST_DETAIL_LOAD_SUCCCESS = "Wishlist Details Load Success";
    public static final String WISHLIST_DETAIL_LOAD_FAILED = "Wishlist Details Load Failed";
    public static final String COLLECTION_NAME = "Collection Name";
    public static final String NUMBER_OF_IMAGES = "Number of Images";

    public static final String WISHLIST_ID = "Wishlist ID";
    public static final String DESIGNER_COUPON_CLICKED = "Designer Coupon Clicked";
    public static final String DESIGNER_COUPON_DESIGNER_CLICKED = "Designer Coupon Designer Clicked";
    public static final String WISHLIST_LOAD_SUCCESS = "Wishlist Products Load Success";
    public static final String WISHLIST_LOAD_FAILED = "Wishlist Load Failed";
    public static final String DESIGNER_COUPON_CODE = "Designer Coupon Code";

    public static final String DESIGNER_COUPON_LOAD_FAILURE = "Designer Coupon Load Failure";
    public static final String DESIGNER_COUPON_LOAD_SUCCESS = "Designer Coupon Load Success";

    /**
     * When this name is passed to tagEvent with attributes, Facebook receives it twice: under its
     * own name and as fb_mobile_content_view. Branch receives it once.
     */
    public static final String PRODUCT_DETAIL_LOAD_SUCCESS = "Product Details Load Success";
    public static final String PRODUCT_DETAIL_LOAD_FAILED = "Product Details Load Failed";
    public static final String PRODUCT_LISTING_LOAD_SUCCESS = "Product Listing Load Success";
    public static final String PRODUCT_LISTING_LOAD_FAILED = "Product Listing Load Failed";
    public static final String REVIEWS_LOADING_FAILED = "Reviews Loading Failed";
    public static final String REVIEWS_LOADING_SUCCESS = "Reviews Loading Success";


    public static final String SIMILAR_PRODUCTS = "Similar Products";
    public static final String SIMILAR_PRODUCTS_LOAD_SUCCESS = "Similar Products Load Success";
    public static final String SIMILAR_PRODUCTS_LOAD_FAILED = "Similar Products Load Failed";
    public static final String WEEKLY_HOT_SELLING_PRODUCTS = "hot_selling";
    public static final String WEEKLY_HOT_SELLING_SOURCE = "Weekly Hot Selling Products List";
    public static final String WEEKLY_HOT_SELLING_LOAD_SUCCESS = "Weekly Hot Selling Load Success";
    public static final String WEEKLY_HOT_SELLING_LOAD_FAILURE = "Weekly Hot Selling Load Failure";
    public static final String WEEKLY_HOT_SELLING_PRODUCT_CLICKED = "Weekly Hot Selling Product Clicked";
    public static final String DESIGNER_NEW_PRODUCTS_LOAD_SUCCESS = "Designer New Products Load Success";
    public static final String DESIGNER_NEW_PRODUCTS_LOAD_FAILURE = "Designer New Products Load Failure";
    public static final String DESIGNER_NEW_PRODUCTS_PRODUCT_CLICKED = "Designer New Products Product Clicked";
    public static final String DESIGNER_NEW_PRODUCTS_MORE_CLICKED = "Designer New Products More Clicked";
    public static final String DESIGNER_LOAD_SUCCESS = "Designer Load Success";
    public static final String DESIGNER_LOAD_FAILURE = "Designer Load Failure";
    public static final String DESIGNER_FOLLOW_CLICK = "Designer Follow Click";
    public static final String DESIGNER_FOLLOW_SUCCESS = "Designer Follow Success";
    public static final String DESIGNER_FOLLOW_FAILURE = "Designer Follow Failure";
    public static final String DESIGNER_UNFOLLOW_CLICK = "Designer Unfollow Click";
    public static final String DESIGNER_UNFOLLOW_SUCCESS = "Designer UnFollow Success";
    public static final String DESIGNER_UNFOLLOW_FAILURE = "Designer UnFollow Failure";
    public static final String DESIGNER_TOTAL_FOLLOWERS = "Designer's Followers Count";
    public static final String DESIGNER_TOTAL_DESIGNS = "Designer's Designs Quantity";
    public static final String DESIGNER_PRODUCTS_LOAD_SUCCESS = "Designer Products Load Success";
    public static final String DESIGNER_PRODUCTS_LOAD_FAILURE = "Designer Products Load Failure";

    public static final String DESIGNER_FOLLOWERS_LOADING_FAILED = "Designer's Followers Loading Failed";
    public static final String DESIGNER_FOLLOWERS_LOADING_SUCCESS = "Designer's Followers Loading Success";
    public static final String DESIGNER_REVIEWS_LOADING_FAILED = "Designer's Reviews Loading Failed";
    public static final String DESIGNER_REVIEWS_LOADING_SUCCESS = "Designer's Reviews Loading Success";
    public static final String DESIGNER_PAGE = "Designer Page";
    public static final String DESIGNER_PAGE_USER_FOLLOW_CLICK = "Designer Page User Follow Click";
    public static final String DESIGNER_PAGE_USER_UNFOLLOW_CLICK = "Designer Page User Unfollow Click";

    public static final String RECENTS_LOAD_SUCCESS = "Recent Products Load Success";
    public static final String RECENTS_LOAD_FAILED = "Recents Load Failed";
    public static final String RECENTS_LISTING = "Recents Product Listing";

    public static final String SUB_CATEGORY_LOAD_SUCCESS = "Sub Category Load Success";
    public static final String CATEGORY_LOAD_SUCCESS = "Category Load Success";
    public static final String SUB_CATEGORY_LOAD_FAILED = "Sub Category Load Failed";
    public static final String CATEGORY_LOAD_FAILED = "Cateogry Load Failed";
    public static final String SUB_CATEGORY_BLOCK_LOAD_SUCCESS = "Sub Category Block Load Success";
    public static final String SUB_CATEGORY_BLOCK_LOAD_FAILED = "Sub Category Block Load Failed";

    /**
     * Visit events, separate from the load-success events for the same screens.
     */
    public static final String HOME_SCREEN_VISITED = "Home Screen Visited";
    public static final String CATEGORY_BLOCK_HAS_BLOCK = "Has Block";
    public static final String HOME_BLOCK_VISITED = "Home Block Visited";
    public static final String PRODUCT_DETAIL_VISITED = "Product Detail Visited";
    public static final String PRODUCT_LISTING_VISITED = "Product Listing Visited";
    public static final String CART_VISITED = "Cart Visited";
    public static final String THANK_YOU_VISITED = "Thank You Visited";

    /**
     * Order list loading outcomes, split by order state.
     */
    public static final String ORDER_LOADING_FAILED = "Order Loading Failed";
    public static final String ORDER_LOADING_SUCCESS = "Order Loading Success";
    public static final String PENDING_ORDERS_LOAD_FAILED = "Pending Orders Load Failed";
    public static final String PENDING_ORDERS_LOAD_SUCCESS = "Pending Orders Load Success";
    public static final String CONFIRMED_ORDERS_LOAD_FAILED = "Confirmed Orders Load Failed";
    public static final String CONFIRMED_ORDERS_LOAD_SUCCESS = "Confirmed Orders Load Success";
    public static final String COMPLETED_RETURNS_LOAD_SUCCESS = "Completed Returns Load Success";
    public static final String COMPLETED_RETURNS_LOAD_FAILURE = "Completed Returns Load Failure";
    public static final String CANCELLED_ORDERS_LOAD_FAILED = "Cancelled Orders Load Failed";
    public static final String CANCELLED_ORDERS_LOAD_SUCCESS = "Cancelled Orders Load Success";

    public static final String WALLET_LOAD_SUCCESS = "Wallet Load Success";
    public static final String WALLET_LOAD_FAILED = "Wallet Load Failure";
    public static final String REWARD_INFO_LOAD_SUCCESS = "Reward Rules Load Success";
    public static final String REWARD_INFO_LOAD_FAILED = "Reward Rules Load Failed";

    /**
     * CART_LOAD_FAILED and CART_LOAD_FAILURE are different strings, so a failure tagged with one
     * is counted apart from the other.
     */
    public static final String CART_LOAD_SUCCESS = "Cart Load Success";
    public static final String CART_LOAD_FAILED = "Cart Load Failed";
    public static final String CART_LOAD_FAILURE = "Cart Load Failure";
    public static final String USER_DESIGNERS_LOAD_SUCCESS = "User Designers Load Success";
    public static final String USER_DESIGNERS_LOAD_FAILED = "User Designers Load Failed";
    public static final String SUB_CATEGORY_MENU_TAG_CLICKED = "Sub Category Menu Tag Clicked";
    public static final String CART_REFER_AND_EARN_CLICKED = "Cart Refer and Earn Clicked";

    public static final String PRODUCT_LISTING_MENU_TAG_CLICKED = "Product Listing Menu Tag Clicked";


    /**
     * "key" and "value" are the same texts as the column names setMostLikelyCategory reads the
     * stored category id and name from.
     */
    public static final String KEY = "key";
    public static final String VALUE = "value";
    public static final String PRODUCT_TITLE = "productTitle";
    public static final String TITLE = "title";
    public static final String WEB_LINK = "webLink";
    public static final String TYPE = "type";
    public static final String MESSAGE = "message";
    public static final String PRODUCT_DETAIL = "ProductDetail";
    public static final String PRODUCT_LISTING = "ProductListing";
    /**
     * Deep-link tags for app and web links.
     */
    public static final String DEEP_LINK = "Deep Link";
    public static final String WEB_DEEP_LINK = "Web Deep Link";
    /**
     * Same texts as the literals getEmailIdKey returns for guest and logged-in users.
     */
    public static final String GUEST_EMAIL_ID = "Guest Email Id";
    public static final String EMAIL_ID = "Email Id";
    public static final String LAST_PURCHASED_PRODUCT_CATEGORY = "Last Purchased Product Categories";
    public static final String ALL_PURCHASED_PRODUCT_CATEGORY = "All Purchased Product Categories";
    public static final String DATE_OF_PURCHASES = "Date of Purchases";
    /**
     * Checkout and address attribute keys; billing and shipping sets mirror each other field for
     * field.
     */
    public static final String COD = "COD";
    public static final String COD_PINCODE = "COD Pincode";
    public static final String BILLING_ADDRESS = "Billing Address";
    public static final String BILLING_ADDRESS_STREET_ADDRESS = "Billing Street Address";
    public static final String BILLING_ADDRESS_LANDMARK = "Billing Landmark";
    public static final String BILLING_ADDRESS_COUNTRY = "Billing Country";
    public static final String BILLING_ADDRESS_STATE = "Billing State";
    public static final String BILLING_ADDRESS_NAME = "Billing Name";
    public static final String BILLING_ADDRESS_CITY = "Billing City";
    public static final String BILLING_ADDRESS_PINCODE = "Billing Pincode";
    public static final String BILLING_ADDRESS_PHONE = "Billing Address Phone";
    public static final String BILLING_ID = "Billing ID";
    public static final String SHIPPING_ADDRESS = "Shipping Address";
    public static final String SHIPPING_ID = "Shipping ID";
    public static final String SHIPPING_ADDRESS_STREET_ADDRESS = "Shipping Street Address";
    public static final String SHIPPING_ADDRESS_LANDMARK = "Shipping Landmark";
    public static final String SHIPPING_ADDRESS_COUNTRY = "Shipping Country";
    public static final String SHIPPING_ADDRESS_STATE = "Shipping State";
    public static final String SHIPPING_ADDRESS_NAME = "Shipping Name";
    public static final String SHIPPING_ADDRESS_CITY = "Shipping City";
    public static final String SHIPPING_ADDRESS_PINCODE = "Shipping Pincode";
    public static final String SHIPPING_ADDRESS_PHONE = "Shipping Address Phone";
    public static final String GUEST_CHECKOUT = "Guest Checkout";
    public static final String PAYMENT_METHOD = "Payment Method";
    public static final String RESPONSE_CODE = "Response Code";
    public static final String RESPONSE_BODY = "Response Body";
    public static final String REQUEST = "Request URL";
    public static final String REQUEST_PARAMS = "Request Params";
    public static final String RESPONSE = "Response";

    /**
     * Payment-method labels passed as attribute values rather than event names.
     */
    public static final String CREDIT_CARD = "Credit Card";
    public static final String PAYPAL = "Paypal";
    public static final String NET_BANKING = "Net Banking";
    public static final String STORED_CARDS = "Stored Cards";
    public static final String BANK_DEPOSIT = "Bank Deposit";
    public static final String CARD_PAYMENT = "Card Payment";
    public static final String PAYTM = "Paytm";
    public static final String PAYU_MONEY = "Payu Money";
    public static final String PAYMENT_OPTIONS_AVAILABLE = "Available Payment Options";
    public static final String WALLET_DISCOUNT = "Wallet Discount";
    /**
     * "Order ID" differs from ORDER_ID_KEY's "order_id".
     */
    public static final String ORDER_ID = "Order ID";
    public static final String ORDER_CURRENCY_SYMBOL = "Order Currency Symbol";
    public static final String ORDER_INR_TOTAL = "Order INR Total";
    /**
     * Its text is "Order Currency" even though the constant name mentions a hex symbol.
     */
    public static final String ORDER_HEX_SYMBOL = "Order Currency";
    public static final String ORDER_CURRENCY_TOTAL = "Order Currency Total";
    public static final String SHIPPING_AMOUNT = "Shipping Charges";
    public static final String NUMBER_OF_REVIEWS = "Number of Reviews";
    public static final String NUMBER_OF_RATINGS = "Number of Ratings";

    public static final String PUSH_IMAGE_HANDLER = "PushImageHandler";

    public static final String LOCALYTICS = "localytics";

    /**
     * Notification-received event names and keys;
     * setLastPushReceivedDateLocalyticsProfileAttribute fills the date and hour keys below.
     */
    public static final String NOTIFICATION_RECIEVED = "Notification Recieved";
    public static final String PUSH_NOTIFICATION = "Push Notification";
    /**
     * Used twice: as a Localytics profile attribute name and as a key in the event attributes map.
     */
    public static final String DATE_OF_LAST_PUSH = "Date of Last Notification";
    public static final String HOUR_OF_LAST_NOTIFICATION = "Hour of Last Notification";
    public static final String DATE_OF_LAST_NOTIFICATION = "Date of Last Notification Received";
    //endregion

    //region Constants

    public static final String REFERRAL_INVITE_CLICKED = "Referral Invite Clicked";
    public static final String REFERRAL_INVITE_CHANNEL = "Referral Invite Channel";
    public static final String SHARE_AND_EARN_CLICKED = "Share and Earn Clicked";
    public static final String REFER_AND_EARN_CLICKED = "Refer and Earn Clicked";
    public static final String REFER_AND_RULES_LOAD_SUCCESS = "Refer and Earns Rules Load Success";
    public static final String REFER_AND_EARN_RULES_LOAD_FAILED = "Refer and Earn Rules Load Failed";

    /**
     * Sent exactly as written, with the text's own spelling.
     */
    public static final String REFERRAL_AMOUNT = "Rererral Reward Amount";
    public static final String REFERRAL_HOW_IT_WORKS_CLICK = "Referral How it works Cliked";

    public static final String SEARCH_TERM = "Searched Term";
    public static final String VOICE_SEARCH = "Voice Seach";
    public static final String VOICE_SEARCH_TERM= "Voice Seach Term";


    /**
     * Key for a duration in milliseconds, as its text states.
     */
    public static final String TIME_REQUIRED = "Number Of milliseconds Taken";

    public static final String NOTIFICATION_BADGE_COUNT = "Notification Badge Count";
    public static final String NOTIFICATION_BADGE_APPLIED_SUCCESSFULLY = "Notification Badge Applied Successfully";
    public static final String NOTIFICATION_BADGE_REMOVE_SUCCESSFULLY = "Notification Badge Removed Successfully";
    public static final String NOTIFICATION_BADGE_APPLY_FAILED = "Notification Badge Apply Failed";
    public static final String NOTIFICATION_BADGE_REMOVE_FAILED = "Notification Badge Removed Failed";
    public static final String COUPON_CODE = "Coupon Code";
    /**
     * Login-info values; LOGIN_INFO_NA is the text for an unrecognised login type.
     */
    public static final String LOGIN_DONE = "Login Done";
    public static final String LOGIN_INFO = "Login Info";
    public static final String LOGIN_INFO_FB = "Facebook";
    public static final String LOGIN_INFO_GOOGLE = "Google";
    public static final String LOGIN_INFO_EMAIL = "Email";
    public static final String LOGIN_INFO_NA = "Could not Identify";
    public static final String FROM_APP = "From App";

    public static final String SYNERA_MONEY_USED = "Synera Money Used";
    public static final String REFERRAL_MONEY_USED = "Referral Money Used";
    public static final String CBD = "CBD";
    public static final String CBD_VISITED = "CBD Visited";
    public static final String CBD_CLICKED = "CBD Clicked";

    public static final String DEFERRED_DEEP_LINK = "Deferred Deep Link";
    /**
     * Only the success variant of add-to-cart is in tagEvent's Facebook and Branch list. The
     * clicked and failed variants stop at Localytics, Firebase and Answers.
     */
    public static final String ADD_TO_CART_CLICKED = "Add To Cart Clicked";

    /**
     * Besides its own Facebook event, this one also produces fb_mobile_add_to_cart.
     */
    public static final String ADD_TO_CART_CLICK_SUCCESS = "Add To Cart Click Success";
    public static final String ADD_TO_CART_CLICK_FAILED = "Add To Cart Click Failed";

    public static final String ADD_TO_WISHLIST_FAILED_TINDER = "Add to WishList Failed Tinder";

    public static final String ADD_TO_WISHLIST_TINDER = "Add to WishList Tinder";

    /**
     * Exactly "Add to WishList", matched case-insensitively by tagEvent for Facebook and Branch.
     * The longer wishlist variants below are different whole strings, so they do not match.
     */
    public static final String ADD_TO_WISHLIST = "Add to WishList";
    public static final String ADD_TO_WISHLIST_FAILED = "Add to WishList Failed";
    public static final String REMOVE_FROM_WISHLIST = "Remove from WishList";
    public static final String REMOVE_FROM_WISHLIST_FAILED = "Remove from Wishlist Failed";

    public static final String DELETE_WISHLIST_ITEM = "Delete Wishlist Item";
    public static final String DELETE_WISHLIST_ITEM_SUCCESS = "Delete Wishlist Item Success";
    public static final String DELETE_WISHLIST_ITEM_FAILURE = "Delete Wishlist Item Failure";

    public static final String USER_WISHLIST_LOAD_SUCCESS =  "User Wishlist Load Success";

    public static final String ADD_TO_WISHLIST_PRODUCT_LISTING =  "Add To WishList Product Listing";
    public static final String ADD_TO_WISHLIST_PRODUCT_LISTING_FAILED =  "Add To WishList Product Listing Failed";
    public static final String REMOVE_FROM_WISHLIST_PRODUCT_LISTING =  "Remove From WishList Product Listing";
    public static final String REMOVE_FROM_WISHLIST_PRODUCT_LISTING_FAILED =  "Remove From WishList Product Listing Failed";

    public static final String ADD_TO_WISHLIST_SEARCH_RESULTS =  "Add To WishList Search Results";
    public static final String ADD_TO_WISHLIST_SEARCH_RESULTS_FAILED =  "Add To WishList Search Results Failed";
    public static final String REMOVE_FROM_WISHLIST_SEARCH_RESULTS =  "Remove From WishList Search Results";
    public static final String REMOVE_FROM_WISHLIST_SEARCH_RESULTS_FAILED =  "Remove From WishList Search Results Failed";

    public static final String ADD_TO_WISHLIST_DESIGNER_PRODUCT_LISTING =  "Add To WishList Designer Product Listing";
    public static final String ADD_TO_WISHLIST_DESIGNER_PRODUCT_LISTING_FAILED =  "Add To WishList Designer Product Listing Failed";
    public static final String REMOVE_FROM_WISHLIST_DESIGNER_PRODUCT_LISTING =  "Remove From WishList Designer Product Listing";
    public static final String REMOVE_FROM_WISHLIST_DESIGNER_PRODUCT_LISTING_FAILED =  "Remove From WishList Designer Product Listing Failed";



    /**
     * Notification-sourced wishlist actions, separate from the listing and search variants.
     */
    public static final String ADD_TO_WISHLIST_FROM_NOTIFICATION =  "Added to Wishlist From Notification";
    public static final String REMOVE_FROM_WISHLIST_ON_NOTIFICATION =  "Removed Wishlist From Notification";


    public static final String SYNERA_OFFERS = "offers";
    public static final String WALLET_SYNERA_MONEY = "Wallet Synera Money";
    public static final String WALLET_REFERRAL_MONEY = "Wallet Referral Money";
    public static final String EMPTY_CART_EVENT = "Empty Cart";
    public static final String EMPTY_CART_LOADED = "Empty Cart Loaded";

    public static final String CHECK_COD_LOAD_FAILURE = "Check COD Load Failure";
    public static final String CHECK_COD_LOAD_SUCCESS = "Check COD Load Success";

    /**
     * The success variant is forwarded to Facebook and Branch by tagEvent; the failed variant is
     * not.
     */
    public static final String SEARCH_RESULTS_LOAD_SUCCESS =  "Search Results Load Success";
    public static final String SEARCH_RESULTS_LOAD_FAILED =  "Search Results Load Failed";
    public static final String GUEST_CHECKOUT_LOGIN =  "Checkout as Guest Success";
    public static final String GUEST_CHECKOUT_LOGIN_FAILED =  "Checkout as Guest Failed";

    public static final String LOGOUT_INFO =  "Logout Info";

    /**
     * Product-detail tab events; each tab has its own "Seen" name.
     */
    public static final String PRODUCT_DETAIL_SPECIFICATIONS_TABS_LOAD_SUCCESS =  "Product Detail Specifications Tabs Load Success";
    public static final String PRODUCT_DETAIL_SPECIFICATIONS_TABS_LOAD_FAILURE =  "Product Detail Specifications Tabs Load Failure";
    public static final String PRODUCT_DETAIL_SPECIFICATION_SEEN =  "Product Detail Specification Seen";
    public static final String PRODUCT_DETAIL_STITCHING_SEEN =  "Product Detail Stitching Seen";
    public static final String PRODUCT_DETAIL_SHIPPING_SEEN =  "Product Detail Shipping Seen";
    public static final String PRODUCT_DETAIL_PAYMENTS_SEEN =  "Product Detail Payments Seen";
    public static final String PRODUCT_DETAIL_RETURNS_SEEN =  "Product Detail Returns Seen";
    public static final String PRODUCT_DETAIL_SHARE_PRODUCT_CLICKED =  "Product Detail Share Product Clicked";

    //endregion

    //region Global Methods

    public static void tagAppFlow(String screenName){
        Localytics.openSession();
        Localytics.tagScreen(screenName);
        Localytics.upload();
    }

    // tag recorded event
    public static void tagEvent(String event) {
        Localytics.tagEvent(event);
    }

    /**
     * Fans out one event. The order is Localytics, then Firebase with underscored names, then
     * Answers, then a debug log. Afterwards, for seven commerce events, Facebook and Branch, plus
     * an extra Facebook standard event for product views and for add-to-cart or buy-now.
     */
    public static void tagEvent(String event, HashMap<String, String> attributes) {

        // A null map is allowed and turns the call into a Localytics-only tag; Firebase, Answers,
        // Facebook and Branch receive nothing in that case.
        if (attributes == null){
            tagEvent(event);
        }
        else{

            // Localytics Tagging
            Localytics.tagEvent(event, attributes);
            // Firebase Tagging
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(Synera.getAppContext());
            // Firebase gets a copy of the attributes where each key has spaces replaced by
            // underscores. For example {"Product Id" -> "42"} is put as "Product_Id" -> "42".
            // Other characters such as apostrophes pass through unchanged.
            Bundle firebaseEventBundle = new Bundle();
            for (Map.Entry<String, String> entry : attributes.entrySet()) {
                // replaceAll takes a regex, but a single space is matched literally, so every
                // space becomes one underscore and nothing else changes.
                firebaseEventBundle.putString(entry.getKey().replaceAll(" ","_"), entry.getValue());
            }

            // The event name is converted the same way: "Add To Cart Click Success" is logged as
            // "Add_To_Cart_Click_Success".
            mFirebaseAnalytics.logEvent(event.replaceAll(" ","_"), firebaseEventBundle);

            // Answers receives the original spaced event name and keys, unlike Firebase.
            Answers answers = Answers.getInstance();
            CustomEvent myCustomEvent = new CustomEvent(event);
            // The try wraps the whole loop, so the first attribute that throws stops the copying.
            // Later entries are skipped while logCustom below still sends the event with what was
            // added.
            try {
                for (Map.Entry<String, String> entry : attributes.entrySet()) {
                    myCustomEvent.putCustomAttribute(entry.getKey(), entry.getValue());
                }
            }
            catch (Exception e){
                e.printStackTrace();
                CrashReportManager.logException(1,TAG,"Some exception in putting Custom Attrributes in Crashlytics ",e);
            }
            // Sent even after a failure in the loop above, so an event is never dropped because of
            // one bad attribute.
            answers.logCustom(myCustomEvent);
            // Debug line combining the tag and event name, with the map's toString as the message.
            Logger.d(TAG +" "+ event, attributes.toString());

            //FB Tagging
            if (event.equalsIgnoreCase(EventManager.ADD_TO_CART_CLICK_SUCCESS)||
                    event.equalsIgnoreCase(EventManager.BUY_NOW_CLICK_SUCCESS)||
                    event.equalsIgnoreCase(EventManager.ADD_TO_WISHLIST)||
                    event.equalsIgnoreCase(EventManager.PLACE_ORDER_CLICKED_SUCCESS) ||
                    event.equalsIgnoreCase(EventManager.PAYMENT_SUCCESS) ||
                    event.equalsIgnoreCase(EventManager.SEARCH_RESULTS_LOAD_SUCCESS) ||
                    event.equalsIgnoreCase(EventManager.PRODUCT_DETAIL_LOAD_SUCCESS)) {

                // Reached only when the name case-insensitively equals one of the seven listed
                // events. Facebook gets the same name under its own event, and Branch gets a JSON
                // copy of the attributes.
                Bundle fbAppEvent = new Bundle();
                // The JSON copy is needed because Branch's userCompletedAction takes a JSONObject
                // rather than a Bundle.
                JSONObject jsonObject = new JSONObject();
                for (String strKey : attributes.keySet()) {
                    try {
                        // The bundle is filled before the JSON put. If JSONObject.put throws for a
                        // key, the Facebook bundle still holds that key; only the Branch payload
                        // misses it.
                        fbAppEvent.putString(strKey, attributes.get(strKey));
                        jsonObject.put(strKey,attributes.get(strKey));
                    }
                    catch (Exception e)
                    {
                        // A failed key is reported to both Crashlytics and Firebase crash
                        // reporting, and the loop continues with the next key.
                        Crashlytics.logException(new Throwable(TAG +" Error putting data in JSON for branch event\n"+ e.toString()));
                        FirebaseCrash.report(new Exception(TAG +" Error putting data in JSON for branch event\n"+ e.toString()));
                    }
                }

                Logger.d(TAG,fbAppEvent.toString());
                // Logged under the original event name with unchanged, spaced keys.
                logger.logEvent(event, fbAppEvent);
                // Flushing here sends the event at once instead of leaving it in the logger's
                // queue.
                logger.flush();

                // Branch records the event under its spaced name with the attributes as JSON.
                Branch.getInstance(Synera.getAppContext()).userCompletedAction(event,jsonObject);
            }

            // A second Facebook event for product views, logged in addition to the one from the
            // block above, so one call yields two Facebook events.
            if (event.equalsIgnoreCase(EventManager.PRODUCT_DETAIL_LOAD_SUCCESS))
            {
                Bundle fbAppEvent = new Bundle();
                for (String strKey : attributes.keySet()) {
                    try {
                        fbAppEvent.putString(strKey, attributes.get(strKey));
                    }
                    catch (Exception e)
                    {
                        Crashlytics.logException(new Throwable(TAG +" Error putting data in JSON for branch event\n"+ e.toString()));
                    }
                }
                // Adds the standard content-type field on top of the copied attributes.
                fbAppEvent.putString("fb_content_type","product");
                // Takes the id from the literal "Product Id" key, the same text as
                // PRODUCT_ID_ATTRIBUTE. If the caller left it out, get returns null and the field
                // is put with a null value.
                fbAppEvent.putString("fb_content_id",attributes.get("Product Id"));
                // fb_mobile_content_view is the Facebook standard name for viewing content.
                logger.logEvent("fb_mobile_content_view",fbAppEvent);
                logger.flush();

            }

            // Add-to-cart and buy-now successes both map to one Facebook standard add-to-cart
            // event. They are logged after the custom event from the seven-event block.
            if (event.equalsIgnoreCase(EventManager.ADD_TO_CART_CLICK_SUCCESS) || event.equalsIgnoreCase(EventManager.BUY_NOW_CLICK_SUCCESS))
            {
                Bundle fbAppEvent = new Bundle();
                for (String strKey : attributes.keySet()) {
                    try {
                        fbAppEvent.putString(strKey, attributes.get(strKey));
                    }
                    catch (Exception e)
                    {
                        Crashlytics.logException(new Throwable(TAG +" Error putting data in JSON for branch event\n"+ e.toString()));
                    }
                }
                fbAppEvent.putString("fb_content_type","product");
                fbAppEvent.putString("fb_content_id",attributes.get("Product Id"));
                logger.logEvent("fb_mobile_add_to_cart",fbAppEvent);
                logger.flush();
            }
        }
    }

    // Tag logged events with value
    public static void tagEvent(String event, HashMap<String, String> attributes, Double value) {

        // Purchase variant: attributes and value are both dereferenced without a check, so both
        // must be non-null. Facebook is always called here, whatever the event name.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(Synera.getAppContext());

        // Localytics Tagging
        Localytics.tagEvent(event, attributes, value.longValue());
        // Firebase Tagging
        Bundle firebaseEventBundle = new Bundle();
        // The value is stored as text under the unconverted "LTV Purchase" key. For value 1499.75,
        // Firebase gets "1499.75", while the Localytics call above received 1499 after longValue
        // truncation.
        firebaseEventBundle.putString(LTV_PURCHASE, String.valueOf(value));
        // Attribute keys get the same space-to-underscore rewrite as in the two-argument overload.
        for (Map.Entry<String, String> entry : attributes.entrySet()) {
            firebaseEventBundle.putString(entry.getKey().replaceAll(" ","_"), entry.getValue());
        }
        // The first Firebase event holds the attributes and LTV text, but not the numeric value or
        // currency, which are added only after this call.
        mFirebaseAnalytics.logEvent(event.replaceAll(" ","_"), firebaseEventBundle);


        // ecommerce tagging in firebase
        firebaseEventBundle.putDouble(FirebaseAnalytics.Param.VALUE, value);
        // The currency is fixed to INR whatever currency the order was in, so callers must pass an
        // INR amount for the reported purchase value to be right.
        firebaseEventBundle.putString(FirebaseAnalytics.Param.CURRENCY, "INR");
        // A second Firebase event, the standard ecommerce purchase, reuses the same bundle. It
        // carries the attributes, the LTV text, the numeric value and the currency.
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.ECOMMERCE_PURCHASE,firebaseEventBundle);

        // Answers gets the event the same way as in the two-argument overload, including stopping
        // at the first failing attribute.
        Answers answers = Answers.getInstance();
        CustomEvent myCustomEvent = new CustomEvent(event);
        try {
            for (Map.Entry<String, String> entry : attributes.entrySet()) {
                myCustomEvent.putCustomAttribute(entry.getKey(), entry.getValue());
            }
        }
        catch (Exception e){
            e.printStackTrace();
            CrashReportManager.logException(1,TAG,"Some exception in putting Custom Attrributes in Crashlytics ",e);
        }
        answers.logCustom(myCustomEvent);
        Logger.d(TAG +" "+ event, attributes.toString());

        //FB Tagging
        Bundle fbAppEvent = new Bundle();
        // The Facebook bundle takes the raw, spaced keys.
        for (String strKey : attributes.keySet()) {
            try {
                fbAppEvent.putString(strKey, attributes.get(strKey));
            }
            catch (Exception e)
            {
                Crashlytics.logException(new Throwable(TAG +" Error putting data in JSON for branch event\n"+ e.toString()));
            }
        }
        // Uses "product_group" as content type, unlike the "product" used for views and
        // add-to-cart.
        fbAppEvent.putString("fb_content_type","product_group");
        fbAppEvent.putString("fb_content_id",attributes.get("Product Id"));
        // Every call of this overload ends with a Facebook standard purchase event. The value
        // passed here is not added to that bundle, only the attributes.
        logger.logEvent("fb_mobile_purchase",fbAppEvent);
        logger.flush();
    }

    /**
     * Localytics-only tag for screen visits, also the fallback when no attributes are given.
     */
    public static void tagScreenVisitEvent(String event) {
        Localytics.tagEvent(event);
    }

    /**
     * Like tagEvent but lighter: screen visits go to Localytics and Firebase only, never to
     * Answers, Facebook or Branch.
     */
    public static void tagScreenVisitEvent(String event, HashMap<String, String> attributes) {

        // Null attributes reduce the call to the Localytics-only overload.
        if (attributes == null) {
            tagScreenVisitEvent(event);
        }
        else {
            // Localytics and the debug log see the original spaced names, while Firebase below
            // sees underscored ones.
            Localytics.tagEvent(event, attributes);
            Logger.d(TAG +" "+ event, attributes.toString());
            // Firebase conversion matches tagEvent's, so a screen event and an ordinary event with
            // the same name and keys land under identical Firebase names.
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(Synera.getAppContext());
            Bundle firebaseEventBundle = new Bundle();
            for (Map.Entry<String, String> entry : attributes.entrySet()) {
                firebaseEventBundle.putString(entry.getKey().replaceAll(" ", "_"), entry.getValue());
            }
            mFirebaseAnalytics.logEvent(event.replaceAll(" ", "_"), firebaseEventBundle);
        }
    }


    /**
     * Sets one identity in every service: Localytics customer id, the static CUSTOMER_ID,
     * Crashlytics user details, and Firebase user id and properties. Call it again after login
     * state changes, because the email comes from getEmailIdValue, which depends on that state.
     */
    public static void setCustomerId(String customerId) {
        Localytics.setCustomerId(customerId);
        CUSTOMER_ID = customerId;
        // The Crashlytics email is the stored account email when logged in, otherwise the device
        // email from Utils.
        Crashlytics.setUserEmail(getEmailIdValue());
        Crashlytics.setUserIdentifier(customerId);
        // A new SharedPreferencesManager is built for each read; the user name comes from stored
        // preferences, not from the arguments.
        Crashlytics.setUserName(new SharedPreferencesManager(Synera.getAppContext()).getUserName());
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(Synera.getAppContext());
        // Firebase gets the same id as Localytics and Crashlytics, so reports from the services
        // can be matched by it.
        mFirebaseAnalytics.setUserId(customerId);

        // User property names here are the fixed strings "UserName" and "Email", not constants
        // from this class.
        mFirebaseAnalytics.setUserProperty("UserName", new SharedPreferencesManager(Synera.getAppContext()).getUserName());
        mFirebaseAnalytics.setUserProperty("Email", getEmailIdValue());

    }


    /**
     * Returns "" until setCustomerId has run in this process, because the field is only kept in
     * memory.
     */
    public static String getCustomerId() {
        return CUSTOMER_ID;
    }

    /**
     * The key depends on the stored logged-in flag: "Email Id" for logged-in users, "Guest Email
     * Id" otherwise. Pair it with getEmailIdValue so key and value come from the same login state.
     */
    public static String getEmailIdKey() {
        String key = "Guest Email Id";
        if (new SharedPreferencesManager(Synera.getAppContext()).getLoggedIn()) {
            key = "Email Id";
        }
        return key;
    }

    /**
     * Chooses the source by the same logged-in flag as getEmailIdKey: the stored user email when
     * logged in, otherwise Utils.getEmailFromDevice.
     */
    public static String getEmailIdValue() {
        String value;
        if (new SharedPreferencesManager(Synera.getAppContext()).getLoggedIn()) {
            value = new SharedPreferencesManager(Synera.getAppContext()).getUserEmail();
        } else {
            value = Utils.getEmailFromDevice();
        }
        return value;
    }

    /**
     * Stamps the receipt time of a push notification onto the caller's map, records the day as a
     * Localytics profile attribute, then tags the event through the full tagEvent path. The map is
     * changed in place and must be non-null, since put is called on it.
     */
    public static void setLastPushReceivedDateLocalyticsProfileAttribute(String notificationRecieved, HashMap<String,String> attributes) {
        SimpleDateFormat dateFormat2 = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss.SS");
        // SimpleDateFormat built from a pattern alone uses the device's default locale, so the
        // "MMM" month abbreviation is written in that locale's language.
        DateFormat dateFormat = new SimpleDateFormat("MMM dd yyyy");
        Date dateRecieved = new Date();
        // The human-readable receipt day, stored later under DATE_OF_LAST_NOTIFICATION.
        String date = dateFormat.format(dateRecieved);
        Logger.d("DOP", date);
        // The calendar is set to the same instant so day and hour are read from one moment, not
        // from two separate clock reads.
        GregorianCalendar cal = new GregorianCalendar();
        cal.setTime(dateRecieved);

        // Building a calendar from year, month and day alone gives local midnight of the receipt
        // day, so the logged date carries no time of day.
        Logger.v("DOP","Date: "+new GregorianCalendar(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH)).getTime().toString());
        // The profile attribute is stored with organisation scope and holds the midnight Date. Two
        // pushes on the same local day therefore write the same value.
        Localytics.setProfileAttribute(DATE_OF_LAST_PUSH, new GregorianCalendar(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH)).getTime(), Localytics.ProfileScope.ORGANIZATION);
        // The same midnight instant as text, in Date.toString's default format rather than the
        // "MMM dd yyyy" pattern used below.
        attributes.put(DATE_OF_LAST_PUSH,new GregorianCalendar(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH)).getTime().toString());
        // HOUR_OF_DAY is 0 to 23 on the local clock; a push received at 14:37 is recorded as "14".
        attributes.put(EventManager.HOUR_OF_LAST_NOTIFICATION,String.valueOf(cal.get(Calendar.HOUR_OF_DAY)));
        // Together with the two keys above, the map now carries day, hour and formatted date. Any
        // values already held under these keys are overwritten.
        attributes.put(EventManager.DATE_OF_LAST_NOTIFICATION,date);

        // The map is non-null here, so the event takes the full fan-out. It reaches Facebook and
        // Branch only if the caller's event name is one of the seven listed there.
        tagEvent(notificationRecieved,attributes);
    }



    //endregion


    //region Get

    public static String getCreateOrderSuccessEventTag() {
        // Prefixes the value PaymentActivity.PAYMENT_OPTION holds with a space separator. If it
        // held "Paypal", the tag would be "Paypal Create Order Success".
        return PaymentActivity.PAYMENT_OPTION + " " + EventManager.CREATE_ORDER_SUCCESS;
    }

    /**
     * Same construction as the success tag, with the failure text.
     */
    public static String getCreateOrderFailedEventTag() {
        return PaymentActivity.PAYMENT_OPTION+" "+ EventManager.CREATE_ORDER_FAILED;
    }


    /**
     * Uses PaymentActivity.PAY_TYPE instead of PAYMENT_OPTION as the prefix, producing "<pay type>
     * Create Order Success".
     */
    public static String getChildCreateOrderSuccesEventTag(){
        return PaymentActivity.PAY_TYPE+" "+ EventManager.CREATE_ORDER_SUCCESS;    }

    public static String getChildCreateOrderFailesEventTag(){
        return PaymentActivity.PAY_TYPE+" "+ EventManager.CREATE_ORDER_FAILED;
    }

    /**
     * Returns the first row of the product cursor as a JSON object with column names as keys and
     * every value read as a string. Returns null when there are no rows. Which row comes first
     * depends on the manager's query.
     */
    public static JSONObject getMostLikelyToBuyProduct() {

        JSONObject mostLikelyProduct = null;
        // getCount is called on the result without a null check, so the manager must return a
        // cursor here, unlike in the setters, which test for null.
        Cursor countCursor = sMostLikelyManager.getMostLikelyProductCursor();
        // An empty cursor yields null rather than an empty object, so callers must handle null.
        if (countCursor.getCount() > 0)
        {
            mostLikelyProduct = new JSONObject();
            // Moves onto the single row that is read; without this the cursor sits before the
            // first row and getString would fail.
            countCursor.moveToFirst();
            Integer colCount = countCursor.getColumnCount();
            for (int i = 0; i < colCount; i++) {

                try {
                    // A failing column is reported to both crash services and skipped, so the
                    // returned object may hold fewer keys than the cursor has columns.
                    mostLikelyProduct.put(countCursor.getColumnName(i), countCursor.getString(i));
                }
                catch (Exception e){
                    Crashlytics.logException(new Throwable(TAG +"\n Putting Most Likely Product in JSON issue\n"+ e.toString()));
                    FirebaseCrash.report(new Exception(TAG +"\n Putting Most Likely Product in JSON issue\n"+ e.toString()));
                }
            }
        }

        return mostLikelyProduct;
    }

    //endregion

    //region Set


    public static void removeMostLikelyProductIfBought(String productId){
        // Removes the stored product row for this id, so a bought product stops being returned as
        // the most likely product.
        sMostLikelyManager.deleteMostLikelyProduct(productId);
    }


    /**
     * Same first-row-to-JSON conversion as the product getter, over the category cursor; returns
     * null when nothing is stored.
     */
    public static JSONObject getMostLikelyToBuyCategory() {

        JSONObject mostLikelyCategory = null;
        Cursor countCursor = sMostLikelyManager.getMostLikelyCategoryCursor();
        if (countCursor.getCount() > 0)
        {
            mostLikelyCategory = new JSONObject();
            countCursor.moveToFirst();
            Integer colCount = countCursor.getColumnCount();
            for (int i = 0; i < colCount; i++) {

                try {
                    mostLikelyCategory.put(countCursor.getColumnName(i), countCursor.getString(i));
                }
                catch (Exception e){
                    e.printStackTrace();
                    Crashlytics.logException(new Throwable(TAG +"\n Putting Most Likely to Buy Category in JSON issue\n"+ e.toString()));
                    FirebaseCrash.report(new Exception(TAG +"\n Putting Most Likely to Buy Category in JSON issue\n"+ e.toString()));
                }
            }
        }

        return mostLikelyCategory;
    }

    /**
     * Counts one more visit to a category. The stored row whose "key" and "value" columns equal
     * categoryId and categoryName, ignoring case, gets its count increased and its time set to
     * now. Otherwise a new row is inserted with count "1".
     */
    public static void setMostLikelyCategory(String categoryId, String categoryName, String categoryTitle, String categoryImage) {

        // The whole category table is scanned in Java; matching is not done in the query.
        Cursor countCursor = sMostLikelyManager.getMostLikelyCategoryCursor();
        Boolean isExist = false;

        // A null cursor skips the scan and falls through to the insert below.
        if (countCursor != null) {

            // On an empty cursor moveToFirst leaves it after the last row, so the loop body never
            // runs and the category is inserted.
            countCursor.moveToFirst();
            while (!countCursor.isAfterLast()) {

                // Id and name are read from the columns literally named "key" and "value", the
                // same texts as the KEY and VALUE constants.
                String categoryIdCompare = countCursor.getString(countCursor.getColumnIndex("key"));
                String categoryNameCompare = countCursor.getString(countCursor.getColumnIndex("value"));

                // Both id and name must match. A null id or name never matches, so a call with
                // either null always inserts a new row.
                if (categoryId != null && categoryId.equalsIgnoreCase(categoryIdCompare) && categoryName != null && categoryName.equalsIgnoreCase(categoryNameCompare)) {
                    // Counts are stored as text and parsed here. A stored count of "3" becomes 3,
                    // is incremented to 4 and written back as "4". A non-numeric count makes
                    // parseInt throw, which this method does not catch.
                    Integer COUNT = Integer.parseInt(countCursor.getString(countCursor.getColumnIndex("count")));
                    COUNT++;
                    String TIME = String.valueOf(System.currentTimeMillis());
                    // The update is keyed by the stored id and name, with the new count and the
                    // current time in milliseconds. Title and image are not refreshed.
                    sMostLikelyManager.updateMostLikelyCategoryRow(categoryIdCompare, categoryNameCompare, String.valueOf(COUNT), TIME);
                    isExist = true;
                    // Stops at the first match, so only one row is updated even if several rows
                    // share the same id and name.
                    break;
                }
                countCursor.moveToNext();
            }
        }

        if (!isExist) {
            // New rows start at count "1" with the current time; title and image are written only
            // on this insert path.
            sMostLikelyManager.insertMostLikelyCategoryRow(categoryId, categoryName, categoryTitle, categoryImage, String.valueOf(1), String.valueOf(System.currentTimeMillis()));
        }
    }

    /**
     * Counts one more view of a product, matching stored rows by the "productId" column against
     * the map's "Product Id" value, ignoring case. It increments and timestamps the first match,
     * or inserts a new row with count "1".
     */
    public static void setMostLikelyProduct(HashMap<String, String> attributes, String productImage) {

        Cursor countCursor = sMostLikelyManager.getMostLikelyProductCursor();
        // The id comes from the attributes map, so callers pass the same map they tag events with.
        String productId = attributes.get(EventManager.PRODUCT_ID_ATTRIBUTE);
        Boolean isExist = false;

        if (countCursor != null) {
            countCursor.moveToFirst();
            while (!countCursor.isAfterLast()) {

                // Column name "productId", the same text as the PRODUCT_ID constant.
                String productIdCompare = countCursor.getString(countCursor.getColumnIndex("productId"));

                // A null id never matches, so a map without "Product Id" always inserts a row with
                // a null id.
                if (productId != null && productId.equalsIgnoreCase(productIdCompare)) {
                    Integer COUNT = Integer.parseInt(countCursor.getString(countCursor.getColumnIndex("count")));
                    COUNT++;
                    String TIME = String.valueOf(System.currentTimeMillis());
                    // The update takes the count and time first and the id last, unlike the
                    // category update's argument order.
                    sMostLikelyManager.updateMostLikelyProductRow(String.valueOf(COUNT), TIME, productIdCompare);
                    isExist = true;
                    break;
                }
                countCursor.moveToNext();
            }
        }

        if (!isExist) {

            String productTitle = attributes.get(EventManager.PRODUCT_TITLE_ATTRIBUTE);
            // The title is read from the map only when inserting; it is not changed on later
            // visits.
            sMostLikelyManager.insertMostLikelyProductRow(productId, productTitle, String.valueOf(1), String.valueOf(System.currentTimeMillis()), productImage);
        }
    }

    /**
     * Counts one more view of a designer, matched by the "designerId" column against the map's
     * "Designer Id" value, ignoring case. The first match is incremented and timestamped;
     * otherwise a new row is inserted with count "1".
     */
    public static void setMostLikelyDesigner(HashMap<String, String> attributes, String designerImage)
    {
        // The designer id must be present in the map under "Designer Id"; when absent it is null
        // and never matches a stored row.
        String designerId = attributes.get(EventManager.DESIGNER_ID_ATTRIBUTE);
        Cursor countCursor = sMostLikelyManager.getMostLikelyDesignerCursor();
        Boolean isExist = false;

        if (countCursor != null) {
            countCursor.moveToFirst();
            while (!countCursor.isAfterLast()) {

                // Column name "designerId" is a literal here; no constant in this class holds that
                // text.
                String designerIdCompare = countCursor.getString(countCursor.getColumnIndex("designerId"));

                if (designerId != null && designerId.equalsIgnoreCase(designerIdCompare)) {
                    Integer COUNT = Integer.parseInt(countCursor.getString(countCursor.getColumnIndex("count")));
                    COUNT++;
                    String TIME = String.valueOf(System.currentTimeMillis());
                    // Only count and time are updated; the stored name and image stay as first
                    // inserted.
                    sMostLikelyManager.updateMostLikelyDesigner(designerIdCompare, String.valueOf(COUNT), TIME);
                    isExist = true;
                    break;
                }
                countCursor.moveToNext();
            }
        }

        if (!isExist) {

            String designerName = attributes.get(EventManager.DESIGNER_NAME);
            // The name comes from the "Designer Name" attribute and, with the image, is stored
            // only on insert.
            sMostLikelyManager.insertMostLikelyDesigner(designerId, designerName, designerImage, String.valueOf(1), String.valueOf(System.currentTimeMillis()));
        }

    }

    /**
     * Same first-row-to-JSON conversion over the designer cursor; null when no designer is stored.
     */
    public static JSONObject getMostLikelyToBuyDesigner() {

        JSONObject mostLikelyDesigner = null;
        Cursor countCursor = sMostLikelyManager.getMostLikelyDesignerCursor();
        if (countCursor.getCount() > 0)
        {
            mostLikelyDesigner = new JSONObject();
            countCursor.moveToFirst();
            Integer colCount = countCursor.getColumnCount();
            for (int i = 0; i < colCount; i++) {

                try {
                    mostLikelyDesigner.put(countCursor.getColumnName(i), countCursor.getString(i));
                }
                catch (Exception e){
                    e.printStackTrace();
                    Crashlytics.logException(new Throwable(TAG +"\n Putting Most Likely to Buy Designer in JSON issue \n"+ e.toString()));
                    FirebaseCrash.report(new Exception(TAG +"\n Putting Most Likely to Buy Designer in JSON issue \n"+ e.toString()));
                }
            }
        }

        return mostLikelyDesigner;
    }

    /**
     * Returns every stored designer row as a JSON array under the key "Array", each row an object
     * of column name to string value. Fewer than three rows yields null.
     */
    public static JSONObject getMostLikelyToBuyDesignerList() {

        JSONObject jsonObject = new JSONObject();

        Cursor countCursor = sMostLikelyManager.getMostLikelyDesignerCursor();

        // a list is returned only when more than two designers are stored
        if (countCursor.getCount() > 2)
        {
            // With three stored designers the result is {"Array":[row1,row2,row3]}; with two it is
            // null, the same as with none.
            Integer colCount = countCursor.getColumnCount();
            countCursor.moveToFirst();
            JSONArray array = new JSONArray();
            // Reads rows in the cursor's order until past the last one, so the array order follows
            // the manager's query.
            while (!countCursor.isAfterLast()) {
                JSONObject arrayObjects = new JSONObject();
                for (int i = 0; i < colCount; i++) {
                    try {
                        arrayObjects.put(countCursor.getColumnName(i), countCursor.getString(i));
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                        Crashlytics.logException(new Throwable(TAG + "\n Putting values in Designers List JSON issue \n" + e.toString()));
                        FirebaseCrash.report(new Exception(TAG + "\n Putting values in Designers List JSON issue \n" + e.toString()));
                    }
                }
                array.put(arrayObjects);
                countCursor.moveToNext();
            }
            try {
                // Putting the array under "Array" can only fail on a null key, which cannot happen
                // here. The try exists because JSONObject.put declares a checked JSONException.
                jsonObject.put("Array", array);
            } catch (Exception e) {
                e.printStackTrace();
                Crashlytics.logException(new Throwable(TAG + "\n Putting Designers list Array in JSON issue \n" + e.toString()));
                FirebaseCrash.report(new Exception(TAG + "\n Putting Designers list Array in JSON issue \n" + e.toString()));
            }
        }
        else {
            // Replaces the empty object created above, so callers receive null rather than an
            // object without "Array".
            jsonObject = null;
        }

        return jsonObject;

    }
    //endregion
}
