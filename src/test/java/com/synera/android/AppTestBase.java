package com.synera.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.andexert.library.RippleView;
import com.google.gson.Gson;
import com.synera.android.Utils.SharedPreferencesManager;
import com.synera.android.network.ApiClient;
import com.synera.android.network.Request;
import com.synera.android.network.Response;
import com.synera.android.stubs.server.ShopServer;
import com.synera.android.ui.activities.SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import org.json.JSONObject;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against the stand-in shop server: the server setting points the
 * app's staging mode at it, and the app starts from its launcher, SplashActivity.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static final String SEEDED_EMAIL = "priya@example.com";
    protected static final String SEEDED_PASSWORD = "secret123";
    /** The device's ANDROID_ID, which the app sends as Device-ID (Robolectric sets none); shop.json's recents are its. */
    protected static final String DEVICE_ID = "5e1f0c2a9b7d4316";

    protected ShopServer mServer;
    protected SharedPreferencesManager mPreferences;
    /** The Access-Token of the last signIn, for the tests' own calls to the server. */
    protected String mAccessToken;

    @Before
    public void startServer() throws Exception {
        // receivers that fragments of earlier tests left in the app-wide LocalBroadcastManager
        Field broadcastManager = LocalBroadcastManager.class.getDeclaredField("mInstance");
        broadcastManager.setAccessible(true);
        broadcastManager.set(null, null);
        mServer = ShopServer.start(0);
        mPreferences = new SharedPreferencesManager(RuntimeEnvironment.getApplication());
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE_ID);
        mPreferences.setStagingApkTest(true);
        mPreferences.setServerIp(mServer.getBaseUrl());
    }

    @After
    public void stopServer() {
        mServer.stop();
    }

    /** Launches SplashActivity as the launcher does and returns the activity it opened. */
    protected Activity startApp() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), SplashActivity.class);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        return follow(splash);
    }

    /** Starts the activity that the given one started last, as Android would. */
    protected Activity follow(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity was started", next);
        return startActivity(next);
    }

    @SuppressWarnings("unchecked")
    protected Activity startActivity(Intent intent) {
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper while the app's background work finishes, until the condition holds. */
    protected void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            Thread.sleep(20);
        }
    }

    /**
     * Waits for the condition without running the main looper, so that the answers the app gets
     * meanwhile stay queued in the order they came.
     */
    protected void waitWithoutLooper(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            Thread.sleep(20);
        }
        // the app's own thread reads the server's answer and queues it
        Thread.sleep(300);
    }

    /** The texts of the views shown on the screen of the given activity, in layout order. */
    public static List<String> visibleTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collectTexts(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collectTexts(group.getChildAt(i), texts);
        }
    }

    /**
     * Taps a RippleView: its listener runs when the ripple animation ends, which Robolectric never
     * draws, so the listener is called as the view would call it.
     */
    public static void tapRipple(RippleView rippleView) {
        try {
            Field field = RippleView.class.getDeclaredField("onCompletionListener");
            field.setAccessible(true);
            ((RippleView.OnRippleCompleteListener) field.get(rippleView)).onComplete(rippleView);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    protected void waitUntilShown(final Activity activity, final int id) throws Exception {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.findViewById(id).getVisibility() == View.VISIBLE;
            }
        });
    }

    /** Starts the app and opens the cart as a user does: drawer -> Offers -> toolbar cart icon. */
    protected Activity openCartThroughOffers() {
        Activity home = startApp();
        ((ListView) home.findViewById(R.id.drawerListView)).performItemClick(null, 1, 1);
        Activity offers = follow(home);
        shadowOf(Looper.getMainLooper()).idle();
        Toolbar toolbar = (Toolbar) offers.findViewById(R.id.toolbar);
        tapRipple((RippleView) toolbar.getMenu().findItem(R.id.action_cart).getActionView().findViewById(R.id.cart_ripple_container));
        return follow(offers);
    }

    /**
     * Signs a seeded user in as the app's email sign-in stores it (account/sign_in through the
     * app's ApiClient; the whole response kept as the login record).
     */
    protected void signIn(String email, String password) throws Exception {
        HashMap<String, String> body = new HashMap<>();
        body.put("email", email);
        body.put("password", password);
        Request request = new Request.RequestBuilder("https://api.storefront.example/api/v1/account/sign_in",
                Request.RequestTypeEnum.POST).setBody(body).build();
        Response response = new ApiClient().execute(request);
        assertEquals(200, response.getResponseCode());
        JSONObject data = new JSONObject(response.getBody()).getJSONObject("data");
        mPreferences.setLoginResponse(new Gson().toJson(response));
        mAccessToken = response.getHeaders().get("Access-Token").get(0);
        mPreferences.setUserName(data.getString("name"));
        mPreferences.setFollowersCount(data.getInt("total_followers"));
        mPreferences.setFollowingCount(data.getInt("total_users"));
    }

    protected void signIn() throws Exception {
        signIn(SEEDED_EMAIL, SEEDED_PASSWORD);
    }

    /** The headers of the tests' own calls to the server: this device's id and, once signed in, its user's token. */
    protected HashMap<String, String> headers() {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Device-ID", DEVICE_ID);
        if (mAccessToken != null)
            headers.put("Access-Token", mAccessToken);
        return headers;
    }

    /** A connection to the stand-in server with those headers. */
    protected HttpURLConnection connect(String path) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(mServer.getBaseUrl() + path).openConnection();
        for (Map.Entry<String, String> header : headers().entrySet())
            connection.setRequestProperty(header.getKey(), header.getValue());
        return connection;
    }

    protected static void assertStarted(Class<?> expected, Activity from) {
        Intent next = shadowOf(from).peekNextStartedActivity();
        assertNotNull("no activity was started", next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
    }
}
