/*
 * Shows a full-width dialog anchored to the bottom of the screen that displays stitching
 * information: a title, one row per description line with a logo beside it, and an expandable list
 * of sections built from a JSON response that Gson parses into a StitchingWorks model. When the
 * view is created, a non-empty response body cached in SharedPreferencesManager is parsed
 * directly; otherwise a GET request goes through StitchingInformationAsync, which calls back
 * onStitchingInformationLoaded or onStitchingInformationLoadFailed on this fragment. The first
 * successful body is written to that cache. Logo, price and image fields in the response are
 * marker strings that are resolved to top-level model values by substring match. Group clicks run
 * animated expand and collapse, and the list gets a fixed height so it can sit inside a
 * ScrollView.
 */
package com.synera.android.ui.fragments;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.andexert.library.RippleView;
import com.crashlytics.android.Crashlytics;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.firebase.crash.FirebaseCrash;
import com.google.gson.Gson;
import com.synera.android.R;
import com.synera.android.Utils.DensityUtils;
import com.synera.android.Utils.FrescoUtils;
import com.synera.android.Utils.SharedPreferencesManager;
import com.synera.android.Utils.Utils;
import com.synera.android.async.StitchingInformationAsync;
import com.synera.android.managers.EventManager;
import com.synera.android.models.stitchingworks.BlouseStitching;
import com.synera.android.models.stitchingworks.BlouseStitchingCharge;
import com.synera.android.models.stitchingworks.Charge_;
import com.synera.android.models.stitchingworks.Charge__;
import com.synera.android.models.stitchingworks.ContactU;
import com.synera.android.models.stitchingworks.DressStitching;
import com.synera.android.models.stitchingworks.DressStitchingCharge;
import com.synera.android.models.stitchingworks.FAQ;
import com.synera.android.models.stitchingworks.FallAndPico;
import com.synera.android.models.stitchingworks.LahengaStitching;
import com.synera.android.models.stitchingworks.LehengaStitchingCharge;
import com.synera.android.models.stitchingworks.StitchingWorks;
import com.synera.android.network.NetworkUtil;
import com.synera.android.network.Request;
import com.synera.android.network.Response;
import com.synera.android.sharedresources.Logger;
import com.synera.android.ui.adapters.StitchingWorksAdapter;
import com.synera.android.ui.widgets.AnimatedExpandableListView;
import com.synera.android.ui.widgets.MaterialProgressBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Use the {@link StitchingWorksDialogFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class StitchingWorksDialogFragment extends DialogFragment implements RippleView.OnRippleCompleteListener,
        StitchingInformationAsync.StitchingInformationLoader {
    /**
     * Prefixes the crash reports and log lines, and is also passed to FrescoUtils when image
     * controllers are built.
     */
    private final String TAG = StitchingWorksDialogFragment.class.getSimpleName();
    /**
     * Set in onAttach and used to create the logo rows, description rows and the adapter.
     */
    Context mContext;
    /**
     * Holds the raw cached response body; an empty string means nothing has been cached yet.
     */
    SharedPreferencesManager mSharedPreferencesManager;
    /**
     * The no-internet block is shown only by onStitchingInformationLoadFailed; the progress block
     * is visible while a request is running.
     */
    private LinearLayout mNoInternetLL, mProgressWheelLL;
    private RelativeLayout mConnectionContainer;
    private MaterialProgressBar mProgressWheel;
    private LinearLayout mDescriptionLL;
    private TextView mTitleTextView;
    private AnimatedExpandableListView mStitchingWorksListView;
    /**
     * Wraps the description and the list. It is shown after a successful parse and hidden on
     * failure, and expand events scroll it.
     */
    private ScrollView mCustomizationScrollView;
    StitchingWorksAdapter mAdapter;
    /**
     * Replaced on each successful parse and read by setTitleAndDescription, populateGroups,
     * getCharge and getImage.
     */
    StitchingWorks mStitchingWorks;
    /**
     * Index of the group most recently expanded by a click; -1 until the first expansion.
     */
    private Integer mLastExpandedGrp = -1;
    /**
     * Sum of the measured heights of all group headers. onGroupExpand uses it as the unit for the
     * list's fixed height.
     */
    private Integer mInitialHeight = 0;
    private float mInitialY = 0;

    public StitchingWorksDialogFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment StitchingWorksDialogFragment.
     */
    public static StitchingWorksDialogFragment newInstance() {
        // Takes no arguments, so no argument bundle is attached.
        StitchingWorksDialogFragment fragment = new StitchingWorksDialogFragment();

        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The context and the preferences manager must exist before onViewCreated, which reads the
        // cache through them.
        this.mContext = context;
        this.mSharedPreferencesManager = new SharedPreferencesManager(mContext);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Removes the default frame and applies the borderless animated theme; the window size and
        // position are set later in onCreateDialog and onStart.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.BorderlessDialogAnimated);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog mDialog = super.onCreateDialog(savedInstanceState);
        // Android requires window features to be requested before content is set on the dialog, so
        // this happens right after the dialog is created.
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // Copies the current attributes first so that only width, gravity and animation change and
        // the theme's other window settings are kept.
        layoutParams.copyFrom(mDialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Gravity BOTTOM together with a MATCH_PARENT width makes the dialog appear as a sheet
        // along the bottom edge, sliding in with the SlideUpDownDialog animation.
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.windowAnimations = R.style.SlideUpDownDialog;

        mDialog.getWindow().setAttributes(layoutParams);
        return mDialog;
    }

    @Override
    public void onStart() {
        super.onStart();

        Dialog mDialog = this.getDialog();

        if (mDialog != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.WRAP_CONTENT;

            // Applied again once the dialog is shown, so the window spans the full width and is
            // only as tall as its content.
            mDialog.getWindow().setLayout(width, height);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_stitching_works_dialog, container, false);
        // A tap outside the dialog dismisses it.
        getDialog().setCanceledOnTouchOutside(true);
        initViews(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // An empty cache triggers a network load. Otherwise a Response is built from the cached
        // body with code 200, so cached data goes through the same success path as a fresh
        // download.
        if (mSharedPreferencesManager.getStitchingWorksResponse().equalsIgnoreCase("")) {
            loadStitchingInformation();
        } else {
            Response response = new Response();
            response.setBody(mSharedPreferencesManager.getStitchingWorksResponse());
            response.setResponseCode(200);
            onStitchingInformationLoaded(response);
        }
    }

    /**
     * Every view field is assigned here, in onCreateView, before onViewCreated can start a load or
     * deliver cached data that touches these views.
     */
    private void initViews(View view) {
        initProgressWheel(view);
        initNoInternetView(view);
        initTextViews(view);
        initExpandableListView(view);
    }

    private void initTextViews(View view) {
        mTitleTextView = (TextView) view.findViewById(R.id.titleTextView);
        mDescriptionLL = (LinearLayout) view.findViewById(R.id.descriptionLL);
    }

    private void initNoInternetView(View view) {
        mConnectionContainer = (RelativeLayout) view.findViewById(R.id.connectionContainer);
        mNoInternetLL = (LinearLayout) view.findViewById(R.id.noInternetLL);
        // Hidden at the start; only a failed load makes it visible.
        mNoInternetLL.setVisibility(View.GONE);
        RippleView retryButtonContainer = (RippleView) view.findViewById(R.id.retry_button_ripple_container);
        // The fragment itself handles the retry ripple; onComplete starts a new network load.
        retryButtonContainer.setOnRippleCompleteListener(this);
    }

    private void initProgressWheel(View view) {
        mProgressWheelLL = (LinearLayout) view.findViewById(R.id.progressWheelLL);
        mProgressWheel = (MaterialProgressBar) view.findViewById(R.id.progressWheel);
        mProgressWheel.setColorSchemeResources(R.color.progress_wheel_color);
    }

    private void initExpandableListView(View view) {
        mCustomizationScrollView = (ScrollView) view.findViewById(R.id.customizationScrollView);
        mStitchingWorksListView = (AnimatedExpandableListView) view.findViewById(R.id.stitchingWorksListView);
    }

    @Override
    public void onComplete(RippleView rippleView) {
        // A retry always goes to the network and never re-reads the cache.
        loadStitchingInformation();
    }


    @Override
    public void loadStitchingInformation() {
        // A new loader is created for every call, with this fragment as its callback target.
        StitchingInformationAsync stitchingInformationAsync = new StitchingInformationAsync(this);
        // Every request carries the device id, a token from resources, the app source and version,
        // and the sub-app identifier as headers.
        HashMap<String, String> requestHeaders = new HashMap<>();
        requestHeaders.put("Device-ID", NetworkUtil.getDeviceId(getActivity()));
        requestHeaders.put("Token", getString(R.string.token));
        requestHeaders.put("app_source", NetworkUtil.getSource());
        requestHeaders.put("app_version", NetworkUtil.getAppVersion());
        requestHeaders.put("Sub-App", EventManager.SUB_APP);
        Request request = new Request.RequestBuilder("https://api.storefront.example/api/v1/designs/stitching_information", Request.RequestTypeEnum.GET)
                .setHeaders(requestHeaders)
                .build();

        // The retry view is hidden and the progress view shown before the request starts, so the
        // user sees that loading is under way.
        mNoInternetLL.setVisibility(View.GONE);
        mProgressWheelLL.setVisibility(View.VISIBLE);

        stitchingInformationAsync.execute(request);
    }

    @Override
    public void onStitchingInformationLoaded(Response response) {
        // Only code 200 counts as success; any other code is handed to the failure path.
        if (response.getResponseCode() == 200) {
            try {
                Gson gson = new Gson();
                // Parsing and rendering run inside the try, so a malformed body or a missing list
                // is reported rather than thrown.
                mStitchingWorks = gson.fromJson(response.getBody(), StitchingWorks.class);
                setTitleAndDescription();
                populateGroups();
                mProgressWheelLL.setVisibility(View.GONE);
                // The body is stored only when the cache is empty, so the first successful
                // response is kept. Data that came from the cache is not written back.
                if (mSharedPreferencesManager.getStitchingWorksResponse().equalsIgnoreCase("")) {
                    mSharedPreferencesManager.setStitchingWorksResponse(response.getBody());
                }
                mCustomizationScrollView.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                Crashlytics.logException(new Throwable(TAG + "\n Issue in response\n" + response.getBody() + "\n" + e.toString()));
                FirebaseCrash.report(new Exception(TAG + "\n Issue in response\n" + response.getBody() + "\n" + e.toString()));
            }

        } else {
            onStitchingInformationLoadFailed(response);
        }
    }

    @Override
    public void onStitchingInformationLoadFailed(Response response) {
        // Hides the progress and content views and shows the retry view.
        mProgressWheelLL.setVisibility(View.GONE);
        mNoInternetLL.setVisibility(View.VISIBLE);
        mCustomizationScrollView.setVisibility(View.GONE);
    }

    /**
     * Builds one horizontal row per description entry. The logos list is read by the same index,
     * so it must hold at least as many entries as the description list.
     */
    private void setTitleAndDescription() {
        String title = mStitchingWorks.getStitchingInformation().getTitle();
        mTitleTextView.setText(title);
        int descriptionSize = mStitchingWorks.getStitchingInformation().getDescription().size();
        List<String> logos = mStitchingWorks.getStitchingInformation().getDescriptionLogos();
        // Clearing first stops rows from piling up when a retry loads the data again.
        mDescriptionLL.removeAllViews();
        // A 5dp margin is used on all sides of both the logo and the text in each row.
        int left = DensityUtils.getPxFromDp(5);
        for (int i = 0; i < descriptionSize; i++) {
            SimpleDraweeView logoImageView = new SimpleDraweeView(mContext);
            // The logo is 30dp square with weight 1 and the text has weight 4, so leftover width
            // goes mostly to the text.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DensityUtils.getPxFromDp(30), DensityUtils.getPxFromDp(30), 1);
            lp.setMargins(left, left, left, left);
            logoImageView.setLayoutParams(lp);
            String logo = logos.get(i);
            Uri uri;
            String url = "";
            // The first marker that matches wins, checked from _1 to _4; for example "logo_3"
            // resolves to getLogo3(). With no match the url stays empty.
            if (logo.contains("_1")) {
                url = mStitchingWorks.getLogo1();
            } else if (logo.contains("_2")) {
                url = mStitchingWorks.getLogo2();
            } else if (logo.contains("_3")) {
                url = mStitchingWorks.getLogo3();
            } else if (logo.contains("_4")) {
                url = mStitchingWorks.getLogo4();
            }

            // The URL goes through Utils.addHttpSchemeIfMissing before it is parsed and given to a
            // Fresco controller for the drawee.
            uri = Uri.parse(Utils.addHttpSchemeIfMissing(url));
            logoImageView.setController(FrescoUtils.
                    getDraweeController(
                            logoImageView,
                            uri,
                            TAG));
            TextView description = new TextView(mContext);
            LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 4);
            lp1.setMargins(left, left, left, left);
            lp1.gravity = Gravity.CENTER_VERTICAL;
            description.setLayoutParams(lp1);
            description.setText(mStitchingWorks.getStitchingInformation().getDescription().get(i));
            // Each row puts the logo on the left and the description text on the right.
            LinearLayout ll = new LinearLayout(mContext);
            ll.setOrientation(LinearLayout.HORIZONTAL);
            ll.addView(logoImageView);
            ll.addView(description);
            mDescriptionLL.addView(ll);
        }
    }

    /**
     * One expandable row of a section. For FAQs, dress and lehenga, charges collects the formatted
     * price lines before they are appended to answer.
     */
    public class ChildItem {
        public String question = "";
        public String answer = "";
        public String charges = "";
        public String imageUrl = "";
    }

    /**
     * One section header and its rows, handed to StitchingWorksAdapter.setData.
     */
    public class GroupItem {
        public String title = "";

        public List<ChildItem> items = new ArrayList<>();
    }

    /**
     * Builds sections in a fixed order: FAQs, Blouse Stitching, Fall and Pico, Dress Stitching,
     * Lehenga Stitching, Contact Us. A section with an empty source list is left out, so group
     * indices shift with the data. Each source list must be non-null, since size() is called on
     * it.
     */
    private void populateGroups() {

        final List<GroupItem> groupItemList = new ArrayList<>();

        // FAQs
        if (mStitchingWorks.getStitchingInformation().getFAQs().size() > 0) {
            GroupItem groupItemFaq = new GroupItem();
            groupItemFaq.title = "FAQs";
            for (int i = 0; i < mStitchingWorks.getStitchingInformation().getFAQs().size(); i++) {
                ChildItem childItem = new ChildItem();
                childItem.question = mStitchingWorks.getStitchingInformation().getFAQs().get(i).getQuestion();
                childItem.answer = mStitchingWorks.getStitchingInformation().getFAQs().get(i).getAnswer();
                // Only the first entry of each charges list is used. Its regular and custom
                // markers are resolved through getCharge; for example a regular marker "price_2"
                // produces "\n\nRegular Blouse Stitching: " followed by getPrice2().
                if (mStitchingWorks.getStitchingInformation().getFAQs().get(i).getBlouseStitchingCharges() != null && mStitchingWorks.getStitchingInformation().getFAQs().get(i).getBlouseStitchingCharges().size() > 0) {
                    String regularPrice = mStitchingWorks.getStitchingInformation().getFAQs().get(i).getBlouseStitchingCharges().get(0).getRegular();
                    childItem.charges += "\n\nRegular Blouse Stitching: " + getCharge(regularPrice);

                    String customPrice = mStitchingWorks.getStitchingInformation().getFAQs().get(i).getBlouseStitchingCharges().get(0).getCustomStitched();
                    childItem.charges += "\nCustom Blouse Stitching: " + getCharge(customPrice);
                }
                if (mStitchingWorks.getStitchingInformation().getFAQs().get(i).getDressStitchingCharges() != null && mStitchingWorks.getStitchingInformation().getFAQs().get(i).getDressStitchingCharges().size() > 0) {
                    String regularPrice = mStitchingWorks.getStitchingInformation().getFAQs().get(i).getDressStitchingCharges().get(0).getRegular();
                    childItem.charges += "\n\nRegular Dress Stitching: " + getCharge(regularPrice);

                    String customPrice = mStitchingWorks.getStitchingInformation().getFAQs().get(i).getDressStitchingCharges().get(0).getCustomStitched();
                    childItem.charges += "\nCustom Dress Stitching: " + getCharge(customPrice);
                }
                if (mStitchingWorks.getStitchingInformation().getFAQs().get(i).getLehengaStitchingCharges() != null && mStitchingWorks.getStitchingInformation().getFAQs().get(i).getLehengaStitchingCharges().size() > 0) {
                    String regularPrice = mStitchingWorks.getStitchingInformation().getFAQs().get(i).getLehengaStitchingCharges().get(0).getRegular();
                    childItem.charges += "\n\nRegular Lehenga Stitching: " + getCharge(regularPrice);

                    String customPrice = mStitchingWorks.getStitchingInformation().getFAQs().get(i).getLehengaStitchingCharges().get(0).getCustomStitched();
                    childItem.charges += "\nCustom Lehenga Stitching: " + getCharge(customPrice);
                }

                // The blouse, dress and lehenga blocks add to the same buffer, so an FAQ with
                // several charge lists shows all of them after its answer.
                childItem.answer += childItem.charges;
                groupItemFaq.items.add(childItem);
            }
            groupItemList.add(groupItemFaq);
        }

        // Blouse Stitching
        if (mStitchingWorks.getStitchingInformation().getBlouseStitching().size() > 0) {
            GroupItem groupItemBlouse = new GroupItem();
            groupItemBlouse.title = "Blouse Stitching";
            for (int i = 0; i < mStitchingWorks.getStitchingInformation().getBlouseStitching().size(); i++) {
                ChildItem childItem = new ChildItem();
                childItem.question = mStitchingWorks.getStitchingInformation().getBlouseStitching().get(i).getQuestion();
                // A null answer leaves the empty default, so the row shows no text rather than the
                // word null.
                if (mStitchingWorks.getStitchingInformation().getBlouseStitching().get(i).getAnswer() != null) {
                    childItem.answer += mStitchingWorks.getStitchingInformation().getBlouseStitching().get(i).getAnswer();
                }

                if (mStitchingWorks.getStitchingInformation().getBlouseStitching().get(i).getImage() != null) {
                    // The image field is a marker resolved by getImage to a model image URL.
                    childItem.imageUrl = getImage(mStitchingWorks.getStitchingInformation().getBlouseStitching().get(i).getImage());
                }
                groupItemBlouse.items.add(childItem);
            }
            groupItemList.add(groupItemBlouse);
        }

        // Fall and Pico
        if (mStitchingWorks.getStitchingInformation().getFallAndPico().size() > 0) {
            GroupItem groupItemFall = new GroupItem();
            groupItemFall.title = "Fall and Pico";
            for (int i = 0; i < mStitchingWorks.getStitchingInformation().getFallAndPico().size(); i++) {
                ChildItem childItem = new ChildItem();
                childItem.question = mStitchingWorks.getStitchingInformation().getFallAndPico().get(i).getQuestion();
                if (mStitchingWorks.getStitchingInformation().getFallAndPico().get(i).getAnswer() != null) {
                    childItem.answer += mStitchingWorks.getStitchingInformation().getFallAndPico().get(i).getAnswer();
                }

                if (mStitchingWorks.getStitchingInformation().getFallAndPico().get(i).getCharges() != null) {
                    // Fall and Pico has a single charge marker, which is resolved and appended
                    // directly to the answer.
                    childItem.answer += "\n\nCharge is: " + getCharge(mStitchingWorks.getStitchingInformation().getFallAndPico().get(i).getCharges());
                }
                if (mStitchingWorks.getStitchingInformation().getFallAndPico().get(i).getImage() != null) {
                    childItem.imageUrl = getImage(mStitchingWorks.getStitchingInformation().getFallAndPico().get(i).getImage());
                }
                groupItemFall.items.add(childItem);
            }
            groupItemList.add(groupItemFall);
        }

        // Dress Stitching
        if (mStitchingWorks.getStitchingInformation().getDressStitching().size() > 0) {
            GroupItem groupItemDress = new GroupItem();
            groupItemDress.title = "Dress Stitching";
            for (int i = 0; i < mStitchingWorks.getStitchingInformation().getDressStitching().size(); i++) {
                ChildItem childItem = new ChildItem();
                childItem.question = mStitchingWorks.getStitchingInformation().getDressStitching().get(i).getQuestion();
                if (mStitchingWorks.getStitchingInformation().getDressStitching().get(i).getAnswer() != null) {
                    childItem.answer += mStitchingWorks.getStitchingInformation().getDressStitching().get(i).getAnswer();
                }
                if (mStitchingWorks.getStitchingInformation().getDressStitching().get(i).getCharges() != null && mStitchingWorks.getStitchingInformation().getDressStitching().get(i).getCharges().size() > 0) {
                    String regularPrice = mStitchingWorks.getStitchingInformation().getDressStitching().get(i).getCharges().get(0).getRegular();
                    childItem.charges += "\n\nFor Standard Dress Stitching: " + getCharge(regularPrice);

                    String customPrice = mStitchingWorks.getStitchingInformation().getDressStitching().get(i).getCharges().get(0).getCustomStitched();
                    childItem.charges += "\nFor Custom Dress Stitching: " + getCharge(customPrice);
                    // Unlike FAQs, dress charges are appended only when a charges list is present.
                    childItem.answer += childItem.charges;
                }

                if (mStitchingWorks.getStitchingInformation().getDressStitching().get(i).getImage() != null) {
                    childItem.imageUrl = getImage(mStitchingWorks.getStitchingInformation().getDressStitching().get(i).getImage());
                }
                groupItemDress.items.add(childItem);
            }
            groupItemList.add(groupItemDress);
        }

        // Lehenga Stitching
        if (mStitchingWorks.getStitchingInformation().getLahengaStitching().size() > 0) {
            GroupItem groupItemLehenga = new GroupItem();
            groupItemLehenga.title = "Lehenga Stitching";
            for (int i = 0; i < mStitchingWorks.getStitchingInformation().getLahengaStitching().size(); i++) {
                ChildItem childItem = new ChildItem();
                childItem.question = mStitchingWorks.getStitchingInformation().getLahengaStitching().get(i).getQuestion();
                if (mStitchingWorks.getStitchingInformation().getLahengaStitching().get(i).getAnswer() != null) {
                    // Assigns instead of appending; the default is empty, so the result is the
                    // same as in the other sections.
                    childItem.answer = mStitchingWorks.getStitchingInformation().getLahengaStitching().get(i).getAnswer();
                }
                if (mStitchingWorks.getStitchingInformation().getLahengaStitching().get(i).getCharges() != null && mStitchingWorks.getStitchingInformation().getLahengaStitching().get(i).getCharges().size() > 0) {
                    String regularPrice = mStitchingWorks.getStitchingInformation().getLahengaStitching().get(i).getCharges().get(0).getRegular();

                    childItem.charges += "\n\nFor Standard Lehenga Stitching: " + getCharge(regularPrice);

                    String customPrice = mStitchingWorks.getStitchingInformation().getLahengaStitching().get(i).getCharges().get(0).getCustomStitched();
                    childItem.charges += "\nFor Custom Lehenga Stitching: " + getCharge(customPrice);
                    childItem.answer += childItem.charges;
                }
                if (mStitchingWorks.getStitchingInformation().getLahengaStitching().get(i).getImage() != null) {
                    childItem.imageUrl = getImage(mStitchingWorks.getStitchingInformation().getLahengaStitching().get(i).getImage());
                }
                groupItemLehenga.items.add(childItem);
            }
            groupItemList.add(groupItemLehenga);
        }

        // Contact Us
        if (mStitchingWorks.getStitchingInformation().getContactUs().size() > 0) {
            GroupItem groupItemContact = new GroupItem();
            groupItemContact.title = "Contact Us";
            for (int i = 0; i < mStitchingWorks.getStitchingInformation().getContactUs().size(); i++) {
                ChildItem childItem = new ChildItem();
                childItem.question = mStitchingWorks.getStitchingInformation().getContactUs().get(i).getQuestion();
                childItem.answer = mStitchingWorks.getStitchingInformation().getContactUs().get(i).getAnswer();
                // The first contact number is set off by a blank line and each further one goes on
                // its own line; numbers ["a","b"] give answer + "\n\na\nb".
                if (mStitchingWorks.getStitchingInformation().getContactUs().get(i).getContactNumbers() != null && mStitchingWorks.getStitchingInformation().getContactUs().get(i).getContactNumbers().size() > 0) {
                    for (int j = 0; j < mStitchingWorks.getStitchingInformation().getContactUs().get(i).getContactNumbers().size(); j++) {
                        if (j == 0) {
                            childItem.answer += "\n\n" + mStitchingWorks.getStitchingInformation().getContactUs().get(i).getContactNumbers().get(j);
                        } else {
                            childItem.answer += "\n" + mStitchingWorks.getStitchingInformation().getContactUs().get(i).getContactNumbers().get(j);
                        }
                    }
                }
                groupItemContact.items.add(childItem);
            }
            groupItemList.add(groupItemContact);
        }


        // A new adapter is built on each population, replacing the one from any earlier load.
        mAdapter = new StitchingWorksAdapter(mContext);
        mAdapter.setData(groupItemList);
        mStitchingWorksListView.setAdapter(mAdapter);

        // Measures every group header through the adapter and adds the heights to mInitialHeight,
        // which sizes the list when a group expands.
        for (Integer i = 0; i < mAdapter.getGroupCount(); i++) {
            View groupItem = mAdapter.getGroupView(i, false, null, mStitchingWorksListView);
            groupItem.measure(mStitchingWorksListView.getWidth(), 0);
            mInitialHeight += groupItem.getMeasuredHeight();
        }

        // Returns true so the list's default toggling is skipped and the animated expand and
        // collapse calls below are used instead.
        mStitchingWorksListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                if (mStitchingWorksListView.isGroupExpanded(groupPosition)) {
                    mStitchingWorksListView.collapseGroupWithAnimation(groupPosition);
                    setListHeightToWrap(groupPosition);
                } else {
                    // When a different group is clicked, the previously expanded group is
                    // collapsed and the list height is set back to wrap before the new group
                    // opens, so normally one group is open at a time.
                    if (mLastExpandedGrp != groupPosition) {
                        mStitchingWorksListView.collapseGroupWithAnimation(mLastExpandedGrp);
                        setListHeightToWrap(groupPosition);
                    }
                    mStitchingWorksListView.expandGroupWithAnimation(groupPosition);
                    mLastExpandedGrp = groupPosition;
                }
                return true;
            }

        });

        mStitchingWorksListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

            // Because the list sits inside a ScrollView, it gets a fixed height: 10 header units
            // for more than 6 children, otherwise 6, and 3 for the last group. With mInitialHeight
            // 120, a middle group of 8 children gets 1200. The ScrollView then scrolls to the
            // description bottom plus groupPosition times the header height, which brings the
            // clicked header near the top.
            public void onGroupExpand(int groupPosition) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mStitchingWorksListView.getLayoutParams();
                if (mAdapter.getRealChildrenCount(groupPosition) > 6) {
                    params.height = mInitialHeight * 10;
                } else {
                    params.height = mInitialHeight * 6;
                }
                if (groupPosition == mAdapter.getGroupCount() - 1) {
                    params.height = mInitialHeight * 3;
                }
                Logger.d(TAG, "Total Height " + params.height);
                mStitchingWorksListView.setLayoutParams(params);
                mStitchingWorksListView.refreshDrawableState();
                mCustomizationScrollView.refreshDrawableState();

                View view = mAdapter.getGroupView(groupPosition, false, null, mStitchingWorksListView);
                view.measure(mStitchingWorksListView.getWidth(), 0);
                int height = view.getMeasuredHeight();
                mCustomizationScrollView.smoothScrollTo(0, mDescriptionLL.getBottom() + (groupPosition * height));

            }

        });
        // No action on collapse; the height reset is done in the click handler.
        mStitchingWorksListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {

            public void onGroupCollapse(int groupPosition) {
            }
        });
    }

    /**
     * Undoes the fixed height set on expand, so the list wraps its content again.
     */
    private void setListHeightToWrap(Integer groupPosition) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mStitchingWorksListView.getLayoutParams();
        params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        mStitchingWorksListView.setLayoutParams(params);
        mStitchingWorksListView.refreshDrawableState();
        mCustomizationScrollView.refreshDrawableState();
    }

    /**
     * Maps a price marker to one of the model's eight price values, taking the first match from _1
     * to _8; "price_5" returns getPrice5(). With no match the result is an empty string, so the
     * label is shown with no amount.
     */
    private String getCharge(String price) {
        String charge = "";

        if (price.contains("_1")) {
            charge = mStitchingWorks.getPrice1();
        } else if (price.contains("_2")) {
            charge = mStitchingWorks.getPrice2();
        } else if (price.contains("_3")) {
            charge = mStitchingWorks.getPrice3();
        } else if (price.contains("_4")) {
            charge = mStitchingWorks.getPrice4();
        } else if (price.contains("_5")) {
            charge = mStitchingWorks.getPrice5();
        } else if (price.contains("_6")) {
            charge = mStitchingWorks.getPrice6();
        } else if (price.contains("_7")) {
            charge = mStitchingWorks.getPrice7();
        } else if (price.contains("_8")) {
            charge = mStitchingWorks.getPrice8();
        }

        return charge;
    }

    /**
     * Maps an image marker to one of six model image URLs, taking the first match from _1 to _6;
     * "img_4" returns getImage4(). With no match it returns an empty string.
     */
    private String getImage(String image) {
        String imageUrl = "";

        if (image.contains("_1")) {
            imageUrl = mStitchingWorks.getImage1();
        } else if (image.contains("_2")) {
            imageUrl = mStitchingWorks.getImage2();
        } else if (image.contains("_3")) {
            imageUrl = mStitchingWorks.getImage3();
        } else if (image.contains("_4")) {
            imageUrl = mStitchingWorks.getImage4();
        } else if (image.contains("_5")) {
            imageUrl = mStitchingWorks.getImage5();
        } else if (image.contains("_6")) {
            imageUrl = mStitchingWorks.getImage6();
        }

        return imageUrl;
    }
}
