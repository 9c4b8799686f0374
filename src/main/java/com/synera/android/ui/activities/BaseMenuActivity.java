/*
 * Gives subclasses a shared toolbar with a home logo, an up button and a cart icon whose badge
 * shows how many line items the cart holds. onResume calls loadCart every time; it builds an
 * authenticated GET from the stored login response and hands it to CartAsync, whose callbacks
 * onCartLoaded and onEmptyCart update mCartCount. The badge TextView exists only after
 * onCreateOptionsMenu, so setCartCount stores the count and the menu applies it when it is built.
 * Subclasses call initToolbar after setContentView, since it looks up R.id.toolbar.
 */
package com.synera.android.ui.activities;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.andexert.library.RippleView;
import com.google.gson.Gson;
import com.synera.android.R;
import com.synera.android.Utils.LoginManager;
import com.synera.android.Utils.SharedPreferencesManager;
import com.synera.android.async.CartAsync;
import com.synera.android.models.cart.CartItems;
import com.synera.android.network.NetworkUtil;
import com.synera.android.network.Request;
import com.synera.android.network.Response;
import com.synera.android.sharedresources.Logger;
import com.synera.android.ui.fragments.LoginDialogFragment;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * Base of the screens with the app's toolbar: the home logo, the back button, the cart icon with
 * its item count, and the login dialog that many screens ask for.
 */
public class BaseMenuActivity extends AppCompatActivity implements RippleView.OnRippleCompleteListener, CartAsync.CartLoader,
        LoginDialogFragment.GoogleLoginProvider, LoginDialogFragment.PostFacebookLogin, LoginDialogFragment.LoginCallbacks {

    private static final String TAG = BaseMenuActivity.class.getSimpleName();
    /**
     * Tag used to find an already attached login dialog, so repeated calls do not stack a second
     * one.
     */
    private static final String LOGIN_FRAGMENT_TAG = "login_fragment";

    protected Toolbar mToolbar;
    /**
     * Created in onCreate; every method that uses it must run after that.
     */
    public SharedPreferencesManager mSharedPreferencesManager;
    private TextView mCartCountTextView;
    /**
     * Last known count, kept so the badge can be filled when the menu is inflated after the cart
     * has loaded.
     */
    private int mCartCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSharedPreferencesManager = new SharedPreferencesManager(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on every resume so the badge reflects changes made while another screen was in
        // front.
        loadCart();
    }

    /**
     * Makes the layout's toolbar the action bar, with the home logo that leads back to the home
     * screen.
     */
    protected void initToolbar() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        // The logo has to be set before getLogoView, which finds its view by comparing drawables
        // with toolbar.getLogo().
        mToolbar.setLogo(R.mipmap.ic_go_home);
        View logoView = getLogoView(mToolbar);
        // If no child matches, the logo is shown but does nothing when tapped.
        if (logoView != null) {
            logoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goHome();
                }
            });
        }
    }

    /**
     * Scans the toolbar's direct children for the ImageView whose drawable is the very same
     * instance as the logo; the comparison is by identity, not equals.
     */
    private View getLogoView(Toolbar toolbar) {
        Drawable logo = toolbar.getLogo();
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            if (child instanceof ImageView && ((ImageView) child).getDrawable() == logo) {
                return child;
            }
        }
        return null;
    }

    protected void setupActionBarBackButton() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    protected void goHome() {
        Bundle bundle = new Bundle();
        bundle.putString("target", "home");
        Intent intent = new Intent(this, TabbedHomeActivity.class);
        // CLEAR_TOP removes the screens above an existing TabbedHomeActivity in the task, so home
        // comes back to the top instead of being stacked again.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtras(bundle);
        startActivity(intent);
        overridePendingTransition(R.anim.activity_open_scale, R.anim.activity_close_translate);
    }

    /**
     * Shows the login dialog with the given arguments (e.g. a "title"), unless it was already
     * shown; callers clear the shown flag first when they want it again.
     */
    public void showLoginFragment(Bundle bundle) {
        // The shown flag is kept in shared preferences, so it outlives this activity and keeps the
        // dialog hidden on every screen until cleared; a finishing activity is skipped too.
        if (mSharedPreferencesManager.getLoginFragmentShown() || isFinishing()) {
            return;
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        // The tag lookup still catches a dialog that is attached, for example after a
        // configuration change, even when the flag was cleared.
        if (fragmentManager.findFragmentByTag(LOGIN_FRAGMENT_TAG) == null) {
            LoginDialogFragment loginDialogFragment = LoginDialogFragment.newInstance(bundle);
            loginDialogFragment.show(fragmentManager, LOGIN_FRAGMENT_TAG);
            mSharedPreferencesManager.setLoginFragmentShown(true);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_base, menu);
        MenuItem cartItem = menu.findItem(R.id.action_cart);
        View cartView = cartItem.getActionView();
        // The cart icon is a custom action view, so its taps arrive through the RippleView's
        // onComplete, not onOptionsItemSelected.
        RippleView cartRippleView = (RippleView) cartView.findViewById(R.id.cart_ripple_container);
        cartRippleView.setOnRippleCompleteListener(this);
        mCartCountTextView = (TextView) cartView.findViewById(R.id.cartCountTextView);
        // Applies any count that arrived before the menu existed.
        setCartCount(mCartCount);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onComplete(RippleView rippleView) {
        if (rippleView.getId() == R.id.cart_ripple_container) {
            startActivity(new Intent(this, CartActivity.class));
        }
    }

    private void setCartCount(int count) {
        mCartCount = count;
        if (mCartCountTextView != null) {
            mCartCountTextView.setText(String.valueOf(count));
            // A count of zero hides the badge; for example 3 line items show "3" and 0 shows
            // nothing.
            mCartCountTextView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Reads the cart to show its item count on the cart icon.
     */
    @Override
    public void loadCart() {
        // A logged-out user has no cart to read, so the badge is cleared without a request.
        if (!mSharedPreferencesManager.getLoggedIn()) {
            setCartCount(0);
            return;
        }
        String url = "https://api.shop.example/api/v1/user/cart";
        HashMap<String, String> header = new HashMap<>();
        header.put("Token", getString(R.string.token));
        header.put("Device-ID", NetworkUtil.getDeviceId(this));
        header.put("app_source", NetworkUtil.getSource());
        header.put("app_version", NetworkUtil.getAppVersion());
        // The auth headers come from the saved login response, whose mHeaders object maps each
        // header name to an array of which the first element is used. If that JSON is missing or
        // malformed, the stack trace is printed and the request still goes out without these four
        // headers.
        try {
            JSONObject headerObject = new JSONObject(mSharedPreferencesManager.getLoginResponse()).getJSONObject("mHeaders");
            header.put("Access-Token", headerObject.getJSONArray("Access-Token").get(0).toString());
            header.put("Client", headerObject.getJSONArray("Client").get(0).toString());
            header.put("Token-Type", headerObject.getJSONArray("Token-Type").get(0).toString());
            header.put("Uid", headerObject.getJSONArray("Uid").get(0).toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Request request = new Request.RequestBuilder(url, Request.RequestTypeEnum.GET).setHeaders(header).build();
        // The answer comes back later through onCartLoaded or onEmptyCart, with this activity as
        // the CartLoader.
        new CartAsync(this).executeTask(request);
    }

    @Override
    public void onEmptyCart(Response response) {
        setCartCount(0);
    }

    @Override
    public void onCartLoaded(Response response) {
        // The count is the number of line items, not the sum of their quantities; a parse failure
        // or a null along the chain is logged and leaves the previous count in place.
        if (response.getResponseCode() == 200) {
            try {
                CartItems cartItems = new Gson().fromJson(response.getBody(), CartItems.class);
                setCartCount(cartItems.getCart().getLineItems().size());
            } catch (Exception e) {
                Logger.d(TAG, "cart count not read: " + e);
            }
        } else if (response.getResponseCode() == 204) {
            setCartCount(0);
        }
    }

    @Override
    public void loadCartCount() {
        // The count is only available from the cart body, so asking for it reloads the whole cart.
        loadCart();
    }

    @Override
    public void onGoogleSignIn() {
        // Google sign-in is a sign-in service that this build does not include.
        Logger.d(TAG, "Google sign-in is not available");
    }

    @Override
    public void onLoginSuccess() {
        loadCart();
    }

    @Override
    public void onLoginFailure() {
        Logger.d(TAG, "login failed");
    }

    /**
     * Signs the user out: clears the stored login and tells the screens through the
     * "login_success" broadcast with the status "logout".
     */
    protected void logout() {
        new LoginManager(this).onFacebookLogOut();
        // Clears the JSON that loadCart and the other requests read their auth headers from.
        mSharedPreferencesManager.setLoginResponse("");
        // Receivers of "login_success" have to check login_status, since the same action also
        // announces a logout.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("login_success").putExtra("login_status", "logout"));
    }
}
