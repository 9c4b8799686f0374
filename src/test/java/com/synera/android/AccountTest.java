/*
 * Robolectric tests that drive the real sign-in, settings, wallet and refer-and-earn screens
 * against the server held in mServer, inherited from AppTestBase. Each test taps through the UI as
 * a user would, then checks toasts, view text, saved preferences and started intents. Network
 * answers arrive asynchronously, so the tests poll through waitUntil-based helpers until the
 * expected text, toast or login flag appears. Screen changes are followed by starting the next
 * intent the shadow recorded, and dialogs are looked up in the fragment manager after the main
 * looper is idled. For no-server cases, the preferences point at an address where nothing answers,
 * then switch back to mServer's base URL before a retry.
 */
package com.synera.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.andexert.library.RippleView;
import com.facebook.AccessToken;
import com.facebook.FacebookActivity;
import com.facebook.login.LoginResult;
import com.synera.android.ui.activities.HowItWorksActivity;
import com.synera.android.ui.activities.MyWalletActivity;
import com.synera.android.ui.activities.ReferAndEarnInfoActivity;
import com.synera.android.ui.activities.RegisterActivity;
import com.synera.android.ui.activities.SplashActivity;
import com.synera.android.ui.activities.TabbedHomeActivity;
import com.synera.android.ui.activities.WebViewActivity;
import com.synera.android.ui.fragments.LoginDialogFragment;
import com.synera.android.ui.fragments.RateUsOrGiveFeedbackDialogFragment;
import com.synera.android.ui.fragments.RewardsInformationFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.HashMap;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Sign in (email, Facebook, sign up, the rewards landing), settings and help,
 * the wallet and refer and earn, against the stand-in shop server.
 */
public class AccountTest extends AppTestBase {

    /**
     * PROFILE_TAB and SETTINGS_TAB index the bottom tab bar, while MY_ACCOUNT indexes the profile
     * tab bar. They must match the order the screens create those tabs in.
     */
    private static final int PROFILE_TAB = 4, SETTINGS_TAB = 5, MY_ACCOUNT = 2;
    /**
     * Row positions in the navigation drawer list, passed to performItemClick as both position and
     * id.
     */
    private static final int DRAWER_REFER = 2, DRAWER_LOGIN = 3;

    // ---------------------------------------------------------------- sign in

    @Test
    public void emailSignInMakesLaterRequestsActAsThatUser() throws Exception {
        Activity home = startApp();
        LoginDialogFragment dialog = openLoginFromDrawer(home);
        // a seeded user other than the one the server assumes without a token
        typeAndLogIn(dialog, "rahul@example.com", "rahul123");
        // Login runs asynchronously, so the toast, dialog and stored name are checked only after
        // the logged-in flag flips.
        waitForLogin();
        assertEquals("You are logged in as rahul@example.com", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isAdded());
        assertEquals("Rahul Verma", mPreferences.getUserName());

        // the wallet request carries the returned Access-Token: the server answers Rahul's wallet
        Activity wallet = openWallet(home);
        // A zero balance shows the wallet was fetched for the newly signed-in account. The account
        // that signIn() uses gets 4398.0 in walletShowsTheServersBalance.
        waitForText(wallet, R.id.totalAmountTextView, "\u20b9 0.0");
        assertEquals("\u20b9 0.0", text(wallet, R.id.referralAmountTextView));
    }

    @Test
    public void wrongPasswordShowsTheServersErrorAndNoServerSaysNoInternet() throws Exception {
        Activity home = startApp();
        LoginDialogFragment dialog = openLoginFromDrawer(home);
        // An empty password is caught by the dialog itself: the error is asserted immediately,
        // with no waiting.
        typeAndLogIn(dialog, SEEDED_EMAIL, "");
        assertEquals("Enter your email and password", ((EditText) dialog.getView().findViewById(R.id.emailEditText)).getError());

        typeAndLogIn(dialog, SEEDED_EMAIL, "wrong");
        // The server's message for a bad password is shown as a toast, word for word.
        waitForToast("Invalid login credentials. Please try again.");
        // With the app pointed at an address where no server answers, the next login cannot
        // connect, and the dialog reports that as no internet.
        mPreferences.setServerIp("http://127.0.0.1:1/api/v1/");
        typeAndLogIn(dialog, SEEDED_EMAIL, SEEDED_PASSWORD);
        waitForToast("No Internet Connection");
        assertFalse(mPreferences.getLoggedIn());
        // A failed login leaves the dialog open for another try.
        assertTrue(dialog.isAdded());
    }

    @Test
    public void facebookButtonOpensFacebooksLoginAndItsResultSignsInTheUser() throws Exception {
        Activity home = startApp();
        LoginDialogFragment dialog = openLoginFromDrawer(home);
        dialog.getView().findViewById(R.id.btnFacebookLogin).performClick();
        // follow returns the activity the tap launched; here it must be the Facebook login screen.
        assertTrue(follow(home) instanceof FacebookActivity);
        // the Facebook login itself can't complete here: its result is fed to the dialog's callback
        dialog.onSuccess(facebookResult("fb-token-unknown"));
        waitForToast("Login Failed : Facebook sign-in failed");
        assertFalse(mPreferences.getLoggedIn());

        // A recognised token signs in as the seeded account. The stored login response keeps the
        // response headers under mHeaders, and its Uid array holds the account's email.
        dialog.onSuccess(facebookResult("fb-token-priya"));
        waitForLogin();
        JSONObject headers = new JSONObject(mPreferences.getLoginResponse()).getJSONObject("mHeaders");
        assertEquals(SEEDED_EMAIL, headers.getJSONArray("Uid").getString(0));
        assertEquals("Priya Sharma", mPreferences.getUserName());
        assertFalse(dialog.isAdded());
    }

    @Test
    public void signUpLinkRegistersANewUserAndSignsThemIn() throws Exception {
        Activity home = startApp();
        // The sign-up link starts RegisterActivity for a result from the home activity, and
        // registerForResult picks that launch up.
        openLoginFromDrawer(home).getView().findViewById(R.id.signUpEmailTextView).performClick();
        // The first attempt uses the seeded email, which the server refuses as taken.
        // registerForResult then retries with a fresh email.
        registerForResult(home, SEEDED_EMAIL, "email has already been taken");
        waitForLogin();
        assertEquals("Asha Rao", mPreferences.getUserName());
        // The Uid in the stored login response shows that the new account is the one signed in,
        // not the seeded one.
        assertEquals("asha@example.com", new JSONObject(mPreferences.getLoginResponse()).getJSONObject("mHeaders")
                .getJSONArray("Uid").getString(0));
    }

    @Test
    public void rewardsLinkShowsTheOfferAndSignsInTheInvitedUser() throws Exception {
        // The landing is routed from a deep link whose referrer_id is 501, so the offer text comes
        // from the server.
        SplashActivity splash = openRewardsLanding();
        waitForText(splash, R.id.rewardsTextView, "Refer and earn \u20b9250");
        assertEquals("Invite friends and earn Rs 250 for each friend who shops.", text(splash, R.id.descriptionTextView));
        // The link's referrer id is saved before anyone signs up, so a later sign-up can carry it.
        assertEquals("501", mPreferences.getReferrerId());

        splash.findViewById(R.id.signUpEmailTextView).performClick();
        // Sign-up from the landing marks the registration as a referral through a boolean extra.
        assertTrue(shadowOf(splash).peekNextStartedActivityForResult().intent.getBooleanExtra("referral", false));
        registerForResult(splash, "asha@example.com", null);
        waitForLogin();
        // the sign-up carried the link's referrer, so the server signs Asha in as a new referred account
        assertEquals("You are eligible for the referral reward", ShadowToast.getTextOfLatestToast());
        assertTrue(mPreferences.isReferredUser());
        assertEquals("Asha Rao", mPreferences.getUserName());
        // After the sign-in, the splash moves on to the tabbed home screen.
        assertEquals(TabbedHomeActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rewardsLandingShowsTheServersLoginError() throws Exception {
        SplashActivity splash = openRewardsLanding();
        // the landing signs in with what the registration returns; a refused login shows the server's message
        Fragment landing = splash.getSupportFragmentManager().findFragmentById(R.id.container);
        // The registration result is handed to the landing fragment directly, without a register
        // screen, so the login that follows uses a wrong password.
        landing.onActivityResult(100, Activity.RESULT_OK, new Intent().putExtra("email", SEEDED_EMAIL).putExtra("password", "wrong"));
        waitForToast("Invalid login credentials. Please try again.");
        assertFalse(mPreferences.getLoggedIn());
        // Even after a refused login, the splash still moves on to the home screen.
        assertEquals(TabbedHomeActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    // ---------------------------------------------------------------- settings and help

    @Test
    public void settingsTabOpensHelpPagesFeedbackAndRating() throws Exception {
        Activity home = openTab(startApp(), SETTINGS_TAB);
        // The help rows differ only in URL and title. assertPage checks both the started intent
        // and the text shown by the web view screen it leads to.
        assertPage(home, R.id.needHelpRippleView, "https://www.shop.example/faq", "FAQ");
        assertPage(home, R.id.contactUsRippleView, "https://www.shop.example/contact-us", "Contact Us");
        assertPage(home, R.id.privacyPolicyRippleView, "http://www.shop.example/pages/privacy", "Privacy Policy");
        assertPage(home, R.id.termsServiceRippleView, "http://www.shop.example/pages/terms", "Terms and Conditions");

        tapRipple((RippleView) home.findViewById(R.id.feedbackRippleView));
        // Feedback goes through a chooser, so the mail intent is read from the chooser's
        // EXTRA_INTENT.
        Intent mail = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:feedback@shop.example", mail.getDataString());

        tapRipple((RippleView) home.findViewById(R.id.shareAppRippleView));
        // Sharing needs a Branch link, which cannot be created here. Nothing is started, and only
        // the log records the failure.
        assertBranchRefused("App link not created: ");
        assertNull(shadowOf(home).getNextStartedActivity());

        tapRipple((RippleView) home.findViewById(R.id.rateUsRippleView));
        // Idling runs the pending fragment transaction so the rating dialog exists before it is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        // The rating dialog is a framework fragment rather than a support one, added with an empty
        // tag.
        RateUsOrGiveFeedbackDialogFragment rate = (RateUsOrGiveFeedbackDialogFragment) home.getFragmentManager().findFragmentByTag("");
        tapRipple((RippleView) rate.getView().findViewById(R.id.submit_ripple_container));
        // Submitting with no stars only shows a toast; the dialog is used again below, so it stays
        // open.
        assertEquals("Please Select Rating", ShadowToast.getTextOfLatestToast());
        ((RatingBar) rate.getView().findViewById(R.id.rate_us)).setRating(5);
        // Five stars open the store listing for the app's package.
        tapRipple((RippleView) rate.getView().findViewById(R.id.submit_ripple_container));
        assertEquals("market://details?id=com.synera.android", shadowOf(home).getNextStartedActivity().getDataString());
        // Idling lets the dialog's dismissal take effect before isAdded is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(rate.isAdded());
    }

    @Test
    public void stagingSettingSavesTheAddressAndRestartsThroughSplash() throws Exception {
        Activity home = openTab(startApp(), SETTINGS_TAB);
        EditText address = (EditText) home.findViewById(R.id.ipEditText);
        // The address field starts with the address the preferences hold, which here is mServer's.
        assertEquals(mServer.getBaseUrl(), address.getText().toString());
        address.setText("http://127.0.0.1:1/api/v1/");
        home.findViewById(R.id.saveIpButton).performClick();
        assertEquals("http://127.0.0.1:1/api/v1/", mPreferences.getServerIp());

        CheckBox staging = (CheckBox) home.findViewById(R.id.stagingCheckbox);
        // The checkbox starts checked. Tapping its row turns both the preference and the box off
        // and restarts the app.
        assertTrue(staging.isChecked());
        home.findViewById(R.id.stagingLL).performClick();
        assertFalse(mPreferences.getStagingApkTest());
        assertFalse(staging.isChecked());
        Intent restart = shadowOf(home).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
        // The flags value is compared as a whole, so the restart must set FLAG_ACTIVITY_CLEAR_TOP
        // and nothing else.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, restart.getFlags());
        assertTrue(home.isFinishing());
        // Starting the restart intent goes through the splash and ends on the tabbed home screen.
        assertTrue(follow(startActivity(restart)) instanceof TabbedHomeActivity);
    }

    // ---------------------------------------------------------------- wallet

    @Test
    public void walletShowsTheServersBalance() throws Exception {
        signIn();
        Activity wallet = openWallet(startApp());
        // The total of 4398.0 is the 250.0 referral amount plus the 4148.0 money amount, both
        // checked below.
        waitForText(wallet, R.id.totalAmountTextView, "\u20b9 4398.0");
        assertEquals("\u20b9 250.0", text(wallet, R.id.referralAmountTextView));
        assertEquals("\u20b9 4148.0", text(wallet, R.id.syneraMoneyAmountTextView));
        assertEquals("Earn more", text(wallet, R.id.earnMoreButton));
        tapRipple((RippleView) wallet.findViewById(R.id.inviteRippleView));
        // The wallet's invite row leads to the refer and earn screen.
        assertStarted(ReferAndEarnInfoActivity.class, wallet);
    }

    @Test
    public void walletWithoutServerShowsRetryThatLoadsIt() throws Exception {
        signIn();
        // Set before the wallet starts, so its first load fails and shows the retry layout.
        mPreferences.setServerIp("http://127.0.0.1:1/api/v1/");
        final Activity wallet = startActivity(new Intent(RuntimeEnvironment.getApplication(), MyWalletActivity.class));
        // waitUntilShown waits for the no-internet layout to become visible.
        waitUntilShown(wallet, R.id.noInternetLL);
        // Restoring the server address before the retry lets the same activity load without being
        // restarted.
        mPreferences.setServerIp(mServer.getBaseUrl());
        tapRipple((RippleView) wallet.findViewById(R.id.retry_button_ripple_container));
        waitForText(wallet, R.id.totalAmountTextView, "\u20b9 4398.0");
        // A successful load hides the no-internet layout again.
        assertEquals(View.GONE, wallet.findViewById(R.id.noInternetLL).getVisibility());
    }

    // ---------------------------------------------------------------- refer and earn

    @Test
    public void referAndEarnShowsTheRewardAndHowItWorks() throws Exception {
        signIn();
        Activity home = startApp();
        ((ListView) home.findViewById(R.id.drawerListView)).performItemClick(null, DRAWER_REFER, DRAWER_REFER);
        // Tapping the refer drawer row starts the refer and earn screen, which follow picks up.
        Activity refer = follow(home);
        // The reward amount arrives from the server, so the test waits for it before reading the
        // title text.
        waitForText(refer, R.id.rewardMoneyTextView, "Earn \u20b9250");
        assertEquals("Invite friends and earn Rs 250 for each friend who shops.", text(refer, R.id.referralTitleTextView));

        tapRipple((RippleView) refer.findViewById(R.id.howItWorksRippleView));
        Activity howItWorks = follow(refer);
        assertTrue(howItWorks instanceof HowItWorksActivity);
        assertEquals("Share your invite link with friends.", text(howItWorks, R.id.inviteFriendsTextView));
        assertEquals("Your friend signs in and gets Rs 150 in the wallet.", text(howItWorks, R.id.rewardInfoTextView));
        assertEquals("You get Rs 250 when your friend places the first order.", text(howItWorks, R.id.shoppingInfoTextView));

        // the invite shares a Branch link, which Branch can't create here
        tapRipple((RippleView) refer.findViewById(R.id.inviteRippleView));
        // Idling lets the invite's queued work finish before the log is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertBranchRefused("Referral link not created: ");
        // The failed link adds no fragment, such as a share or login dialog, to the screen.
        assertTrue(((FragmentActivity) refer).getSupportFragmentManager().getFragments().isEmpty());
    }

    @Test
    public void signedOutInviteAsksForALoginAndNoServerShowsRetry() throws Exception {
        // No signIn() call, so this test runs signed out. The screen starts against an address
        // with no server, and its first load shows the retry layout.
        mPreferences.setServerIp("http://127.0.0.1:1/api/v1/");
        Activity refer = startActivity(new Intent(RuntimeEnvironment.getApplication(), ReferAndEarnInfoActivity.class));
        waitUntilShown(refer, R.id.noInternetLL);
        mPreferences.setServerIp(mServer.getBaseUrl());
        tapRipple((RippleView) refer.findViewById(R.id.retry_button_ripple_container));
        waitForText(refer, R.id.rewardMoneyTextView, "Earn \u20b9250");

        // Signed out, the invite opens the login dialog rather than trying to build a link.
        tapRipple((RippleView) refer.findViewById(R.id.inviteRippleView));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Log in to share app with your friends\n\nConnect using",
                text(loginDialog(refer).getView(), R.id.loginTitleTextView));
    }

    // ---------------------------------------------------------------- helpers

    /** Branch answers link requests under Robolectric with an error, which the app only logs. */
    private static void assertBranchRefused(String prefix) {
        // Only the newest log entry under the tag Utils is compared, so earlier entries in the
        // same test do not matter. The prefix tells which link failed.
        java.util.List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Utils");
        assertEquals(prefix + "Trouble creating a URL. Please add 'android.permission.INTERNET' in your applications manifest file.",
                logs.get(logs.size() - 1).msg);
    }

    /**
     * Selecting a tab and idling lets that tab's fragment attach before the caller looks for its
     * views.
     */
    private static Activity openTab(Activity home, int tab) {
        ((TabLayout) home.findViewById(R.id.bottomTabLayout)).getTabAt(tab).select();
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    /** Profile tab, My Account, My Wallet. */
    private Activity openWallet(Activity home) {
        openTab(home, PROFILE_TAB);
        ((TabLayout) home.findViewById(R.id.profileTabLayout)).getTabAt(MY_ACCOUNT).select();
        shadowOf(Looper.getMainLooper()).idle();
        // Clearing earlier started intents makes follow pick up the wallet launch rather than
        // something started before it.
        shadowOf(home).clearNextStartedActivities();
        tapRipple((RippleView) home.findViewById(R.id.myWalletRippleView));
        Activity wallet = follow(home);
        assertTrue(wallet instanceof MyWalletActivity);
        return wallet;
    }

    private LoginDialogFragment openLoginFromDrawer(Activity home) {
        ((ListView) home.findViewById(R.id.drawerListView)).performItemClick(null, DRAWER_LOGIN, DRAWER_LOGIN);
        shadowOf(Looper.getMainLooper()).idle();
        return loginDialog(home);
    }

    private static LoginDialogFragment loginDialog(Activity activity) {
        // Searches support fragments only and returns the first login dialog found, failing the
        // test if none is showing.
        for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments())
            if (fragment instanceof LoginDialogFragment)
                return (LoginDialogFragment) fragment;
        throw new AssertionError("no login dialog");
    }

    private static void typeAndLogIn(LoginDialogFragment dialog, String email, String password) {
        ((EditText) dialog.getView().findViewById(R.id.emailEditText)).setText(email);
        ((EditText) dialog.getView().findViewById(R.id.passwordEditText)).setText(password);
        dialog.getView().findViewById(R.id.emailLoginButton).performClick();
    }

    private LoginResult facebookResult(String token) {
        // Only the token string varies between calls; the app and user ids are fixed and the
        // remaining fields are null.
        AccessToken accessToken = new AccessToken(token, "0", "10001", null, null, null, null, null, null);
        // The result grants the email permission and denies nothing.
        return new LoginResult(accessToken, Collections.singleton("email"), Collections.<String>emptySet());
    }

    /** The rewards deep link of a referral by the seeded user, routed by SplashActivity. */
    private SplashActivity openRewardsLanding() {
        // setup takes the splash through create, start and resume. Its own launches are then
        // cleared so the tests see only what the deep link starts.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(splash).clearNextStartedActivities();
        HashMap<String, String> link = new HashMap<>();
        // A deeplink path of "rewards" is what leads to RewardsInformationFragment, as the
        // assertion at the end confirms.
        link.put("$deeplink_path", "rewards");
        link.put("$og_title", "Priya Sharma has invited you on Storefront");
        link.put("referrer_id", "501");
        link.put("userName", "Priya Sharma");
        link.put("userImage", "");
        splash.routeDeepLink(link);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.getSupportFragmentManager().findFragmentById(R.id.container) instanceof RewardsInformationFragment);
        return splash;
    }

    /**
     * Fills in RegisterActivity, started by host for a result, as Asha Rao with email (then, if
     * the server showed the expected error, with asha@example.com), and returns its result to host.
     */
    private void registerForResult(Activity host, String email, String expectedError) throws Exception {
        // Takes the intent the host launched for a result and runs it as a real activity.
        ShadowActivity.IntentForResult forResult = shadowOf(host).getNextStartedActivityForResult();
        Activity register = startActivity(forResult.intent);
        assertTrue(register instanceof RegisterActivity);
        fillAndRegister(register, email);
        // A null expected error means a single registration attempt.
        if (expectedError != null) {
            // Waits until the server's error appears anywhere on the register screen before
            // retrying with a fresh email.
            waitUntilVisible(register, expectedError);
            fillAndRegister(register, "asha@example.com");
        }
        // The register screen finishes itself once registration succeeds, having set its result
        // first.
        waitUntilFinishing(register);
        // Hands the register screen's result code and data back to the host as a normal return
        // would, so the host can go on with its own sign-in.
        shadowOf(host).receiveResult(forResult.intent, shadowOf(register).getResultCode(), shadowOf(register).getResultIntent());
    }

    private static void fillAndRegister(Activity register, String email) {
        ((EditText) register.findViewById(R.id.registerNameEditText)).setText("Asha Rao");
        ((EditText) register.findViewById(R.id.registerEmailEditText)).setText(email);
        ((EditText) register.findViewById(R.id.registerPasswordEditText)).setText("asha1234");
        tapRipple((RippleView) register.findViewById(R.id.registerRippleView));
    }

    private static void assertPage(Activity home, int rippleId, String url, String title) {
        tapRipple((RippleView) home.findViewById(rippleId));
        Intent page = shadowOf(home).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(url, page.getStringExtra("url"));
        // The web view screen is built from the captured intent rather than followed. The title is
        // then looked for among its visible texts.
        assertTrue(visibleTexts(Robolectric.buildActivity(WebViewActivity.class, page).setup().get()).contains(title));
    }

    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private void waitForLogin() throws Exception {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return mPreferences.getLoggedIn();
            }
        });
        // Idling after the flag flips lets callbacks queued by the login, such as toasts and
        // dialog dismissal, run before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void waitForToast(final String message) throws Exception {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Only the latest toast is matched. If it already has this text before the action
                // under test, the wait ends at once.
                return message.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    private void waitForText(final Activity activity, final int id, final String expected) throws Exception {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The text is read afresh on every poll, so the wait covers loading states until
                // the server's value lands.
                return expected.equals(text(activity, id));
            }
        });
    }

    private void waitUntilVisible(final Activity activity, final String text) throws Exception {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Searches all visible text on the screen rather than one view id.
                return visibleTexts(activity).contains(text);
            }
        });
    }

    private void waitUntilFinishing(final Activity activity) throws Exception {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // isFinishing turns true once the activity calls finish(), which the register
                // screen does after a successful registration.
                return activity.isFinishing();
            }
        });
    }
}
