/*
 * Shows the filter titles, range filters first and then id filters, and puts a range or id
 * fragment into the container for the chosen title. The fragments report choices through
 * setRangeFilters and setIdFilters, which change the shared mFilters and set mShouldLoad. A later
 * click on a different title, or Clear, then reloads the counts through LoadFiltersAsync, and
 * onFiltersLoaded merges the current selections into the new data. Apply returns a query string
 * and a JSON copy of the filters with RESULT_OK; the up arrow and back return RESULT_CANCELED.
 * Each title carries a "~range" or "~id" suffix that tells its kind, and id titles sit after the
 * mRangeFilterSize range titles.
 */
package com.synera.android.ui.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.andexert.library.RippleView;
import com.google.gson.Gson;
import com.synera.android.R;
import com.synera.android.Utils.StringUtils;
import com.synera.android.async.LoadFiltersAsync;
import com.synera.android.managers.EventManager;
import com.synera.android.models.searchResults.Filters;
import com.synera.android.models.searchResults.FiltersParent;
import com.synera.android.models.searchResults.IdFilter;
import com.synera.android.models.searchResults.List_;
import com.synera.android.models.searchResults.RangeFilter;
import com.synera.android.network.NetworkUtil;
import com.synera.android.network.Request;
import com.synera.android.network.Response;
import com.synera.android.ui.adapters.FiltersTitleAdapter;
import com.synera.android.ui.fragments.filters.IdFilterFragment;
import com.synera.android.ui.fragments.filters.RangeFilterFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FiltersColumnActivity extends AppCompatActivity implements RippleView.OnRippleCompleteListener,
        FiltersTitleAdapter.FiltersTitleClickListener, LoadFiltersAsync.FiltersLoader {

    public static final int FILTER_REQ_CODE = 1001;
    public static final int FILTER_WISHLIST_REQ_CODE = 1002;
    public static final int FILTER_RECENT_REQ_CODE = 1003;
    public static final int FILTER_HOME_REQ_CODE = 1004;
    /**
     * Extras key under which the launching intent gives the base URL that loadFilters trims and
     * reuses.
     */
    public static final String FILTER_URL = "Filter Url";
    private static final String TAG = FiltersColumnActivity.class.getSimpleName();
    /**
     * Filter state shared by the adapter, the click handlers, the query builders and the reload
     * merge; every selection change is made on these objects.
     */
    private Filters mFilters;
    private RecyclerView mTitleRecyclerView;
    /**
     * Titles in adapter order, so a title's position is also its index in the range list, or its
     * id index plus mRangeFilterSize.
     */
    ArrayList<String> mFilterTitles;

    RippleView mClearRippleView;
    RippleView mApplyClearRippleView;
    FiltersTitleAdapter mFiltersTitleAdapter;

    /**
     * Both sizes are set in getFilterTitles; the selected positions are set on title clicks, the
     * id one as an index within the id list.
     */
    Integer mRangeFilterSize, mIdFilterSize, mRangeFilterSelectedPosition, mIdFilterSelectedPosition;
    private String mHexValue = "";
    private String mCurrencyCode;
    private String mStringCurrencySymbol;
    private Bundle mBundle;
    List<String> idFilterName = new ArrayList<>();

    Integer mPreviousClickedPosition = -1; // So it doesn't load the filters again when the click event occurs on the same title

    /**
     * Click times that clickFilter compares to reopen whichever kind of filter was viewed last.
     */
    Long mRangeFilterSelectedTime = 0L;
    Long mIdFilterSelectedTime = 0L;

    Boolean mShouldLoad = false; // Boolean to check if any range or id filter is selected, to determine whether to load filter counts again or not.

    String mSelectedRangeFilters = "";
    private String mFilterUrl = "";
    private ProgressDialog mProgressDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filters_column);
        // Expects extras holding the filters JSON under "filters", the base URL under FILTER_URL
        // and the currency and hex values passed on to the range fragment.
        mBundle = getIntent().getExtras();
        String filters = mBundle.getString("filters");
        mHexValue = mBundle.getString("KEY_HEX_VALUE");
        mCurrencyCode = mBundle.getString("CURRENCY_SYMBOL");
        mStringCurrencySymbol = mBundle.getString("STR_CURRENCY_SYMBOL");
        initViews();
        setUpTitles(filters);
        // Opens the first title; onFilterTitleClicked ignores the call when there are no titles.
        onFilterTitleClicked(0);
    }

    private void initViews() {

        initToolbar();
        initRecyclerView();
        initClearApplyButtons();
    }

    private void initToolbar() {

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Filters");
    }

    private void initRecyclerView() {

        mTitleRecyclerView = (RecyclerView) findViewById(R.id.titleRecyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mTitleRecyclerView.setLayoutManager(linearLayoutManager);
    }

    private void setUpTitles(String filters) {

        Gson gson = new Gson();
        // The JSON must parse to a Filters object, because getFilterTitles reads it right away.
        mFilters = gson.fromJson(filters, Filters.class);

        mFilterTitles = getFilterTitles();

        mFiltersTitleAdapter = new FiltersTitleAdapter(mFilterTitles, mFilters, this);

        mTitleRecyclerView.setAdapter(mFiltersTitleAdapter);
    }

    private ArrayList<String> getFilterTitles() {

        ArrayList<String> filterTitles = new ArrayList<>();


        // Add Range Filter title
        List<RangeFilter> rangeFilters = mFilters.getRangeFilters();
        // Filters sent without a range filter list get an empty one, so the titles, the title
        // adapter, clear and apply all count zero range filters.
        if (rangeFilters == null) {
            rangeFilters = new ArrayList<>();
            mFilters.setRangeFilters(rangeFilters);
        }

        if (rangeFilters != null) {

            // Recorded here so later code can tell range titles from id titles by position; with a
            // null list it is 0.
            mRangeFilterSize = rangeFilters.size();

            for (int i = 0; i < mRangeFilterSize; i++) {

                // A range filter named "Price" gets the title "Price~range"; its title index
                // equals its index in the range list.
                filterTitles.add(rangeFilters.get(i).getName() + "~range");

            }
        }


        // Add Id Filter Title
        List<IdFilter> idFilters = mFilters.getIdFilters();

        // With no id list, no id titles are added and mIdFilterSize keeps its previous value.
        if (idFilters != null) {

            mIdFilterSize = idFilters.size();

            for (int i = 0; i < mIdFilterSize; i++) {

                filterTitles.add(idFilters.get(i).getName() + "~id");

            }
        }

        return filterTitles;
    }

    private void initClearApplyButtons() {

        mClearRippleView = (RippleView) findViewById(R.id.clearRippleView);
        mApplyClearRippleView = (RippleView) findViewById(R.id.applyRippleView);

        mClearRippleView.setOnRippleCompleteListener(this);
        mApplyClearRippleView.setOnRippleCompleteListener(this);

    }


    @Override
    public void onComplete(RippleView rippleView) {

        switch (rippleView.getId()) {

            // Clear drops every selection, repaints the titles, then forgets the last clicked
            // position and sets mShouldLoad. When clickFilter clicks the last viewed title again,
            // the position differs from -1, so the counts reload with no selections.
            case R.id.clearRippleView:
                clearFilters();
                mTitleRecyclerView.getAdapter().notifyDataSetChanged();
                mPreviousClickedPosition = -1;
                mShouldLoad = true;
                clickFilter();
                break;

            case R.id.applyRippleView:
                applyFilters();
                break;

        }

    }

    private void clearFilters() {

        clearRangeFilters();
        clearIdFilters();
    }

    private void clearIdFilters() {

        // Also resets filterApplied, so getIdFilterQueryParams skips these filters until a new
        // choice is made.
        for (int i = 0; i < mFilters.getIdFilters().size(); i++) {

            IdFilter idFilter = mFilters.getIdFilters().get(i);

            idFilter.setFilterApplied(false);

            for (int j = 0; j < idFilter.getList().size(); j++) {

                List_ list = idFilter.getList().get(j);

                list.setSelected(false);
            }

        }
    }

    private void clearRangeFilters() {

        // Clears only the entry flags; the per-filter selected flag that marks the highlighted
        // title is kept.
        for (int i = 0; i < mRangeFilterSize; i++) {

            Integer rangeFilterListSize = mFilters.getRangeFilters().get(i).getList().size();

            for (int j = 0; j < rangeFilterListSize; j++) {

                mFilters.getRangeFilters().get(i).getList().get(j).setSelected(false);
            }
        }
    }

    private void applyFilters() {

        // The query string is built before getFilters, and getFilters must run before
        // tagEventForAppliedFilters because it fills idFilterName, which the tagging reads.
        String filterQueryParams = getSelectedFilterQueryParams();

        Intent intent = new Intent();

        intent.putExtra("filterQueryParams", filterQueryParams);
        intent.putExtra("filters", getFilters());

        setResult(RESULT_OK, intent);

        // finish does not stop this method, so the event is still tagged afterward.
        finish();
        tagEventForAppliedFilters(filterQueryParams);

    }

    private void tagEventForAppliedFilters(String filterQueryParams) {
        // Logging Applied Filters as events
        HashMap<String, String> map = new HashMap<>();
        map.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());

        // Example: "&p_min=10&p_max=50&brand=3,7" splits into "", "p_min=10", "p_max=50",
        // "brand=3,7". The empty first part is skipped. The two range parts go in as they are,
        // leaving reducingJ at 2. "brand" is at j=3, so it reads idFilterName.get(0) and logs keys
        // "<name> 0"=3 and "<name> 1"=7.
        String[] filters = filterQueryParams.split("&");
        int reducingJ = 0;
        for (int j = 0; j < filters.length; j++) {
            String filter = filters[j];
            if (filter.length() > 0) {
                String[] params = filter.split("=");
                // A part counts as a range bound when its key contains "min" or "max"; any other
                // part is split on commas as id values.
                if (!params[0].contains("max") && !params[0].contains("min")) {

                    String[] values = params[1].split(",");
                    for (int i = 0; i < values.length; i++) {
                        map.put(idFilterName.get(j-reducingJ-1) + " " + i, values[i]);
                    }
                } else {
                    // Remembers the index of the last range part, so the id parts after it are
                    // numbered from 0 into idFilterName.
                    reducingJ = j;
                    map.put(params[0], params[1]);
                }
            }
        }
        EventManager.tagEvent("Applied Filters", map);
    }

    private String getFilters() { // Json String

        Gson gson = new Gson();

        // The new lists hold the same filter objects as mFilters, so the JSON reflects every
        // current selection.
        Filters filters = new Filters();

        filters.setRangeFilters(getRangeFilters());
        filters.setIdFilters(getIdFilters());
        return gson.toJson(filters, Filters.class);

    }

    private List<RangeFilter> getRangeFilters() {

        List<RangeFilter> rangeFilters = new ArrayList<>();

        for (int i = 0; i < mFilters.getRangeFilters().size(); i++) {

            rangeFilters.add(mFilters.getRangeFilters().get(i));
        }

        return rangeFilters;
    }


    private List<IdFilter> getIdFilters() {

        List<IdFilter> idFilters = new ArrayList<>();

        for (int i = 0; i < mFilters.getIdFilters().size(); i++) {

            idFilters.add(mFilters.getIdFilters().get(i));
            // Adds each id filter name in list order, for the event tagging that follows in
            // applyFilters.
            idFilterName.add(mFilters.getIdFilters().get(i).getName());
        }

        return idFilters;
    }

    private String getSelectedFilterQueryParams() {

        // Range pairs come before id values, and every part starts with "&", so the result is
        // empty or starts with "&". loadFilters also appends it to its request URL.
        String filterQueryParams = getRangeFilterQueryParams() + getIdFilterQueryParams();
        return filterQueryParams;
    }


    private String getIdFilterQueryParams() {

        StringBuilder queryBuilder = new StringBuilder();

        for (int i = 0; i < mFilters.getIdFilters().size(); i++) {

            IdFilter idFilter = mFilters.getIdFilters().get(i);

            // Only filters that setIdFilters or a reload marked as applied are considered.
            if (idFilter.getFilterApplied()) {

                Integer idFilterListSize = idFilter.getList().size();

                Boolean shouldAppend = false;

                String ids = "";

                for (int j = 0; j < idFilterListSize; j++) {

                    List_ list = idFilter.getList().get(j);

                    if (list.getSelected()) {

                        shouldAppend = true;

                        // An empty ids string marks the first value; later values are joined with
                        // commas.
                        if (ids.equalsIgnoreCase("")) {
                            ids = String.valueOf(list.getValue());

                        } else {
                            ids = ids + "," + list.getValue();

                        }
                    }
                }

                // An applied filter with nothing left selected adds nothing; otherwise key "brand"
                // with selected values 3 and 7 adds "&brand=3,7".
                if (shouldAppend) {
                    queryBuilder.append("&" + idFilter.getKey() + "=");
                    queryBuilder.append(ids);
                }
            }
        }
        return queryBuilder.toString();
    }

    private String getRangeFilterQueryParams() {

        String filter = "";

        for (int i = 0; i < mRangeFilterSize; i++) {

            Integer rangeFilterListSize = mFilters.getRangeFilters().get(i).getList().size();

            for (int j = 0; j < rangeFilterListSize; j++) {

                // Each selected entry adds both bounds under the filter's own key names. Keys
                // p_min and p_max with an entry of 10 to 50 add "&p_min=10&p_max=50".
                if (mFilters.getRangeFilters().get(i).getList().get(j).getSelected()) {

                    filter = filter + "&" + mFilters.getRangeFilters().get(i).getKeys().getMin() + "=" + mFilters.getRangeFilters().get(i).getList().get(j).getValues().getMin() + "&" +
                            mFilters.getRangeFilters().get(i).getKeys().getMax() + "=" + mFilters.getRangeFilters().get(i).getList().get(j).getValues().getMax();
                }
            }
        }

        return filter;
    }



    @Override
    public void onFilterTitleClicked(Integer position) {

        // Positions past the last title are ignored; this also covers an empty list when onCreate
        // clicks position 0.
        if(position < mFilterTitles.size()) {

            String title = mFilterTitles.get(position);

            // Counts reload only after a selection changed and only when moving to another title.
            // The request is async, so the fragment below first shows the current data, and
            // onFiltersLoaded clicks again with the fresh data.
            if (mShouldLoad && mPreviousClickedPosition != position) {
                loadFilters();
            }

            // Recorded before the fragment swap, so a repeat click on the same title skips the
            // reload.
            mPreviousClickedPosition = position;

            if (title.contains("~range")) {
                // For a range title the title position is also the range list index.
                RangeFilter rangeFilter = mFilters.getRangeFilters().get(position);

                mRangeFilterSelectedPosition = position;
                mRangeFilterSelectedTime = System.currentTimeMillis();

                replaceFragmentWithRangeFilter(rangeFilter);

                changeViewBackground(mRangeFilterSelectedPosition);

            } else if (title.contains("~id")) {

                // Uses mRangeFilterSize, which counts the range filters. It is 0
                // when the filters came without a range list.
                IdFilter idFilter = mFilters.getIdFilters().get(position - mRangeFilterSize);

                // Converts the title position to an id list index: with 2 range filters, title 3
                // is id filter 1.
                mIdFilterSelectedPosition = position - mRangeFilterSize;
                mIdFilterSelectedTime = System.currentTimeMillis();

                replaceFragmentWithIdFilter(idFilter);

                // Adds the offset back to highlight the same title position.
                changeViewBackground(mIdFilterSelectedPosition + mRangeFilterSize);
            }

            mTitleRecyclerView.scrollToPosition(position);

        }
    }



    public void setRangeFilters(com.synera.android.models.searchResults.List selectedList, Integer selectedItemPosition) {

        // Works on the range filter from the last range title click; the position check stops a
        // stale index from reaching past a reloaded, shorter list.
        if(mRangeFilterSelectedPosition < mFilters.getRangeFilters().size()) {

            Integer listSize = mFilters.getRangeFilters().get(mRangeFilterSelectedPosition).getList().size();

            for (int i = 0; i < listSize; i++) {

                // Radio-style: the touched entry takes the reported state and every other entry is
                // cleared, so this filter keeps at most one selected entry. Only the touched entry
                // sets mShouldLoad.
                if (i == selectedItemPosition) {
                    mFilters.getRangeFilters().get(mRangeFilterSelectedPosition).getList().get(i).setSelected(selectedList.getSelected());
                    mShouldLoad = true;

                } else {
                    mFilters.getRangeFilters().get(mRangeFilterSelectedPosition).getList().get(i).setSelected(false);
                }

            }
        }

    }


    public void setIdFilters(List_ selectedList, Integer selectedItemPosition) {

        if(mIdFilterSelectedPosition < mFilters.getIdFilters().size()){

            // The filter is marked applied even when an entry is deselected;
            // getIdFilterQueryParams then skips it if nothing is left selected.
            mFilters.getIdFilters().get(mIdFilterSelectedPosition).setFilterApplied(true);

            Integer listSize = mFilters.getIdFilters().get(mIdFilterSelectedPosition).getList().size();

            for(int i = 0; i < listSize; i++){

                // Only the touched entry changes, so several entries of one id filter can stay
                // selected together.
                if(i == selectedItemPosition){
                    mFilters.getIdFilters().get(mIdFilterSelectedPosition).getList().get(i).setSelected(selectedList.getSelected());
                    mShouldLoad = true;
                }
            }
        }
    }

    /**
     * Sets the per-filter selected flag that the title adapter reads, leaving the filter at this
     * title position as the only one marked across both lists.
     */
    private void changeViewBackground(Integer position) {

        String title = mFilterTitles.get(position);

        if (title.contains("~range")) {

            Integer size = mFilters.getRangeFilters().size();

            for(int i = 0; i < size; i++){

                // Range indices equal title positions, so the index is compared with position
                // directly.
                if(i == position){
                    mFilters.getRangeFilters().get(i).setSelected(true);
                } else {
                    mFilters.getRangeFilters().get(i).setSelected(false);
                }
            }

            size = mFilters.getIdFilters().size();

            for(int i = 0; i < size; i++){

                mFilters.getIdFilters().get(i).setSelected(false);

            }


        } else if (title.contains("~id")) {

            Integer size = mFilters.getRangeFilters().size();

            for(int i = 0; i < size; i++){

                mFilters.getRangeFilters().get(i).setSelected(false);
            }

            size = mFilters.getIdFilters().size();

            for(int i = 0; i < size; i++){

                // Id indices are title positions minus mRangeFilterSize.
                if(i == position - mRangeFilterSize){
                    mFilters.getIdFilters().get(i).setSelected(true);
                } else {
                    mFilters.getIdFilters().get(i).setSelected(false);
                }
            }

        }

        mTitleRecyclerView.getAdapter().notifyDataSetChanged();

    }

    private void replaceFragmentWithRangeFilter(RangeFilter rangeFilter) {

        Bundle bundle = new Bundle();

        Gson gson = new Gson();

        // The fragment receives the filter as a JSON string, plus the currency and hex values from
        // the launching intent; its choices come back through setRangeFilters.
        String data = gson.toJson(rangeFilter);

        bundle.putString("rangeFilter", data);
        bundle.putString("KEY_HEX_VALUE", mHexValue);
        bundle.putString("CURRENCY_SYMBOL", mCurrencyCode);
        bundle.putString("STR_CURRENCY_SYMBOL", mStringCurrencySymbol);

        RangeFilterFragment rangeFilterFragment = new RangeFilterFragment();

        rangeFilterFragment.setArguments(bundle);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.container, rangeFilterFragment);
        ft.commit();

    }


    private void replaceFragmentWithIdFilter(IdFilter idFilter) {

        Bundle bundle = new Bundle();

        Gson gson = new Gson();

        String data = gson.toJson(idFilter);

        // The id fragment gets only the filter JSON; its choices come back through setIdFilters.
        bundle.putString("idFilter", data);

        IdFilterFragment idFilterFragment = new IdFilterFragment();

        idFilterFragment.setArguments(bundle);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.container, idFilterFragment);
        ft.commit();

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean isOptionsItemSelected = true;

        switch (item.getItemId()) {

            // The toolbar up arrow leaves without applying, returning RESULT_CANCELED.
            case android.R.id.home:

                Intent returnIntent = new Intent();

                setResult(RESULT_CANCELED, returnIntent);

                finish();

                break;

            default:

                // Other menu items fall through to the default handling and its return value.
                isOptionsItemSelected = super.onOptionsItemSelected(item);
                break;
        }

        return isOptionsItemSelected;

    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();

        Intent returnIntent = new Intent();

        // Back also reports RESULT_CANCELED, as the up arrow does.
        setResult(RESULT_CANCELED, returnIntent);

        finish();

    }

    @Override
    public void finish() {
        super.finish();
        // Every exit path (apply, up, back) ends here, so each one uses the slide-down exit
        // animation.
        overridePendingTransition(0, R.anim.slide_down_to_bottom);
    }

    @Override
    public void loadFilters() {
        String url;
        // The URL given at launch is read on each reload, so repeated reloads start from the same
        // base.
        url = mBundle.getString(FILTER_URL);
        Uri uri = Uri.parse(url);

        String query = uri.getQuery();
        Integer position = -1;
        if(query != null) {
            // The query is cut at the index StringUtils.ordinalIndexOf returns for "&" with
            // ordinal 1; when that is -1 it is kept whole.
            position =  StringUtils.ordinalIndexOf(query, "&", 1);
        }
        if(position != -1) {
            query = query.substring(0, position);
        }
        // The trimmed base query is followed by the current range and id selections, so the server
        // counts reflect them.
        mFilterUrl = "https://api.storefront.example/api/v1/filters?" + query + getSelectedFilterQueryParams();

        // Each request carries the device id, a token from resources, and the app source and
        // version from NetworkUtil.
        HashMap<String, String> requestHeaders = new HashMap<>();
        requestHeaders.put("Device-ID", NetworkUtil.getDeviceId(this));
        requestHeaders.put("Token", getString(R.string.token));
        requestHeaders.put("app_source", NetworkUtil.getSource());
        requestHeaders.put("app_version", NetworkUtil.getAppVersion());

        Request request = new Request.RequestBuilder(mFilterUrl, Request.RequestTypeEnum.GET)
                .setHeaders(requestHeaders)
                .build();

        // The dialog stays up until onFiltersLoaded or onFiltersLoadFailed hides it.
        mProgressDialog = ProgressDialog.show(this, "", getResources().getString(R.string.loading_filters), true);
        mProgressDialog.show();
        // The activity is passed as the FiltersLoader, so the response comes back through
        // onFiltersLoaded or onFiltersLoadFailed.
        LoadFiltersAsync loadFiltersAsync = new LoadFiltersAsync(this);
        loadFiltersAsync.execute(request);

    }

    @Override
    public void onFiltersLoaded(Response response) {

        try {
            if (mProgressDialog != null) mProgressDialog.hide();
            // Cleared before clickFilter below, so the re-click does not start another reload.
            mShouldLoad = false;

            Gson gson = new Gson();
            FiltersParent filters = gson.fromJson(response.getBody(), FiltersParent.class);

            // Must run while mFilters still holds the old selections, because the merge reads them
            // and then replaces the lists.
            checkForAppliedFilters(filters.getFilters());

            mFilters.setRangeFilters(filters.getFilters().getRangeFilters());
            mFilters.setIdFilters(filters.getFilters().getIdFilters());

            // Rebuilds the titles and the range and id sizes from the reloaded lists; a null range
            // list becomes empty here.
            mFilterTitles = getFilterTitles();

            mFiltersTitleAdapter = new FiltersTitleAdapter(mFilterTitles, mFilters, this);
            // A new adapter is swapped in because the title list object and the filters it reads
            // were replaced.
            mTitleRecyclerView.swapAdapter(mFiltersTitleAdapter, true);

            // Reopens the last viewed title so its fragment shows the new counts.
            clickFilter();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // Carry the current selection state over to the freshly loaded filters
    private void checkForAppliedFilters(Filters filters) {
        checkForAppliedRangeFilters(filters);
        checkForAppliedIdFilters(filters);
    }

    private void checkForAppliedRangeFilters(Filters filters) {

        List<RangeFilter> rangeFilters = filters.getRangeFilters();
        // Reloaded filters without a range list have no selections to carry over.
        if (rangeFilters == null) {
            return;
        }

        int size = rangeFilters.size();

        for (int i = 0; i < size; i++) {

            int rangeFilterSize = mFilters.getRangeFilters().size();

            for (int j = 0; j < rangeFilterSize; j++) {

                // Filters match by name, ignoring case. A match takes the old highlight flag and,
                // for entries matched the same way, the old selection; unmatched new filters or
                // entries keep what the server sent.
                if (rangeFilters.get(i).getName().equalsIgnoreCase(mFilters.getRangeFilters().get(j).getName())) {

                    rangeFilters.get(i).setSelected(mFilters.getRangeFilters().get(j).getSelected());

                    int filtersListSize = rangeFilters.get(i).getList().size();

                    for (int k = 0; k < filtersListSize; k++) {

                        int rangeFilterListSize = mFilters.getRangeFilters().get(j).getList().size();

                        for (int l = 0; l < rangeFilterListSize; l++) {

                            if (rangeFilters.get(i).getList().get(k).getName().equalsIgnoreCase(mFilters.getRangeFilters().get(j).getList().get(l).getName())) {

                                rangeFilters.get(i).getList().get(k).setSelected(mFilters.getRangeFilters().get(j).getList().get(l).getSelected());

                            }
                        }

                    }
                }

            }
        }

        // The reloaded list, now carrying the selections, becomes the current range list.
        mFilters.setRangeFilters(rangeFilters);

    }

    private void checkForAppliedIdFilters(Filters filters) {

        List<IdFilter> idFilters = filters.getIdFilters();

        int size = idFilters.size();

        for (int i = 0; i < size; i++) {

            int idFilterSize = mFilters.getIdFilters().size();

            for (int j = 0; j < idFilterSize; j++) {

                if (idFilters.get(i).getName().equalsIgnoreCase(mFilters.getIdFilters().get(j).getName())) {

                    // Besides the highlight and entry flags, filterApplied is carried over, so
                    // getIdFilterQueryParams still includes this filter.
                    idFilters.get(i).setSelected(mFilters.getIdFilters().get(j).getSelected());

                    idFilters.get(i).setFilterApplied(mFilters.getIdFilters().get(j).getFilterApplied());

                    int filtersListSize = idFilters.get(i).getList().size();

                    for (int k = 0; k < filtersListSize; k++) {

                        int idFiltersListSize = mFilters.getIdFilters().get(j).getList().size();

                        for (int l = 0; l < idFiltersListSize; l++) {

                            if (idFilters.get(i).getList().get(k).getName().equalsIgnoreCase(mFilters.getIdFilters().get(j).getList().get(l).getName())) {

                                idFilters.get(i).getList().get(k).setSelected(mFilters.getIdFilters().get(j).getList().get(l).getSelected());

                            }
                        }

                    }
                }

            }
        }

        mFilters.setIdFilters(idFilters);

    }

    @Override
    public void onFiltersLoadFailed(Response response) {

        if (mProgressDialog != null) mProgressDialog.hide();
        // The message stays until dismissed; Retry calls loadFilters again, which shows a new
        // progress dialog.
        Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content),
                getResources().getString(R.string.loading_filters_failed), Snackbar.LENGTH_INDEFINITE)
                .setAction("Retry", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadFilters();
                    }
                });

        // Dark grey background with 10 pixels of padding above and below the text.
        snackbar.getView().setBackgroundColor(getResources().getColor(R.color.dark_grey));
        snackbar.getView().setPadding(0, 10, 0, 10);
        snackbar.show();

    }

    private void clickFilter() {

        // Reopens the kind picked most recently. With a range click at 500 ms and an id click at
        // 300 ms, the range title is reopened; equal times go to the id branch.
        if(mRangeFilterSelectedTime > mIdFilterSelectedTime) {

            onFilterTitleClicked(mRangeFilterSelectedPosition);

        } else {

            // The id index is turned back into a title position: 2 range filters and id index 1
            // give title 3.
            onFilterTitleClicked(mRangeFilterSize + mIdFilterSelectedPosition);
        }

    }
}
