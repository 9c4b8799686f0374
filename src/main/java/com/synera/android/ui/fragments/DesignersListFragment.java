/*
 * Shows a two-column staggered grid of designers that a remote API returns page by page, with a
 * spinner and a retry screen around the first load. The fragment's arguments set the query string.
 * The first page is requested when the view is created, and scrolling near the end requests
 * further pages. DesignersListAsync delivers each response to DesignersListLoaded or
 * DesignersListLoadFailed, which either fill the adapter or show the fitting error state.
 * mPageCounter, mNextPage and the loading flag are shared by the scroll listener, the request code
 * and the response handlers. Together they decide which page is fetched next.
 */
package com.synera.android.ui.fragments;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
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
import com.synera.android.async.designer.DesignersListAsync;
import com.synera.android.interfaces.PaginatedDataLoader;
import com.synera.android.managers.EventManager;
import com.synera.android.models.designerslist.Designer;
import com.synera.android.models.designerslist.DesignersList;
import com.synera.android.network.NetworkUtil;
import com.synera.android.network.Request;
import com.synera.android.network.Response;
import com.synera.android.ui.MarginDecoration;
import com.synera.android.ui.activities.DesignerActivity;
import com.synera.android.ui.adapters.DesignersListAdapter;
import com.synera.android.ui.widgets.MaterialProgressBar;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.HashMap;
import java.util.List;

/**
 * Acts as the retry button listener, the paging loader, the async callback target and the
 * adapter's click listener, so all of these paths end up in this one instance.
 */
public class DesignersListFragment extends Fragment implements RippleView.OnRippleCompleteListener,PaginatedDataLoader,
        DesignersListAsync.DesignersListLoader,DesignersListAdapter.DesignerClickListener {

    private final String TAG = DesignersListFragment.class.getSimpleName();

    private RecyclerView mDesignersListRecyclerView;

    private LinearLayout mProgressWheelLL;

    private MaterialProgressBar mProgressWheel;

    private ProgressWheel mProgressWheelBottom;

    private RelativeLayout mConnectionContainer;

    private StaggeredGridLayoutManager mStaggeredGridLayoutManager;

    private LinearLayout mNoInternetLL;

    DesignersListAdapter mDesignersListAdapter;

    private DesignersListAsync mDesignersListAsync;
    /**
     * The query part of the request, such as "?key=sorted&value=price". It stays empty when the
     * "type" argument matches neither known type.
     */
    String urlParams = "";

    List<Designer> mDesigners;

    DesignersList mDesignersList;

    int visibleItemCount;

    /**
     * Gates the scroll listener: while true a near-end scroll may start a page request, and it is
     * set false as soon as one is triggered.
     */
    boolean loading = true;
    /**
     * Page number used in the next request URL; 1 means the first page, which replaces the grid
     * instead of appending to it.
     */
    int mPageCounter = 1;
    /**
     * Next page reported by the last response; copied into mPageCounter by setNextPage just before
     * a scroll-driven request.
     */
    int mNextPage = 1;

    /**
     * Last visible adapter position in each of the two grid columns, refilled on every scroll
     * event.
     */
    int pastVisiblesItems[];

    int totalItemCount;

    /**
     * Static, so every instance shares it: a new page is requested once the last visible item is
     * within this many items of the end.
     */
    static int sThreshHold = 10;

    int mTotalPages;

    AnimationSet mAnimationSet;

    /**
     * The last requested URL, kept so the success and failure events can report it.
     */
    String url = "";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAnimationSet = new AnimationSet(false);
    }

    /**
     * Arguments are attached only when non-null, but buildUrl later reads "type" from them, so
     * callers must pass a bundle holding that key.
     */
    public static DesignersListFragment newInstance(Bundle args) {

        DesignersListFragment designersListFragment = new DesignersListFragment();
        if (args != null) {
            designersListFragment.setArguments(args);
        }
        return designersListFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_designers_list,container,false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Views must be bound before buildUrl and the first request, because the request path
        // changes their visibility and uses the RecyclerView.
        initViews(view);
        buildUrl();
        getFirstPageData();
    }

    /**
     * Maps the "type" argument to a query. For example, type "Designers List" with value "price"
     * gives "?key=sorted&value=price", and "mostLikelyToBuyDesignerList" puts the "designer_ids"
     * string after "?key=list&value=". The match ignores case.
     */
    private void buildUrl(){
        Bundle args = getArguments();
        String type = args.getString("type");

        if (type.equalsIgnoreCase("mostLikelyToBuyDesignerList")){
            String designerIds = args.getString("designer_ids");
            urlParams = "?key=list&value="+designerIds;
        }else if (type.equalsIgnoreCase("Designers List")) {
            String value = args.getString("value");
            urlParams = "?key=sorted&value="+value;
        }

    }

    private void initViews(View view) {

        initRecyclerView(view);
        initProgressWheel(view);
        initNoInternetView(view);

    }

    private void initRecyclerView(View view) {

        mDesignersListRecyclerView = (RecyclerView) view.findViewById(R.id.designersListRecyclerView);

        // Two spans match the two-element array that findLastVisibleItemPositions returns in the
        // scroll listener.
        mStaggeredGridLayoutManager = new StaggeredGridLayoutManager(2,StaggeredGridLayoutManager.VERTICAL);

        mDesignersListRecyclerView.addItemDecoration(new MarginDecoration(getActivity()));

        mDesignersListRecyclerView.setHasFixedSize(true);

        mDesignersListRecyclerView.setLayoutManager(mStaggeredGridLayoutManager);

        mDesignersListRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView,int dx,int dy) {
                super.onScrolled(recyclerView, dx, dy);

                visibleItemCount = mStaggeredGridLayoutManager.getChildCount();
                totalItemCount = mStaggeredGridLayoutManager.getItemCount();

                // Passing null makes the layout manager allocate a new array with one entry per
                // span, so indexes 0 and 1 are both valid.
                pastVisiblesItems = mStaggeredGridLayoutManager.findLastVisibleItemPositions(null);

                // Load the next page once either column gets within the threshold of the end
                if (loading)
                    if (mNextPage != 0)
                        if ((pastVisiblesItems[1] + 1 >= totalItemCount - sThreshHold) || (pastVisiblesItems[0] + 1 >= totalItemCount - sThreshHold))
                        {
                            // Example: 30 items with the threshold at 10; once either column's
                            // last visible position reaches 19, 19 + 1 >= 20 triggers a request
                            // for mNextPage.
                            loading = false;
                            setNextPage();

                            // mNextPage becomes Integer.MAX_VALUE after the final page, so this
                            // comparison fails and the adapter is told the list has ended instead.
                            if (mPageCounter <= mTotalPages) {
                                onRetryButtonClicked();
                            } else {
                                mDesignersListAdapter.lastPage();
                            }
                        }

                if (!loading) {
                    // Re-arms the trigger when the scrolled position satisfies this check.
                    // Example: 30 items, 6 visible, column 0 at position 25 gives 24 <= 31. A
                    // repeat trigger while a request is running does nothing, because getNextPage
                    // skips starting a task then.
                    if (totalItemCount - visibleItemCount <= pastVisiblesItems[0] + visibleItemCount) {
                        loading = true;
                    }
                }
            }
        });
    }

    private void initProgressWheel(View view) {

        mProgressWheelLL = (LinearLayout) view.findViewById(R.id.progressWheelLL);
        mProgressWheel = (MaterialProgressBar) view.findViewById(R.id.progressWheel);
        mProgressWheel.setColorSchemeResources(R.color.progress_wheel_color);
        mProgressWheelBottom = (ProgressWheel) view.findViewById(R.id.progressWheelBottom);
    }

    private void initNoInternetView(View view) {

        mConnectionContainer = (RelativeLayout) view.findViewById(R.id.connectionContainer);
        mNoInternetLL = (LinearLayout) view.findViewById(R.id.noInternetLL);
        RippleView retryButtonRippleContainer = (RippleView) view.findViewById(R.id.retry_button_ripple_container);
        // The ripple view reports the end of its click animation through onComplete, which retries
        // the current page.
        retryButtonRippleContainer.setOnRippleCompleteListener(this);

    }

    @Override
    public void onComplete(RippleView rippleView) {
        onRetryButtonClicked();
    }

    @Override
    public void getNextPage(){

        // Only one request runs at a time. A finished or pending task is cancelled and replaced,
        // so a fresh task object is built for every request.
        if (mDesignersListAsync.getStatus() != AsyncTask.Status.RUNNING) {
            mDesignersListAsync.cancel(true);
            mDesignersListAsync = new DesignersListAsync(this);

             url = "https://api.store.example/api/v1/designers" + urlParams +"&page="+mPageCounter;

            HashMap<String,String> headers = new HashMap<>();
            headers.put("Device-ID", NetworkUtil.getDeviceId(getActivity()));
            // The token comes from a string resource, so getString needs the fragment attached to
            // a context when this runs.
            headers.put("Token",getString(R.string.token));
            headers.put("app_source", NetworkUtil.getSource());
            headers.put("app_version",NetworkUtil.getAppVersion());

            Request request = new Request.RequestBuilder(url, Request.RequestTypeEnum.GET)
                    .setHeaders(headers)
                    .build();

            // Later pages show a progress footer inside the adapter, while the first page relies
            // on the full-screen wheel set up in getFirstPageData.
            if (mPageCounter != 1)
                mDesignersListAdapter.showProgress();

            mDesignersListAsync.executeTask(request);
        }
    }

    @Override
    public void setNextPage(){
        // Moves to the page announced by the last response. Without it, a scroll-driven request
        // would fetch the same page again.
        mPageCounter = mNextPage;
    }

    @Override
    public void onNoInternet() {
        // Fades out the spinner and, if shown, the grid, then makes the connection container
        // visible with the no-internet view fading in. The retry button inside it requests
        // mPageCounter again.
        mAnimationSet.reset();

        mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mProgressWheelLL));

        if (mDesignersListRecyclerView.getVisibility() == View.VISIBLE) {
            mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mDesignersListRecyclerView));
        }
        mConnectionContainer.setVisibility(View.VISIBLE);
        mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mNoInternetLL));
    }
    @Override
    public void getFirstPageData() {
        try {
            mAnimationSet.reset();
            mConnectionContainer.setVisibility(View.VISIBLE);

            mNoInternetLL.setVisibility(View.GONE);
            mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mProgressWheelLL));

            mDesignersListRecyclerView.setVisibility(View.GONE);


            // The first call has no task yet and goes through loadDesignersList to create one.
            // Later retries reuse getNextPage directly.
            if (mDesignersListAsync != null) {
                getNextPage();
            } else {
                loadDesignersList();
            }
        } catch (Exception e) {
            // Any exception here is reported to Crashlytics and Firebase and is not rethrown, so
            // the spinner stays up with no request started.
            Crashlytics.logException(new Throwable(TAG + " URL Dead\n" + e.toString()));
            FirebaseCrash.report(new Exception(TAG + " URL Dead\n" + e.toString()));
        }
    }
    @Override
    public void setFirstPageData(String response) {

    }

    @Override
    public void loadDesignersList() {

        // Creates the task before getNextPage, which reads its status straight away.
        mDesignersListAsync = new DesignersListAsync(this);
        getNextPage();

    }



    @Override
    public void DesignersListLoaded(Response response) {
        boolean loaded = false;
        try {

            Gson gson = new Gson();

            // Gson maps the response body onto DesignersList. A malformed body throws and lands in
            // the catch block as a failed page.
            mDesignersList = gson.fromJson(response.getBody(), DesignersList.class);

                // Page 1 builds a new adapter and swaps it in. Later pages append to mDesigners,
                // the list handed to the adapter on page one, and notify only the new range. For
                // example, 20 existing plus 20 new gives notifyItemRangeInserted(20, 20).
                if (mPageCounter == 1) {
                    mDesigners = mDesignersList.getDesigners();
                    mDesignersListAdapter = new DesignersListAdapter(this, mDesigners);
                    mDesignersListRecyclerView.swapAdapter(mDesignersListAdapter,false);
                }else {
                    int start = mDesigners.size();
                    mDesigners.addAll(mDesignersList.getDesigners());
                    mDesignersListAdapter.notifyItemRangeInserted(start, mDesigners.size() - start);
                }

            // Refreshed on every response, so the scroll listener always compares against the
            // server's latest total.
            mTotalPages = mDesignersList.getTotalPages();

            if (mDesignersList.getNextPage() != null) {
                mNextPage = mDesignersList.getNextPage();
            } else {
                mNextPage = Integer.MAX_VALUE; //past the last page, so scrolling requests no more pages
                mDesignersListAdapter.lastPage();
            }

            mNoInternetLL.setVisibility(View.GONE);

            mAnimationSet.reset();
            mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mConnectionContainer));
            // The spinner and grid fade only for the first page. Later pages keep the grid visible
            // and rely on the adapter's footer.
            if (mPageCounter == 1) {
                mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mProgressWheelLL));
                mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mDesignersListRecyclerView));
            }

            // Set before tagging, so an exception thrown while tagging is only logged and does not
            // also show an error state for a page that has already loaded.
            loaded = true;
            tagDesignersListLoadSuccess(response);

        } catch (Exception e) {
            // The error view depends on the page: the full no-internet screen for page 1, or a
            // toast with the footer hidden for later pages.
            if (!loaded) {
                if (mPageCounter == 1) {
                    couldNotLoadDesignerListing();
                } else {
                    couldNotLoadDesignerListingBottom();
                }
            }
            Crashlytics.logException(new Throwable(TAG + " Issue in Response\n" + response.getBody() + "\n" + e.toString()));
            FirebaseCrash.report(new Exception(TAG + " Issue in Response\n" + response.getBody() + "\n" + e.toString()));
        }
    }

    private void tagDesignersListLoadSuccess(Response response) {

        // Splits the query back into key and value. "?key=sorted&value=price" becomes "key=sorted"
        // and "value=price", giving key "sorted" and value "price". This relies on buildUrl having
        // set one of its two forms.
        String paramsList[] = urlParams.substring(1).split("&");
        String keyList[] = paramsList[0].split("=");
        String key = keyList[1];

        String valueList[] = paramsList[1].split("=");
        String value = valueList[1];

        HashMap<String, String> map = new HashMap<>();
        map.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
        map.put("Request URL", url);
        map.put("Request Params", urlParams);
        map.put("Page Number", String.valueOf(mPageCounter));
        map.put("key", key);
        map.put("value", value);
        EventManager.tagEvent("Designers List Load Success",map);
    }



    @Override
    public void DesignersListLoadFailed(Response response) {
        // Response code 0 is handled as no connection here. A first-page 204 means no results at
        // all, while a later-page 204 just marks the end of the list.
        if (mPageCounter == 1) {
            if (response.getResponseCode() == 0) {
                onNoInternet();
            } else if (response.getResponseCode() == 204) {
                // The snackbar is indefinite, and dismissing it also finishes the host activity,
                // since an empty first page leaves nothing to show.
                final Snackbar snackbar = Snackbar.make(getActivity().findViewById(android.R.id.content), "No content found for the applied Sort/Filter", Snackbar.LENGTH_INDEFINITE);
                snackbar.setAction("Dismiss", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        snackbar.dismiss();
                        getActivity().finish();
                    }
                });
                snackbar.getView().setBackgroundColor(getResources().getColor(R.color.dark_grey));
                snackbar.show();
                mAnimationSet.reset();
                mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mProgressWheelLL));
                mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mConnectionContainer));
                mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mDesignersListRecyclerView));
            } else if (response.getResponseCode() == 500) {
                Toast.makeText(getActivity(), "Server error", Toast.LENGTH_LONG).show();
                onNoInternet();
            } else {
                couldNotLoadDesignerListing();
            }
        } else {
            if (response.getResponseCode() == 0) {
                onNoInternetBottom();
            } else if (response.getResponseCode() == 204) {
                mDesignersListAdapter.lastPage();
            } else if (response.getResponseCode() == 500) {
                Toast.makeText(getActivity(), "Server error", Toast.LENGTH_LONG).show();
                onNoInternetBottom();
            } else {
                couldNotLoadDesignerListingBottom();
            }
        }

        // No-connection and no-content cases are not sent as failure events, so only server-side
        // failures appear there.
        if ((response.getResponseCode() != 204) && (response.getResponseCode() != 0)) {
            tagDesignersListLoadFailed(response);
        }
    }

    private void tagDesignersListLoadFailed(Response response) {
        // Parses urlParams the same way as the success event, with the same reliance on the
        // two-part query.
        String paramsList[] = urlParams.substring(1).split("&");
        String keyList[] = paramsList[0].split("=");
        String key = keyList[1];

        String valueList[] = paramsList[1].split("=");
        String value = valueList[1];

        HashMap<String, String> map = new HashMap<>();
        map.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
        map.put("Response Code", String.valueOf(response.getResponseCode()));
        map.put("Response", response.getBody());
        map.put("Request URL", url);
        map.put("Page Number", String.valueOf(mPageCounter));
        map.put("key", key);
        map.put("value", value);
        EventManager.tagEvent("Designers List Load Failed",map);
    }

    /**
     * A first-page failure reuses the no-internet screen so the user can retry.
     */
    private void couldNotLoadDesignerListing() {
        onNoInternet();

    }

    private void couldNotLoadDesignerListingBottom() {
        Toast.makeText(getActivity(), "Problem Loading Designers", Toast.LENGTH_LONG).show();
        onNoInternetBottom();
    }

    /**
     * Only hides the adapter's progress footer. A later scroll past the threshold can request the
     * page again.
     */
    private void onNoInternetBottom() {
        mDesignersListAdapter.hideProgress();
    }

    @Override
    public void onDesignerClicked(int position) {

        // Positions at or beyond the loaded list size are ignored, so nothing opens or is tagged
        // for them.
        if (position < mDesigners.size()) {

            int id = mDesigners.get(position).getId();
            String designerName = mDesigners.get(position).getName();

            Bundle bundle = new Bundle();
            // DesignerActivity receives the id as a string extra under "designer_id", together
            // with "designer_name".
            bundle.putString("designer_id",String.valueOf(id));
            bundle.putString("designer_name",designerName);

            Intent intent = new Intent(getActivity(),DesignerActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);

            tagDesignerClicked(position);
        }


    }

    private void tagDesignerClicked(int position) {
        int id = mDesigners.get(position).getId();
        String designerName = mDesigners.get(position).getName();

        HashMap<String, String> map = new HashMap<>();
        map.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
        map.put("Designer Id", String.valueOf(id));
        map.put("Designer Name", designerName);
        EventManager.tagEvent("Designers List Designer Clicked",map);
    }

    /**
     * Retries and scroll-triggered loads both end here, re-requesting whatever page mPageCounter
     * currently holds.
     */
    @Override
    public void onRetryButtonClicked() {
        getNextPage();
    }
}
