/*
 * Shows one row per designer, each with the designer's name, image and rating above a horizontal
 * strip of that designer's products that is loaded over the network. Binding a row fills the
 * header from its JSONObject and then calls loadDesignerProductList. That method either replays a
 * response cached for the row's position or sends a GET through GetDesignerProductListAsync, which
 * reports back to this adapter's success or failure callback. Success parses the body with Gson
 * into SearchResults, builds one cell per design plus a trailing "more" cell, and caches the
 * response. Failure shows the no-internet panel with a retry button. All rows share the response
 * cache and one AnimationSet, and clicks go to the ProductsLoader passed in.
 */
package com.synera.android.ui.adapters;

import android.graphics.Paint;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.andexert.library.RippleView;
import com.crashlytics.android.Crashlytics;
import com.google.firebase.crash.FirebaseCrash;
import com.google.gson.Gson;
import com.synera.android.Synera;
import com.synera.android.R;
import com.synera.android.Utils.AnimationUtil;
import com.synera.android.Utils.Utils;
import com.synera.android.async.GetDesignerProductListAsync;
import com.synera.android.managers.CrashReportManager;
import com.synera.android.managers.EventManager;
import com.synera.android.models.searchResults.Design;
import com.synera.android.models.searchResults.SearchResults;
import com.synera.android.network.NetworkUtil;
import com.synera.android.network.Request;
import com.synera.android.network.Response;
import com.synera.android.sharedresources.Logger;
import com.synera.android.ui.widgets.MaterialProgressBar;
import com.synera.android.ui.widgets.MaterialProgressDrawable;
import com.synera.android.ui.widgets.WrapContentDraweeView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * The adapter is also the listener for every GetDesignerProductListAsync it creates, so each
 * network result comes back to the two load callbacks below.
 */
public class DesignerProductsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements GetDesignerProductListAsync.DesignerProductListLoader{
    /**
     * The constructor replaces this empty list with the caller's list; getItemCount and every
     * lookup read the caller's list directly.
     */
    ArrayList<JSONObject> mDesignersArrayList = new ArrayList<>();
    /**
     * Sized in the constructor to the designer count.
     */
    ArrayList<Response> responses;
    /**
     * Successful responses keyed by adapter position, not designer id, so a cached entry matches
     * its designer only while the list order stays the same.
     */
    HashMap<Integer, Response> responsesHash;
    /**
     * Held per adapter, so each adapter's rows report to the loader passed to it.
     */
    private ProductsLoader mProductsLoader;
    /**
     * One set shared by every row; each load, success and failure resets it before queuing that
     * row's fade animations.
     */
    private AnimationSet mAnimationSet;
    /**
     * Used as the prefix of every log and crash report here and passed to each image view through
     * setCallingClass.
     */
    private final String TAG = DesignerProductsAdapter.class.getSimpleName();

    /**
     * designers must be non-null, since its size is read below to size the responses list.
     */
    public DesignerProductsAdapter(ArrayList<JSONObject> designers, ProductsLoader productsLoader) {
        mDesignersArrayList = designers;
        mProductsLoader = productsLoader;
        responses = new ArrayList<>(mDesignersArrayList.size());
        responsesHash = new HashMap<>();
        // false gives each added animation its own interpolator instead of a shared one.
        mAnimationSet = new AnimationSet(false);
    }

    /**
     * Every row uses the same layout and DesignerViewHolder, which the casts in the other methods
     * rely on.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_designer_products, parent, false);
        RecyclerView.ViewHolder vh = new DesignerViewHolder(v);
        return vh;
    }

    /**
     * A missing "name" or "image" key makes getString throw, which skips the rest of the binding,
     * including the product load, and reports the item instead.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        try {
            JSONObject jsonObject = mDesignersArrayList.get(position);
            String designerName = jsonObject.getString("name");
            String designerImageUrl = jsonObject.getString("image");

            // An empty name hides the TextView so a recycled row does not keep the previous
            // designer's name.
            if (!TextUtils.isEmpty(designerName)) {
                ((DesignerViewHolder) holder).mDesignerNameTextView.setText(designerName);
                ((DesignerViewHolder) holder).mDesignerNameTextView.setVisibility(View.VISIBLE);
            } else {
                ((DesignerViewHolder) holder).mDesignerNameTextView.setVisibility(View.GONE);
            }
            // The scheme is added before parsing so a URL without one still parses into a full
            // URI.
            designerImageUrl = Utils.addHttpSchemeIfMissing(designerImageUrl);
            // Logged before loading so a later image failure report carries the URL that was used.
            Crashlytics.log(TAG + " " + designerImageUrl);
            Uri designerImageUri = Uri.parse(designerImageUrl);
            ((DesignerViewHolder) holder).mDesignerImageView.setCallingClass(TAG);
            ((DesignerViewHolder) holder).mDesignerImageView.setImageURI(designerImageUri);
            // isNull is checked first so getDouble is never called on a JSON null, and a rating of
            // zero also hides the bar. The double goes through its string form to a float, for
            // example 4.5 becomes "4.5" and then 4.5f.
            if (!jsonObject.isNull("rating") && jsonObject.getDouble("rating") != 0.0) {
                ((DesignerViewHolder) holder).mDesignerRatingBar.setRating(Float.parseFloat(String.valueOf(jsonObject.getDouble("rating"))));
                ((DesignerViewHolder) holder).mDesignerRatingBar.setVisibility(View.VISIBLE);
            } else {
                ((DesignerViewHolder) holder).mDesignerRatingBar.setVisibility(View.GONE);
            }
            ((DesignerViewHolder) holder).mProgressWheel.setColorSchemeResources(R.color.progress_wheel_color);
            ((DesignerViewHolder) holder).mProgressWheel.setImageDrawable(null);
            // A new progress drawable is made on every bind; the previous one is cleared just
            // above so a recycled holder does not keep its old drawable.
            MaterialProgressDrawable drawable = new MaterialProgressDrawable(
                    ((DesignerViewHolder) holder).mProgressWheel.getContext(), ((DesignerViewHolder) holder).mProgressWheel);
            ((DesignerViewHolder) holder).mProgressWheel.setImageDrawable(drawable);
            ((DesignerViewHolder) holder).mNoInternetLL.setVisibility(View.GONE);
            ((DesignerViewHolder) holder).mRetryButtonRippleView.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {

                // The retry listener is replaced on each bind, so it always retries the position
                // this holder was last bound to.
                @Override
                public void onComplete(RippleView rippleView) {
                    // Retry goes through the same cache check, so a row that already has a cached
                    // response replays it instead of fetching again.
                    loadDesignerProductList(holder, position);
                }
            });
            // A row seen before rebuilds from its cached response without a request; a new row
            // starts a fetch.
            loadDesignerProductList(holder, position);
        } catch (Exception e) {
            // Any failure while binding is logged and sent to both crash reporters along with the
            // bound item.
            e.printStackTrace();
            Crashlytics.logException(new Throwable(TAG + " " + new Gson().toJson(mDesignersArrayList.get(position)) + "\n" + e.toString()));
            FirebaseCrash.report(new Exception(TAG + " " + new Gson().toJson(mDesignersArrayList.get(position)) + "\n" + e.toString()));
        }
    }

    @Override
    public int getItemCount() {
        // One row per designer in the list passed to the constructor.
        return mDesignersArrayList.size();
    }

    /**
     * The lookup misses when nothing is cached for this position. On a miss it builds a request,
     * queues fade animations and starts the async task. On a hit it hides the spinner and
     * connection views and calls the success callback directly with the cached response.
     */
    @Override
    public void loadDesignerProductList(RecyclerView.ViewHolder holder, final int position) {
        // The int position is boxed as the key, so this finds only what a successful load stored
        // for this exact position.
        if (responsesHash.get(position) == null) {
            // Cleared first so animations queued for an earlier row do not carry into this one.
            mAnimationSet.reset();
            try {
                JSONObject jsonObject = mDesignersArrayList.get(position);
                // getInt throws if the designer has no usable "id", which lands in the catch
                // below, so no request is sent for that row.
                int designerId = jsonObject.getInt("id");
                ((DesignerViewHolder) holder).mGetDesignerProductListAsync = new GetDesignerProductListAsync(this, holder, position);
                // Requests the first page with five items per page, filtered by this designer's
                // id.
                String url = "https://api.shop.example/api/v1/search?items_per_page=5&page=1&designer_id=" + String.valueOf(designerId);
                // Every request carries the device id, the token from string resources, and the
                // app source and version.
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Device-ID", NetworkUtil.getDeviceId(Synera.getAppContext()));
                headers.put("Token", Synera.getAppContext().getString(R.string.token));
                headers.put("app_source", NetworkUtil.getSource());
                headers.put("app_version", NetworkUtil.getAppVersion());
                Request request = new Request.RequestBuilder(url, Request.RequestTypeEnum.GET).setHeaders(headers).build();
                // The no-internet panel is visible only after a failed load, so this fade-out runs
                // only on a retry.
                if (((DesignerViewHolder) holder).mNoInternetLL.getVisibility() == View.VISIBLE) {
                    mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(((DesignerViewHolder) holder).mNoInternetLL));
                }
                ((DesignerViewHolder) holder).mConnectionContainer.setVisibility(View.VISIBLE);
                // While loading, the spinner fades in and the product strip fades out so old
                // products do not show during the fetch.
                mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(((DesignerViewHolder) holder).mProgressWheelLL));
                mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(((DesignerViewHolder) holder).mHorizontalScrollView));
                ((DesignerViewHolder) holder).mGetDesignerProductListAsync.executeTask(request);
            } catch (Exception e) {
                // A failure building or sending the request is only reported; the row is left in
                // whatever loading state it had reached.
                e.printStackTrace();
                Crashlytics.logException(new Throwable(TAG + " \n" + e.toString()));
                FirebaseCrash.report(new Exception(TAG + " \n" + e.toString()));
            }
        } else {
            // Cached branch: no fetch happens, so the spinner and any failure panel are hidden at
            // once.
            mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(((DesignerViewHolder) holder).mProgressWheelLL));
            if (((DesignerViewHolder) holder).mNoInternetLL.getVisibility() == View.VISIBLE) {
                mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(((DesignerViewHolder) holder).mNoInternetLL));
            }
            ((DesignerViewHolder) holder).mConnectionContainer.setVisibility(View.GONE);
            // Hands the cached response to the success callback, which rebuilds the strip and
            // stores the same response again under this position.
            onDesignerProductListLoadSuccess(responsesHash.get(position), holder, position);
        }
    }

    /**
     * The host's click callbacks: a product click passes the design id, while designer and "more"
     * clicks pass an adapter position.
     */
    public interface ProductsLoader {
        void onProductClicked(int designId);

        void onDesignerClicked(int position);

        void onMoreClicked(int position);
    }

    /**
     * Finds all of the row's views once when the holder is created and acts as the click listener
     * for the designer header.
     */
    class DesignerViewHolder extends RecyclerView.ViewHolder implements RippleView.OnRippleCompleteListener {
        RelativeLayout mDesignerInformationRLL;
        WrapContentDraweeView mDesignerImageView;
        TextView mDesignerNameTextView;
        RatingBar mDesignerRatingBar;
        HorizontalScrollView mHorizontalScrollView;
        LinearLayout mProductsLL;
        LinearLayout mProgressWheelLL;
        MaterialProgressBar mProgressWheel;
        /**
         * mConnectionContainer holds both the spinner and the no-internet panel, so it is shown
         * while loading or after a failure and hidden once products show.
         */
        RelativeLayout mProgressWheelRLL, mConnectionContainer;
        LinearLayout mNoInternetLL;
        RippleView mRetryButtonRippleView, mDesignerRippleView;
        /**
         * The task for this row's latest load, replaced each time a fetch starts.
         */
        GetDesignerProductListAsync mGetDesignerProductListAsync;

        public DesignerViewHolder(View itemView) {
            super(itemView);

            mDesignerInformationRLL = (RelativeLayout) itemView.findViewById(R.id.designerInformationRLL);
            mDesignerImageView = (WrapContentDraweeView) itemView.findViewById(R.id.designerImageView);
            mDesignerNameTextView = (TextView) itemView.findViewById(R.id.designerNameTextView);
            mDesignerRatingBar = (RatingBar) itemView.findViewById(R.id.designerRatingBar);
            mHorizontalScrollView = (HorizontalScrollView) itemView.findViewById(R.id.horizontalScrollView);
            mProductsLL = (LinearLayout) itemView.findViewById(R.id.productsLL);
            mProgressWheelLL = (LinearLayout) itemView.findViewById(R.id.progressWheelLL);
            mProgressWheel = (MaterialProgressBar) itemView.findViewById(R.id.progressWheel);
            mProgressWheelRLL = (RelativeLayout) itemView.findViewById(R.id.progressWheelRLL);
            mConnectionContainer = (RelativeLayout) itemView.findViewById(R.id.connectionContainer);
            mNoInternetLL = (LinearLayout) itemView.findViewById(R.id.noInternetLL);
            mRetryButtonRippleView = (RippleView) itemView.findViewById(R.id.retry_button_ripple_container);
            mDesignerRippleView = (RippleView) itemView.findViewById(R.id.designerRippleView);
            // Set once here, not on each bind, because the click reads the holder's current
            // position at click time.
            mDesignerRippleView.setOnRippleCompleteListener(this);

        }


        @Override
        public void onComplete(RippleView rippleView) {
            // The position is read when the click happens, so it follows the row even after the
            // holder has been recycled.
            mProductsLoader.onDesignerClicked(getPosition());
        }
    }

    /**
     * Parses the body, replaces the strip's cells and caches the response; a non-200 code or any
     * exception while building goes to the failure callback.
     */
    @Override
    public void onDesignerProductListLoadSuccess(Response response, final RecyclerView.ViewHolder holder, final int position) {
        // Drops results for recycled holders: a request started for position 3 whose holder now
        // shows position 10 returns here, so one designer's products never land in another's row.
        if (holder.getPosition() != position) {
            return;
        }
        Logger.d(TAG, response.getBody());
        // Only code 200 is treated as success; any other code, for example 404 or 500, shows the
        // retry panel.
        if (response.getResponseCode() == 200) {
            try {
                mAnimationSet.reset();
                Gson gson = new Gson();
                // A null search object or design list throws here, which goes to the catch below
                // and then to the failure path.
                SearchResults searchResults = gson.fromJson(response.getBody(), SearchResults.class);
                List<Design> designList = searchResults.getSearch().getDesigns();
                LinearLayout productsLL = ((DesignerViewHolder) holder).mProductsLL;

                //Clearing all previous views
                productsLL.removeAllViews();

                String strCurrencySymbol, strSymbol;

                // Currency validation
                try {
                    // The hex string is read as a base-16 number and turned into a character, for
                    // example "41" is 65 and gives "A". The char cast keeps only the low 16 bits.
                    strSymbol = String.valueOf(Character.toChars((char) Integer.parseInt(searchResults.getSearch().getHexSymbol(), 16)));
                } catch (Exception e) {
                    // An unparseable hex symbol is reported, then the text currency symbol is used
                    // if it is non-empty, otherwise the plain symbol.
                    CrashReportManager.logException(1, TAG, "Currency Symbol Encode", e);
                    Crashlytics.logException(new Throwable(TAG + " Currency issue\n" + e.toString()));
                    FirebaseCrash.report(new Exception(TAG + " Currency issue\n" + e.toString()));
                    strCurrencySymbol = searchResults.getSearch().getStrCurrencySymbol();
                    if (strCurrencySymbol != null && !TextUtils.isEmpty(strCurrencySymbol)) {
                        strSymbol = strCurrencySymbol;
                    } else {
                        strSymbol = searchResults.getSearch().getSymbol();
                    }
                }

                // An empty design list leaves only the "more" cell in the strip.
                for (int i = 0; i < designList.size(); i++) {
                    // Cells are inflated against productsLL with attach set to false so they get
                    // its layout params and are added to it only at the end of the loop.
                    View item_leftAligned = LayoutInflater.from(productsLL.getContext())
                            .inflate(R.layout.list_item_designer_products_horizontal, productsLL, false);
                    //getting search result data
                    Design design = designList.get(i);
                    String productTitle = design.getTitle();
                    String productDesignerName = design.getDesigner();
                    String productPrice = String.valueOf(design.getPrice());
                    String productDiscountedPrice = String.valueOf(design.getDiscountPrice());
                    String productDiscountPercent = String.valueOf(design.getDiscountPercent());
                    // A design without sizes throws here, which fails the whole row and shows the
                    // retry panel.
                    String productImageUrl = Utils.addHttpSchemeIfMissing(design.getSizes().getSmallM());
                    // Declared final so the click listener below can capture it.
                    final Integer id = design.getId();


                    //Setting product title
                    TextView searchResultTextView = (TextView) item_leftAligned.findViewById(R.id.searchResultTextView);
                    if (!TextUtils.isEmpty(productTitle)) {
                        searchResultTextView.setVisibility(View.VISIBLE);
                        searchResultTextView.setText(productTitle);
                    } else {
                        searchResultTextView.setVisibility(View.GONE);
                    }
                    //Setting product designer's name
                    TextView searchResultDesignerName = (TextView) item_leftAligned.findViewById(R.id.searchResultDesignerTextView);
                    if(!TextUtils.isEmpty(productDesignerName)){
                        searchResultDesignerName.setVisibility(View.VISIBLE);
                        searchResultDesignerName.setText(productDesignerName);
                    }else {
                        searchResultDesignerName.setVisibility(View.GONE);
                    }

                    //Setting product price
                    TextView searchResultPrice = (TextView) item_leftAligned.findViewById(R.id.currentPriceTextView);
                    // The discounted price is the price shown as current, prefixed by the symbol
                    // chosen above and a space.
                    if (!TextUtils.isEmpty(productDiscountedPrice)) {
                        searchResultPrice.setText(strSymbol + " " + productDiscountedPrice);
                    } else {
                        searchResultPrice.setVisibility(View.GONE);
                    }

                    //Setting product discount per cent
                    TextView searchResultOffer = (TextView) item_leftAligned.findViewById(R.id.discountTextView);
                    // Hides the offer when the percent text is empty, "0" or "0.0", so zero shows
                    // nothing whether it is stored as an int or a double; 25 shows "25% Off".
                    if (!(TextUtils.isEmpty(productDiscountPercent) || productDiscountPercent.equalsIgnoreCase("0") || productDiscountPercent.equalsIgnoreCase("0.0"))) {
                        searchResultOffer.setText(productDiscountPercent + "% Off");
                        searchResultOffer.setVisibility(View.VISIBLE);
                    } else {
                        searchResultOffer.setVisibility(View.GONE);
                    }

                    //Setting product original price
                    TextView searchResultOriginalPrice = (TextView) item_leftAligned.findViewById(R.id.originalPriceTextView);
                    // The original price shows only when its text differs from the discounted
                    // price, for example 1000 against 800 shows both with 1000 struck through. The
                    // check compares strings, so "1000" and "1000.0" count as different.
                    if (!TextUtils.isEmpty(productPrice) && !productDiscountedPrice.equalsIgnoreCase(productPrice)) {
                        searchResultOriginalPrice.setText(strSymbol + " " + productPrice);
                        searchResultOriginalPrice.setVisibility(View.VISIBLE);
                        //setting original price to strike through
                        searchResultOriginalPrice.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    } else {
                        searchResultOriginalPrice.setVisibility(View.GONE);
                    }

                    //Setting product image
                    WrapContentDraweeView designProductImageView = (WrapContentDraweeView) item_leftAligned.findViewById(R.id.searchResultImageView);
                    Uri productImageUri = Uri.parse(productImageUrl);
                    designProductImageView.setCallingClass(TAG);
                    designProductImageView.setImageURI(productImageUri);

                    // Setting the Rating
                    RatingBar productRating = (RatingBar) item_leftAligned.findViewById(R.id.product_rating);
                    // A null or zero rating hides the product's rating bar.
                    if (design.getRating() != null && design.getRating().floatValue() != 0.0) {
                        Float rating = design.getRating();
                        productRating.setRating(rating);
                        productRating.setVisibility(View.VISIBLE);
                    } else {
                        productRating.setVisibility(View.GONE);
                    }

                    //setting on ripple complete listener for viewing product
                    RippleView threeColumnGridItemRippleView = (RippleView) item_leftAligned.findViewById(R.id.rippleView);
                    // Each cell reports its own design id, captured when the cell was built.
                    threeColumnGridItemRippleView.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
                        @Override
                        public void onComplete(RippleView rippleView) {
                            mProductsLoader.onProductClicked(id);
                        }
                    });
                    //Adding the cell to the products container
                    productsLL.addView(item_leftAligned);
                }
                //Adding the more writeup to the products container
                View more_writeup = LayoutInflater.from(productsLL.getContext())
                        .inflate(R.layout.item_list_more_products, productsLL, false);
                // The "more" cell is added after all product cells, so it is always last in the
                // strip.
                productsLL.addView(more_writeup);
                RippleView mMoreRippleView = (RippleView) more_writeup.findViewById(R.id.moreRippleView);
                mMoreRippleView.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
                    @Override
                    public void onComplete(RippleView rippleView) {
                        // Unlike the header click, this reports the position captured when the
                        // strip was built, not the holder's current one.
                        mProductsLoader.onMoreClicked(position);
                    }
                });
                //Hiding the progress bar
                if (((DesignerViewHolder) holder).mProgressWheelRLL.getVisibility() == View.VISIBLE) {
                    // Both fades are queued only when the spinner container is visible.
                    mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(((DesignerViewHolder) holder).mProgressWheelRLL));
                    mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(((DesignerViewHolder) holder).mConnectionContainer));
                }
                //Showing the products container
                mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(((DesignerViewHolder) holder).mHorizontalScrollView));
                // The response is cached only after the row is built, so a body that fails to
                // parse is fetched again on the next bind or retry.
                responsesHash.put(position, response);
                // Logged only after the response has been cached, so each successful build is
                // tagged once.
                tagOnProductsLoadSuccess(position);
            } catch (Exception e) {
                // A parse or layout failure is reported and then handled like a failed response;
                // since nothing was cached, the next bind or retry fetches again.
                e.printStackTrace();
                Crashlytics.logException(new Throwable(TAG + " \n" + e.toString()));
                FirebaseCrash.report(new Exception(TAG + " \n" + e.toString()));
                onDesignerProductListLoadFailure(response, holder, position);
            }
        } else {
            onDesignerProductListLoadFailure(response, holder, position);
        }
    }

    /**
     * Sends a success event with the user's email entry and the designer id; if the id cannot be
     * read the event is still sent without it.
     */
    private void tagOnProductsLoadSuccess(int position) {
        HashMap<String, String> eventLogs = new HashMap<>();
        eventLogs.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
        try {
            eventLogs.put("Designer Id", String.valueOf(mDesignersArrayList.get(position).getInt("id")));
        } catch (Exception e) {
            CrashReportManager.logException(0, TAG, "Designer ID issue", e);
            Crashlytics.logException(new Throwable(TAG + " Designer ID issue\n" + e.toString()));
            FirebaseCrash.report(new Exception(TAG + " Designer ID issue\n" + e.toString()));
        }
        EventManager.tagEvent("Designer New Products Load Success", eventLogs);
    }

    /**
     * Uses the same recycled-holder check as success, then swaps the spinner for the no-internet
     * panel, whose retry button reloads the row.
     */
    @Override
    public void onDesignerProductListLoadFailure(Response response, RecyclerView.ViewHolder holder, int position) {
        if (holder.getPosition() != position) {
            return;
        }
        // response must be non-null, since its code is read here and in the event below.
        Logger.d(TAG, String.valueOf(response.getResponseCode()));
        // Cleared so animations from the failed load's start do not carry over into the failure
        // view.
        mAnimationSet.reset();
        // The spinner is also set GONE at once rather than only faded, so it does not stay visible
        // behind the failure panel.
        if (((DesignerViewHolder) holder).mProgressWheelRLL.getVisibility() == View.VISIBLE) {
            mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(((DesignerViewHolder) holder).mProgressWheelLL));
            ((DesignerViewHolder) holder).mProgressWheelLL.setVisibility(View.GONE);
        }
        ((DesignerViewHolder) holder).mConnectionContainer.setVisibility(View.VISIBLE);
        mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(((DesignerViewHolder) holder).mNoInternetLL));
        // Tagged only for rows still on screen at their own position, since the check above
        // returns before this.
        tagOnProductsLoadFailure(response, position);
    }

    /**
     * The failure event also records the response code, request URL and full body, so the request
     * must be reachable from the response.
     */
    private void tagOnProductsLoadFailure(Response response, int position) {
        HashMap<String, String> eventLogs = new HashMap<>();
        eventLogs.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
        try {
            // A missing or non-numeric id is reported and the event goes out without the "Designer
            // Id" entry.
            eventLogs.put("Designer Id", String.valueOf(mDesignersArrayList.get(position).getInt("id")));
        } catch (Exception e) {
            CrashReportManager.logException(0, TAG, "Designer ID issue", e);
            Crashlytics.logException(new Throwable(TAG + " Designer ID issue\n" + e.toString()));
            FirebaseCrash.report(new Exception(TAG + " Designer ID issue\n" + e.toString()));
        }
        eventLogs.put("Response Code", String.valueOf(response.getResponseCode()));
        eventLogs.put("Request URL", response.getRequest().getUrl());
        eventLogs.put("Response", response.getBody());
        EventManager.tagEvent("Designer New Products Load Failure", eventLogs);
    }
}
