/*
 * Shows a two-column staggered grid of weekly hot-selling designs for the design ids passed in the
 * fragment arguments, and fetches them page by page from a remote endpoint. onViewCreated trims
 * the ids and calls getFirstPageData, which sends the first request through getNextPage on a new
 * GetWeeklyHotSellingAsync. The task reports back through onProductsLoadSuccess or
 * onProductsLoadFailed. Scrolling near the end moves mPageCounter to the server's next page and
 * requests it, appending the results to the mDesigns list the adapter displays. mPageCounter,
 * mNextPage and mTotalPages drive every paging decision, and page 1 handles loading and errors
 * differently from later pages.
 */
package com.synera.android.ui.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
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
import com.synera.android.async.GetWeeklyHotSellingAsync;
import com.synera.android.interfaces.PaginatedDataLoader;
import com.synera.android.managers.CrashReportManager;
import com.synera.android.managers.EventManager;
import com.synera.android.models.weeklyHotSelling.Design;
import com.synera.android.models.weeklyHotSelling.WeeklyHotSelling;
import com.synera.android.network.NetworkUtil;
import com.synera.android.network.Request;
import com.synera.android.network.Response;
import com.synera.android.ui.MarginDecoration;
import com.synera.android.ui.activities.ProductDetailActivity;
import com.synera.android.ui.adapters.WeeklyHotSellingProductsAdapter;
import com.synera.android.ui.widgets.MaterialProgressBar;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.HashMap;
import java.util.List;

public class WeeklyHotSellingProductsFragment extends Fragment implements PaginatedDataLoader, GetWeeklyHotSellingAsync.WeeklyHotSellingLoader, WeeklyHotSellingProductsAdapter.HotSellingProductClickListener, RippleView.OnRippleCompleteListener {
    private final String TAG = WeeklyHotSellingProductsFragment.class.getSimpleName();
    private RecyclerView mProductsListRecyclerView;
    private RelativeLayout mConnectionContainer;
    private LinearLayout mNoInternetLL;
    private LinearLayout mProgressWheelLL;
    private MaterialProgressBar mProgressWheel;
    private ProgressWheel mProgressWheelBottom;
    private WeeklyHotSellingProductsAdapter mWeeklyHotSellingProductsAdapter;
    private GetWeeklyHotSellingAsync mWeeklyHotSellingAsync;
    AnimationSet mAnimationSet;
    StaggeredGridLayoutManager mStaggeredGridLayoutManager;
    /**
     * Last visible adapter position for each span, refilled on every scroll; indexes 0 and 1 match
     * the two columns.
     */
    int[] pastVisiblesItems;
    int visibleItemCount, totalItemCount;
    /**
     * Gate for the scroll trigger: cleared when a next-page load starts and set again by the
     * re-arm check in the scroll listener.
     */
    boolean loading = true;
    WeeklyHotSelling mWeeklyHotSelling;
    String designIds;
    SharedPreferencesManager mSharedPreferencesManager;
    String mCurrencySymbol;
    /**
     * Static, so every instance shares it: how many items before the end of the list a next-page
     * request starts.
     */
    static int sThreshHold = 10;
    /**
     * The same list instance is handed to the adapter on page 1, and later pages are appended into
     * it, so the adapter shows them without being rebuilt.
     */
    List<Design> mDesigns;
    /**
     * Page number put into the request URL; it starts at 1 so the first request asks for page 1.
     */
    int mPageCounter = 1;
    /**
     * Next page reported by the server. It becomes Integer.MAX_VALUE once the server reports none,
     * which is above any mTotalPages and so ends paging. A value of 0 turns off the scroll
     * trigger.
     */
    int mNextPage = 1;
    String url = "";
    /**
     * Total pages from the latest successful response; it stays 0 until the first response
     * arrives.
     */
    int mTotalPages;

    /**
     * onViewCreated reads the "designs" string from these arguments to choose which designs are
     * listed.
     */
    public static WeeklyHotSellingProductsFragment newInstance(Bundle args) {
        WeeklyHotSellingProductsFragment weeklyHotSellingProductsFragment = new WeeklyHotSellingProductsFragment();
        weeklyHotSellingProductsFragment.setArguments(args);
        return weeklyHotSellingProductsFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_weekly_hot_selling_products, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            designIds = bundle.getString("designs");
            if (designIds != null) {
                // Drops the first and last character, so "[12, 34]" becomes "12, 34";
                // getFirstPageData later encodes the remaining spaces.
                designIds = designIds.substring(1, designIds.length() - 1);
            }
        }
        // One AnimationSet is reused for every batch of fades and is reset before each batch.
        mAnimationSet = new AnimationSet(false);
        mSharedPreferencesManager = new SharedPreferencesManager(getActivity());
        initViews(view);
        // Must run after initViews, because it changes the visibility of the views bound there.
        getFirstPageData();
    }

    private void initViews(View view) {
        initRecyclerView(view);
        initNoInternetView(view);
        initProgressWheel(view);
    }

    private void initRecyclerView(View view) {
        mProductsListRecyclerView = (RecyclerView) view.findViewById(R.id.productsListRecyclerView);
        // Two vertical spans; the scroll listener depends on this count when it reads
        // pastVisiblesItems[0] and [1].
        mStaggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        mProductsListRecyclerView.addItemDecoration(new MarginDecoration(getActivity()));
        mProductsListRecyclerView.setHasFixedSize(true);
        mProductsListRecyclerView.setLayoutManager(mStaggeredGridLayoutManager);
        mProductsListRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                visibleItemCount = mStaggeredGridLayoutManager.getChildCount();
                totalItemCount = mStaggeredGridLayoutManager.getItemCount();
                pastVisiblesItems = mStaggeredGridLayoutManager.findLastVisibleItemPositions(null);

                if (loading) {
                    if (mNextPage != 0) {
                        // Fires when the last visible position in either column is within
                        // sThreshHold of the end. For example, with 40 items and last visible
                        // positions [29, 30], 30 + 1 = 31 >= 40 - 10 = 30, so the next page is
                        // requested.
                        if ((pastVisiblesItems[1] + 1 >= totalItemCount - sThreshHold) || (pastVisiblesItems[0] + 1 >= totalItemCount - sThreshHold)) {
                            loading = false;
                            // Copies mNextPage into mPageCounter before the comparison, so the
                            // check uses the page about to be fetched. With mNextPage at
                            // Integer.MAX_VALUE it always exceeds mTotalPages, and only the
                            // adapter's last-page state is set.
                            setNextPage();

                            if (mPageCounter <= mTotalPages) {
                                onRetry();
                            } else {
                                mWeeklyHotSellingProductsAdapter.lastPage();
                            }
                        }
                    }
                }

                if (!loading) {
                    // Re-arms the trigger. For example, with 40 items, 8 visible and column 0 at
                    // 29, 32 <= 37, so loading is true again at once; overlapping requests are
                    // then held back by the status check in getNextPage.
                    if ((totalItemCount - visibleItemCount) <= (pastVisiblesItems[0] + visibleItemCount)) {
                        loading = true;
                    }
                }
            }
        });
    }

    /**
     * Binds the retry view and routes the retry button's ripple completion to onComplete.
     */
    private void initNoInternetView(View view) {
        mConnectionContainer = (RelativeLayout) view.findViewById(R.id.connectionContainer);
        mNoInternetLL = (LinearLayout) view.findViewById(R.id.noInternetLL);
        ((RippleView) view.findViewById(R.id.retry_button_ripple_container)).setOnRippleCompleteListener(WeeklyHotSellingProductsFragment.this);
    }

    private void initProgressWheel(View view) {
        mProgressWheelLL = (LinearLayout) view.findViewById(R.id.progressWheelLL);
        mProgressWheel = (MaterialProgressBar) view.findViewById(R.id.progressWheel);
        mProgressWheel.setColorSchemeResources(R.color.progress_wheel_color);
        mProgressWheelBottom = (ProgressWheel) view.findViewById(R.id.progressWheelBottom);
    }

    @Override
    public void getNextPage() {
        // Skips the call while a request is still running, so repeated scroll triggers do not
        // overlap requests.
        if (mWeeklyHotSellingAsync.getStatus() != AsyncTask.Status.RUNNING) {

            // An AsyncTask instance can run only once, so each request needs a new task; the
            // finished or pending old one is cancelled first.
            mWeeklyHotSellingAsync.cancel(true);
            mWeeklyHotSellingAsync = new GetWeeklyHotSellingAsync(this);
            // Builds the request from the already encoded design ids and the current mPageCounter.
            url = "https://api.shop.example/api/v1/designs/weekly_hot_selling?designs=" + designIds + "&page=" + mPageCounter;

            // Identifying headers sent with every page request, including the device id and the
            // app's source, version and sub-app.
            HashMap<String, String> requestHeaders = new HashMap<>();
            requestHeaders.put("Device-ID", NetworkUtil.getDeviceId(getActivity()));
            requestHeaders.put("Token", getString(R.string.token));
            requestHeaders.put("app_source", NetworkUtil.getSource());
            requestHeaders.put("app_version", NetworkUtil.getAppVersion());
            requestHeaders.put("Sub-App", EventManager.SUB_APP);

            Request request = new Request.RequestBuilder(url, Request.RequestTypeEnum.GET)
                    .setHeaders(requestHeaders)
                    .build();

            mWeeklyHotSellingAsync.executeTask(request);

            // Only the first page shows the full-screen loader over the connection container and
            // fades out the no-internet view. Later pages rely on the adapter's own progress item,
            // which onRetry shows.
            if (mPageCounter == 1) {
                mAnimationSet.reset();
                mConnectionContainer.setVisibility(View.VISIBLE);
                mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mProgressWheelLL));
                mAnimationSet.reset();

                if (!mProgressWheelLL.isShown()) {
                    mConnectionContainer.setVisibility(View.VISIBLE);
                    mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mProgressWheelLL));
                }
                mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mNoInternetLL));
            }
        }
    }

    @Override
    public void setNextPage() {
        mPageCounter = mNextPage;
    }

    @Override
    public void getFirstPageData() {
        // Resets the screen to its loading state with the grid hidden, then sends the request.
        // Both view creation and the retry button come through here.
        try {
            mAnimationSet.reset();
            mConnectionContainer.setVisibility(View.VISIBLE);
            mNoInternetLL.setVisibility(View.GONE);
            mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mProgressWheelLL));
            mProductsListRecyclerView.setVisibility(View.GONE);

            // Encodes spaces for the URL. Repeat calls leave the value unchanged because no spaces
            // remain after the first.
            designIds = designIds.replace(" ", "%20");
            // The first call creates the task through loadProducts. Later calls, such as retries,
            // go straight to getNextPage with the current mPageCounter, which stays 1 until a
            // later page is requested.
            if (mWeeklyHotSellingAsync == null) {
                loadProducts();
            } else {
                getNextPage();
            }
        } catch (Exception e) {
            // Any exception here is only reported to the crash loggers, and no request is sent.
            CrashReportManager.logException(1, TAG, "URL Dead", e);
            Crashlytics.logException(new Throwable(TAG + " URL Dead\n" + e.toString()));
            FirebaseCrash.report(new Exception(TAG + " URL Dead\n" + e.toString()));
        }
    }


    @Override
    public void setFirstPageData(String response) {

    }

    @Override
    public void loadProducts() {

        // Creates the first task so that getNextPage has an instance whose status it can read.
        mWeeklyHotSellingAsync = new GetWeeklyHotSellingAsync(this);
        getNextPage();
    }

    @Override
    public void onProductsLoadSuccess(Response response) {
        // Only a 200 response is parsed; any other code goes to onProductsLoadFailed.
        if (response.getResponseCode() == 200) {
            try {
                Gson gson = new Gson();
                mWeeklyHotSelling = gson.fromJson(response.getBody(), WeeklyHotSelling.class);
                //get the currency symbol and set it initially
                mCurrencySymbol =   mWeeklyHotSelling.getHotSellingDesigns().getDesigns().get(0).getSymbol();
                // The currency symbol comes from the first design, so an empty designs list throws
                // into the catch below and the screen is not updated.
                if (mPageCounter == 1) {

                    mDesigns = mWeeklyHotSelling.getHotSellingDesigns().getDesigns();
                    // Page 1 builds the adapter around mDesigns and passes it the first design's
                    // hex, plain and string currency forms.
                    mWeeklyHotSellingProductsAdapter = new WeeklyHotSellingProductsAdapter(mDesigns, this, mWeeklyHotSelling.getHotSellingDesigns().getDesigns().get(0).getHexSymbol(), mCurrencySymbol, mWeeklyHotSelling.getHotSellingDesigns().getDesigns().get(0).getStrCurrencySymbol());
                    mProductsListRecyclerView.setAdapter(mWeeklyHotSellingProductsAdapter);

                } else {
                    // Appends after the current items. For example, with 20 items shown and 20
                    // received, the inserted range starts at 20 with a count of 20.
                    int insertStart = mDesigns.size();
                    mDesigns.addAll(mWeeklyHotSelling.getHotSellingDesigns().getDesigns());
                    mWeeklyHotSellingProductsAdapter.notifyItemRangeInserted(insertStart, mWeeklyHotSelling.getHotSellingDesigns().getDesigns().size());
                }

                // A null next page means the server has no more pages. Integer.MAX_VALUE then
                // makes the scroll listener's page check fail from now on.
                if (!(mWeeklyHotSelling.getHotSellingDesigns().getNextPage() == null)) {
                    mNextPage = mWeeklyHotSelling.getHotSellingDesigns().getNextPage();
                } else {
                    mNextPage = Integer.MAX_VALUE;
                    mWeeklyHotSellingProductsAdapter.lastPage();
                }
                // Refreshed on every response. Reaching it marks the adapter's last page even when
                // the server also sent a next page.
                mTotalPages = mWeeklyHotSelling.getHotSellingDesigns().getTotalPages();
                if (mPageCounter == mTotalPages) {
                    mWeeklyHotSellingProductsAdapter.lastPage();
                }

                // Runs only after a response has been parsed and shown.
                onProductsPostLoad();
            } catch (Exception e) {
                e.printStackTrace();
                CrashReportManager.logException(0, TAG, "Some issue in response", e);
                Crashlytics.logException(new Throwable(TAG + " Response issue " + response.getBody() + "\n" + e.toString()));
                FirebaseCrash.report(new Exception(TAG + " Response issue " + response.getBody() + "\n" + e.toString()));
            }
        } else {
            onProductsLoadFailed(response);
        }
    }

    private void onProductsPostLoad() {

        mNoInternetLL.setVisibility(View.GONE);
        mAnimationSet.reset();
        // Fades out the connection container, and on page 1 also swaps the loader for the grid.
        mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mConnectionContainer));
        if (mPageCounter == 1) {
            mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mProgressWheelLL));
            mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mProductsListRecyclerView));
        }
        // When the symbol differs from the stored one, the new symbol is saved and the
        // dialog-shown flag is cleared. The dialog then appears for any symbol other than INR or
        // Rs, compared while ignoring case.
        if (!mSharedPreferencesManager.getCurrencySymbol().equalsIgnoreCase(mCurrencySymbol)) {
            mSharedPreferencesManager.setCurrencySymbol(mCurrencySymbol);
            mSharedPreferencesManager.clearCurrencyDialogShown();

            if (!(mCurrencySymbol.equalsIgnoreCase("INR"))) {
                if (!(mCurrencySymbol.equalsIgnoreCase("Rs"))) {
                    showCurrencyDialog();
                }
            }
        }
        tagListingLoadSuccess();
    }

    private void tagListingLoadSuccess() {
        HashMap<String, String> map = new HashMap<>();
        map.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
        // Records a success event keyed by the user's email entry.
        EventManager.tagEvent("Weekly Hot Selling Load Success", map);
    }

    /**
     * Tells the user which currency the prices are shown in
     */
    private void showCurrencyDialog() {

        // Built on the host activity, so it needs the fragment to still be attached when a
        // response arrives.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage("All the prices shown throughout the app are in " + mCurrencySymbol);
        builder.setPositiveButton("Got it", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Marks the dialog as seen; onProductsPostLoad clears this flag again whenever the
                // currency changes.
                mSharedPreferencesManager.setCurrencyDialogShown(true);
                dialog.dismiss();
            }

        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public void onProductsLoadFailed(Response response) {
        // A failure on page 1 replaces the grid with the retry view. A failure on a later page
        // keeps the grid and only updates the adapter's bottom progress.
        if (mPageCounter == 1) {
            // Codes 0 and 500 both lead to the retry view, and 500 also shows a toast. Any other
            // code shows a different toast first.
            if (response.getResponseCode() == 0) {
                onNoInternet();
            } else if (response.getResponseCode() == 500) {
                Toast.makeText(getActivity(), "Server error", Toast.LENGTH_LONG).show();
                onNoInternet();
            } else {
                couldNotLoadProductListing();
            }
        } else {
            if (response.getResponseCode() == 0) {
                onNoInternetBottom();
            } else if (response.getResponseCode() == 204) {
                mNextPage = Integer.MAX_VALUE;
                mWeeklyHotSellingProductsAdapter.lastPage();
            } else {
                couldNotLoadProductListingBottom();
            }
        }

        // A 204 is not reported as a failure event; every other failure is reported with its body,
        // code and request URL.
        if (response.getResponseCode() != 204) {

            tagListingLoadFailed(response);
        }
    }

    private void tagListingLoadFailed(Response response) {
        HashMap<String, String> map = new HashMap<>();
        map.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
        map.put("Response", response.getBody());
        map.put("Response Code", String.valueOf(response.getResponseCode()));
        map.put("Request URL", response.getRequest().getUrl());
        EventManager.tagEvent("Weekly Hot Selling Load Failure", map);

    }

    @Override
    public void onNoInternet() {
        // Fades out the loader and any visible grid and shows the retry view inside the connection
        // container.
        mAnimationSet.reset();
        mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mProgressWheelLL));
        if (mProductsListRecyclerView.getVisibility() == View.VISIBLE)
            mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mProductsListRecyclerView));
        mConnectionContainer.setVisibility(View.VISIBLE);
        mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mNoInternetLL));
    }

    private void couldNotLoadProductListing() {
        Toast.makeText(getActivity(), "Could not load products", Toast.LENGTH_LONG).show();
        onNoInternet();
    }

    public void onNoInternetBottom() {
        // Later-page failures only remove the adapter's bottom progress item, so the user keeps
        // the items already loaded.
        mWeeklyHotSellingProductsAdapter.hideProgress();
    }

    public void couldNotLoadProductListingBottom() {
        mWeeklyHotSellingProductsAdapter.hideProgress();
        Toast.makeText(getActivity(), "Problem loading products", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onProductClicked(int position) {
        try {
            // Positions at or beyond the size of mDesigns are ignored.
            if (position < mDesigns.size()) {
                Design design = mDesigns.get(position);
                int productId = design.getId();
                Bundle bundle = new Bundle();
                // Extras passed to ProductDetailActivity: the listing name, the product id as a
                // string and the title.
                bundle.putString("listingType", "Designer Weekly Hot Selling Products");
                bundle.putString("productId", String.valueOf(productId));
                bundle.putString("productTitle", design.getTitle());
                Intent intent = new Intent(getActivity(), ProductDetailActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);

                // Tagging runs after the activity is started; its own failures are caught inside
                // tagOnProductClicked.
                tagOnProductClicked(position);
            }
        } catch (Exception e) {
            CrashReportManager.logException(0, TAG, "Product Click issue", e);
            Crashlytics.logException(new Throwable(TAG + " Product click issue\n" + e.toString()));
            FirebaseCrash.report(new Exception(TAG + " Product click issue\n" + e.toString()));
        }

    }

    private void tagOnProductClicked(int position) {
        try {
            Design design = mDesigns.get(position);
            int productId = design.getId();
            String currencySymbol;

            try {
                // Parses the hex symbol as a base-16 number, casts it to a char, which keeps 16
                // bits, and turns that into a string; for example, "41" gives 65 and then "A". If
                // this fails, the code falls back to strCurrencySymbol, or to symbol when that is
                // null or empty.
                currencySymbol = String.valueOf(Character.toChars((char) Integer.parseInt(mDesigns.get(position).getHexSymbol(), 16)));
            } catch (Exception e) {
                CrashReportManager.logException(1, TAG, "Currency Symbol Encode", e);
                Crashlytics.logException(new Throwable(TAG + " Currency issue\n" + e.toString()));
                FirebaseCrash.report(new Exception(TAG + " Currency issue\n" + e.toString()));

                String strCurrencySymbol = mDesigns.get(position).getStrCurrencySymbol();
                if (strCurrencySymbol == null || TextUtils.isEmpty(strCurrencySymbol)) {
                    currencySymbol = mDesigns.get(position).getSymbol();
                } else {
                    currencySymbol = strCurrencySymbol;
                }
            }

            // The same product fields go into two events; the second also names this list as its
            // source.
            HashMap<String, String> map = new HashMap<>();
            map.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
            map.put("Product Id", String.valueOf(productId));
            map.put("Product Title", design.getTitle().toString());
            map.put("Product Price", currencySymbol.concat(design.getPrice().toString()));
            map.put("Product Discount Price", currencySymbol.concat(design.getDiscountPrice().toString()));
            map.put("Product Designer", design.getDesigner().toString());
            map.put("Product Category", design.getCategoryName());
            EventManager.tagEvent("Weekly Hot Selling Product Clicked", map);

            HashMap<String, String> mapAll = new HashMap<>();
            mapAll.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
            mapAll.put("Product Id", String.valueOf(productId));
            mapAll.put("Product Title", design.getTitle().toString());
            mapAll.put("Product Price", currencySymbol.concat(design.getPrice().toString()));
            mapAll.put("Product Discount Price", currencySymbol.concat(design.getDiscountPrice().toString()));
            mapAll.put("Product Designer", design.getDesigner().toString());
            mapAll.put("Product Category", design.getCategoryName());
            mapAll.put("Source", "Weekly Hot Selling Products List");
            EventManager.tagEvent("All Product Clicked", mapAll);
        } catch (Exception e) {
            CrashReportManager.logException(0, TAG, "Event Tagging Issue", e);
            Crashlytics.logException(new Throwable(TAG + " Event tagging issue \n" + e.toString()));
            FirebaseCrash.report(new Exception(TAG + " Event tagging issue \n" + e.toString()));
        }

    }

    @Override
    public void onRetry() {
        try {
            // Shows the adapter's bottom progress before requesting the page. If this throws, the
            // exception is logged with the page number and the last URL.
            mWeeklyHotSellingProductsAdapter.showProgress();
            getNextPage();
        } catch (Exception e) {
            CrashReportManager.logException(0, TAG, "ShowProgress on page number: " + mPageCounter + " and url: " + url, e);
            Crashlytics.logException(new Throwable(TAG + " Page number " + mPageCounter + " url " + url + "\n" + e.toString()));
            FirebaseCrash.report(new Exception(TAG + " Page number " + mPageCounter + " url " + url + "\n" + e.toString()));
        }
    }

    @Override
    public void onComplete(RippleView rippleView) {
        // Only the retry button's ripple has an effect; it reloads through getFirstPageData.
        switch (rippleView.getId()) {

            case R.id.retry_button_ripple_container:
                onRetryButtonClicked();
                break;

            default:
                break;
        }
    }

    private void onRetryButtonClicked() {
        getFirstPageData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The task exists only after the first request, hence the null check. cancel(true) also
        // allows a running task to be interrupted.
        if (mWeeklyHotSellingAsync != null) {
            mWeeklyHotSellingAsync.cancel(true);
        }
    }
}
