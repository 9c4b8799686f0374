/*
 * Static helpers that screens call directly; the class keeps no state apart from constants. Stored
 * values come from SharedPreferencesManager and the context comes from the application class. The
 * link-sharing methods build a Branch content object and link properties, wait for the short link
 * in an asynchronous callback, and only then open a text share chooser or the referral sheet, so a
 * failed link leaves only a log line. Image sharing writes a readable copy with getLocalBitmapUri,
 * hands it to shareProduct, and removes the copies later with deleteShareFile. The account helpers
 * parse the stored login response again on every call.
 */
package com.synera.android.Utils;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import com.facebook.binaryresource.BinaryResource;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.CacheKey;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.request.ImageRequest;
import com.flipboard.bottomsheet.BottomSheetLayout;
import com.google.gson.Gson;
import com.synera.android.R;
import com.synera.android.Synera;
import com.synera.android.managers.EventManager;
import com.synera.android.network.Response;
import com.synera.android.sharedresources.Logger;
import com.synera.android.ui.activities.TabbedHomeActivity;
import com.synera.android.ui.fragments.ReferralShareDialogFragment;

import io.branch.indexing.BranchUniversalObject;
import io.branch.referral.Branch;
import io.branch.referral.BranchError;
import io.branch.referral.util.LinkProperties;
import me.leolin.shortcutbadger.ShortcutBadger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;

import org.json.JSONObject;

/**
 * Static helpers shared by the screens: snackbars, keyboard, currency, dates, network state,
 * sharing (Branch links and share choosers) and the launcher badge.
 */
public class Utils {

    /**
     * Log tag for every Logger call in this class.
     */
    private static final String TAG = Utils.class.getSimpleName();
    /**
     * Compared exactly with the running package name in isMainApp, so a build under any other
     * application id counts as a sub-app.
     */
    private static final String MAIN_APP_PACKAGE = "com.synera.android";
    /**
     * Recipient that sendFeedback puts in its mailto Uri.
     */
    private static final String FEEDBACK_EMAIL = "feedback@shop.example";
    /**
     * Start of each share image's file name; the rest is the current time in millis plus .png, so
     * each share gets its own file.
     */
    private static final String SHARE_FILE_PREFIX = "share_image_";

    //region Views

    /**
     * Duration is a Snackbar duration (Snackbar.LENGTH_SHORT, LENGTH_LONG, ...).
     */
    public static void showSnackBar(String message, Activity activity, int duration) {
        // Anchoring to android.R.id.content attaches the bar to the activity's content root,
        // whatever layout the screen uses.
        Snackbar snackbar = Snackbar.make(activity.findViewById(android.R.id.content), message, duration).setAction("Action", null);
        // The background is recoloured on every call, so all snackbars from this class share one
        // colour.
        snackbar.getView().setBackgroundColor(activity.getResources().getColor(R.color.dark_grey));
        snackbar.show();
    }

    public static void showSnackbar(String message, Activity activity) {
        // Convenience form that always uses the long duration.
        showSnackBar(message, activity, Snackbar.LENGTH_LONG);
    }

    public static void hideSoftKeyboard(Context context, View view) {
        // The window token must come from a view attached to the window that holds the keyboard's
        // focus; flags 0 hides the keyboard however it was opened.
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * The color with its alpha multiplied by factor (0 transparent .. 1 unchanged).
     */
    public static int adjustAlpha(int color, float factor) {
        // Example: an opaque color (alpha 255) with factor 0.5 gives 127.5, which Math.round makes
        // 128. A factor above 1 can push alpha past 255.
        int alpha = Math.round(Color.alpha(color) * factor);
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }

    public static void copyToClipboard(Context context, String label, String text) {
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The label describes the clip, not the copied content; only text is placed on the
        // clipboard.
        clipboardManager.setPrimaryClip(ClipData.newPlainText(label, text));
    }

    /**
     * Opens the home screen on the given tab ("home", "notifications", "Cart").
     */
    public static void startTabbedHomeActivityWithTarget(Activity activity, String target) {
        Intent intent = new Intent(activity, TabbedHomeActivity.class);
        // With CLEAR_TOP and SINGLE_TOP, an existing home instance in the task is kept: the
        // activities above it are closed and it gets the intent through onNewIntent instead of
        // being recreated.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The home screen reads the chosen tab from the "target" extra.
        intent.putExtra("target", target);
        activity.startActivity(intent);
    }

    //endregion

    //region Text, numbers and dates

    /**
     * Image and web links from the server may come without a scheme ("//host/x.jpg" or
     * "host/x.jpg"); those get "http:" or "http://".
     */
    public static String addHttpSchemeIfMissing(String url) {
        // A null url passes through as null, so callers can pass missing server fields.
        if (url == null) {
            return null;
        }
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return url;
        }
        if (url.startsWith("//")) {
            return "http:" + url;
        }
        return "http://" + url;
    }

    /**
     * The currency symbol from a hex code point ("20B9" gives the rupee sign); if that cannot be
     * read, the string symbol when not empty, else the plain symbol.
     */
    public static String getCurrencySymbol(String hexSymbol, String stringSymbol, String symbol) {
        try {
            // The hex text is parsed in base 16, narrowed to a char and turned into a
            // one-character string. A null, empty or non-hex value makes parseInt throw, and the
            // catch below handles it.
            return String.valueOf(Character.toChars((char) Integer.parseInt(hexSymbol, 16)));
        } catch (Exception e) {
            Logger.d(TAG, "Currency hex symbol not readable: " + hexSymbol);
            // Order of fallback: a non-empty stringSymbol wins, otherwise symbol is returned as
            // given, even if it is null.
            if (!TextUtils.isEmpty(stringSymbol)) {
                return stringSymbol;
            }
            return symbol;
        }
    }

    public static double round(double value, int places) {
        // BigDecimal.valueOf works from the double's shortest decimal text, so HALF_UP behaves as
        // written: round(2.345, 2) gives 2.35 and round(1.5, 0) gives 2.0.
        return BigDecimal.valueOf(value).setScale(places, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * Remaining time as hours:minutes:seconds, e.g. "26:05:09".
     */
    public static String getTimeRemaining(long millis) {
        // Hours do not wrap at 24. Example: 94,509,000 ms is 94,509 s, which gives 26 hours; the
        // remaining 909 s give 15 minutes and 9 seconds, so the result is "26:15:09".
        long seconds = millis / 1000;
        long hours = seconds / 3600;
        long minutes = (seconds % 3600) / 60;
        return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds % 60);
    }

    /**
     * Time in millis, days plus extraDays from now.
     */
    public static Long getDeliveryMillis(int days, int extraDays) {
        // The 24L factor makes the product long before it can overflow int. Example: days 5 and
        // extraDays 2 add 7 × 86,400,000 = 604,800,000 ms to the current time.
        return System.currentTimeMillis() + (days + extraDays) * 24L * 60L * 60L * 1000L;
    }

    public static String getDate(long millis, String format) {
        // Locale.US keeps digits and month names in English on every device; the date is shown in
        // the device's default time zone.
        return new SimpleDateFormat(format, Locale.US).format(new Date(millis));
    }

    /**
     * The value of field key in a JSON error body, or the whole body when it has none.
     */
    public static String trimVolleyErrorMessage(String body, String key) {
        // Any parse failure falls through to the catch: a body that is not JSON, a missing key, or
        // a null body. In each case the caller gets the raw body back.
        try {
            return new JSONObject(body).getString(key);
        } catch (Exception e) {
            return body;
        }
    }

    /**
     * Comma separated invitation ids.
     */
    public static StringBuilder getGoogleIds(String[] ids) {
        // Example: {"a","b","c"} gives "a,b,c"; an empty array gives an empty builder.
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < ids.length; i++) {
            if (i > 0) {
                result.append(",");
            }
            result.append(ids[i]);
        }
        return result;
    }

    //endregion

    //region Account and device

    /**
     * The signed-in account's accountable id (the "data" of the stored login response), or null
     * when nobody is signed in.
     */
    public static String getAccountableId() {
        // The login response is read from preferences on every call and never cached, so signing
        // out takes effect immediately.
        String loginResponse = new SharedPreferencesManager(Synera.getAppContext()).getLoginResponse();
        if (TextUtils.isEmpty(loginResponse)) {
            return null;
        }
        try {
            // The stored value is a Gson-serialized Response; its body is itself a JSON string
            // whose "data" object holds the id. Example: a body of {"data":{"accountable_id":42}}
            // yields "42".
            Response response = new Gson().fromJson(loginResponse, Response.class);
            JSONObject data = new JSONObject(response.getBody()).getJSONObject("data");
            return String.valueOf(data.getInt("accountable_id"));
        } catch (Exception e) {
            Logger.d(TAG, "No accountable id in the login response: " + e);
            return null;
        }
    }

    /**
     * Ties Branch links and events to the signed-in account.
     */
    public static void setBranchIdentity() {
        String accountableId = getAccountableId();
        // Without a signed-in account the Branch identity is left as it is rather than set to
        // nothing.
        if (accountableId != null) {
            Branch.getInstance(Synera.getAppContext()).setIdentity(accountableId);
        }
    }

    /**
     * The first email saved from the device's accounts (see saveDeviceEmails), or "".
     */
    public static String getEmailFromDevice() {
        String emails = new SharedPreferencesManager(Synera.getAppContext()).getDeviceEmails();
        if (TextUtils.isEmpty(emails)) {
            return "";
        }
        // The first entry is the first matching account that saveDeviceEmails saw, because it
        // joins the emails with commas in insertion order.
        return emails.split(",")[0];
    }

    /**
     * Stores the emails of the device's accounts; needs the GET_ACCOUNTS permission.
     */
    public static void saveDeviceEmails() {
        Context context = Synera.getAppContext();
        // LinkedHashSet drops an address that appears on several accounts while keeping the order
        // AccountManager returned.
        Set<String> emails = new LinkedHashSet<>();
        for (Account account : AccountManager.get(context).getAccounts()) {
            // Accounts whose names are not email addresses, such as those of messaging apps, are
            // skipped.
            if (Patterns.EMAIL_ADDRESS.matcher(account.name).matches()) {
                emails.add(account.name);
            }
        }
        // With no matching accounts an empty string is saved, which makes getEmailFromDevice
        // return "".
        new SharedPreferencesManager(context).setDeviceEmails(TextUtils.join(",", emails));
        Logger.d(TAG, "Device emails saved: " + emails.size());
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, so the null check is
        // required before isConnected.
        return networkInfo != null && networkInfo.isConnected();
    }

    public static boolean isLocationEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Either provider is enough, so network-only location also counts as enabled.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * True for the main shop app, false for the sub-apps built from the same code under their own
     * application id.
     */
    public static boolean isMainApp(Context context) {
        return MAIN_APP_PACKAGE.equals(context.getPackageName());
    }

    //endregion

    //region Notifications

    public static NotificationManager getNotificationManager() {
        return (NotificationManager) Synera.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Shows count on the launcher icon when it changed (0 removes the badge). A shown badge is
     * marked for removal when the notification list is opened.
     */
    public static void applyNotificationCount(boolean countChanged, int count) {
        // Callers pass whether the count changed so that an unchanged count does not touch the
        // launcher badge.
        if (!countChanged) {
            return;
        }
        Context context = Synera.getAppContext();
        if (count > 0) {
            ShortcutBadger.applyCount(context, count);
            // The removal flag is only ever set here; this method never clears it, including when
            // the count drops to zero.
            new SharedPreferencesManager(context).setShouldRemoveNotificationBadge(true);
        } else {
            ShortcutBadger.removeCount(context);
        }
        Logger.d(TAG, "Notification badge count: " + count);
    }

    //endregion

    //region Store, feedback

    /**
     * Opens the app's store page (the store app if there is one, else the web page).
     */
    public static void rateTheApp(Activity activity) {
        String packageName = activity.getPackageName();
        try {
            // The market: scheme opens the installed store app; without one startActivity throws
            // ActivityNotFoundException and the catch opens the web listing. The package name is
            // read at run time, so each sub-app opens its own listing.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    public static void sendFeedback(Activity activity) {
        // ACTION_SENDTO with a mailto Uri limits the chooser to email apps and fills the
        // recipient.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + FEEDBACK_EMAIL));
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "App Feedback");
        activity.startActivity(Intent.createChooser(emailIntent, "Select Mail Client"));
    }

    //endregion

    //region Sharing

    /**
     * Writes the image of uri (from Fresco's disk cache, else as drawn in imageView) to a file
     * that other apps can read and returns its Uri; null if it cannot be written.
     */
    public static Uri getLocalBitmapUri(ImageView imageView, Uri uri) {
        // getExternalFilesDir returns null when shared storage is unavailable; files here belong
        // to the app and other apps can read them through a file Uri.
        File directory = imageView.getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (directory == null) {
            return null;
        }
        File shareFile = new File(directory, SHARE_FILE_PREFIX + System.currentTimeMillis() + ".png");
        try {
            // A disk-cache hit is copied byte for byte, so the file keeps the cache's original
            // encoding and full resolution rather than the view's scaled version.
            File cachedFile = getCachedImageFile(uri);
            if (cachedFile != null) {
                copyFile(cachedFile, shareFile);
            } else {
                // When the cache has no entry, the image is redrawn at the view's size; a view
                // without a drawable or not yet laid out gives null, and the method returns null.
                Bitmap bitmap = drawImageView(imageView);
                if (bitmap == null) {
                    return null;
                }
                OutputStream outputStream = new FileOutputStream(shareFile);
                try {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 90, outputStream);
                } finally {
                    // The stream is closed in finally so a failed compress does not leak the file
                    // handle.
                    outputStream.close();
                }
            }
            // The file stays on disk after sharing; callers collect these Uris and pass them to
            // deleteShareFile.
            return Uri.fromFile(shareFile);
        } catch (IOException e) {
            Logger.d(TAG, "Share image not written: " + e);
            return null;
        }
    }

    /**
     * Deletes the image files written for sharing and empties the list.
     */
    public static void deleteShareFile(ArrayList<Uri> imageUris) {
        // Only Uris with a path are deleted; a failed delete is only logged and does not stop the
        // loop.
        for (Uri imageUri : imageUris) {
            if (imageUri != null && imageUri.getPath() != null) {
                boolean deleted = new File(imageUri.getPath()).delete();
                Logger.d(TAG, "Share file " + imageUri.getPath() + " deleted: " + deleted);
            }
        }
        // The list is emptied in place, so the caller's list is changed and later calls do not
        // retry the same files.
        imageUris.clear();
    }

    /**
     * Shares the product's image with its title and link through the share chooser. imageUri is
     * the readable copy from getLocalBitmapUri; without it the cached file is offered.
     */
    public static void shareProduct(Activity activity, File file, String title, String shareUrl, String imageUrl,
                                    BottomSheetLayout bottomSheetLayout, Uri imageUri) {
        // When imageUri is null, file must not be null, because the fallback Uri is built from it.
        Uri streamUri = imageUri != null ? imageUri : Uri.fromFile(file);
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_STREAM, streamUri);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, title);
        // The link goes on its own line after the title, so apps that drop the stream still
        // receive a usable text.
        shareIntent.putExtra(Intent.EXTRA_TEXT, title + "\n" + shareUrl);
        // The read grant lets the receiving app open the stream Uri.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Logger.d(TAG, "Sharing product " + title + " image " + imageUrl);
        activity.startActivity(Intent.createChooser(shareIntent, "Share via"));
    }

    public static void shareProductWithoutImage(Activity activity, String title, String shareUrl, BottomSheetLayout bottomSheetLayout) {
        // Same text as shareProduct, sent through the plain text chooser with no image.
        shareText(activity, title, title + "\n" + shareUrl);
    }

    /**
     * Shares a Branch link that opens the app (deep link path share_app).
     */
    public static void shareAppByBranch(final Activity activity) {
        final String appName = getAppName(activity);
        SharedPreferencesManager sharedPreferencesManager = new SharedPreferencesManager(activity);
        // The canonical identifier is fixed, so every app-share link points to the same Branch
        // content.
        BranchUniversalObject buo = new BranchUniversalObject()
                .setCanonicalIdentifier("share_app")
                .setTitle(appName)
                .setContentDescription("Shop on " + appName)
                .setContentIndexingMode(BranchUniversalObject.CONTENT_INDEX_MODE.PUBLIC);
        LinkProperties lp = new LinkProperties()
                .setFeature("app_sharing")
                .setChannel(EventManager.BRANCH_CHANNEL)
                .addControlParameter("$deeplink_path", DeepLinks.SHARE_APP.toString())
                .addControlParameter("$og_title", "Try " + appName)
                .addControlParameter("$og_description", "Shop on " + appName)
                .addControlParameter("userName", sharedPreferencesManager.getUserName())
                .addControlParameter("userImage", sharedPreferencesManager.getUserImage())
                .addControlParameter("~campaign", EventManager.BRANCH_APP_SHARE);
        // generateShortUrl returns before the link exists; the chooser opens later, in the
        // callback, and a null url with its error is only logged.
        buo.generateShortUrl(activity, lp, new Branch.BranchLinkCreateListener() {
            @Override
            public void onLinkCreate(String url, BranchError error) {
                if (url != null) {
                    shareText(activity, appName, "Hey, check out " + appName + "\n\n" + url);
                } else {
                    Logger.d(TAG, "App link not created: " + error);
                }
            }
        });
    }

    /**
     * Share and earn: shares the signed-in user's referral link.
     */
    public static void shareAppUs(final Activity activity) {
        final String appName = getAppName(activity);
        // Uses the referral link built by generateReferralLink with feature "share_and_earn",
        // shared as plain text instead of through the sheet.
        generateReferralLink(activity, "share_and_earn", new Branch.BranchLinkCreateListener() {
            @Override
            public void onLinkCreate(String url, BranchError error) {
                if (url != null) {
                    shareText(activity, appName, "Hey, \n\nDownload " + appName + " and earn money on your first shopping.\n\n" + url);
                } else {
                    Logger.d(TAG, "Referral link not created: " + error);
                }
            }
        });
    }

    /**
     * Referral for existing users: shows the referral share sheet with the user's referral link.
     */
    public static void appReferral(Activity activity, BottomSheetLayout bottomSheetLayout, FragmentManager fragmentManager) {
        // The feature string becomes the link's Branch feature, which keeps these links apart from
        // the install-referral ones.
        showReferralShareSheet(activity, "referral", bottomSheetLayout, fragmentManager);
    }

    /**
     * Referral that rewards installs ("new_user" referral type).
     */
    public static void appReferralInstall(Activity activity, BottomSheetLayout bottomSheetLayout, FragmentManager fragmentManager) {
        // The feature passed is "referral_install"; apart from that the link matches
        // appReferral's.
        showReferralShareSheet(activity, "referral_install", bottomSheetLayout, fragmentManager);
    }

    /**
     * Shares a link to the signed-in user's wishlist (deep link path shared_wishlist).
     */
    public static void shareWishlist(final Activity activity) {
        final String appName = getAppName(activity);
        SharedPreferencesManager sharedPreferencesManager = new SharedPreferencesManager(activity);
        String userName = sharedPreferencesManager.getUserName();
        String accountableId = getAccountableId();
        // The canonical identifier and the deep link path both carry the accountable id, so the
        // opened link knows whose wishlist to load.
        BranchUniversalObject buo = new BranchUniversalObject()
                .setCanonicalIdentifier("wishlist/" + accountableId)
                .setTitle(userName + "'s Wishlist")
                .setContentDescription("Wishlist on " + appName)
                .setContentIndexingMode(BranchUniversalObject.CONTENT_INDEX_MODE.PUBLIC)
                .addContentMetadata("userId", String.valueOf(accountableId))
                .addContentMetadata("userName", userName);
        LinkProperties lp = new LinkProperties()
                .setFeature("wishlist_sharing")
                .setChannel(EventManager.BRANCH_CHANNEL)
                .addControlParameter("$deeplink_path", DeepLinks.SHARED_WISHLIST + "?userId=" + accountableId)
                .addControlParameter("$og_title", userName + "'s Wishlist")
                .addControlParameter("$og_description", "See what " + userName + " loves on " + appName)
                .addControlParameter("~campaign", EventManager.BRANCH_WISHLIST_SHARE);
        buo.generateShortUrl(activity, lp, new Branch.BranchLinkCreateListener() {
            @Override
            public void onLinkCreate(String url, BranchError error) {
                if (url != null) {
                    shareText(activity, "My Wishlist", "Check out my wishlist on " + appName + "\n\n" + url);
                } else {
                    Logger.d(TAG, "Wishlist link not created: " + error);
                }
            }
        });
    }

    /**
     * Shares a link to a designer's page (deep link path shared_designer, read by DesignerActivity
     * from the metadata designerId and designerName).
     */
    public static void shareDesigner(final Activity activity, String designerId, final String designerName) {
        final String appName = getAppName(activity);
        // The identifier and the metadata both carry the designer id, so every link for one
        // designer maps to the same Branch content.
        BranchUniversalObject buo = new BranchUniversalObject()
                .setCanonicalIdentifier("designer/" + designerId)
                .setTitle(designerName)
                .setContentDescription(designerName + " on " + appName)
                .setContentIndexingMode(BranchUniversalObject.CONTENT_INDEX_MODE.PUBLIC)
                .addContentMetadata("designerId", designerId)
                .addContentMetadata("designerName", designerName);
        LinkProperties lp = new LinkProperties()
                .setFeature("designer_sharing")
                .setChannel(EventManager.BRANCH_CHANNEL)
                .addControlParameter("$deeplink_path", DeepLinks.SHARED_DESIGNER + "?designerId=" + designerId)
                .addControlParameter("$og_title", designerName)
                .addControlParameter("$og_description", designerName + " on " + appName)
                .addControlParameter("~campaign", EventManager.BRANCH_DESIGNER_SHARE);
        buo.generateShortUrl(activity, lp, new Branch.BranchLinkCreateListener() {
            @Override
            public void onLinkCreate(String url, BranchError error) {
                if (url != null) {
                    shareText(activity, designerName, "Check out " + designerName + " on " + appName + "\n\n" + url);
                } else {
                    Logger.d(TAG, "Designer link not created: " + error);
                }
            }
        });
    }

    /**
     * Shared by both referral entries; it differs from shareAppUs only in what happens once the
     * link is ready.
     */
    private static void showReferralShareSheet(Activity activity, String feature, final BottomSheetLayout bottomSheetLayout,
                                               final FragmentManager fragmentManager) {
        generateReferralLink(activity, feature, new Branch.BranchLinkCreateListener() {
            @Override
            public void onLinkCreate(String url, BranchError error) {
                if (url != null) {
                    // The sheet is created only after the link exists, so
                    // ReferralShareDialogFragment always receives a non-null url. It is shown with
                    // the bottom sheet layout's id, so bottomSheetLayout must not be null.
                    new ReferralShareDialogFragment(url).show(fragmentManager, bottomSheetLayout.getId());
                } else {
                    Logger.d(TAG, "Referral link not created: " + error);
                }
            }
        });
    }

    /**
     * A link to the rewards landing (deep link path rewards) carrying the referrer's id, name and
     * picture.
     */
    private static void generateReferralLink(Activity activity, String feature, Branch.BranchLinkCreateListener listener) {
        // The app label is read at run time, so sub-apps put their own name in the invitation
        // text.
        String appName = getAppName(activity);
        SharedPreferencesManager sharedPreferencesManager = new SharedPreferencesManager(activity);
        String userName = sharedPreferencesManager.getUserName();
        BranchUniversalObject buo = new BranchUniversalObject()
                .setCanonicalIdentifier("referral/" + getAccountableId())
                .setTitle(appName)
                .setContentDescription(userName + " has invited you on " + appName)
                .setContentIndexingMode(BranchUniversalObject.CONTENT_INDEX_MODE.PUBLIC);
        LinkProperties lp = new LinkProperties()
                .setFeature(feature)
                .setChannel(EventManager.BRANCH_CHANNEL)
                .addControlParameter("$deeplink_path", DeepLinks.REWARDS)
                .addControlParameter("$og_title", userName + " has invited you on " + appName)
                .addControlParameter("$og_description", "Sign up and earn money on your first shopping")
                .addControlParameter("referrer_id", String.valueOf(getAccountableId()))
                .addControlParameter("userName", userName)
                .addControlParameter("userImage", sharedPreferencesManager.getUserImage())
                .addControlParameter("~campaign", EventManager.BRANCH_REFERRAL_CAMPAIGN);
        // The caller's listener receives the url or the error; nothing here retries.
        buo.generateShortUrl(activity, lp, listener);
    }

    private static void shareText(Activity activity, String subject, String text) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        shareIntent.putExtra(Intent.EXTRA_TEXT, text);
        // Wrapping in a chooser shows the app list every time, even if the user set a default app
        // for text.
        activity.startActivity(Intent.createChooser(shareIntent, "Share via"));
    }

    private static String getAppName(Context context) {
        // Uses the manifest label, not a fixed string, so every build under its own application id
        // names itself.
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    private static File getCachedImageFile(Uri uri) {
        if (uri == null) {
            return null;
        }
        // The key is built the same way Fresco builds it for a plain request on this uri, so only
        // images fetched without a custom cache key factory can be found.
        CacheKey cacheKey = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(ImageRequest.fromUri(uri), null);
        // Only the main disk cache is searched; a resource that is not file-backed, or a missing
        // entry, gives null and the caller redraws the view.
        BinaryResource binaryResource = ImagePipelineFactory.getInstance().getMainFileCache().getResource(cacheKey);
        if (binaryResource instanceof FileBinaryResource) {
            return ((FileBinaryResource) binaryResource).getFile();
        }
        return null;
    }

    private static Bitmap drawImageView(ImageView imageView) {
        Drawable drawable = imageView.getDrawable();
        int width = imageView.getWidth();
        int height = imageView.getHeight();
        // Width and height are 0 before layout, and createBitmap would throw on them, so the check
        // must come first.
        if (drawable == null || width <= 0 || height <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The drawable is stretched over the view's full size, so the bitmap has the view's
        // dimensions whatever the image's own size.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    private static void copyFile(File source, File target) throws IOException {
        InputStream inputStream = new FileInputStream(source);
        try {
            // The output is opened inside the outer try, so if the target cannot be created the
            // input stream is still closed.
            OutputStream outputStream = new FileOutputStream(target);
            try {
                byte[] buffer = new byte[8192];
                int read;
                // Copies in 8 KB chunks and writes only the bytes actually read, so a short final
                // read does not add stale buffer bytes.
                while ((read = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, read);
                }
            } finally {
                outputStream.close();
            }
        } finally {
            inputStream.close();
        }
    }

    //endregion
}
