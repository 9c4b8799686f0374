/*
 * Builds a settings screen whose rows either log an analytics event and then open a web page,
 * share flow or dialog, or, in a testing section, toggle test flags and save a server address and
 * country code. onViewCreated creates the SharedPreferencesManager first and then runs the init
 * methods, which look up views and register this fragment as the ripple-complete listener and the
 * click listener. onComplete dispatches ripple rows by view id, and onClick dispatches the testing
 * controls. The stored preferences decide what the testing checkboxes and text fields show, both
 * at setup and after each toggle.
 */
package com.synera.android.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.andexert.library.RippleView;
import com.synera.android.R;
import com.synera.android.Utils.SharedPreferencesManager;
import com.synera.android.Utils.Utils;
import com.synera.android.managers.EventManager;
import com.synera.android.network.FirebaseRemoteConfigSingleton;
import com.synera.android.ui.activities.SplashActivity;
import com.synera.android.ui.activities.WebViewActivity;

import java.util.HashMap;

public class SettingsFragment extends Fragment implements RippleView.OnRippleCompleteListener, View.OnClickListener {

    private static final String TAG = SettingsFragment.class.getSimpleName();

    RippleView mNeedHelpRippleView;
    RippleView mFeedBackRippleView;
    RippleView mContactUsRippleView;
    TextView mBuildNumberTextView;
    RippleView mPrivacyPolicyRippleView;
    RippleView mTermsServiceRippleView;
    RippleView mRateUsRippleView;
    RippleView mShareAppRippleView;
    RippleView mShareAndEarnRippleView;
    RelativeLayout mTestingRLL;
    LinearLayout mIpLL;
    EditText mIpEditText;
    Button mSaveIpButton;
    LinearLayout mCcLL;
    EditText mCcEditText;
    Button mSaveCcButton;

    CheckBox mShowNotificationCheckBox;
    RippleView mShowNotificationRippleView;
    /**
     * Created in onViewCreated before initViews runs, because initTestingView and every testing
     * handler read and write through it.
     */
    SharedPreferencesManager mSharedPreferencesManager;
    Boolean shareAppClicked = false;

    LinearLayout mStagingLL;
    LinearLayout mUsLL;
    CheckBox mStagingCheckbox;
    CheckBox mUsCheckBox;

    public SettingsFragment() {
        // Required empty public constructor
    }

    /**
     * The arguments bundle is always empty; the fragment takes no options.
     */
    public static SettingsFragment newInstance() {
        Bundle args = new Bundle();
        SettingsFragment fragment = new SettingsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_settings, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must come before initViews, since initTestingView reads the stored flags, IP and country
        // code from it straight away.
        mSharedPreferencesManager = new SharedPreferencesManager(getActivity());
        initViews(view);
    }

    /**
     * Only the support, love, info and testing sections look up views; initNotificationsView
     * leaves the notification checkbox and row unset.
     */
    private void initViews(View view) {
        initSupportView(view);
        initLoveView(view);
        initInfoView(view);
        initNotificationsView(view);
        initTestingView(view);
    }

    private void initNotificationsView(View view) {
    }

    private void initTestingView(View view) {
        mTestingRLL = (RelativeLayout) view.findViewById(R.id.testingRLL);
        mStagingLL = (LinearLayout) view.findViewById(R.id.stagingLL);
        mUsLL = (LinearLayout) view.findViewById(R.id.usLL);
        mStagingCheckbox = (CheckBox) view.findViewById(R.id.stagingCheckbox);
        mUsCheckBox = (CheckBox) view.findViewById(R.id.usCheckbox);
        mStagingLL.setOnClickListener(this);
        mUsLL.setOnClickListener(this);
        mStagingCheckbox.setOnClickListener(this);
        mUsCheckBox.setOnClickListener(this);

        // Both flags on keeps both rows, staging only hides the US row, US only hides the staging
        // row, and neither hides the whole testing section.
        boolean testForStaging = getResources().getBoolean(R.bool.test_for_staging);
        boolean testForUS = getResources().getBoolean(R.bool.test_for_US);
        if (testForStaging || testForUS) {
            //Here hiding views
            if (!testForUS) {
                mUsLL.setVisibility(View.GONE);
            } else if (!testForStaging) {
                mStagingLL.setVisibility(View.GONE);
            }
        } else {
            mTestingRLL.setVisibility(View.GONE);
        }


        // The checkboxes mirror the stored flags, not any saved view state, so they show the
        // persisted value each time the view is built.
        if (mSharedPreferencesManager.getStagingApkTest())
            mStagingCheckbox.setChecked(true);
        else
            mStagingCheckbox.setChecked(false);

        if (mSharedPreferencesManager.getUsApkTest())
            mUsCheckBox.setChecked(true);
        else
            mUsCheckBox.setChecked(false);

        // The IP and country-code fields are prefilled from preferences, and edits are stored only
        // when the matching Save button is pressed.
        mIpEditText = (EditText) view.findViewById(R.id.ipEditText);
        mIpEditText.setText(mSharedPreferencesManager.getServerIp());
        mSaveIpButton = (Button) view.findViewById(R.id.saveIpButton);
        mSaveIpButton.setOnClickListener(this);

        mCcEditText = (EditText) view.findViewById(R.id.ccEditText);
        mCcEditText.setText(mSharedPreferencesManager.getCountryCode());
        mSaveCcButton = (Button) view.findViewById(R.id.saveCcButton);
        mSaveCcButton.setOnClickListener(this);
    }

    private void initSupportView(View view) {
        mNeedHelpRippleView = (RippleView) view.findViewById(R.id.needHelpRippleView);
        mFeedBackRippleView = (RippleView) view.findViewById(R.id.feedbackRippleView);
        mContactUsRippleView = (RippleView) view.findViewById(R.id.contactUsRippleView);

        mNeedHelpRippleView.setOnRippleCompleteListener(this);
        mFeedBackRippleView.setOnRippleCompleteListener(this);
        mContactUsRippleView.setOnRippleCompleteListener(this);
    }

    private void initLoveView(View view) {
        mRateUsRippleView = (RippleView) view.findViewById(R.id.rateUsRippleView);
        mShareAppRippleView = (RippleView) view.findViewById(R.id.shareAppRippleView);
        mShareAndEarnRippleView = (RippleView) view.findViewById(R.id.shareAppAndEarnRippleView);

        mRateUsRippleView.setOnRippleCompleteListener(this);
        mShareAppRippleView.setOnRippleCompleteListener(this);
        mShareAndEarnRippleView.setOnRippleCompleteListener(this);
    }

    private void initInfoView(View view) {
        mBuildNumberTextView = (TextView) view.findViewById(R.id.buildNumberTextView);
        mPrivacyPolicyRippleView = (RippleView) view.findViewById(R.id.privacyPolicyRippleView);
        mTermsServiceRippleView = (RippleView) view.findViewById(R.id.termsServiceRippleView);

        // The build label is this fixed string; it is not read from the installed package.
        String releaseVersionName = "0.52.2";

        String versionName = releaseVersionName;
        mBuildNumberTextView.setText("" + versionName);

        mPrivacyPolicyRippleView.setOnRippleCompleteListener(this);
        mTermsServiceRippleView.setOnRippleCompleteListener(this);
    }

    @Override
    public void onComplete(RippleView rippleView) {
        // Ids without a case do nothing; each case logs its event before leaving the screen, so
        // the event is recorded even if the next screen fails to open.
        int id = rippleView.getId();
        switch (id) {
            case R.id.shareAppRippleView:
                tagShareAppClicked();
                Utils.shareAppByBranch(getActivity());
                break;
            case R.id.needHelpRippleView:
                onNeedHelpClicked();
                break;
            case R.id.contactUsRippleView:
                tagContactUsClicked();
                Bundle contactBundle = new Bundle();
                // The contact page address is looked up in remote config at click time under
                // EventManager.CONTACT_US_URL, so a config change applies without a new build.
                contactBundle.putString("url", FirebaseRemoteConfigSingleton.getInstance().getString(EventManager.CONTACT_US_URL));
                openWebView(contactBundle);
                break;
            case R.id.feedbackRippleView:
                tagSendFeedBackClicked();
                Utils.sendFeedback(getActivity());
                break;
            case R.id.rateUsRippleView:
                showRateNowFragment();
                break;
            case R.id.shareAppAndEarnRippleView:
                shareApp();


                break;
            case R.id.privacyPolicyRippleView:
                tagPrivacyPolicyClicked();
                Bundle privacyBundle = new Bundle();
                // Privacy policy and terms open fixed addresses rather than remote-config values.
                privacyBundle.putString("url", "http://www.shop.example/pages/privacy");
                openWebView(privacyBundle);
                break;
            case R.id.termsServiceRippleView:
                tagTermsServiceClicked();
                Bundle termsBundle = new Bundle();
                termsBundle.putString("url", "http://www.shop.example/pages/terms");
                openWebView(termsBundle);
                break;
        }
    }

    private void shareApp() {
        tagShareAndEarnClicked();
        Utils.shareAppUs(getActivity());
    }

    /**
     * Every tag method here builds a fresh map holding only the email key and value from
     * EventManager, then sends one named event.
     */
    private void tagShareAndEarnClicked() {
        HashMap<String, String> map = new HashMap<>();
        map.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
        EventManager.tagEvent("Share and Earn Clicked", map);
    }

    private void tagContactUsClicked() {
        HashMap<String, String> map = new HashMap<>();
        map.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
        EventManager.tagEvent("Contact Us Clicked", map);
    }

    /**
     * Flips the checkbox and the stored flag together so the two stay equal, e.g. a checked box
     * becomes unchecked and false is stored.
     */
    private void toggleShowNotifications() {
        if (mShowNotificationCheckBox.isChecked()) {
            mShowNotificationCheckBox.setChecked(false);
            mSharedPreferencesManager.setShowNotifications(false);
        } else {
            mShowNotificationCheckBox.setChecked(true);
            mSharedPreferencesManager.setShowNotifications(true);
        }
    }

    private void tagShowNotificationsClicked() {
        HashMap<String, String> map = new HashMap<>();
        map.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
        // The checked state is sent as the string "true" or "false", as it is when this method
        // runs.
        map.put("Show Notifications", String.valueOf(mShowNotificationCheckBox.isChecked()));
        EventManager.tagEvent("Show Notifications Clicked", map);
    }

    /**
     * After the dialog is shown, the rate-or-feedback prompt is marked as not to show again. The
     * dialog goes to the activity's framework FragmentManager with an empty tag.
     */
    private void showRateNowFragment() {
        RateUsOrGiveFeedbackDialogFragment rateUsOrGiveFeedbackDialogFragment = RateUsOrGiveFeedbackDialogFragment.newInstance("From App");
        rateUsOrGiveFeedbackDialogFragment.show(getActivity().getFragmentManager(), "");
        mSharedPreferencesManager.setRateOrFeedbackToShow(false);
    }

    /**
     * WebViewActivity gets the caller's bundle as extras, so the "url" key set by each caller is
     * what it loads.
     */
    private void openWebView(Bundle bundle) {
        Intent intent = new Intent(getActivity(), WebViewActivity.class);
        intent.putExtras(bundle);
        getActivity().startActivity(intent);
    }

    private void tagSendFeedBackClicked() {
        HashMap<String, String> map = new HashMap<>();
        map.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
        EventManager.tagEvent("Send Feedback Clicked", map);
    }

    private void onNeedHelpClicked() {
        tagNeedHelpClicked();
        Bundle privacyBundle = new Bundle();
        // The FAQ address also comes from remote config at click time, under EventManager.FAQ_URL.
        privacyBundle.putString("url", FirebaseRemoteConfigSingleton.getInstance().getString(EventManager.FAQ_URL));
        openWebView(privacyBundle);
    }

    private void tagShareAppClicked() {
        HashMap<String, String> map = new HashMap<>();
        map.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
        EventManager.tagEvent("Share App Clicked", map);
    }

    private void tagPrivacyPolicyClicked() {
        HashMap<String, String> map = new HashMap<>();
        map.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
        EventManager.tagEvent("Privacy Policy Clicked", map);
    }

    private void tagTermsServiceClicked() {
        HashMap<String, String> map = new HashMap<>();
        map.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
        EventManager.tagEvent("Terms and Conditions Clicked", map);
    }

    private void tagNeedHelpClicked() {
        HashMap<String, String> map = new HashMap<>();
        map.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
        EventManager.tagEvent("Need Help Clicked", map);
    }

    @Override
    public void onClick(View v) {
        // The row and its checkbox lead to the same action, so tapping either toggles the flag
        // once.
        int id = v.getId();
        switch (id) {
            case R.id.stagingLL:
                startStagingTesting();
                break;
            case R.id.stagingCheckbox:
                startStagingTesting();
                break;
            case R.id.usLL:
                startUsTesting();
                break;
            case R.id.usCheckbox:
                startUsTesting();
                break;
            case R.id.saveIpButton:
                saveTestServerIp();
                break;
            case R.id.saveCcButton:
                saveTestCountryCode();
                break;
        }
    }

    /**
     * The text is stored as typed, with no trimming or checks; an empty field stores an empty
     * string.
     */
    private void saveTestCountryCode() {
        String countryCode = mCcEditText.getText().toString();
        mSharedPreferencesManager.setCountryCode(countryCode);
    }

    /**
     * Same as the country code: the raw field text is stored, empty included.
     */
    private void saveTestServerIp() {
        String ipAddress = mIpEditText.getText().toString();
        mSharedPreferencesManager.setServerIp(ipAddress);
    }

    private void startStagingTesting() {
        // Reads the stored flag, negates it and writes it back. Setting the checkbox from the
        // stored value then overrides the checkbox's own toggle on tap, so the box always ends
        // equal to the preference.
        mSharedPreferencesManager.setStagingApkTest(!mSharedPreferencesManager.getStagingApkTest());
        mStagingCheckbox.setChecked(mSharedPreferencesManager.getStagingApkTest());

        // Going back to SplashActivity with CLEAR_TOP and finishing the current activity restarts
        // the app flow, so the new staging setting is read from a fresh start.
        Intent restartApp = new Intent(getActivity(), SplashActivity.class);
        restartApp.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(restartApp);
        getActivity().finish();
    }

    /**
     * Uses the same read-negate-write toggle as staging, but no restart follows.
     */
    private void startUsTesting() {
        mSharedPreferencesManager.setUsApkTest(!mSharedPreferencesManager.getUsApkTest());
        mUsCheckBox.setChecked(mSharedPreferencesManager.getUsApkTest());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // A fixed entry is put into the state before the superclass adds its own, so the saved
        // bundle is never empty.
        outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
        super.onSaveInstanceState(outState);
    }
}
