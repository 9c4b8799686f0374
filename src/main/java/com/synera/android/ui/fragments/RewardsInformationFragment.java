/*
 * Shows an invitation screen opened from a deep link and lets the visitor sign in with Facebook,
 * Google or email before sending them to the home screen. The deep-link parameters arrive as a
 * serialized map in the arguments. setContentInViews picks what to show from them and, for an
 * active referral, fetchReferralInfo requests the reward rules whose reply fills the rewards text.
 * Facebook sign-in runs from the SDK callback through onPreFacebookServerLogin and
 * loadFacebookServerLogin to onFacebookServerLoginComplete. Email sign-in returns from
 * RegisterActivity through onActivityResult, loginUser and startLogin to onLoginResponseLoaded.
 * Both paths save the user data and the serialized server response in SharedPreferencesManager,
 * and later requests read their auth headers back from it.
 */
package com.synera.android.ui.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.andexert.library.RippleView;
import com.crashlytics.android.Crashlytics;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.firebase.crash.FirebaseCrash;
import com.google.gson.Gson;
import com.synera.android.R;
import com.synera.android.Utils.DeepLinks;
import com.synera.android.Utils.FrescoUtils;
import com.synera.android.Utils.LoginManager;
import com.synera.android.Utils.SharedPreferencesManager;
import com.synera.android.Utils.Utils;
import com.synera.android.async.FacebookServerLoginAsync;
import com.synera.android.async.GetReferralInfoAsync;
import com.synera.android.async.LoginAsync;
import com.synera.android.async.wallet.GetReferralRulesInfo;
import com.synera.android.async.wallet.ReferralInfo;
import com.synera.android.managers.CrashReportManager;
import com.synera.android.managers.EventManager;
import com.synera.android.models.login.LoginErrors;
import com.synera.android.models.login.SocialLoginErrors;
import com.synera.android.network.NetworkUtil;
import com.synera.android.network.Request;
import com.synera.android.network.Response;
import com.synera.android.sharedresources.Logger;
import com.synera.android.ui.activities.BaseMenuActivity;
import com.synera.android.ui.activities.RegisterActivity;
import com.synera.android.ui.activities.TabbedHomeActivity;

import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the listener for every async loader it starts: the Facebook server login, the email
 * login, the referral info and the referral rules requests. Each loader calls back into one of the
 * methods below.
 */
public class RewardsInformationFragment extends Fragment implements View.OnClickListener, FacebookServerLoginAsync.FacebookServerLoginLoader, RippleView
        .OnRippleCompleteListener, LoginAsync.LoginLoader, GetReferralInfoAsync.ReferralResponseListener, GetReferralRulesInfo.ReferralRulesListener {
    /**
     * Used as the log tag and as the prefix of every crash report sent from this fragment.
     */
    private final String TAG = RewardsInformationFragment.class.getSimpleName();

    private SharedPreferencesManager mSharedPreferencesManager;
    private CallbackManager mCallbackManager;

    private LoginButton mFbLoginButton;
    /**
     * Set by the Facebook callback on success and read by loadFacebookServerLogin for the access
     * token and by onFacebookServerLoginSuccess.
     */
    LoginResult mLoginResult;
    private LoginManager mLoginManager;
    /**
     * Built once in initProgressDialog for the Facebook flow, then replaced by a new cancelable
     * dialog each time startLogin runs.
     */
    ProgressDialog mProgressDialog;
    /**
     * Holds the last Facebook server reply so that the success and failure handlers can read its
     * body after onFacebookServerLoginComplete picks the branch.
     */
    Response mResponse;
    private LoginDialogFragment.GoogleLoginProvider mGoogleLoginProvider;
    FacebookServerLoginAsync mFacebookServerLoginAsync;
    LoginAsync mLoginAsync;

    private Button mGoogleSignInButton;
    private TextView mSignUpEmailTextView;
    private TextView mTitleTextView;
    private TextView mDescriptionTextView;
    private ImageButton mCloseImageButton;
    /**
     * Filled from the registration result in loginUser and sent by startLogin as the sign-in body.
     */
    String mEmail;
    String mPassword;
    private SimpleDraweeView mProfileImageView;
    private Context mContext;
    LoginDialogFragment.PostFacebookLogin mPostFacebookLogin;
    LoginDialogFragment.LoginCallbacks mLoginCallbacks;
    private ReferralInfo mReferralInfo;
    /**
     * Stamped when the reward rules request starts and again when its reply or failure arrives;
     * the difference is the duration reported with the analytics events.
     */
    private long mStartTime;
    private long mEndTime;
    private TextView mRewardsTextView;
    private ProgressBar mProgressBar;

    /**
     * Stores the deep-link parameters as a Serializable under "map", which setContentInViews reads
     * back. Keys it uses include "$og_title", "$og_description", "$deeplink_path", "userName",
     * "userImage" and "referrer_id".
     */
    public static RewardsInformationFragment newInstance(HashMap<String, String> map) {
        Bundle args = new Bundle();
        args.putSerializable("map", map);
        RewardsInformationFragment fragment = new RewardsInformationFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public RewardsInformationFragment() {
        // Required empty public constructor
    }

    /**
     * The host activity must implement the Google provider, post-Facebook-login and login callback
     * interfaces of LoginDialogFragment. If it does not, these casts throw ClassCastException as
     * soon as the fragment attaches.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mGoogleLoginProvider = (LoginDialogFragment.GoogleLoginProvider) activity;
        mPostFacebookLogin = (LoginDialogFragment.PostFacebookLogin) activity;
        mLoginCallbacks = (LoginDialogFragment.LoginCallbacks) activity;
        mContext = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the receiver lives for the whole
        // fragment instance and not just its view. It therefore also hears the "login_success"
        // broadcast this fragment sends after a Facebook sign-in.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mLoginBroadcastReceiver, new IntentFilter("login_success"));
        // Created once and reused by every loadFacebookServerLogin call.
        mFacebookServerLoginAsync = new FacebookServerLoginAsync(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_rewards_information, container, false);
    }

    /**
     * The managers are created before initViews and setContentInViews because setContentInViews
     * reads the referral flags through mSharedPreferencesManager. The views must also be bound
     * before content is placed in them.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mLoginManager = new LoginManager(getActivity());
        mSharedPreferencesManager = new SharedPreferencesManager(getActivity());
        initViews(view);
        setContentInViews();
    }

    /**
     * The progress dialog is built first so the Facebook callback registered by initFacebookLogin
     * can always show it.
     */
    private void initViews(View view) {
        initProgressDialog();
        initTextViews(view);
        initImageViews(view);
        initFacebookLogin(view);
        initGoogleLogin(view);
        initSignUpButton(view);
    }

    private void initTextViews(View view) {
        mTitleTextView = (TextView) view.findViewById(R.id.titleTextView);
        mDescriptionTextView = (TextView) view.findViewById(R.id.descriptionTextView);
        mRewardsTextView = (TextView) view.findViewById(R.id.rewardsTextView);
        mProgressBar = (ProgressBar) view.findViewById(R.id.progress);
        // Stays hidden until a reward reply or a no-referral branch makes it visible, while the
        // progress bar shows by default.
        mRewardsTextView.setVisibility(View.GONE);
    }

    private void initImageViews(View view) {
        mProfileImageView = (SimpleDraweeView) view.findViewById(R.id.profileImageView);
        mCloseImageButton = (ImageButton) view.findViewById(R.id.closeImageButton);
        mCloseImageButton.setOnClickListener(this);
    }

    /**
     * Chooses among three layouts by the deep-link path and the stored referral flag. A "rewards"
     * path with an active referral shows the title, blanks the description and starts the rules
     * request. A "rewards" path with no active referral shows an invitation naming the sender plus
     * the no-referral text. A share-app path shows the link's own title and description. Any other
     * path leaves the views as inflated, but the profile image is loaded in every case once
     * arguments exist.
     */
    private void setContentInViews() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            HashMap<String, String> map = (HashMap<String, String>) bundle.getSerializable("map");
            String strTitle = map.get("$og_title");
            String strDescription = map.get("$og_description");
            String type = map.get("$deeplink_path");
            String userName = map.get("userName");
            String userImageUrl = map.get("userImage");
            // Storing the referrer id here lets loadFacebookServerLogin later append it to the
            // callback URL.
            if (map.containsKey("referrer_id")) {
                Logger.d(TAG, map.get("referrer_id"));
                mSharedPreferencesManager.setReferrerId(map.get("referrer_id"));
            } else {
                Logger.d(TAG, "referrer id doesn't exist");
            }
            boolean isReferralActive = mSharedPreferencesManager.isReferralActive();
            if (type.contains("rewards") && isReferralActive) {

                mTitleTextView.setText(strTitle);
                // Blanked so no placeholder text shows while onReferralRulesLoaded fetches the
                // message that fills it.
                mDescriptionTextView.setText("");
                fetchReferralInfo();
            } else if (type.contains("rewards") && !isReferralActive) {
                mProgressBar.setVisibility(View.GONE);
                mRewardsTextView.setVisibility(View.VISIBLE);
                mDescriptionTextView.setVisibility(View.GONE);
                mTitleTextView.setText(userName + " has invited you on Storefront!");
                mRewardsTextView.setText(getString(R.string.no_referral_running_text));
            } else if (type.contains(DeepLinks.SHARE_APP)) {
                mProgressBar.setVisibility(View.GONE);
                mTitleTextView.setText(strTitle);
                mDescriptionTextView.setText(strDescription);
            }
            // A scheme is added when the image URL lacks one so that Uri.parse yields a loadable
            // address, and Fresco draws it with rounded corners.
            Uri uri = Uri.parse(Utils.addHttpSchemeIfMissing(userImageUrl));
            mProfileImageView.getHierarchy().setRoundingParams(FrescoUtils.getRoundingParams());
            mProfileImageView.setController(FrescoUtils.getDraweeController(mProfileImageView, uri, TAG));
        }
    }

    /**
     * Builds an authenticated GET for the reward rules and hands it to GetReferralRulesInfo, whose
     * reply arrives in onReferralRulesLoaded or onReferralInfoLoadFailed. The request time is
     * stamped first so the analytics events can report the duration.
     */
    private void fetchReferralInfo() {
        mStartTime = System.currentTimeMillis();
        String url = "https://api.storefront.example/api/v1/reward";
        SharedPreferencesManager sharedPreferencesManager = new SharedPreferencesManager(mContext);
        HashMap<String, String> headerMap = new HashMap<>();
        headerMap.put("Token", getString(R.string.token));
        headerMap.put("Device-ID", NetworkUtil.getDeviceId(mContext));
        try {
            // The stored login response is the Gson form of a Response object, written by
            // onFacebookServerLoginSuccess or onloginSuccess. Its "mHeaders" maps each header name
            // to an array, so each value below takes the first element. If the stored text fails
            // to parse, the catch skips the auth headers as well as app_source and app_version,
            // and the request goes out with only Token and Device-ID.
            JSONObject head = new JSONObject(sharedPreferencesManager.getLoginResponse()).getJSONObject("mHeaders");
            Logger.v("", "Login Response: access token loaded");
            headerMap.put("Access-Token", head.getJSONArray("Access-Token").get(0).toString());
            headerMap.put("Client", head.getJSONArray("Client").get(0).toString());
            headerMap.put("Token-Type", head.getJSONArray("Token-Type").get(0).toString());
            headerMap.put("Uid", head.getJSONArray("Uid").get(0).toString());
            headerMap.put("app_source", NetworkUtil.getSource());
            headerMap.put("app_version", NetworkUtil.getAppVersion());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Request request = new Request.RequestBuilder(url, Request.RequestTypeEnum.GET).setHeaders(headerMap).build();
        GetReferralRulesInfo getReferralRulesInfo = new GetReferralRulesInfo(this);
        getReferralRulesInfo.executeTask(request);
    }

    /**
     * The Google button sets a referral flag before delegating sign-in to the host activity, so
     * the host can tell this sign-in came from the referral screen. Close goes straight to the
     * home screen, and the email link opens registration.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sign_in_button:
                if (mGoogleLoginProvider != null) {
                    mSharedPreferencesManager.setGoogleReferral(true);
                    mGoogleLoginProvider.onGoogleSignIn();
                }
                break;
            case R.id.closeImageButton:
                openHomeActivity();
                break;
            case R.id.signUpEmailTextView:
                showRegisterActivity();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mLoginBroadcastReceiver);
    }

    /**
     * Any "login_success" broadcast sends the user to the home screen. This is how the Facebook
     * path leaves this screen, since onFacebookServerLoginSuccess only broadcasts and does not
     * navigate itself.
     */
    private BroadcastReceiver mLoginBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            openHomeActivity();

        }
    };

    /**
     * For the register ripple, clears the shown-once flag so the host will show its login fragment
     * again, then asks the host to show it with the title in the bundle. The host must be a
     * BaseMenuActivity or the cast throws.
     */
    @Override
    public void onComplete(RippleView rippleView) {
        switch (rippleView.getId()) {
            case R.id.registerRippleView:
                SharedPreferencesManager sharedPreferencesManager = new SharedPreferencesManager(getActivity());
                sharedPreferencesManager.clearLoginFragmentShown();
                String dialogString = "Register to use the app\n\nConnect using";
                Bundle bundle = new Bundle();
                bundle.putString("title", dialogString);
                ((BaseMenuActivity) getActivity()).showLoginFragment(bundle);
                break;
            default:
                break;
        }
    }

    private void initProgressDialog() {
        mProgressDialog = new ProgressDialog(getActivity());
        mProgressDialog.setMessage("Verifying with server...");
        // Not cancelable, so the user cannot dismiss it while the Facebook server exchange runs;
        // onFacebookServerLoginComplete closes it.
        mProgressDialog.setCancelable(false);
    }

    private void initFacebookLogin(View view) {
        mCallbackManager = CallbackManager.Factory.create();

        mFbLoginButton = (LoginButton) view.findViewById(R.id.btnFacebookLogin);
        mFbLoginButton.setReadPermissions(Arrays.asList(new String[]{"user_friends", "email",
                "user_likes, user_birthday, user_location, user_hometown, user_relationships"}));
        mFbLoginButton.setFragment(this);
        // The SDK reports the result of the Facebook dialog here only after onActivityResult
        // forwards non-registration results to mCallbackManager. A success keeps the LoginResult
        // and starts the server exchange.
        mFbLoginButton.registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                mLoginResult = loginResult;
                onPreFacebookServerLogin();
                Logger.d(TAG, loginResult.toString());
            }

            @Override
            public void onCancel() {
                Toast.makeText(getActivity(), getString(R.string.login_cancelled), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onError(FacebookException e) {
                Logger.d(TAG, e.getMessage());
                Toast.makeText(getActivity(), "Login Error", Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onPreFacebookServerLogin() {
        mProgressDialog.show();
        loadFacebookServerLogin();
    }

    /**
     * Sends the Facebook access token to the server's callback endpoint. Referral data is added
     * only when the referral program is active and the session came from a deep link. Then the
     * "referral" header is always "true" and the referrer id is URL-encoded into the query, so an
     * id with spaces or ampersands cannot break the query string.
     */
    @Override
    public void loadFacebookServerLogin() {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Access-Token", mLoginResult.getAccessToken().getToken().toString());
        headers.put("Provider", "facebook");
        headers.put("app_source", NetworkUtil.getSource());
        headers.put("app_version", NetworkUtil.getAppVersion());
        String url;
        if (mSharedPreferencesManager.isReferralActive() && mSharedPreferencesManager.isFromDeeplink()) {
            headers.put("referral", String.valueOf(mSharedPreferencesManager.isFromDeeplink()));
            url = "https://api.storefront.example/api/v1/account/facebook/callback?resource_class=Account&referral=true&referrer="
                    + Uri.encode(mSharedPreferencesManager.getReferrerId());
        } else {
            url = "https://api.storefront.example/api/v1/account/facebook/callback?resource_class=Account";
        }
        Request request = new Request.RequestBuilder(url, Request.RequestTypeEnum.GET).setHeaders(headers).build();
        mFacebookServerLoginAsync.executeTask(request);
    }

    /**
     * The isAdded check drops replies that arrive after the fragment has left its activity,
     * because the handlers below need getActivity. A 200 reply is treated as success even when its
     * body fails to parse: the parse error is reported to both crash services, yet
     * onFacebookServerLoginSuccess still runs. The dialog is closed after either branch.
     */
    @Override
    public void onFacebookServerLoginComplete(Response response) {
        if (!isAdded())
            return;
        mResponse = response;
        if (response.getResponseCode() == 200) {

            try {
                Logger.v("Login", "FACEBOOK LOGIN: " + response.getBody().toString());
                // Reads the account id from the "data" object for analytics before the full object
                // is saved below.
                int id = new JSONObject(new JSONObject(response.getBody().toString()).get("data").toString()).getInt("id");
                EventManager.setCustomerId(String.valueOf(id));
                JSONObject jsonObject = new JSONObject(response.getBody().toString()).getJSONObject("data");
                saveUserDataInSharedPreference(jsonObject);

            } catch (JSONException e) {
                e.printStackTrace();
                Crashlytics.logException(new Throwable(TAG + " Facebook login response issue " + response.getBody() + "\n" + e.toString()));
                FirebaseCrash.report(new Exception(TAG + " Facebook login response issue " + response.getBody() + "\n" + e.toString()));
            }

            onFacebookServerLoginSuccess(mLoginCallbacks);
        } else {
            onFacebookServerLoginFailure();
        }
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }


    /**
     * Finishes the client side of the login and saves the whole Response as JSON, which
     * fetchReferralInfo later reads for its auth headers. Then it refreshes the cart count and
     * broadcasts "login_success" and "user_profile". The first broadcast reaches this fragment's
     * own receiver, which opens the home screen.
     */
    @Override
    public void onFacebookServerLoginSuccess(LoginDialogFragment.LoginCallbacks loginCallbacks) {
        mLoginManager.onFacebookLogin(mLoginResult, loginCallbacks, "Custom OnBoarding");
        Gson gson = new Gson();
        SharedPreferencesManager sharedPreferencesManager = new SharedPreferencesManager(getActivity());
        sharedPreferencesManager.setLoginResponse(gson.toJson(mResponse));
        Utils.setBranchIdentity();
        mPostFacebookLogin.loadCartCount();
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("login_success").putExtra("login_status", "login"));
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("user_profile"));
    }


    /**
     * Starts with the generic message and replaces it with the server's error when the body parses
     * as SocialLoginErrors. Any parse failure keeps the generic text. The Facebook session is then
     * logged out so the next attempt starts fresh.
     */
    @Override
    public void onFacebookServerLoginFailure() {
        Gson gson = new Gson();
        String error = getString(R.string.something_went_wrong);
        try {
            SocialLoginErrors socialLoginErrors = gson.fromJson(mResponse.getBody(), SocialLoginErrors.class);
            if (socialLoginErrors != null) {
                error = socialLoginErrors.getError();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mLoginManager.onFacebookLogOut();
        Toast.makeText(getActivity(), "Login Failed : " + error, Toast.LENGTH_LONG).show();
    }

    /**
     * Copies the account fields into preferences. "name", "image" and "new_referral_account" are
     * optional. "total_followers", "total_users" and "referral_login" are required: if one is
     * missing, a JSONException ends the method early and the deep-link flag below is not cleared.
     */
    private void saveUserDataInSharedPreference(JSONObject jsonObject) throws JSONException {
        mSharedPreferencesManager.setLoginFragmentShown(true);
        if (jsonObject.has("name")) {
            mSharedPreferencesManager.setUserName(jsonObject.getString("name"));
        }
        if (jsonObject.has("image")) {
            mSharedPreferencesManager.setUserImage(jsonObject.getString("image"));
        }
        mSharedPreferencesManager.setFollowersCount(jsonObject.getInt("total_followers"));
        mSharedPreferencesManager.setFollowingCount(jsonObject.getInt("total_users"));
        mSharedPreferencesManager.setIsFromReferral(jsonObject.getBoolean("referral_login"));
        if (jsonObject.has("new_referral_account")) {
            mSharedPreferencesManager.setFirstTimeUser(jsonObject.getBoolean("new_referral_account"));
        }
        // Picks the toast for a deep-link sign-in. For example, with a first login, a referred
        // user and an inactive program, the first test fails on the inactive program. The second
        // passes on the referred user, and its inner test shows the no-referral text. A first
        // login by a user who is not referred, with the program inactive, also reaches the second
        // branch but shows nothing. A repeat login always gets the not-eligible message.
        if (mSharedPreferencesManager.isFromDeeplink()) {
            if (mSharedPreferencesManager.isFirstLogin() && mSharedPreferencesManager.isReferredUser() && mSharedPreferencesManager.isReferralActive()) {
                Toast.makeText(mContext, getString(R.string.eligible_from_referral_programe), Toast.LENGTH_LONG).show();
            } else if (mSharedPreferencesManager.isFirstLogin() && (mSharedPreferencesManager.isReferredUser() || !mSharedPreferencesManager.isReferralActive())) {
                if (!mSharedPreferencesManager.isReferralActive() && mSharedPreferencesManager.isReferredUser()) {
                    Toast.makeText(mContext, getString(R.string.no_referral_running_text), Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(mContext, getString(R.string.not_eligible_msg), Toast.LENGTH_LONG).show();
            }
            // Cleared so the eligibility toast and the referral query in loadFacebookServerLogin
            // apply only to the first sign-in after a deep link.
            mSharedPreferencesManager.setIsFromDeeplink(false);
        }
    }

    private void initGoogleLogin(View view) {

        mGoogleSignInButton = (Button) view.findViewById(R.id.sign_in_button);

        // Set the click listeners.
        mGoogleSignInButton.setOnClickListener(this);
    }

    private void initSignUpButton(View view) {
        mSignUpEmailTextView = (TextView) view.findViewById(R.id.signUpEmailTextView);
        mSignUpEmailTextView.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        mSignUpEmailTextView.setOnClickListener(this);
    }

    /**
     * Request code 100 ties the registration result back to the first case of onActivityResult.
     * The "referral" extra tells RegisterActivity it was opened from this screen.
     */
    private void showRegisterActivity() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("referral", true);

        Intent i = new Intent(getActivity(), RegisterActivity.class);
        i.putExtras(bundle);
        startActivityForResult(i, 100);
    }

    /**
     * Code 100 is the registration result: on RESULT_OK its email and password start an email
     * sign-in. Every other code is passed to the Facebook CallbackManager, which is what completes
     * the Facebook login dialog.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 100:
                if (resultCode == Activity.RESULT_OK) {
                    Bundle bundle = data.getExtras();
                    loginUser(bundle);
                } else {
                    Toast.makeText(getActivity(), "Registration cancelled", Toast.LENGTH_LONG).show();
                }
                break;

            default:
                mCallbackManager.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    private void loginUser(Bundle bundle) {

        mEmail = bundle.getString("email");
        mPassword = bundle.getString("password");
        startLogin();
    }

    /**
     * Replaces the Facebook dialog with a cancelable one. Dismissing it by any means, including
     * the dismiss in onLoginResponseLoaded, calls cancel on the current LoginAsync. A new
     * LoginAsync is created for each attempt and posts the email and password as the body.
     */
    @Override
    public void startLogin() {
        mProgressDialog = ProgressDialog.show(getActivity(), "Please wait ...", "Logging in ...", true);
        mProgressDialog.setCancelable(true);
        mProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mLoginAsync != null) {
                    mLoginAsync.cancel(true);
                }
            }
        });

        String url = "https://api.storefront.example/api/v1/account/sign_in";
        HashMap<String, String> body = new HashMap<>();
        body.put("email", mEmail);
        body.put("password", mPassword);
        HashMap<String, String> head = new HashMap<>();
        head.put("Device-ID", NetworkUtil.getDeviceId(getActivity()));
        Logger.v("DEVICE_ID", "DEVICE_ID: " + NetworkUtil.getDeviceId(getActivity()));
        head.put("app_source", NetworkUtil.getSource());
        head.put("app_version", NetworkUtil.getAppVersion());
        Request request = new Request.RequestBuilder(url, Request.RequestTypeEnum.POST).setBody(body).setHeaders(head).build();

        mLoginAsync = new LoginAsync(this);
        mLoginAsync.executeTask(request);
    }

    /**
     * Drops replies that arrive after the fragment is detached. It closes the dialog first, then
     * sends a 200 to the success path and every other code to the failure path.
     */
    @Override
    public void onLoginResponseLoaded(Response response) {
        if (!isAdded())
            return;
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        if (response.getResponseCode() == 200) {
            onloginSuccess(response);
        } else {
            onLoginFailed(response);
        }

    }

    /**
     * The inner catch only reports unparseable account data, so saving the response, notifying
     * listeners and navigating still run. Any other exception is caught by the outer block, which
     * shows the generic message and still opens the home screen. Either way the user leaves this
     * screen.
     */
    @Override
    public void onloginSuccess(Response response) {
        try {
            try {
                Logger.v("Login", "EMAIL LOGIN: " + response.getBody().toString());
                int id = new JSONObject(new JSONObject(response.getBody().toString()).get("data").toString()).getInt("id");
                int accountableId = new JSONObject(new JSONObject(response.getBody().toString()).get("data").toString()).getInt("accountable_id");
                Logger.d("USER_ID", "" + id);
                Logger.d("ACCOUNTABLE ID", "" + accountableId);
                EventManager.setCustomerId(String.valueOf(id));
                Toast.makeText(getActivity(), "You are logged in as " + mEmail, Toast.LENGTH_LONG).show();
                JSONObject jsonObject = new JSONObject(response.getBody().toString()).getJSONObject("data");
                saveUserDataInSharedPreference(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
                Crashlytics.logException(new Throwable(TAG + " Login success response issue " + response.getBody() + "\n" + e.toString()));
                FirebaseCrash.report(new Exception(TAG + " Login success response issue " + response.getBody() + "\n" + e.toString()));
            }
            Gson gson = new Gson();
            mSharedPreferencesManager.setLoginResponse(gson.toJson(response));
            mLoginManager.onEmailLogin(mEmail, "Custom OnBoarding");
            // Also heard by this fragment's own receiver, which opens the home screen as well.
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("login_success").putExtra("login_status", "login"));
            if (mLoginCallbacks != null) {
                mLoginCallbacks.onLoginSuccess();
            }
            Utils.setBranchIdentity();
            openHomeActivity();
        } catch (Exception e) {
            showSnackBar(getString(R.string.something_went_wrong));
            Crashlytics.logException(new Throwable(TAG + " Login response issue " + response.getBody() + "\n" + e.toString()));
            FirebaseCrash.report(new Exception(TAG + " Login response issue " + response.getBody() + "\n" + e.toString()));
            openHomeActivity();
        }
    }

    /**
     * Clears and then sets the login-shown flag so the home screen does not offer login again.
     * FLAG_ACTIVITY_CLEAR_TOP reuses an existing home activity in the task, and the host is
     * finished so back does not return here.
     */
    private void openHomeActivity() {
        mSharedPreferencesManager.clearLoginFragmentShown();
        mSharedPreferencesManager.setLoginFragmentShown(true);
        Intent intent = new Intent(getActivity(), TabbedHomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        getActivity().startActivity(intent);
        getActivity().finish();
    }

    /**
     * Code 0 is taken to mean no network reply. For any other code the body is parsed. An
     * unparseable body, or one with no usable "errors", shows the generic message, and otherwise
     * the first listed error is toasted. Whatever the outcome, the host is told about the failure
     * and the user is sent home.
     */
    @Override
    public void onLoginFailed(Response response) {
        if (response.getResponseCode() == 0) {
            showSnackBar("No Internet Connection");
        } else {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(response.getBody());
            } catch (JSONException e) {
                e.printStackTrace();
                Crashlytics.logException(new Throwable(TAG + " Login failed " + response.getBody() + "\n" + e.toString()));
                FirebaseCrash.report(new Exception(TAG + " Login failed " + response.getBody() + "\n" + e.toString()));
                couldNotGetLoginResponse();
            }
            // An unparseable body has already been reported above
            if (jsonObject != null) {
                if (!jsonObject.has("errors") || jsonObject.isNull("errors")) {
                    couldNotGetLoginResponse();
                } else {
                    toastLoginError(jsonObject.toString());
                }
            }
        }
        if (mLoginCallbacks != null) {
            mLoginCallbacks.onLoginFailure();
        }
        openHomeActivity();

    }


    @Override
    public void couldNotGetLoginResponse() {
        showSnackBar(getString(R.string.something_went_wrong));
    }

    /**
     * Any exception, such as a null or empty errors list, falls back to the generic snackbar
     * instead of a toast.
     */
    private void toastLoginError(String errors) {
        try {
            Gson gson = new Gson();
            LoginErrors loginErrors = gson.fromJson(errors, LoginErrors.class);
            Toast.makeText(getActivity(), loginErrors.getErrors().get(0), Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            couldNotGetLoginResponse();
        }
    }

    /**
     * Snackbar needs the activity's content view, so nothing is shown once the fragment is
     * detached and getActivity would be null.
     */
    private void showSnackBar(String msg) {
        if (!isAdded())
            return;
        Snackbar snackbar = Snackbar.make(getActivity().findViewById(android.R.id.content), msg, Snackbar.LENGTH_LONG).setAction("Action", null);
        snackbar.getView().setBackgroundColor(getResources().getColor(R.color.dark_grey));
        snackbar.show();
    }

    /**
     * Reply of GetReferralInfoAsync: only a 200 reveals the rewards text and hides the spinner.
     * Other codes leave the views unchanged.
     */
    @Override
    public void onResponseReceived(Response response) {
        if (!isAdded())
            return;
        if (response.getResponseCode() == 200) {
            mRewardsTextView.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void couldNotLoadData() {
        if (!isAdded())
            return;
        mRewardsTextView.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.GONE);
    }

    /**
     * Parses the rules and resolves the currency symbol in three steps. First it reads the hex
     * field as a code point, so "41" parses to 65 and gives "A". If that throws, it uses the
     * string symbol when it is non-empty, and otherwise the plain symbol. The amount and symbol
     * are saved for other screens. Any exception in this block is logged, and then the success
     * event is not tagged.
     */
    @Override
    public void onReferralRulesLoaded(Response response) {
        if (!isAdded())
            return;
        try {
            mEndTime = System.currentTimeMillis();
            String responseString = response.getBody();
            Gson gson = new Gson();
            mReferralInfo = gson.fromJson(responseString, ReferralInfo.class);

            String currencySymbol;
            try {
                // The currency symbol arrives as a hexadecimal code point
                currencySymbol = String.valueOf(Character.toChars((char) Integer.parseInt(mReferralInfo.getHexSymbol(), 16)));
            } catch (Exception e) {
                CrashReportManager.logException(1, TAG, "currency symbol encoding", e);
                String strCurrencySymbol = mReferralInfo.getStringSymbol();
                if (strCurrencySymbol != null && !TextUtils.isEmpty(strCurrencySymbol)) {
                    currencySymbol = strCurrencySymbol;
                } else {
                    currencySymbol = mReferralInfo.getSymbol();
                }
            }
            mSharedPreferencesManager.setReferralAmount(mReferralInfo.getAmount());
            mSharedPreferencesManager.setCurrencySymbol(currencySymbol);
            // A message means a reward is on offer. With a symbol "$" and an amount of 50 the line
            // reads "Refer and earn $50" and the message replaces the blanked description. Without
            // a message the rewards line stays hidden.
            if (mReferralInfo.getMessage() != null) {
                mProgressBar.setVisibility(View.GONE);
                mRewardsTextView.setVisibility(View.VISIBLE);
                mRewardsTextView.setText("Refer and earn "+currencySymbol + mReferralInfo.getAmount());
                mDescriptionTextView.setText(mReferralInfo.getMessage());
            } else {
                mProgressBar.setVisibility(View.GONE);
                mRewardsTextView.setVisibility(View.GONE);
            }
            tagEventForRewardInfoLoadSuccess(response);
        } catch (Exception e) {
            CrashReportManager.logException(1, TAG, "referral info issue", e);
        }

    }

    /**
     * Reports the request duration as end minus start; a start of 1000 ms and an end of 1350 ms
     * are sent as "350".
     */
    private void tagEventForRewardInfoLoadSuccess(Response response) {
        HashMap<String, String> map = new HashMap<>();
        map.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
        map.put("Response Body", response.getBody());
        map.put("Number Of milliseconds Taken", String.valueOf((mEndTime - mStartTime)));
        EventManager.tagEvent("Reward Rules Load Success", map);
    }

    /**
     * Code 0 puts the no-internet text in the rewards line. Other failures toast the generic
     * message and make the rewards line visible without setting new text. In both cases the
     * spinner is hidden and the end time is stamped before the failure event, so its duration is
     * correct.
     */
    @Override
    public void onReferralInfoLoadFailed(Response response) {
        if (!isAdded())
            return;
        mEndTime = System.currentTimeMillis();
        if (response.getResponseCode() == 0) {
            mProgressBar.setVisibility(View.GONE);
            mRewardsTextView.setVisibility(View.VISIBLE);
            mRewardsTextView.setText(getString(R.string.no_internet));
        } else {
            mProgressBar.setVisibility(View.GONE);
            mRewardsTextView.setVisibility(View.VISIBLE);
            Toast.makeText(mContext, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
        }
        tagEventForRewardInfoLoadFailed(response);
    }

    /**
     * Unlike the success event, it sends the response code and the request URL instead of the
     * body, with the duration computed the same way.
     */
    private void tagEventForRewardInfoLoadFailed(Response response) {
        HashMap<String, String> map = new HashMap<>();
        map.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
        map.put("Response Code", "" + response.getResponseCode());
        map.put("Request URL", response.getRequest().getUrl());
        map.put("Number Of milliseconds Taken", String.valueOf((mEndTime - mStartTime)));
        EventManager.tagEvent("Reward Rules Load Failed", map);
    }
}
