/*
 * Loads the signed-in user's notification preferences from the server, shows them as four groups
 * of checkboxes each headed by a parent box, and sends changed values back. onViewCreated binds
 * the views and starts loadNotificationSettings, whose asynchronous GET reports back to this
 * fragment; a good result fills the boxes and reveals the form, anything else shows the retry
 * view. Tapping save goes through checkToSaveNotificationSettings, which sends a PUT only when
 * some box differs from the loaded model, and the outcome lands in onSettingsSaveSuccess or
 * onSettingsSaveFailure. The loaded mNotificationSettings is the shared baseline: it is read for
 * the no-change check and, after a successful save, updated from the boxes and cached as JSON in
 * shared preferences.
 */
package com.synera.android.ui.fragments;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.andexert.library.RippleView;
import com.crashlytics.android.Crashlytics;
import com.google.firebase.crash.FirebaseCrash;
import com.google.gson.Gson;
import com.synera.android.R;
import com.synera.android.Utils.AnimationUtil;
import com.synera.android.Utils.SharedPreferencesManager;
import com.synera.android.Utils.Utils;
import com.synera.android.async.NotificationSettings.NotificationSettingsAsync;
import com.synera.android.async.NotificationSettings.SaveNotificationSettingsAsync;
import com.synera.android.managers.EventManager;
import com.synera.android.models.Settings.NotificationSettings;
import com.synera.android.models.Settings.Settings;
import com.synera.android.network.NetworkUtil;
import com.synera.android.network.Request;
import com.synera.android.network.Response;
import com.synera.android.ui.widgets.MaterialProgressBar;

import java.net.HttpURLConnection;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Serves as the listener for both ripple buttons and as the callback target handed to the load and
 * save tasks, so every result and tap is handled on this one instance.
 */
public class NotificationSettingsFragment extends Fragment implements RippleView.OnRippleCompleteListener, NotificationSettingsAsync.NotificationSettingsLoader, SaveNotificationSettingsAsync.SaveNotificationSettingsLoader {
    /**
     * Prefix on every crash report this class sends, so each report names this screen.
     */
    private final String TAG = NotificationSettingsFragment.class.getSimpleName();
    /**
     * In each group the first box is the parent; its listener copies its state to the children,
     * and the children's listeners move it only when all children agree.
     */
    private CheckBox mParentUserCheckBox, mUserWishlistCheckBox, mUserRatedDesignsCheckBox;
    private CheckBox mParentDesignerCheckBox, mDesignerNewUploadsCheckBox, mDesignerHotSellingCheckBox, mDesignerCouponsCheckBox;
    private CheckBox mParentPriceDropCheckBox, mCartPriceDropCheckBox, mWishlistPriceDropCheckBox;
    private CheckBox mParentQuantityDropCheckBox, mCartQuantityDropCheckBox, mWishlistQuantityDropCheckBox;
    private RippleView mSaveSettingsRippleView;
    private LinearLayout mNoInternetLL, mSaveSettingsLL, mProgressWheelLL;
    private MaterialProgressBar mProgressWheel;
    private RelativeLayout mConnectionContainer;
    private NestedScrollView mSettingsScrollView;
    private View mShadowView;
    /**
     * Collects the fade transitions for the current screen change and is reset before each new
     * group is added; built with shareInterpolator false, so each added animation keeps its own
     * interpolator.
     */
    AnimationSet mAnimationSet;
    /**
     * Set only by a successful load; checkToSaveNotificationSettings and
     * savePreferencesSharedPrefs dereference it, and the save bar stays hidden until that load
     * succeeds.
     */
    NotificationSettings mNotificationSettings;
    /**
     * Kept in a field so the progress dialog's cancel listener can cancel the save that is
     * running.
     */
    SaveNotificationSettingsAsync mSaveNotificationSettingsAsync;
    private ProgressDialog mProgressDialog;

    /**
     * Builds the fragment with an empty argument bundle; nothing in this class reads arguments
     * back.
     */
    public static NotificationSettingsFragment newInstance() {
        Bundle args = new Bundle();
        NotificationSettingsFragment fragment = new NotificationSettingsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_notification_settings, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must exist before loadNotificationSettings runs, since that method resets it and adds
        // the first fade-in.
        mAnimationSet = new AnimationSet(false);

        initViews(view);

        // Runs after initViews because loading hides the scroll view and checks the retry view's
        // visibility, both of which must already be bound.
        loadNotificationSettings();
    }

    private void initViews(View view) {
        mSettingsScrollView = (NestedScrollView) view.findViewById(R.id.settingsScrollView);
        initPriceDropView(view);
        initQuantityDropView(view);
        initDesignerNotificationView(view);
        initUserNotificationView(view);
        initSaveButtonView(view);
        initProgressWheel(view);
        initNoInternetView(view);
    }

    private void initPriceDropView(View view) {
        mParentPriceDropCheckBox = (CheckBox) view.findViewById(R.id.parentPriceDropCheckBox);
        mCartPriceDropCheckBox = (CheckBox) view.findViewById(R.id.cartPriceDropCheckBox);
        mWishlistPriceDropCheckBox = (CheckBox) view.findViewById(R.id.wishlistPriceDropCheckBox);

        // Pushes the parent's new state to both children. Their listeners then fire, but any
        // parent setChecked they make is a no-op because the parent already holds that state:
        // unchecking the parent sets cart off (wishlist still on, so nothing), then wishlist off,
        // whose call to set the parent off changes nothing and fires no callback.
        mParentPriceDropCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mCartPriceDropCheckBox.setChecked(isChecked);
                mWishlistPriceDropCheckBox.setChecked(isChecked);
            }
        });

        // The parent follows the children only when they agree: both off turns it off, both on
        // turns it on. With one on and one off it keeps its previous state, so unchecking cart
        // while both were on leaves the parent checked.
        mCartPriceDropCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked && !mWishlistPriceDropCheckBox.isChecked()) {
                    mParentPriceDropCheckBox.setChecked(isChecked);
                }
                if (isChecked && mWishlistPriceDropCheckBox.isChecked()) {
                    mParentPriceDropCheckBox.setChecked(isChecked);
                }
            }
        });

        // Same agreement rule as the cart listener, with the two children's roles swapped.
        mWishlistPriceDropCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked && !mCartPriceDropCheckBox.isChecked()) {
                    mParentPriceDropCheckBox.setChecked(isChecked);
                }
                if (isChecked && mCartPriceDropCheckBox.isChecked()) {
                    mParentPriceDropCheckBox.setChecked(isChecked);
                }
            }
        });
    }

    private void initQuantityDropView(View view) {
        mParentQuantityDropCheckBox = (CheckBox) view.findViewById(R.id.parentQuantityDropCheckBox);
        mCartQuantityDropCheckBox = (CheckBox) view.findViewById(R.id.cartQuantityDropWishlistCheckBox);
        mWishlistQuantityDropCheckBox = (CheckBox) view.findViewById(R.id.wishlistQuantityDropWishlistCheckBox);

        // Same parent-to-children push as the price-drop group, so the children's listeners again
        // end in no-op calls on the parent.
        mParentQuantityDropCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mCartQuantityDropCheckBox.setChecked(isChecked);
                mWishlistQuantityDropCheckBox.setChecked(isChecked);
            }
        });

        // Parent moves only when both quantity-drop children agree; a mixed pair leaves it as it
        // was.
        mCartQuantityDropCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked && !mWishlistQuantityDropCheckBox.isChecked()) {
                    mParentQuantityDropCheckBox.setChecked(isChecked);
                }
                if (isChecked && mWishlistQuantityDropCheckBox.isChecked()) {
                    mParentQuantityDropCheckBox.setChecked(isChecked);
                }
            }
        });

        // Mirror of the cart quantity-drop listener.
        mWishlistQuantityDropCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked && !mCartQuantityDropCheckBox.isChecked()) {
                    mParentQuantityDropCheckBox.setChecked(isChecked);
                }
                if (isChecked && mCartQuantityDropCheckBox.isChecked()) {
                    mParentQuantityDropCheckBox.setChecked(isChecked);
                }
            }
        });
    }

    private void initDesignerNotificationView(View view) {
        mParentDesignerCheckBox = (CheckBox) view.findViewById(R.id.parentDesignerCheckBox);
        mDesignerNewUploadsCheckBox = (CheckBox) view.findViewById(R.id.designerNewUploadsCheckbox);
        mDesignerHotSellingCheckBox = (CheckBox) view.findViewById(R.id.designerHotSellingCheckBox);
        mDesignerCouponsCheckBox = (CheckBox) view.findViewById(R.id.designerCouponsCheckBox);

        // Same push as the two-child groups, applied to all three designer children.
        mParentDesignerCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mDesignerNewUploadsCheckBox.setChecked(isChecked);
                mDesignerHotSellingCheckBox.setChecked(isChecked);
                mDesignerCouponsCheckBox.setChecked(isChecked);
            }
        });

        // With three children the parent turns off only when all three are off and on only when
        // all three are on; any mix leaves it unchanged. Example: hot selling and coupons already
        // on, new uploads just checked, so all three are on and the parent is checked.
        mDesignerNewUploadsCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked && !mDesignerHotSellingCheckBox.isChecked() && !mDesignerCouponsCheckBox.isChecked()) {
                    mParentDesignerCheckBox.setChecked(isChecked);
                }
                if (isChecked && mDesignerHotSellingCheckBox.isChecked() && mDesignerCouponsCheckBox.isChecked()) {
                    mParentDesignerCheckBox.setChecked(isChecked);
                }
            }
        });

        // Same three-way agreement rule, checking the other two designer boxes.
        mDesignerHotSellingCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked && !mDesignerNewUploadsCheckBox.isChecked() && !mDesignerCouponsCheckBox.isChecked()) {
                    mParentDesignerCheckBox.setChecked(isChecked);
                }
                if (isChecked && mDesignerNewUploadsCheckBox.isChecked() && mDesignerCouponsCheckBox.isChecked()) {
                    mParentDesignerCheckBox.setChecked(isChecked);
                }
            }
        });

        // Same three-way agreement rule, checking the other two designer boxes.
        mDesignerCouponsCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked && !mDesignerHotSellingCheckBox.isChecked() && !mDesignerNewUploadsCheckBox.isChecked()) {
                    mParentDesignerCheckBox.setChecked(isChecked);
                }
                if (isChecked && mDesignerHotSellingCheckBox.isChecked() && mDesignerNewUploadsCheckBox.isChecked()) {
                    mParentDesignerCheckBox.setChecked(isChecked);
                }
            }
        });
    }

    private void initUserNotificationView(View view) {
        mParentUserCheckBox = (CheckBox) view.findViewById(R.id.parentUserCheckBox);
        mUserWishlistCheckBox = (CheckBox) view.findViewById(R.id.userWishlistCheckBox);
        mUserRatedDesignsCheckBox = (CheckBox) view.findViewById(R.id.userRatedDesignsCheckBox);

        // Same parent-to-children push as the other groups, for the two user boxes.
        mParentUserCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mUserWishlistCheckBox.setChecked(isChecked);
                mUserRatedDesignsCheckBox.setChecked(isChecked);
            }
        });

        // Parent moves only when both user children agree; a mixed pair leaves it unchanged.
        mUserWishlistCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked && !mUserRatedDesignsCheckBox.isChecked()) {
                    mParentUserCheckBox.setChecked(isChecked);
                }
                if (isChecked && mUserRatedDesignsCheckBox.isChecked()) {
                    mParentUserCheckBox.setChecked(isChecked);
                }
            }
        });

        // Mirror of the user wishlist listener.
        mUserRatedDesignsCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked && !mUserWishlistCheckBox.isChecked()) {
                    mParentUserCheckBox.setChecked(isChecked);
                }
                if (isChecked && mUserWishlistCheckBox.isChecked()) {
                    mParentUserCheckBox.setChecked(isChecked);
                }
            }
        });
    }

    private void initSaveButtonView(View view) {
        mSaveSettingsRippleView = (RippleView) view.findViewById(R.id.saveSettingsRippleView);
        mSaveSettingsRippleView.setOnRippleCompleteListener(this);
        mSaveSettingsLL = (LinearLayout) view.findViewById(R.id.saveSettingsLL);
        mShadowView = view.findViewById(R.id.shadowView);

        // The save bar and its shadow start hidden; populateCheckBoxes is the only place that adds
        // fade-ins for them, after a successful load, so save cannot be tapped before a model
        // exists to compare against.
        mSaveSettingsLL.setVisibility(View.GONE);
        mShadowView.setVisibility(View.GONE);
    }

    private void initNoInternetView(View view) {
        mConnectionContainer = (RelativeLayout) view.findViewById(R.id.connectionContainer);
        mNoInternetLL = (LinearLayout) view.findViewById(R.id.noInternetLL);
        ((RippleView) view.findViewById(R.id.retry_button_ripple_container)).setOnRippleCompleteListener(this);

        // Starts hidden; loadNotificationSettings checks this visibility to decide whether a
        // fade-out is needed.
        mNoInternetLL.setVisibility(View.GONE);
    }

    private void initProgressWheel(View view) {
        mProgressWheelLL = (LinearLayout) view.findViewById(R.id.progressWheelLL);
        mProgressWheel = (MaterialProgressBar) view.findViewById(R.id.progressWheel);
        mProgressWheel.setColorSchemeResources(R.color.progress_wheel_color);
    }

    @Override
    public void onComplete(RippleView rippleView) {
        // Both the retry ripple and the save ripple report here and are told apart by view id; any
        // other id is ignored.
        switch (rippleView.getId()) {
            case R.id.retry_button_ripple_container:
                loadNotificationSettings();
                break;
            case R.id.saveSettingsRippleView:
                checkToSaveNotificationSettings();
                break;
        }
    }

    /**
     * Compares each child box with the value last loaded or saved; parent boxes are left out
     * because they only follow their children. If all nine match, only a snackbar is shown and no
     * request is sent.
     */
    private void checkToSaveNotificationSettings() {
        Settings settings = mNotificationSettings.getSettings();

        if (
                mCartPriceDropCheckBox.isChecked() == settings.getPriceDropCart() &&
                        mWishlistPriceDropCheckBox.isChecked() == settings.getPriceDropWishlist() &&
                        mCartQuantityDropCheckBox.isChecked() == settings.getQuantityDropCart() &&
                        mWishlistQuantityDropCheckBox.isChecked() == settings.getQuantityDropWishlist() &&
                        mDesignerNewUploadsCheckBox.isChecked() == settings.getDesignerNewUploads() &&
                        mDesignerHotSellingCheckBox.isChecked() == settings.getDesignerWeeklyHotSelling() &&
                        mDesignerCouponsCheckBox.isChecked() == settings.getDesignerCoupon() &&
                        mUserWishlistCheckBox.isChecked() == settings.getUserWishlist() &&
                        mUserRatedDesignsCheckBox.isChecked() == settings.getUserRatedDesigns()
                ) {
            Utils.showSnackBar("No change in settings", getActivity(), Snackbar.LENGTH_LONG);
        } else {
            saveNotificationSettings();
        }
    }

    @Override
    public void loadNotificationSettings() {
        // Puts the screen into its loading state: scroll view hidden, progress wheel fade-in
        // added, and the retry view faded out only if an earlier failure left it visible.
        mAnimationSet.reset();
        mSettingsScrollView.setVisibility(View.GONE);
        mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mProgressWheelLL));
        if (mNoInternetLL.getVisibility() == View.VISIBLE) {
            mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mNoInternetLL));
        }
        NotificationSettingsAsync notificationSettingsAsync = new NotificationSettingsAsync(this);
        String url = "https://api.store.example/api/v1/user/notification_settings";
        SharedPreferencesManager sharedPreferencesManager = new SharedPreferencesManager(getActivity());
        // Every request carries the device id and the app token string; the session headers come
        // from the stored login response.
        HashMap<String, String> requestHeaders = new HashMap<>();
        requestHeaders.put("Device-ID", NetworkUtil.getDeviceId(getActivity()));
        requestHeaders.put("Token", getString(R.string.token));

        try {
            // The stored login response keeps its headers under "mHeaders", each as an array whose
            // first element is used. If any step throws, headers put before it stay, later ones
            // including app_source and app_version are left out, the error is reported, and the
            // request is still sent.
            JSONObject head = new JSONObject(sharedPreferencesManager.getLoginResponse()).getJSONObject("mHeaders");
            requestHeaders.put("Access-Token", head.getJSONArray("Access-Token").get(0).toString());
            requestHeaders.put("Client", head.getJSONArray("Client").get(0).toString());
            requestHeaders.put("Token-Type", head.getJSONArray("Token-Type").get(0).toString());
            requestHeaders.put("Uid", head.getJSONArray("Uid").get(0).toString());
            requestHeaders.put("app_source", NetworkUtil.getSource());
            requestHeaders.put("app_version", NetworkUtil.getAppVersion());
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(new Throwable(TAG + " \n" + e.toString()));
            FirebaseCrash.report(new Exception(TAG + " \n" + e.toString()));
        }

        // The task was created with this fragment as its loader, so the result comes back to this
        // fragment's load callbacks.
        Request request = new Request.RequestBuilder(url, Request.RequestTypeEnum.GET).setHeaders(requestHeaders).build();
        notificationSettingsAsync.executeTask(request);
    }

    @Override
    public void onNotificationSettingsLoaded(Response response) {
        // Only HTTP 200 is parsed; any other code goes straight to the failure path. Inside the
        // try, any exception from parsing or from filling the boxes is reported with the raw body
        // and then handled as a load failure.
        if (response.getResponseCode() == HttpURLConnection.HTTP_OK) {
            try {
                String responseBody = response.getBody();
                Gson gson = new Gson();
                mNotificationSettings = gson.fromJson(responseBody, NotificationSettings.class);
                populateCheckBoxes();
                // Tagged only after populateCheckBoxes returns, so a response that fails while
                // filling the boxes is counted as a failure, not a success.
                tagNotificationSettingsLoadSuccess();
            } catch (Exception e) {
                Crashlytics.logException(new Throwable(TAG + " Response issue " + response.getBody() + "\n" + e.toString()));
                FirebaseCrash.report(new Exception(TAG + " Response issue " + response.getBody() + "\n" + e.toString()));
                onNotificationSettingsLoadingFailed(response);
            }
        } else {
            onNotificationSettingsLoadingFailed(response);
        }
    }

    private void tagNotificationSettingsLoadSuccess() {
        HashMap<String, String> map = new HashMap<>();
        map.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
        EventManager.tagEvent("Notification Settings Load Success", map);
    }

    /**
     * Children are set before parents, and their listeners fire along the way. Starting from both
     * price-drop boxes off with cart and wishlist both true: setting cart leaves the parent alone
     * since wishlist is still off, then setting wishlist sees cart on and checks the parent,
     * making the explicit parent call below a no-op.
     */
    private void populateCheckBoxes() {
        Settings settings = mNotificationSettings.getSettings();

        mCartPriceDropCheckBox.setChecked(settings.getPriceDropCart());
        mWishlistPriceDropCheckBox.setChecked(settings.getPriceDropWishlist());
        if (settings.getPriceDropCart() && settings.getPriceDropWishlist()) {
            mParentPriceDropCheckBox.setChecked(true);
        }

        mCartQuantityDropCheckBox.setChecked(settings.getQuantityDropCart());
        mWishlistQuantityDropCheckBox.setChecked(settings.getQuantityDropWishlist());
        if (settings.getQuantityDropCart() && settings.getQuantityDropWishlist()) {
            mParentQuantityDropCheckBox.setChecked(true);
        }

        mDesignerNewUploadsCheckBox.setChecked(settings.getDesignerNewUploads());
        mDesignerHotSellingCheckBox.setChecked(settings.getDesignerWeeklyHotSelling());
        mDesignerCouponsCheckBox.setChecked(settings.getDesignerCoupon());
        if (settings.getDesignerNewUploads() && settings.getDesignerWeeklyHotSelling() && settings.getDesignerCoupon()) {
            mParentDesignerCheckBox.setChecked(true);
        }

        mUserWishlistCheckBox.setChecked(settings.getUserWishlist());
        mUserRatedDesignsCheckBox.setChecked(settings.getUserRatedDesigns());
        if (settings.getUserRatedDesigns() && settings.getUserWishlist()) {
            mParentUserCheckBox.setChecked(true);
        }

        // With the boxes holding the loaded values, swaps the progress wheel for the form, save
        // bar and shadow, and hides the connection container.
        mAnimationSet.reset();
        mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mProgressWheelLL));
        mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mSettingsScrollView));
        mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mSaveSettingsLL));
        mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mShadowView));
        mConnectionContainer.setVisibility(View.GONE);
    }

    @Override
    public void onNotificationSettingsLoadingFailed(Response response) {
        // A response code of 0 is treated as no connection; any other non-200 code or a parse
        // failure gets the generic message. Both cases show the retry view in place of the
        // progress wheel.
        int responseCode = response.getResponseCode();
        mAnimationSet.reset();

        // The toasts need a live activity, so the UI is touched only while attached; the failure
        // event is tagged either way.
        if (isAdded()) {
            if (responseCode == 0) {
                mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mProgressWheelLL));
                mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mNoInternetLL));
                Toast.makeText(getActivity(), "No internet Connection",
                        Toast.LENGTH_LONG).show();
            } else {
                mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mProgressWheelLL));
                mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mNoInternetLL));
                Toast.makeText(getActivity(), "Could not load settings",
                        Toast.LENGTH_LONG).show();
            }
        }
        tagNotificationSettingsLoadFailure(response);
    }

    /**
     * Records the response code, request URL and raw body so failed loads can be inspected from
     * the analytics event.
     */
    private void tagNotificationSettingsLoadFailure(Response response) {
        HashMap<String, String> map = new HashMap<>();
        map.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
        map.put("Response Code", String.valueOf(response.getResponseCode()));
        map.put("Request URL", response.getRequest().getUrl());
        map.put("Response", response.getBody());
        EventManager.tagEvent("Notification Settings Load Failure", map);
    }


    @Override
    public void saveNotificationSettings() {
        // The dialog is cancelable and cancelling it cancels the save task; it is dismissed again
        // in both save result callbacks.
        mProgressDialog = ProgressDialog.show(getActivity(), "Saving", "Saving your Preferences");
        mProgressDialog.setCancelable(true);
        mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                mSaveNotificationSettingsAsync.cancel(true);
            }
        });

        mSaveNotificationSettingsAsync = new SaveNotificationSettingsAsync(this);
        String url = "https://api.store.example/api/v1/user/update_notification_settings";
        SharedPreferencesManager sharedPreferencesManager = new SharedPreferencesManager(getActivity());
        HashMap<String, String> requestHeaders = new HashMap<>();
        requestHeaders.put("Device-ID", NetworkUtil.getDeviceId(getActivity()));
        // Same header set, and same partial-header fallback on a parse error, as the load request.
        requestHeaders.put("Token", getString(R.string.token));

        try {
            JSONObject head = new JSONObject(sharedPreferencesManager.getLoginResponse()).getJSONObject("mHeaders");
            requestHeaders.put("Access-Token", head.getJSONArray("Access-Token").get(0).toString());
            requestHeaders.put("Client", head.getJSONArray("Client").get(0).toString());
            requestHeaders.put("Token-Type", head.getJSONArray("Token-Type").get(0).toString());
            requestHeaders.put("Uid", head.getJSONArray("Uid").get(0).toString());
            requestHeaders.put("app_source", NetworkUtil.getSource());
            requestHeaders.put("app_version", NetworkUtil.getAppVersion());
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(new Throwable(TAG + " \n" + e.toString()));
            FirebaseCrash.report(new Exception(TAG + " \n" + e.toString()));
        }

        // Each flag is sent as the string "true" or "false" rather than a JSON boolean, under
        // snake_case keys. Only the nine child boxes are sent; parent boxes have no field.
        JSONObject body = new JSONObject();
        try {
            body.put("designer_coupon", String.valueOf(mDesignerCouponsCheckBox.isChecked()));
            body.put("designer_new_uploads", String.valueOf(mDesignerNewUploadsCheckBox.isChecked()));
            body.put("designer_weekly_hot_selling", String.valueOf(mDesignerHotSellingCheckBox.isChecked()));
            body.put("price_drop_cart", String.valueOf(mCartPriceDropCheckBox.isChecked()));
            body.put("price_drop_wishlist", String.valueOf(mWishlistPriceDropCheckBox.isChecked()));
            body.put("quantity_drop_cart", String.valueOf(mCartQuantityDropCheckBox.isChecked()));
            body.put("quantity_drop_wishlist", String.valueOf(mWishlistQuantityDropCheckBox.isChecked()));
            body.put("user_rated_designs", String.valueOf(mUserRatedDesignsCheckBox.isChecked()));
            body.put("user_wishlist", String.valueOf(mUserWishlistCheckBox.isChecked()));
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(new Throwable(TAG + " \n" + e.toString()));
            FirebaseCrash.report(new Exception(TAG + " \n" + e.toString()));
        }

        // Sent as a PUT with the JSON body; the task reports to this fragment's save callbacks.
        Request request = new Request.RequestBuilder(url, Request.RequestTypeEnum.PUT).setBodyJson(body).setHeaders(requestHeaders).build();
        mSaveNotificationSettingsAsync.executeTask(request);
    }

    @Override
    public void onSettingsSaveSuccess(Response response) {
        // Dismissed before the attachment check so the dialog does not stay up when the fragment
        // has been detached.
        mProgressDialog.dismiss();
        if (!isAdded())
            return;
        // Only 200 counts as saved; any other code is passed to onSettingsSaveFailure, which
        // dismisses the dialog a second time and shows the error.
        if (response.getResponseCode() == HttpURLConnection.HTTP_OK) {
            Utils.showSnackBar("Preferences saved successfully", getActivity(), Snackbar.LENGTH_LONG);
            savePreferencesSharedPrefs();
        } else {
            onSettingsSaveFailure(response);
        }
    }

    /**
     * Writes the box states into the loaded model so the next no-change check compares against
     * what was just saved, then stores the whole model as JSON through SharedPreferencesManager.
     * Reached only after a 200 while attached.
     */
    private void savePreferencesSharedPrefs() {
        Settings settings = mNotificationSettings.getSettings();
        settings.setPriceDropCart(mCartPriceDropCheckBox.isChecked());
        settings.setPriceDropWishlist(mWishlistPriceDropCheckBox.isChecked());
        settings.setQuantityDropCart(mCartQuantityDropCheckBox.isChecked());
        settings.setQuantityDropWishlist(mWishlistQuantityDropCheckBox.isChecked());
        settings.setDesignerCoupon(mDesignerCouponsCheckBox.isChecked());
        settings.setDesignerNewUploads(mDesignerNewUploadsCheckBox.isChecked());
        settings.setDesignerWeeklyHotSelling(mDesignerHotSellingCheckBox.isChecked());
        settings.setUserRatedDesigns(mUserRatedDesignsCheckBox.isChecked());
        settings.setUserWishlist(mUserWishlistCheckBox.isChecked());

        Gson gson = new Gson();
        String notificationSettingsResponse = gson.toJson(mNotificationSettings);
        SharedPreferencesManager sharedPreferencesManager = new SharedPreferencesManager(getActivity());
        sharedPreferencesManager.setNotificationSettings(notificationSettingsResponse);
        // Tagged after the model is updated, so the event carries the values that were just saved.
        tagNotificationSettingsSaveSuccess();
    }

    private void tagNotificationSettingsSaveSuccess() {
        // Reads from the updated model rather than the boxes; right after
        // savePreferencesSharedPrefs the two hold the same values.
        Settings settings = mNotificationSettings.getSettings();
        HashMap<String, String> map = new HashMap<String, String>();
        map.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
        map.put("Price Drop Cart", String.valueOf(settings.getPriceDropCart()));
        map.put("Price Drop Wishlist", String.valueOf(settings.getPriceDropWishlist()));
        map.put("Quantity Drop Cart", String.valueOf(settings.getQuantityDropCart()));
        map.put("Quantity Drop Wishlist", String.valueOf(settings.getQuantityDropWishlist()));
        map.put("Designer Coupons", String.valueOf(settings.getDesignerCoupon()));
        map.put("Designer New Uploads", String.valueOf(settings.getDesignerNewUploads()));
        map.put("Designer Weekly Hot Selling", String.valueOf(settings.getDesignerWeeklyHotSelling()));
        map.put("User Wishlist", String.valueOf(settings.getUserWishlist()));
        map.put("User Rated Products", String.valueOf(settings.getUserRatedDesigns()));
        EventManager.tagEvent("Notification Settings Update Success", map);
    }

    @Override
    public void onSettingsSaveFailure(Response response) {
        mProgressDialog.dismiss();
        if (!isAdded())
            return;
        // Code 0 again means no connection; every other failure, including a non-200 passed on
        // from the success callback, shows the server-error string.
        if (response.getResponseCode() == 0) {
            Utils.showSnackBar(getString(R.string.no_internet), getActivity(), Snackbar.LENGTH_LONG);
        } else {
            Utils.showSnackBar(getString(R.string.internal_server_error), getActivity(), Snackbar.LENGTH_LONG);
        }
        // Reached only while attached, because of the early return above, so detached failures are
        // not tagged.
        tagNotificationSettingsSaveFailure(response);
    }

    /**
     * Carries the same fields as the load-failure event, under a separate event name so saves and
     * loads can be told apart.
     */
    private void tagNotificationSettingsSaveFailure(Response response) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
        map.put("Response Code", String.valueOf(response.getResponseCode()));
        map.put("Request URL", response.getRequest().getUrl());
        map.put("Response", response.getBody());
        EventManager.tagEvent("Notification Settings Update Failure", map);
    }
}
