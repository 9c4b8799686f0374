/*
 * Loads a designer's designs page by page into a two-column staggered grid, and asks for the next
 * page when the user scrolls near the end. onViewCreated builds the views and calls onPreLoad,
 * which shows the progress state and calls loadProductListing. GetProductListingAsync then reports
 * back through onProductListingLoaded or onProductListingLoadFailed, which parse the search
 * results, grow the adapter and switch between the progress, grid, no-products and no-internet
 * views. The scroll listener and these callbacks share mPageCounter, mNextPage and mTotalPages:
 * the callbacks set the next page and the page count from each response, and the listener copies
 * the next page into mPageCounter before asking for it. Each callback checks isAdded before
 * touching views, and onDestroy cancels the latest task.
 */
package com.synera.android.ui.fragments.designer;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.andexert.library.RippleView;
import com.crashlytics.android.Crashlytics;
import com.google.firebase.crash.FirebaseCrash;
import com.google.gson.Gson;
import com.synera.android.R;
import com.synera.android.Utils.AnimationUtil;
import com.synera.android.Utils.SharedPreferencesManager;
import com.synera.android.async.GetProductListingAsync;
import com.synera.android.managers.EventManager;
import com.synera.android.models.searchResults.Design;
import com.synera.android.models.searchResults.SearchResults;
import com.synera.android.network.NetworkUtil;
import com.synera.android.network.Request;
import com.synera.android.network.Response;
import com.synera.android.sharedresources.Logger;
import com.synera.android.ui.MarginDecoration;
import com.synera.android.ui.activities.ProductDetailActivity;
import com.synera.android.ui.adapters.DesignerProductsListingAdapter;
import com.synera.android.ui.widgets.MaterialProgressBar;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * The products tab of a designer page: the designer's designs (search?designer_id=) as a
 * two-column grid, one page at a time as the user scrolls.
 */
public class DesignerProductsListingFragment extends Fragment implements GetProductListingAsync.ProductListingLoader,
        DesignerProductsListingAdapter.DesignerProductListingClickListener, RippleView.OnRippleCompleteListener {

    private final String TAG = DesignerProductsListingFragment.class.getSimpleName();

    private RecyclerView mRecyclerView;
    private StaggeredGridLayoutManager mStaggeredGridLayoutManager;
    private RelativeLayout mConnectionContainer;
    private LinearLayout mProgressWheelLL, mNoInternetLL;
    private MaterialProgressBar mProgressWheel;
    private TextView mNoProductsTextView;
    private AnimationSet mAnimationSet;

    private GetProductListingAsync mProductListingAsync;
    private DesignerProductsListingAdapter mAdapter;
    private List<Design> mDesigns;

    /**
     * Number of rows from the end at which the next page is requested. Example: with 20 items, the
     * request fires once either column's last visible position reaches 13, since 13 + 1 >= 20 - 6.
     */
    static int sThreshHold = 6;
    /**
     * Last visible adapter position in each of the two spans, refreshed on every scroll event.
     */
    int[] pastVisiblesItems;
    int visibleItemCount, totalItemCount;
    /**
     * When true, the listener is armed to trigger a page request. It is cleared when a request
     * fires and set again by the re-arm check in onScrolled.
     */
    boolean loading = true;
    /**
     * Page sent in the current or next request. Page 1 builds a new adapter; any other page
     * appends to the list.
     */
    int mPageCounter = 1;
    /**
     * Page the server named as next. Integer.MAX_VALUE marks that there is none; it is always
     * above mTotalPages, so the listener then only marks the last page.
     */
    int mNextPage = 1;
    /**
     * Page count from the latest response. It is 0 until the first response arrives, and also when
     * the server omits it.
     */
    int mTotalPages;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // One AnimationSet is shared by every view-state change in this fragment, and each change
        // resets it before adding its fades.
        mAnimationSet = new AnimationSet(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_designer_products_listing, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        // The first page request starts as soon as the views exist, with mPageCounter still at 1.
        onPreLoad();
    }

    private void initViews(View view) {
        mConnectionContainer = (RelativeLayout) view.findViewById(R.id.connectionContainer);
        mProgressWheelLL = (LinearLayout) view.findViewById(R.id.progressWheelLL);
        mProgressWheel = (MaterialProgressBar) view.findViewById(R.id.progressWheel);
        mProgressWheel.setColorSchemeResources(R.color.progress_wheel_color);
        mNoInternetLL = (LinearLayout) view.findViewById(R.id.noInternetLL);
        mNoInternetLL.setVisibility(View.GONE);
        RippleView retryRippleView = (RippleView) view.findViewById(R.id.retry_button_ripple_container);
        retryRippleView.setOnRippleCompleteListener(this);
        mNoProductsTextView = (TextView) view.findViewById(R.id.noProductsTextView);
        mNoProductsTextView.setVisibility(View.GONE);

        mRecyclerView = (RecyclerView) view.findViewById(R.id.designerProductsRecyclerView);
        // Two spans, because the scroll listener reads exactly indexes [0] and [1] of
        // findLastVisibleItemPositions. Changing the span count means changing that check too.
        mStaggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mStaggeredGridLayoutManager);
        mRecyclerView.addItemDecoration(new MarginDecoration(getActivity()));
        // The grid stays hidden until the first page arrives, when onProductListingPostLoad fades
        // it in.
        mRecyclerView.setVisibility(View.GONE);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Nothing is paged before the first page has built the adapter.
                if (mAdapter == null)
                    return;
                visibleItemCount = mStaggeredGridLayoutManager.getChildCount();
                totalItemCount = mStaggeredGridLayoutManager.getItemCount();
                pastVisiblesItems = mStaggeredGridLayoutManager.findLastVisibleItemPositions(null);

                if (loading) {
                    // Either column coming near the end is enough to trigger; see sThreshHold for
                    // the numbers.
                    if ((pastVisiblesItems[1] + 1 >= totalItemCount - sThreshHold) || (pastVisiblesItems[0] + 1 >= totalItemCount - sThreshHold)) {
                        loading = false;
                        // mNextPage comes from the last response. If it is past mTotalPages,
                        // including the Integer.MAX_VALUE marker, the footer is switched to its
                        // last-page state and no request is sent.
                        mPageCounter = mNextPage;
                        if (mPageCounter <= mTotalPages) {
                            // onRetryButton shows the footer progress and requests mPageCounter.
                            // loadProductListing drops the call while a task is still running, and
                            // that is what stops duplicate requests after the flag re-arms.
                            onRetryButton();
                        } else {
                            mAdapter.lastPage();
                        }
                    }
                }
                if (!loading) {
                    // Re-arms the trigger. Example: with 20 items and 8 visible children, it
                    // re-arms when 12 <= last[0] + 8, that is once the first column's last visible
                    // position is 4 or more. Near the end of the list this holds on the very next
                    // scroll event.
                    if ((totalItemCount - visibleItemCount) <= (pastVisiblesItems[0] + visibleItemCount)) {
                        loading = true;
                    }
                }
            }
        });
    }

    /**
     * Shows the full-screen progress and requests the current page.
     */
    private void onPreLoad() {
        mAnimationSet.reset();
        // The connection container holds the progress and no-internet views, and an earlier load
        // may have faded it out.
        mConnectionContainer.setVisibility(View.VISIBLE);
        mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mNoInternetLL));
        mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mProgressWheelLL));
        loadProductListing();
    }

    @Override
    public void loadProductListing() {
        // Results and retries can arrive after the fragment is detached, when getString and
        // getActivity cannot be used.
        if (!isAdded())
            return;
        // Only one request runs at a time; a scroll trigger or retry that arrives while one is
        // running is dropped.
        if (mProductListingAsync != null && mProductListingAsync.getStatus() == AsyncTask.Status.RUNNING)
            return;

        // designer_id is read with the untyped Bundle.get, and string concatenation turns whatever
        // type it holds into text.
        String url = "https://api.shop.example/api/v1/search?designer_id=" + getArguments().get("designer_id") + "&page=" + mPageCounter;
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Device-ID", NetworkUtil.getDeviceId(getActivity()));
        headers.put("Token", getString(R.string.token));
        headers.put("app_source", NetworkUtil.getSource());
        headers.put("app_version", NetworkUtil.getAppVersion());
        headers.put("Sub-App", EventManager.SUB_APP);

        SharedPreferencesManager sharedPreferencesManager = new SharedPreferencesManager(getActivity());
        // Logged-in users also send the auth headers saved from their login response, each taken
        // as the first element of its array under "mHeaders". If that JSON cannot be read, the
        // request still goes out without these headers and the error is reported.
        if (sharedPreferencesManager.getLoggedIn()) {
            try {
                JSONObject responseHeaders = new JSONObject(sharedPreferencesManager.getLoginResponse()).getJSONObject("mHeaders");
                headers.put("Access-Token", responseHeaders.getJSONArray("Access-Token").get(0).toString());
                headers.put("Client", responseHeaders.getJSONArray("Client").get(0).toString());
                headers.put("Token-Type", responseHeaders.getJSONArray("Token-Type").get(0).toString());
                headers.put("Uid", responseHeaders.getJSONArray("Uid").get(0).toString());
            } catch (Exception e) {
                e.printStackTrace();
                Crashlytics.logException(new Throwable(TAG + " \n" + e.toString()));
                FirebaseCrash.report(new Exception(TAG + " \n" + e.toString()));
            }
        }

        Request request = new Request.RequestBuilder(url, Request.RequestTypeEnum.GET)
                .setHeaders(headers)
                .build();
        // A new task is made for each request and replaces the old one, so onDestroy cancels only
        // the latest.
        mProductListingAsync = new GetProductListingAsync(this);
        mProductListingAsync.executeTask(request);
    }

    @Override
    public void onProductListingLoaded(Response response) {
        if (!isAdded())
            return;
        try {
            // Any failure while parsing or in the nested getters, for example a null search
            // object, goes to the catch and is handled as a failed load with the same response.
            SearchResults searchResults = new Gson().fromJson(response.getBody(), SearchResults.class);
            List<Design> designs = searchResults.getSearch().getDesigns();
            // The first page replaces the list and builds the adapter, which also receives the
            // currency symbols from this response.
            if (mPageCounter == 1) {
                mDesigns = designs;
                mAdapter = new DesignerProductsListingAdapter(searchResults.getSearch().getHexSymbol(), mDesigns, this,
                        searchResults.getSearch().getSymbol());
                mRecyclerView.setAdapter(mAdapter);
            } else {
                // Later pages append. Example: with 20 rows shown and 10 arriving, the list holds
                // 30 and rows 20 to 29 are announced as inserted.
                mDesigns.addAll(designs);
                mAdapter.notifyItemRangeInserted(mDesigns.size() - designs.size(), designs.size());
            }
            // A missing page count becomes 0, so the check below then marks the last page.
            mTotalPages = searchResults.getSearch().getTotalPages() == null ? 0 : searchResults.getSearch().getTotalPages();
            if (searchResults.getSearch().getNextPage() != null) {
                mNextPage = searchResults.getSearch().getNextPage();
            } else {
                // With no next page, this marker stops the scroll listener from requesting again.
                mNextPage = Integer.MAX_VALUE;
                mAdapter.lastPage();
            }
            // Also marks the end when the server still names a next page after the final one.
            if (mPageCounter >= mTotalPages) {
                mAdapter.lastPage();
            }
            onProductListingPostLoad();
            tagLoadSuccess();
        } catch (Exception e) {
            Logger.d(TAG, "" + e.getMessage());
            Crashlytics.logException(new Throwable(TAG + " Response issue " + response.getBody() + "\n" + e.toString()));
            FirebaseCrash.report(new Exception(TAG + " Response issue " + response.getBody() + "\n" + e.toString()));
            onProductListingLoadFailed(response);
        }
    }

    @Override
    public void onProductListingPostLoad() {
        // Hides the progress container. Only the first page also swaps the full-screen wheel for
        // the grid, because later pages show their progress in the adapter footer.
        mAnimationSet.reset();
        mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mConnectionContainer));
        if (mPageCounter == 1) {
            mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mProgressWheelLL));
            mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mRecyclerView));
        }
    }

    @Override
    public void onProductListingLoadFailed(Response response) {
        if (!isAdded())
            return;
        int code = response.getResponseCode();
        // For the first page, 204 shows the no-products text, 0 shows the no-internet view, and
        // any other code shows a toast plus the no-internet view with its retry button.
        if (mPageCounter == 1) {
            if (code == 204) {
                mAnimationSet.reset();
                mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mConnectionContainer));
                mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mNoProductsTextView));
            } else if (code == 0) {
                onNoInternet();
            } else {
                couldNotLoadProductListing();
            }
        } else {
            if (code == 204) {
                mNextPage = Integer.MAX_VALUE;
                mAdapter.lastPage();
            } else {
                mAdapter.hideProgress();
                if (code != 0)
                    Toast.makeText(getActivity(), "Problem loading products", Toast.LENGTH_LONG).show();
            }
        }
        // An empty result (204) is not tagged as a failure.
        if (code != 204)
            tagLoadFailure(response);
    }

    @Override
    public void couldNotLoadProductListing() {
        Toast.makeText(getActivity(), "Could not load products", Toast.LENGTH_LONG).show();
        // Reuses the no-internet view, so any failed first page offers the retry button.
        onNoInternet();
    }

    private void onNoInternet() {
        mAnimationSet.reset();
        mConnectionContainer.setVisibility(View.VISIBLE);
        mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mProgressWheelLL));
        mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mNoInternetLL));
        // The grid is faded out only when it is showing, so a first-page failure does not fade a
        // view that is already gone.
        if (mRecyclerView.getVisibility() == View.VISIBLE)
            mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mRecyclerView));
    }

    @Override
    public void onDesignerProductListingClicked(View view) {
        // The adapter stores each row's position in the view's tag.
        int position = (Integer) view.getTag();
        // Taps before any page has loaded, or at positions past the end of the list, are ignored.
        if (mDesigns == null || position >= mDesigns.size())
            return;
        Design design = mDesigns.get(position);
        Bundle bundle = new Bundle();
        bundle.putString("listingType", "Designer Products Listing");
        bundle.putString("productId", String.valueOf(design.getId()));
        bundle.putString("productTitle", design.getTitle());
        bundle.putString("Source", "Designer Page");
        Intent intent = new Intent(getActivity(), ProductDetailActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * The footer's retry, and the scroll listener's request for the next page.
     */
    @Override
    public void onRetryButton() {
        // Before the first page there is no adapter, so only the request is sent.
        if (mAdapter != null)
            mAdapter.showProgress();
        loadProductListing();
    }

    @Override
    public void onComplete(RippleView rippleView) {
        switch (rippleView.getId()) {
            case R.id.retry_button_ripple_container:
                // The full-screen retry starts over from onPreLoad with the current mPageCounter,
                // fading the no-internet view out and the progress back in.
                onPreLoad();
                break;
            default:
                break;
        }
    }

    private void tagLoadSuccess() {
        HashMap<String, String> map = new HashMap<>();
        map.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
        // designer_id goes through String.valueOf because it is read untyped.
        map.put("Designer Id", String.valueOf(getArguments().get("designer_id")));
        map.put("Designer Name", getArguments().getString("designer_name"));
        map.put("Page", String.valueOf(mPageCounter));
        EventManager.tagEvent("Designer's Products Loading Success", map);
    }

    private void tagLoadFailure(Response response) {
        HashMap<String, String> map = new HashMap<>();
        map.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
        map.put("Designer Id", String.valueOf(getArguments().get("designer_id")));
        map.put("Designer Name", getArguments().getString("designer_name"));
        map.put("Response", response.getBody());
        map.put("Response Code", String.valueOf(response.getResponseCode()));
        EventManager.tagEvent("Designer's Products Loading Failed", map);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the latest request; the isAdded checks in the callbacks cover any result that is
        // still delivered.
        if (mProductListingAsync != null)
            mProductListingAsync.cancel(true);
    }
}
