/*
 * Runs a product detail screen as a RecyclerView adapter: row 0 is one large product view, row 1
 * is a loading row or a header, and later rows are similar-product cards in a staggered grid. Each
 * holder constructor copies its child views into adapter fields, so the bind code, click handlers
 * and network callbacks all read and write those shared fields rather than the holder. Binding the
 * product row fills prices, the offer timer, sizes, offers, ratings, wishlist state, add-on
 * spinners and the info tabs, and a loaded flag lets it run only once until the tab callback
 * clears the flag to force a rebind. Tab details, cash-on-delivery checks and wishlist changes run
 * as background tasks and report back through the loader interfaces this class implements, while
 * every ripple tap arrives in one shared onComplete switch. The host screen is reached through
 * ProductDetailListener, BuyNowAddToCartDisplayListener and the fragment for login, snackbars,
 * cart actions and fetching similar products.
 */
package com.synera.android.ui.adapters;

import android.animation.AnimatorSet;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AnimationSet;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.andexert.library.RippleView;
import com.crashlytics.android.Crashlytics;
import com.facebook.binaryresource.BinaryResource;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.CacheKey;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.request.ImageRequest;
import com.google.firebase.crash.FirebaseCrash;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;
import com.synera.android.R;
import com.synera.android.Utils.DensityUtils;
import com.synera.android.Utils.SharedPreferencesManager;
import com.synera.android.Utils.Utils;
import com.synera.android.async.CodAsync;
import com.synera.android.async.GetProductDetailTabAsync;
import com.synera.android.async.UserProfile.ModifyWishlistAsync;
import com.synera.android.interfaces.BuyNowAddToCartDisplayListener;
import com.synera.android.managers.CrashReportManager;
import com.synera.android.managers.EventManager;
import com.synera.android.models.Recents.Design;
import com.synera.android.models.SimilarProducts;
import com.synera.android.models.productDetail.AddonOptionType;
import com.synera.android.models.productDetail.AddonOptionValue;
import com.synera.android.models.productDetail.AddonType;
import com.synera.android.models.productDetail.AddonTypeValue;
import com.synera.android.models.productDetail.COD;
import com.synera.android.models.productDetail.Image;
import com.synera.android.models.productDetail.OptionTypeValue;
import com.synera.android.models.productDetail.ProductDetail;
import com.synera.android.models.productDetail.TabDetails;
import com.synera.android.models.productDetail.Variant;
import com.synera.android.models.ratings.RatingsList;
import com.synera.android.network.NetworkUtil;
import com.synera.android.network.Request;
import com.synera.android.network.Response;
import com.synera.android.sharedresources.Logger;
import com.synera.android.ui.activities.DesignerActivity;
import com.synera.android.ui.activities.ProductDetailActivity;
import com.synera.android.ui.activities.ProductListingActivity;
import com.synera.android.ui.fragments.ProductDetailPaymentFragment;
import com.synera.android.ui.fragments.ProductDetailReturnsFragment;
import com.synera.android.ui.fragments.ProductDetailShippingFragment;
import com.synera.android.ui.fragments.ProductDetailSpecificationFragment;
import com.synera.android.ui.fragments.ProductDetailStitchingFragment;
import com.synera.android.ui.fragments.ProductDetailWithSimilarProductsFragment;
import com.synera.android.ui.widgets.MaterialProgressBar;
import com.synera.android.ui.widgets.WrapContentDraweeView;
import com.synera.android.ui.widgets.viewpagerIndicator.ProductDetailSpecificationViewPager;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.ralvolia.widget.infiniteviewpager.InfiniteViewPager;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;


/**
 * Implements the callback interfaces of the tab, COD and wishlist tasks, so each task is built
 * with this adapter as its receiver. It also implements the ripple listener, so one onComplete
 * serves every ripple it registers.
 */
public class ProductDetailsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements GetProductDetailTabAsync.ProductDetailsTabLoader, CodAsync.CodLoader,
        RippleView.OnRippleCompleteListener,
        ModifyWishlistAsync.ModifyWishlistLoader {
    private static final String TAG = ProductDetailsAdapter.class.getSimpleName();
    /**
     * View type codes returned by getItemViewType. Position 0 is always the product row, position
     * 1 is the header or the progress row, and positions from 2 on are similar-product cards.
     */
    private static final int PRODUCT_DETAIL_VIEW = 0;
    private static final int SIMILAR_PRODUCTS_HEADER_VIEW = 1;
    private static final int SIMILAR_PRODUCTS_VIEW = 2;
    private static final int PROGRESS_VIEW = 3;
    public RippleView retryButtonRippleView;
    public LinearLayout progressWheelBottomLL;
    public MaterialProgressBar progressWheelBottom;
    /**
     * Row count before similar products arrive. With similar products enabled, the 2 rows are the
     * product row and the progress row; with them disabled, getItemCount subtracts one and leaves
     * only the product row.
     */
    private int sNumberOfItems = 2;
    /**
     * Cleared when the bind finds the product state is anything other than in_stock.
     */
    private boolean inStock = true;
    /**
     * Lets the product-row bind run only once. onTabDetailsLoaded sets it back to false before
     * notifying, so the next bind redraws the whole row with the fetched tabs.
     */
    private boolean mProductLoaded = false;
    /**
     * When true, the next checked change of the wishlist toggle sends no request:
     * updateWishlistButton clears the flag instead.
     */
    private boolean mFromWishList = false;
    /**
     * Set when a logged-out wishlist tap opens the login dialog.
     */
    private boolean mLoginFromWishlist = false;
    /**
     * Wall-clock bounds of a COD request. checkForCOD stores the start after it launches the task,
     * the COD callbacks store the end, and the difference is logged in milliseconds.
     */
    private long mEndTime;
    private long mStartTime;
    /**
     * Rewritten by the countdown timer on every tick with the formatted time left.
     */
    String mTimeRemaining = "";
    private CountDownTimer mCountDownTimer;
    /**
     * Scroll distance used by animateHorizontalScrollView to bring the size row back into view. It
     * is the product row height minus the row top, the horizontal scroll view bottom and a fixed
     * 600 pixels.
     */
    private int mSizeLinearLayout_Y = 0;
    /**
     * Set by hideSimilarProductsView. It makes position 1 a header row and hides that header's
     * title.
     */
    private boolean mSimilarProductsEmpty = false;
    private String strSymbol;
    /**
     * The last tapped size circle and its label are kept so that the next tap can restore them to
     * the unselected look.
     */
    private View lastClickCircleView = null;
    private TextView sizeText;
    private ProductDetailWithSimilarProductsFragment mFragment;
    private ProductDetail mProductDetail;
    private SharedPreferencesManager mAppSharedPrefs;
    private AnimationSet mAnimationSet;
    private LinearLayout mProductDetailSV;
    private InfiniteViewPager mProductImageViewPager;
    private LinearLayout mInfiniteCirclePageIndicator;
    /**
     * Image list of the current product. Pager positions are reduced modulo its size wherever the
     * current image is needed.
     */
    ArrayList<Image> mImages;
    private TextView mProductName;
    private TextView mProductPrice;
    private TextView mProductOriginalPrice;
    private TextView mCountDownTimerTextView;
    private TextView mCountDownTimerTextViewCounter;
    private TextView mProductDiscountRate;
    private LinearLayout mSizeLinearLayout;
    private boolean isSelectSize = false;
    private View SpinnerView;
    private Spinner spinnerMain;
    private Spinner ChildSpinner;
    private LinearLayout addonLinearLayout;
    private LinearLayout mHorizontalCircleLayout;
    private TextView mProductSizeTextView;
    private TextView stitchingTextView;
    private TextView addonProdTime;
    private TextView addonTotalPrice;
    /**
     * Option types of the add-on value chosen most recently in any top-level spinner.
     */
    private List<AddonOptionType> addonOptionTypes;
    private List<AddonOptionValue> mAddOnOptionValue;
    private List<AddonType> mAddOnType;
    /**
     * One list of option values per child spinner, indexed by the child spinner's tag; rebuilt
     * each time addOnOptionValue fills a child block.
     */
    private ArrayList<ArrayList<AddonOptionValue>> tempAddonOptionValue;
    /**
     * One list of add-on values per top-level spinner, indexed by the spinner's tag; rebuilt by
     * addonType.
     */
    private ArrayList<ArrayList<AddonTypeValue>> tempAddonTypeValues;
    private List<Variant> mProductSize;
    private SimilarProducts mSimilarProductsList;
    private RippleView mDesignerNameRippleContainer;
    private RippleView mAddToCartRippleView;
    private List<AddonOptionType> mAddonOptionTypes;
    private Integer mAddonTypeId;
    private RippleView mBuyNowRippleView;
    /**
     * Id of the chosen add-on value for each top-level spinner, indexed by spinner tag and
     * returned by getAddOnOptionIds.
     */
    private ArrayList addOnOptionsIds;
    private ArrayList addOnOptionValueIds;
    private HorizontalScrollView mHorizontalScrollView;
    private RelativeLayout mTabsRLL;

    /**
     * Production time and price of the value chosen in each add-on spinner. addonType sizes both
     * arrays to the number of add-on types, and updateProdTime and updateTotalPrice read them
     * whole.
     */
    private int[] prodTimeArray;
    private double[] addonPriceArray;
    private RippleView mRatingContainerRippleView;
    /**
     * Variant id of the size circle tapped last; stays 0 until a size is tapped.
     */
    private int mProductVariantId;
    private LinearLayout mCheckCodLinearLayout;
    private TextView mEstimatedDeliveryDate;
    private RippleView mOrderOnWhatsAppRippleContainer;
    private RelativeLayout mOffersRL;
    private LinearLayout mOffersLL;

    private TabDetails mTabDetail;
    private ProductDetailSpecificationViewPager mViewPager;
    private TabLayout mTabLayout;
    private RelativeLayout mConnectionContainerTabs;
    private LinearLayout mNoInternetLLTabs;
    private RelativeLayout mProgressWheelCod;
    private EditText mTxtCheckCod;
    private TextView mTxtAvailable;
    private LinearLayout mProgressWheelLLTabs;
    private MaterialProgressBar mProgressWheel;
    private RippleView mRetryButtonRippleContainer;
    private RelativeLayout mConnectionContainer;
    private RelativeLayout mainSelectSizeLayout;
    private Context mContext;
    private ProductDetailListener mProductDetailListener;
    private BuyNowAddToCartDisplayListener mBuyNowAddToCartDisplayListener;
    private FirebaseRemoteConfig mFirebaseRemoteConfig;
    private boolean mSimilarProductActive;
    private TextView similarProductsHeaderTextView;
    private ToggleButton mWishlistToggleButton;
    /**
     * The checked state the pending wishlist request is trying to reach. onModifyWishlistFailed
     * uses it to put the toggle back to the opposite state.
     */
    private boolean mWishlistToggleButtonChecked;
    private TextView productSizeTextView;
    private TextView mDesigerName;
    private TextView mShippingChargesInfoTextView;
    private RippleView mCheckCodRippleView;
    private RelativeLayout mOptionButtonsRL;
    private GetProductDetailTabAsync productDetailTabAsync;
    private FragmentManager mFragmentManager;
    private Button mOutOfStockButton;
    private CodAsync mCodAsync;
    private TextView mWishListTextView;
    private TextView mRatingStats;
    private ModifyWishlistAsync mModifyWishlistAsync;
    private RatingBar mRatingBar;
    private COD mCod;
    private LinearLayout mProgressWheelLL;
    private LinearLayout noInternetBottomLL;

    private RelativeLayout mDesignerRatingContainer;
    private TextView mDesignerRatingTextView;
    /**
     * Label text of the size circle tapped last, returned by getProductSize.
     */
    private String size;

    /**
     * Only stores the collaborators and builds the preference manager and animation set. Every
     * view field stays null until onCreateViewHolder builds the product row, so methods that touch
     * views depend on that row having been created.
     */
    public ProductDetailsAdapter(ProductDetailWithSimilarProductsFragment fragment, ProductDetail productDetail,
                                 FragmentManager fragmentManager,
                                 BuyNowAddToCartDisplayListener buyNowAddToCartDisplayListener,
                                 ProductDetailListener productDetailListener,
                                 Context context, boolean similarProductActive, FirebaseRemoteConfig firebaseRemoteConfig) {
        mFragment = fragment;
        mProductDetail = productDetail;
        mAppSharedPrefs = new SharedPreferencesManager(context);
        // With false, each animation added to the set keeps its own interpolator. The set is reset
        // and refilled before each group of fade animations.
        mAnimationSet = new AnimationSet(false);
        mFragmentManager = fragmentManager;
        mBuyNowAddToCartDisplayListener = buyNowAddToCartDisplayListener;
        mContext = context;
        mProductDetailListener = productDetailListener;
        mSimilarProductActive = similarProductActive;
        mFirebaseRemoteConfig = firebaseRemoteConfig;
    }

    /**
     * Inflates one row per view type. The product, progress and header rows take the full span so
     * they stretch across every column of the staggered grid, while a similar-product card takes
     * one column. A card is built only once the similar list exists, and building one hides the
     * bottom progress wheel.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == PRODUCT_DETAIL_VIEW) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_product_images, parent, false);
            // The cast relies on the RecyclerView using a StaggeredGridLayoutManager, whose layout
            // params carry the full-span flag.
            StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
            lp.setFullSpan(true);
            view.setLayoutParams(lp);

            viewHolder = new ProductDetailHolder(view);
        } else if (viewType == PROGRESS_VIEW) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.include_no_internet, parent, false);
            StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
            lp.setFullSpan(true);
            view.setLayoutParams(lp);

            viewHolder = new ProgressViewHolder(view);
        } else if (viewType == SIMILAR_PRODUCTS_VIEW) {
            if (mSimilarProductsList != null) {
                hideProgressView();
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_item_search_result, parent, false);

                viewHolder = new SimilarProductsHolder(view);
            }
        } else if (viewType == SIMILAR_PRODUCTS_HEADER_VIEW) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_similar_header, parent, false);
            StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
            lp.setFullSpan(true);
            view.setLayoutParams(lp);

            viewHolder = new SimilarProductHeader(view);
        }

        return viewHolder;
    }

    /**
     * Binds by holder type. The product row fills every product view and wires its listeners, the
     * progress row starts loading similar products, a card shows the design at its position, and
     * the header sets its link texts and click handlers.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Later binds of the same holder skip this branch until mProductLoaded is cleared again.
        if (holder instanceof ProductDetailHolder && !mProductLoaded) {
            mProductLoaded = true;
            final ProductDetailHolder viewHolder = (ProductDetailHolder) holder;
            // Hides the pincode check block unless the product's hex symbol is 20B9.
            viewCheckCodLayout();
            initOrderOnWhatsappRippleContainer();

            // setup images with view pager
            showProductImages(mProductDetail.getImages(), viewHolder);

            // Resolved once here and reused by the price texts, the add-on totals, the
            // similar-product cards and the analytics maps, so all of those depend on this bind
            // having run.
            strSymbol = Utils.getCurrencySymbol(mProductDetail.getHexSymbol(), mProductDetail.getStrCurrencySymbol(), mProductDetail.getSymbol());

            mProductName.setText(mProductDetail.getTitle());

            // Price and discount price differ only when a discount applies. The discount price
            // then becomes the main price and the full price is struck through. For hex symbol
            // 20B9 the values go through intValue, so 1499.0 reads 1499; other currencies print
            // the Double as it is, such as 19.99.
            if (!mProductDetail.getPrice().equals(mProductDetail.getDiscountPrice())) {
                if ("20B9".equalsIgnoreCase(mProductDetail.getHexSymbol())) {
                    mProductPrice.setText(strSymbol + " " + mProductDetail.getDiscountPrice().intValue());
                    mProductDiscountRate.setText(mProductDetail.getDiscountPercent().intValue() + "% OFF");
                    mProductOriginalPrice.setText(strSymbol + " " + mProductDetail.getPrice().intValue());
                } else {
                    mProductPrice.setText(strSymbol + " " + mProductDetail.getDiscountPrice());
                    mProductDiscountRate.setText(mProductDetail.getDiscountPercent() + "% OFF");
                    mProductOriginalPrice.setText(strSymbol + " " + mProductDetail.getPrice());
                }

                // The strike flag is ORed into the existing flags, so any paint flags already set
                // stay on.
                mProductOriginalPrice.setPaintFlags(mProductOriginalPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                if ("20B9".equalsIgnoreCase(mProductDetail.getHexSymbol())) {

                    mProductPrice.setText(strSymbol + " " + mProductDetail.getPrice().intValue());

                } else {
                    mProductPrice.setText(strSymbol + " " + mProductDetail.getPrice());

                }

                // Without a discount, the original price text is emptied and the discount text is
                // left as the layout sets it.
                mProductOriginalPrice.setText("");
            }
            // The countdown needs both the remote-config flag and an offer end time still in the
            // future. Any other case hides both timer views.
            if (mFirebaseRemoteConfig.getBoolean(EventManager.CAMPAIGN_TIMER)) {
                Long promotionOfferEnds = mProductDetail.getPromotionOfferEndTime();
                if (promotionOfferEnds != null) {
                    Long currentMills = System.currentTimeMillis();
                    if (promotionOfferEnds - currentMills > 0) {
                        Logger.d(TAG,"Promotion Offer ends: " + String.valueOf(promotionOfferEnds - currentMills));

                        Long seconds = (promotionOfferEnds - currentMills) / 1000;
                        Long minutes = seconds / 60;
                        Long hours = minutes / 60;
                        Long days = hours / 24;

                        Logger.d(TAG, "Time remaining: " + mTimeRemaining);
                        // The timer ticks every second until the offer end. A rebind cancels the
                        // one before, and the screen cancels it when it is destroyed.
                        if (mCountDownTimer != null)
                            mCountDownTimer.cancel();
                        // Counts down the remaining milliseconds with a tick every 1000 ms. The
                        // color follows the whole hours left: above 12 is green, 7 to 12 is
                        // orange, and 6 or fewer is red. An offer ending in 30 hours starts green
                        // and turns orange once 12 whole hours remain.
                        mCountDownTimer = new CountDownTimer(promotionOfferEnds - currentMills, 1000) {
                            public void onTick(long millisUntilFinished) {
                                Long seconds = millisUntilFinished / 1000;
                                Long minutes = seconds / 60;
                                Long hours = minutes / 60;

                                // The text comes from Utils.getTimeRemaining, and the leading
                                // space separates it from the timer label.
                                mTimeRemaining = Utils.getTimeRemaining(millisUntilFinished);

                                mCountDownTimerTextViewCounter.setText(" " + mTimeRemaining);
                                if (hours > 12) {
                                    mCountDownTimerTextViewCounter.setTextColor(mCountDownTimerTextViewCounter.getContext().getResources().getColor(R.color.green_color));
                                } else if (hours <= 12 && hours > 6) {
                                    mCountDownTimerTextViewCounter.setTextColor(mCountDownTimerTextViewCounter.getContext().getResources().getColor(R.color.orange));
                                } else if (hours <= 6) {
                                    mCountDownTimerTextViewCounter.setTextColor(mCountDownTimerTextViewCounter.getContext().getResources().getColor(R.color.red_wishlist));
                                }
                            }

                            // When the countdown reaches zero, the counter shows the deal-ended
                            // string in place of the time.
                            public void onFinish() {
                                mCountDownTimerTextViewCounter.setText(mCountDownTimerTextViewCounter.getContext().getString(R.string.deal_ended));

                            }
                        }.start();
                    } else {
                        mCountDownTimerTextViewCounter.setVisibility(View.GONE);
                        mCountDownTimerTextView.setVisibility(View.GONE);
                    }
                } else {
                    mCountDownTimerTextViewCounter.setVisibility(View.GONE);
                    mCountDownTimerTextView.setVisibility(View.GONE);
                }
            } else {
                mCountDownTimerTextViewCounter.setVisibility(View.GONE);
                mCountDownTimerTextView.setVisibility(View.GONE);
            }

            // The size block appears only when the product has variants. With none, the whole
            // block is hidden and no size can be chosen, so mProductVariantId stays 0.
            if (mProductDetail.getVariants().size() != 0) {
                mAnimationSet.reset();
                mAnimationSet.addAnimation(com.synera.android.Utils.AnimationUtil.createFadeInAnimation(mainSelectSizeLayout));
                showProductSizeInfo(mProductDetail.getVariants(), viewHolder);
            } else {
                mainSelectSizeLayout.setVisibility(View.GONE);
            }

            // Offers and the estimated delivery date depend only on the product model, so their
            // order here does not matter.
            showProductOffers();
            showEstimatedDeliveryDays();

            // Must run before the rating check further down, which reads the value this call puts
            // into mRatingBar.
            initReviewsContainer();

            // The stored state is set with no listener, so that no request is sent for it.
            mWishlistToggleButton.setOnCheckedChangeListener(null);
            // A non-null wishlist id means the product is already in the user's wishlist. The
            // toggle is then checked and its background is multiplied by red; otherwise it is
            // multiplied by white, which leaves the drawable's own colors.
            if (mProductDetail.getWishlistId() != null) {
                mWishlistToggleButton.setChecked(true);
                mWishlistToggleButton.getBackground().setColorFilter(mContext.getResources().getColor(R.color.red_wishlist), PorterDuff.Mode.MULTIPLY);
            } else {
                mWishlistToggleButton.setChecked(false);
                mWishlistToggleButton.getBackground().setColorFilter(mContext.getResources().getColor(android.R.color.white), PorterDuff.Mode.MULTIPLY);
            }

            // The count is shown in brackets, such as (42), and its position is then adjusted to
            // the number of digits.
            if (mProductDetail.getWishlistCount() != null) {
                mWishListTextView.setText("(" + mProductDetail.getWishlistCount() + ")");
                setWishlistCountLayoutParams();
            }

            // Add-on spinners appear only when the product has add-on types and the remote-config
            // flag is on.
            if (mProductDetail.getAddonTypes().size() != 0 && mFirebaseRemoteConfig.getBoolean(EventManager.CUSTOMIZATION_DROPDOWN)) {
                addonType(mProductDetail.getAddonTypes(), viewHolder, strSymbol);
            }

            // The leading space separates the name from the label before it.
            mDesigerName.setText(" " + mProductDetail.getDesigner().getName());

            if (mProductDetail.getShippingChargesInfo() != null) {
                mShippingChargesInfoTextView.setText(mProductDetail.getShippingChargesInfo());
            } else {
                mShippingChargesInfoTextView.setVisibility(View.GONE);
            }
            // All three ripples go to this adapter's onComplete, which tells them apart by view
            // id.
            mDesignerNameRippleContainer.setOnRippleCompleteListener(this);
            mAddToCartRippleView.setOnRippleCompleteListener(this);
            mBuyNowRippleView.setOnRippleCompleteListener(this);

            // Rounded to one decimal in US format, so 3.46 becomes 3.5. The whole part picks the
            // badge color: 1 to 4 each have a color and 5 reuses the color for 4. A rating below
            // 1, such as 0.4 formatted as .4, hides the badge.
            if (mProductDetail.getDesignerRating() != null) {
                DecimalFormat dec = new DecimalFormat("#.0", new DecimalFormatSymbols(Locale.US));
                String designerRatingString = dec.format(mProductDetail.getDesignerRating());
                Float rating = Float.parseFloat(designerRatingString);
                mDesignerRatingTextView.setText(designerRatingString);
                Drawable designerRatingBackground = mDesignerRatingContainer.getBackground();
                if (rating.intValue() == 1) {
                    designerRatingBackground.setColorFilter(mContext.getResources().getColor(R.color.rating_1), PorterDuff.Mode.SRC_ATOP);
                } else if (rating.intValue() == 2) {
                    designerRatingBackground.setColorFilter(mContext.getResources().getColor(R.color.rating_2), PorterDuff.Mode.SRC_ATOP);
                } else if (rating.intValue() == 3) {
                    designerRatingBackground.setColorFilter(mContext.getResources().getColor(R.color.rating_3), PorterDuff.Mode.SRC_ATOP);
                } else if (rating.intValue() == 4) {
                    designerRatingBackground.setColorFilter(mContext.getResources().getColor(R.color.rating_4), PorterDuff.Mode.SRC_ATOP);
                } else if (rating.intValue() == 5) {
                    designerRatingBackground.setColorFilter(mContext.getResources().getColor(R.color.rating_4), PorterDuff.Mode.SRC_ATOP);
                }
                if (rating.intValue() == 0) {
                    mDesignerRatingContainer.setVisibility(View.GONE);
                }
            } else {
                mDesignerRatingContainer.setVisibility(View.GONE);
            }


            // Looks up the tab loading views first, because setupViewPager and loadTabDetails both
            // animate them.
            initTabViews(mTabsRLL, viewHolder);

            // Any state other than in_stock, compared without case and surrounding spaces, swaps
            // the buy buttons for the out-of-stock button.
            if (!mProductDetail.getState().trim().equalsIgnoreCase("in_stock")) {
                inStock = false;
                mBuyNowAddToCartDisplayListener.showOutOfStockButton();
                showOutOfStockButton();
            }

            mBuyNowAddToCartDisplayListener.showBuyNowAddToCartButtons();

            // Tab details are cached in shared preferences as raw JSON. A cached copy builds the
            // tabs at once; otherwise they are fetched, and onTabDetailsLoaded triggers a rebind
            // that takes this branch.
            if (!mAppSharedPrefs.getTabDetails().equals("")) {
                Gson gson = new Gson();
                String tabDetailsBody = mAppSharedPrefs.getTabDetails();
                mTabDetail = gson.fromJson(tabDetailsBody, TabDetails.class);
                setupViewPager(viewHolder);
                setupTabs(viewHolder);
            } else {
                loadTabDetails();
            }

            mCheckCodRippleView.setOnRippleCompleteListener(this);
            mRatingContainerRippleView.setOnRippleCompleteListener(this);
            // A positive rating is passed back to the calling screen as the activity result.
            if (mRatingBar.getRating() > 0) {
                refreshRatingValueOfSourceListing();
            }
            // The wishlist task is created on the first tap, because modifyWishlist reads the
            // status of the current task before replacing it.
            mWishlistToggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (mModifyWishlistAsync == null) {
                        mModifyWishlistAsync = new ModifyWishlistAsync(ProductDetailsAdapter.this, mContext);
                    }
                    updateWishlistButton(false, isChecked);
                }
            });
        } else if (holder instanceof ProgressViewHolder) {
            // The bottom row opens in its loading state, with retry and no-internet hidden.
            retryButtonRippleView.setVisibility(View.GONE);
            noInternetBottomLL.setVisibility(View.GONE);
            progressWheelBottomLL.setVisibility(View.VISIBLE);
            progressWheelBottom.setColorSchemeResources(R.color.progress_wheel_color);
            // Only the row at position 1 with no similar list yet asks the fragment to fetch
            // similar products; showSimilarProducts later turns this row into the header.
            if (position == 1 && mSimilarProductsList == null) {
                mFragment.loadSimilarProducts();
            }
        } else if (holder instanceof SimilarProductsHolder) {
            // Cards start at position 2, after the product row and the header, so the design index
            // is the position minus 2: position 5 shows the fourth design.
            if (mSimilarProductsList != null && mSimilarProductsList.getDesigns().size() > 0) {

                final int newPosition = position - 2;
                final Design designs = mSimilarProductsList.getDesigns().get(newPosition);
                SimilarProductsHolder viewHolder = (SimilarProductsHolder) holder;
                addSimilarProducts(designs, viewHolder);
            } else {
                similarProductsHeaderTextView.setVisibility(View.GONE);
                hideProgressView();
            }
        } else if (holder instanceof SimilarProductHeader && mProductDetail != null) {
            // After an empty similar result, the header keeps its category and designer links but
            // hides its title.
            if (mSimilarProductsEmpty) {
                similarProductsHeaderTextView.setVisibility(View.GONE);
            }
            ((SimilarProductHeader) holder).productsByDesignerTV.setText("View More Products By " + mProductDetail.getDesigner().getName());
            ((SimilarProductHeader) holder).productsByCategoryTV.setText("View More " + mProductDetail.getType());

            ((SimilarProductHeader) holder).similarProductsByDesignerRippleView.setOnRippleCompleteListener(this);
            ((SimilarProductHeader) holder).similarProductsByCategoryRippleView.setOnRippleCompleteListener(this);
        }
    }

    /**
     * Places the count under the wishlist icon, aligned to its left edge, and moves the left
     * margin as the count gains digits: 7 dp for one digit, 5 for two, 0 for three, -5 for four
     * and -7 for five or more. A count of 1234 takes the -5 branch.
     */
    private void setWishlistCountLayoutParams() {
        if (mProductDetail.getWishlistCount() > 9999) {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.BELOW, R.id.wishlistIcon);
            lp.addRule(RelativeLayout.ALIGN_LEFT, R.id.wishlistIcon);
            lp.setMargins(DensityUtils.getPxFromDp(-7), DensityUtils.getPxFromDp(5), 0, 0);
            mWishListTextView.setLayoutParams(lp);
        } else if (mProductDetail.getWishlistCount() > 999) {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.BELOW, R.id.wishlistIcon);
            lp.addRule(RelativeLayout.ALIGN_LEFT, R.id.wishlistIcon);
            lp.setMargins(DensityUtils.getPxFromDp(-5), DensityUtils.getPxFromDp(5), 0, 0);
            mWishListTextView.setLayoutParams(lp);
        } else if (mProductDetail.getWishlistCount() > 99) {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.BELOW, R.id.wishlistIcon);
            lp.addRule(RelativeLayout.ALIGN_LEFT, R.id.wishlistIcon);
            lp.setMargins(DensityUtils.getPxFromDp(0), DensityUtils.getPxFromDp(5), 0, 0);
            mWishListTextView.setLayoutParams(lp);
        } else if (mProductDetail.getWishlistCount() > 9) {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.BELOW, R.id.wishlistIcon);
            lp.addRule(RelativeLayout.ALIGN_LEFT, R.id.wishlistIcon);
            lp.setMargins(DensityUtils.getPxFromDp(5), DensityUtils.getPxFromDp(5), 0, 0);
            mWishListTextView.setLayoutParams(lp);
        } else {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.BELOW, R.id.wishlistIcon);
            lp.addRule(RelativeLayout.ALIGN_LEFT, R.id.wishlistIcon);
            lp.setMargins(DensityUtils.getPxFromDp(7), DensityUtils.getPxFromDp(5), 0, 0);
            mWishListTextView.setLayoutParams(lp);
        }
    }

    /**
     * Shows the estimated delivery date with no add-on production time added. The pattern is
     * two-digit day, short month name and four-digit year, separated by slashes and in US locale.
     * A missing day count hides the line.
     */
    private void showEstimatedDeliveryDays() {
        if (mProductDetail.getEstimatedDeliveryDaysCount() != null) {
            mEstimatedDeliveryDate.setVisibility(View.VISIBLE);
            Long deliveryMillis = Utils.getDeliveryMillis(mProductDetail.getEstimatedDeliveryDaysCount(), 0);
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MMM/yyyy", Locale.US);
            String date = "Estimated delivery: " + dateFormat.format(new Date(deliveryMillis));
            mEstimatedDeliveryDate.setText(date);
        } else {
            mEstimatedDeliveryDate.setVisibility(View.GONE);
        }
    }

    /**
     * Writes one bold 15 sp bulleted line per offer. Old lines are removed first, so a rebind does
     * not stack them, and every line after the first gets a 5 dp top margin. With no offers, or a
     * null list, the whole offers block is hidden.
     */
    private void showProductOffers() {
        if (mProductDetail.getOffers() != null && mProductDetail.getOffers().size() > 0) {
            Integer length = mProductDetail.getOffers().size();
            String bullets = "\u25cf";
            mOffersLL.removeAllViews();
            for (Integer i = 0; i < length; i++) {

                final TextView textView = new TextView(mContext);
                textView.setText(bullets + " " + mProductDetail.getOffers().get(i));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
                textView.setTextColor(mContext.getResources().getColor(R.color.background_color));
                if (!i.equals(0)) {
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    lp.setMargins(0, DensityUtils.getPxFromDp(5), 0, 0);
                    textView.setLayoutParams(lp);
                }
                mOffersLL.addView(textView);
            }
        } else {
            mOffersRL.setVisibility(View.GONE);
        }
    }

    /**
     * Sends the designer click event with the designer's id and name; the source is this class's
     * simple name.
     */
    private void tagDesignerClicked() {
        int id = mProductDetail.getDesigner().getId();
        String designerName = mProductDetail.getDesigner().getName();
        HashMap<String, String> map = new HashMap<>();
        map.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
        map.put("Designer Id", String.valueOf(id));
        map.put("Designer Name", designerName);
        map.put("Source", TAG);
        EventManager.tagEvent("Designers List Designer Clicked", map);
    }

    /**
     * The WhatsApp button is shown only when remote config enables it and contact JSON is stored.
     * Its click listener is attached whenever the flag is on.
     */
    private void initOrderOnWhatsappRippleContainer() {
        if (mFirebaseRemoteConfig.getBoolean(EventManager.ORDER_ON_WHATSAPP)) {
            mOrderOnWhatsAppRippleContainer.setOnRippleCompleteListener(this);
            String contactsJsonString = mAppSharedPrefs.getSyneraContactsJSON();
            if (TextUtils.isEmpty(contactsJsonString)) {
                // There are no contacts to fetch from. So hide whatsapp button.
                mOrderOnWhatsAppRippleContainer.setVisibility(View.GONE);
            }
        } else {
            mOrderOnWhatsAppRippleContainer.setVisibility(View.GONE);
        }
    }

    /**
     * The progress row may not exist yet, because its views are set only when its holder is
     * created.
     */
    public void hideProgressView() {
        if (progressWheelBottomLL != null) {
            progressWheelBottomLL.setVisibility(View.GONE);
        }
    }

    /**
     * A missing average or total counts as 0. The average is rounded to two decimals in US format
     * before it goes into the rating bar, so 4.256 becomes 4.26, while the stats text prints the
     * unrounded average.
     */
    private void initReviewsContainer() {
        Double averageRating;
        if (mProductDetail.getAverageRating() == null) {
            averageRating = 0.0;
        } else {
            averageRating = mProductDetail.getAverageRating();
        }
        float rating = Float.valueOf(new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.US)).format(averageRating));
        mRatingBar.setRating(rating);
        int totalReview;
        if (mProductDetail.getTotalReview() == null) {
            totalReview = 0;
        } else {
            totalReview = mProductDetail.getTotalReview();
        }
        if (totalReview > 0) {
            mRatingStats.setText(averageRating + "/5.0 based on " + totalReview + " ratings");
        } else {
            mRatingStats.setText("No reviews yet. Be the first one to review!");
        }

    }

    /**
     * Does nothing for a login broadcast. A logged-in user's tap sends the wishlist request and
     * plays the animation, unless mFromWishList asks to skip one change. A logged-out tap unchecks
     * the toggle, resets the login-shown preference and asks the host for the login dialog.
     */
    private void updateWishlistButton(boolean mFromLoginBroadcast, boolean isChecked) {
        if (!mFromLoginBroadcast) {
            if (mAppSharedPrefs.getLoggedIn()) {
                if (!mFromWishList) {
                    modifyWishlist(isChecked);
                    animateWishListButton(isChecked);
                } else {
                    mFromWishList = false;
                }
            } else {
                // Show the login dialog.
                mLoginFromWishlist = true;
                mWishlistToggleButton.setChecked(false);
                mAppSharedPrefs.setLoginFragmentShown(false);
                mProductDetailListener.showLoginDialog();
            }
        }
    }

    /**
     * Fades a red tint in over 1000 ms when checked and out when unchecked, by passing the
     * animated fraction to Utils.adjustAlpha. In the same second the button grows to 1.3 times its
     * size and back. When the fraction reaches 0, the color filter is removed entirely.
     */
    private void animateWishListButton(final boolean isChecked) {
        final int red = mContext.getResources().getColor(R.color.red_wishlist);
        final ValueAnimator mColorAnimationWhiteRed = ObjectAnimator.ofFloat(0f, 1f);
        final ValueAnimator mColorAnimationRedWhite = ObjectAnimator.ofFloat(1f, 0f);
        if (isChecked) {
            // The button starts from the white multiply filter so the red fade-in begins from the
            // unchecked look.
            mWishlistToggleButton.getBackground().setColorFilter(mContext.getResources().getColor(android.R.color.white), PorterDuff.Mode.MULTIPLY);
            mColorAnimationWhiteRed.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float mul = (Float) animation.getAnimatedValue();
                    int alphaOrange = Utils.adjustAlpha(red, mul);
                    mWishlistToggleButton.getBackground().setColorFilter(alphaOrange, PorterDuff.Mode.SRC_ATOP);
                    if (mul == 0.0) {
                        mWishlistToggleButton.getBackground().setColorFilter(null);
                    }
                }
            });
            mColorAnimationWhiteRed.setDuration(1000);
            mColorAnimationWhiteRed.start();
            AnimatorSet animatorset = new AnimatorSet();
            animatorset.playTogether(
                    android.animation.ObjectAnimator.ofFloat(mWishlistToggleButton, "scaleY", 1.0f, 1.3f, 1.0f).setDuration(1000),
                    android.animation.ObjectAnimator.ofFloat(mWishlistToggleButton, "scaleX", 1.0f, 1.3f, 1.0f).setDuration(1000));
            animatorset.start();
        } else {
            // The button starts from the red multiply filter so the fade-out begins from the
            // checked look.
            mWishlistToggleButton.getBackground().setColorFilter(mContext.getResources().getColor(R.color.red_wishlist), PorterDuff.Mode.MULTIPLY);
            mColorAnimationRedWhite.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float mul = (Float) animation.getAnimatedValue();
                    int alphaOrange = Utils.adjustAlpha(red, mul);
                    mWishlistToggleButton.getBackground().setColorFilter(alphaOrange, PorterDuff.Mode.SRC_ATOP);
                    if (mul == 0.0) {
                        mWishlistToggleButton.getBackground().setColorFilter(null);
                    }
                }
            });
            mColorAnimationRedWhite.setDuration(1000);
            mColorAnimationRedWhite.start();
            AnimatorSet animatorset = new AnimatorSet();
            animatorset.playTogether(
                    android.animation.ObjectAnimator.ofFloat(mWishlistToggleButton, "scaleY", 1.0f, 1.3f, 1.0f).setDuration(1000),
                    android.animation.ObjectAnimator.ofFloat(mWishlistToggleButton, "scaleX", 1.0f, 1.3f, 1.0f).setDuration(1000));
            animatorset.start();
        }
    }

    /**
     * A result code of -1 is Activity.RESULT_OK, and the rating travels under the product_rating
     * key. The cast requires mContext to be a ProductDetailActivity, or it throws
     * ClassCastException.
     */
    public void refreshRatingValueOfSourceListing() {
        Intent i = new Intent();
        Bundle b = new Bundle();
        b.putFloat("product_rating", mRatingBar.getRating());
        i.putExtras(b);
        ((ProductDetailActivity) mContext).setResult(-1, i);
    }

    /**
     * Only hex symbol 20B9 keeps the cash-on-delivery pincode block visible.
     */
    private void viewCheckCodLayout() {
        if (!"20B9".equalsIgnoreCase(mProductDetail.getHexSymbol())) {
            mCheckCodLinearLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces both buy actions with the out-of-stock button in the product row.
     */
    private void showOutOfStockButton() {
        mOutOfStockButton.setVisibility(View.VISIBLE);
        mBuyNowRippleView.setVisibility(View.GONE);
        mAddToCartRippleView.setVisibility(View.GONE);
    }

    /**
     * Binds the tab strip to the specification pager and moves the pager to whichever tab is
     * selected.
     */
    private void setupTabs(final ProductDetailHolder viewHolder) {
        mTabLayout.setupWithViewPager(mViewPager);
        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                mViewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Looks up the tab connection, no-internet, progress and retry views inside the tabs layout.
     * The retry button runs loadTabDetails again.
     */
    private void initTabViews(final RelativeLayout tabLL, final ProductDetailHolder viewHolder) {

        mConnectionContainerTabs = (RelativeLayout) tabLL.findViewById(R.id.connectionContainerTabs);
        mNoInternetLLTabs = (LinearLayout) tabLL.findViewById(R.id.noInternetLL);
        mRetryButtonRippleContainer = (RippleView) mTabsRLL.findViewById(R.id.retry_button_ripple_container);
        mRetryButtonRippleContainer.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                loadTabDetails();
            }
        });
        mProgressWheelLLTabs = (LinearLayout) tabLL.findViewById(R.id.progressWheelLL);
        mProgressWheel = (MaterialProgressBar) tabLL.findViewById(R.id.progressWheel);
        // Replaces the mProgressWheel set by the holder constructor with the one inside the tabs
        // layout.
        mProgressWheel.setColorSchemeResources(R.color.progress_wheel_color);

    }

    /**
     * Tabs in order are Specification when the product is known, then Shipping, Payments and
     * Returns, and Stitching only when the product offers stitching, so a product without
     * stitching gets four tabs. The last four read mTabDetail, which has to be set before this
     * runs.
     */
    private void setupViewPager(final ProductDetailHolder viewHolder) {
        ViewPagerAdapterSpecs adapterSpecs = new ViewPagerAdapterSpecs(mFragmentManager);
        if (mProductDetail != null) {
            ProductDetailSpecificationFragment fragSpecs = ProductDetailSpecificationFragment.newInstance(mProductDetail);
            adapterSpecs.addFragment(fragSpecs, "Specification");
        }
        ProductDetailShippingFragment productDetailShippingFragment = ProductDetailShippingFragment.newInstance(mTabDetail);
        adapterSpecs.addFragment(productDetailShippingFragment, "Shipping");

        ProductDetailPaymentFragment productDetailPaymentFragment = ProductDetailPaymentFragment.newInstance(mTabDetail);
        adapterSpecs.addFragment(productDetailPaymentFragment, "Payments");

        ProductDetailReturnsFragment productDetailReturnsFragment = ProductDetailReturnsFragment.newInstance(mTabDetail);
        adapterSpecs.addFragment(productDetailReturnsFragment, "Returns");

        if (mProductDetail != null && mProductDetail.getStitchingAvailable()) {
            ProductDetailStitchingFragment productDetailStitchingFragment = ProductDetailStitchingFragment.newInstance(mTabDetail);
            adapterSpecs.addFragment(productDetailStitchingFragment, "Stitching");
        }

        mViewPager.setAdapter(adapterSpecs);
        mAnimationSet.reset();
        mAnimationSet.addAnimation(com.synera.android.Utils.AnimationUtil.createFadeInAnimation(mTabLayout));
        mAnimationSet.addAnimation(com.synera.android.Utils.AnimationUtil.createFadeOutAnimation(mProgressWheelLLTabs));
        // Once the pager has its pages, the connection container that holds the progress and retry
        // views is hidden.
        mConnectionContainerTabs.setVisibility(View.GONE);
    }

    /**
     * Builds one spinner row per add-on type and resets the per-spinner price, time and id stores.
     * mAddOnType is kept from the first call, so later calls rebuild the rows from that first
     * list.
     */
    private void addonType(final List<AddonType> addonTypes, final ProductDetailHolder viewHolder, final String strSymbol) {
        if (mAddOnType == null) {
            mAddOnType = addonTypes;
        }
        tempAddonTypeValues = new ArrayList<ArrayList<AddonTypeValue>>();
        addOnOptionsIds = new ArrayList<>();
        addOnOptionValueIds = new ArrayList<>();

        Logger.d(TAG, "addonType addonTypes : " + addonTypes.size());

        // Both arrays start at zero, so a spinner without a selection adds no time and no price.
        prodTimeArray = new int[mAddOnType.size()];
        addonPriceArray = new double[mAddOnType.size()];
        addonLinearLayout.removeAllViews();
        for (int i = 0; i < mAddOnType.size(); i++) {
            addonLinearLayout.setVisibility(View.VISIBLE);

            final View SpinnerView = LayoutInflater.from(addonLinearLayout.getContext()).inflate(R.layout.spiner_item_layout, addonLinearLayout, false);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // setMargins takes raw pixels, so this is 40 px on every screen density.
            lp.setMargins(40, 0, 0, 0);
            spinnerMain = (Spinner) SpinnerView.findViewById(R.id.main_addon_spinner);
            spinnerMain.setLayoutParams(lp);
            stitchingTextView = (TextView) SpinnerView.findViewById(R.id.stitching_size);
            stitchingTextView.setVisibility(View.VISIBLE);
            stitchingTextView.setText(mAddOnType.get(i).getName());

            final List<AddonTypeValue> addonTypeValues = mAddOnType.get(i).getAddonTypeValues();
            String name = mAddOnType.get(i).getName();
            // The cast relies on the model returning an ArrayList.
            tempAddonTypeValues.add((ArrayList<AddonTypeValue>) addonTypeValues);

            final AddonAdapter adapter = new AddonAdapter(addonTypeValues, strSymbol);

            spinnerMain.setPrompt(mAddOnType.get(i).getName());
            // The tag is the spinner's slot index, which the shared listener uses to address the
            // arrays.
            spinnerMain.setTag(i);
            spinnerMain.setAdapter(adapter);

            final ArrayList addonOptionValueId = null;

            // Each selection stores the chosen value's production time, price and id in this
            // spinner's slot, rebuilds or removes the block of option spinners below it, and
            // refreshes the delivery and price lines. Android spinners also report their initial
            // selection after layout, so each slot gets its first value without a tap.
            spinnerMain.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                // Each spinner's listener keeps its own child block, so it can remove exactly that
                // block later.
                LinearLayout childLinearLayout;

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, final int position, long id) {
                    final int spinnerPosition = (Integer) parent.getTag();
                    prodTimeArray[spinnerPosition] = addonTypeValues.get(position).getProdTime();
                    addonPriceArray[spinnerPosition] = addonTypeValues.get(position).getPrice();
                    addonOptionTypes = tempAddonTypeValues.get(spinnerPosition).get(position).getAddonOptionTypes();
                    mAddonTypeId = addonTypeValues.get(position).getId();
                    if (addonOptionTypes.size() > 0) {
                        // The block of the value chosen before gives way to the new value's block.
                        if (childLinearLayout != null)
                            addonLinearLayout.removeView(childLinearLayout);
                        childLinearLayout = new LinearLayout(addonLinearLayout.getContext());
                        childLinearLayout.setOrientation(LinearLayout.VERTICAL);
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        lp.setMargins(50, 10, 50, 0);
                        childLinearLayout.setLayoutParams(lp);
                        addonTypeValues.get(position).setHasChild(true);
                        addOnOptionValue(SpinnerView, childLinearLayout, addonOptionTypes, spinnerPosition, addonOptionValueId, viewHolder);
                    } else if (childLinearLayout != null) {
                        // The child block sits right after this spinner row in addonLinearLayout,
                        // so the index plus one removes it.
                        int index = ((ViewGroup) SpinnerView.getParent()).indexOfChild(SpinnerView);
                        addonLinearLayout.removeViewAt(index + 1);
                        childLinearLayout = null;
                        addonTypeValues.get(position).setHasChild(false);
                    }
                    // The list grows while it has fewer entries than add-on types and is
                    // overwritten at the slot after that. With two add-on types, the first
                    // selections in slots 0 and 1 add at those indexes, and later selections
                    // replace them.
                    if (addOnOptionsIds.size() < mAddOnType.size()) {
                        addOnOptionsIds.add(spinnerPosition, mAddonTypeId);
                    } else {
                        addOnOptionsIds.set(spinnerPosition, mAddonTypeId);
                    }
                    Logger.d(TAG, "onItemSelected addOnOptionsIds: " + String.valueOf(addOnOptionsIds));

                    updateProdTime(viewHolder);
                    updateTotalPrice(viewHolder, strSymbol);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            addonLinearLayout.addView(SpinnerView);
        }
        // After every layout pass the fragment rechecks whether the tabs are on screen, since
        // added or removed spinner rows move them.
        ViewTreeObserver vto = addonLinearLayout.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                mFragment.checkTabsOnScreen();
            }
        });
    }

    /**
     * Fills the child block with one spinner per option type of the chosen add-on value and
     * inserts it right after the parent spinner row. Picking an option stores that option's name
     * on its option type as the selected id.
     */
    private void addOnOptionValue(final View spinnerView, LinearLayout childLinearLayout, List<AddonOptionType> addonOptionTypes, final int parentPosition, ArrayList addonOptionValueId, final ProductDetailHolder viewHolder) {
        Logger.d(TAG, "addOnOptionValue addonOptionTypes: " + addonOptionTypes.size());


        mAddonOptionTypes = addonOptionTypes;
        tempAddonOptionValue = new ArrayList<ArrayList<AddonOptionValue>>();
        // Read before the child block is inserted, so index plus one is the slot just under the
        // parent spinner.
        final int index = ((ViewGroup) spinnerView.getParent()).indexOfChild(spinnerView);
        childLinearLayout.removeAllViews();
        List<AddonOptionValue> addonOptionValues = new ArrayList<AddonOptionValue>();
        int addonOptionValuesSize = mAddOnType.get(parentPosition).getAddonTypeValues().size();
        for (int i = 0; i < mAddonOptionTypes.size(); i++) {
            // Assigns the adapter fields SpinnerView and ChildSpinner, so after the loop they
            // point at the last child row.
            SpinnerView = LayoutInflater.from(addonLinearLayout.getContext()).inflate(R.layout.spiner_item_layout, addonLinearLayout, false);

            ChildSpinner = (Spinner) SpinnerView.findViewById(R.id.main_addon_spinner);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // A 50 px left margin indents the child spinners more than the 40 px of the parent
            // row.
            lp.setMargins(50, 0, 0, 0);
            ChildSpinner.setLayoutParams(lp);
            stitchingTextView = (TextView) SpinnerView.findViewById(R.id.stitching_size);
            stitchingTextView.setVisibility(View.VISIBLE);
            stitchingTextView.setText(mAddonOptionTypes.get(i).getPName());

            mAddOnOptionValue = mAddonOptionTypes.get(i).getAddonOptionValues();

            tempAddonOptionValue.add((ArrayList<AddonOptionValue>) mAddOnOptionValue);

            final AddonChildAdapter adapter = new AddonChildAdapter(mAddOnOptionValue);

            ChildSpinner.setPrompt(mAddonOptionTypes.get(i).getPName());
            ChildSpinner.setGravity(Gravity.CENTER_HORIZONTAL);

            // The tag is the option type's index into tempAddonOptionValue and mAddonOptionTypes.
            ChildSpinner.setTag(i);
            ChildSpinner.setAdapter(adapter);
            ChildSpinner.setVisibility(View.VISIBLE);
            ChildSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    int childSpinnnerPosition = (Integer) parent.getTag();
                    final String optionValueId = tempAddonOptionValue.get(childSpinnnerPosition).get(position).getPName();
                    mAddonOptionTypes.get(childSpinnnerPosition).setSelectedId(optionValueId);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            // Insertion at index i keeps the child spinners in option-type order.
            childLinearLayout.addView(SpinnerView, i);
        }

        addonLinearLayout.addView(childLinearLayout, index + 1);
    }


    /**
     * Sums the prices chosen in all add-on slots, rounds to two decimals, and adds the sum to the
     * discount price. Prices 250.0 and 99.5 on a discount price of 1000.0 show a customization
     * cost of 349.5 and a total of 1349.5. With no paid add-on the line is hidden.
     */
    private void updateTotalPrice(final ProductDetailHolder viewHolder, String strSymbol) {
        int addonPriceArrayLength = addonPriceArray.length;
        double totalAddonPrice = 0;
        for (int i = 0; i < addonPriceArrayLength; i++) {
            totalAddonPrice = totalAddonPrice + addonPriceArray[i];
        }
        totalAddonPrice = Utils.round(totalAddonPrice, 2);
        Double total = mProductDetail.getDiscountPrice() + totalAddonPrice;
        total = Utils.round(total, 2);
        if (totalAddonPrice > 0) {
            addonTotalPrice.setVisibility(View.VISIBLE);

            String strTotal = "Customization cost: " + strSymbol + " " + totalAddonPrice + "\n\nTotal: " + strSymbol + " " + total;
            addonTotalPrice.setText(strTotal);

        } else {
            addonTotalPrice.setVisibility(View.GONE);
        }
    }

    /**
     * Takes the largest production time over all add-on slots, so slots holding 3, 7 and 0 use 7.
     * A maximum of 0 hides the line.
     */
    private void updateProdTime(final ProductDetailHolder viewHolder) {
        int prodTimeArrayLength = prodTimeArray.length;
        int max = prodTimeArray[0];
        for (int i = 0; i < prodTimeArrayLength; i++) {
            if (prodTimeArray[i] > max) {
                max = prodTimeArray[i];
            }
        }
        if (max == 0) {
            addonProdTime.setVisibility(View.GONE);
        } else {
            addonProdTime.setVisibility(View.VISIBLE);
            // The date shown adds the longest production time to the product's estimated delivery
            // days.
            Long deliveryMillis = Utils.getDeliveryMillis(mProductDetail.getEstimatedDeliveryDaysCount(), max);

            SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MMM/yyyy", Locale.US);

            String date = "Estimated delivery: " + dateFormat.format(new Date(deliveryMillis));


            addonProdTime.setText(date);

        }
    }

    /**
     * Adds one circle per variant. The label shows the name of the variant's last option value,
     * because the inner loop overwrites it. A variant with quantity above 0 takes taps; one with 0
     * or less is struck through on a dark background and cannot be chosen.
     */
    public void showProductSizeInfo(List<Variant> productSizeList, final ProductDetailHolder viewHolder) {
        mProductSize = productSizeList;
        mSizeLinearLayout.removeAllViews();
        Logger.d(TAG, "ProductSize size: " + mProductSize.size());
        for (int i = 0; i < mProductSize.size(); i++) {
            View view = LayoutInflater.from(mProductImageViewPager.getContext()).inflate(R.layout.select_size_layout, mSizeLinearLayout, false);
            mHorizontalCircleLayout = (LinearLayout) view.findViewById(R.id.horizentol_main_layout);

            final int variantId = mProductSize.get(i).getId();
            // The field is repointed to each new circle's label, so it ends on the last one;
            // getProductSize only checks it for null.
            mProductSizeTextView = (TextView) view.findViewById(R.id.sizeTextView);
            List<OptionTypeValue> optionTypeValues = mProductSize.get(i).getOptionTypeValues();
            for (int j = 0; j < optionTypeValues.size(); j++) {
                mProductSizeTextView.setText(String.valueOf(optionTypeValues.get(j).getName()));
                Logger.d(TAG, "name size: " + optionTypeValues.get(j).getName());
            }

            mSizeLinearLayout.addView(view);
            if (mProductSize.get(i).getQuantity() > 0) {
                mHorizontalCircleLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TextView t = (TextView) v.findViewById(R.id.sizeTextView);
                        // The previous circle gets back its selector background and green label
                        // before the tapped one is marked.
                        if (lastClickCircleView != null && sizeText != null) {
                            lastClickCircleView.setBackgroundResource(R.drawable.circle_layout_selector);
                            sizeText.setTextColor(mProductDiscountRate.getContext().getResources().getColor(R.color.green_color));
                        }
                        // The tap records both the variant id for getVarientId and, through the
                        // listener, that a size has been chosen.
                        mProductVariantId = variantId;
                        lastClickCircleView = v;
                        sizeText = t;
                        v.setBackgroundResource(R.drawable.circle_green_shape);
                        mProductDetailListener.setProductSizeSelected(true);
                        t.setTextColor(mProductDiscountRate.getContext().getResources().getColor(R.color.white));

                        // The label text is what getProductSize returns.
                        size = t.getText().toString();

                    }
                });
            } else {
                mProductSizeTextView.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                mProductSizeTextView.setTextColor(mContext.getResources().getColor(R.color.green_color_dark));
                view.setBackgroundDrawable(mProductDiscountRate.getContext().getResources().getDrawable(R.drawable.circle_layout_dark_bg));
            }
        }
    }

    /**
     * Returns the tapped size label, which is still null before any tap. It also returns null when
     * the product row has never been created.
     */
    public String getProductSize(){
        if (mProductSizeTextView != null){
            return size;
        } else {
            return null;
        }
    }


    /**
     * One image uses a non-infinite adapter, and two or more use an infinite one with a 16 dp page
     * margin; auto-scroll is stopped either way. Infinite paging yields positions beyond the image
     * count, so the dot index is the page modulo the count: page 7 with 3 images lights dot 1.
     */
    private void showProductImages(ArrayList<Image> images, ProductDetailHolder holder) {
        mImages = images;
        if (mImages.size() == 1) {
            ProductDetailImagePagerAdapter productDetailImagePagerAdapter = new ProductDetailImagePagerAdapter(mImages, false, mContext, mProductDetail.getSyneraCertified());
            mProductImageViewPager.stopAutoScroll();
            mProductImageViewPager.setAdapter(productDetailImagePagerAdapter);
        } else if (mImages.size() > 1) {
            ProductDetailImagePagerAdapter productDetailImagePagerAdapter = new ProductDetailImagePagerAdapter(mImages, true, mContext, mProductDetail.getSyneraCertified());
            mProductImageViewPager.stopAutoScroll();
            mProductImageViewPager.setAdapter(productDetailImagePagerAdapter);
            mProductImageViewPager.setCurrentItem(0);
            mProductImageViewPager.setPageMargin(DensityUtils.getPxFromDp(16));
        }
        mProductImageViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                setIndicator(position % mImages.size());

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        buildCircles();


    }

    /**
     * Builds one dot per image and lights the first. The padding is 5 dp converted with rounding:
     * density 2.0 gives 10.5, truncated to 10 px, and density 3.0 gives 15 px.
     */
    private void buildCircles() {
        float scale = mContext.getResources().getDisplayMetrics().density;
        int padding = (int) (5 * scale + 0.5f);
        int s = mImages.size();

        mInfiniteCirclePageIndicator.removeAllViews();

        for (int i = 0; i < s; i++) {
            final ImageView circle = new ImageView(mContext);
            circle.setImageResource(R.drawable.ic_swipe_indicator_white_18dp);
            circle.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            circle.setAdjustViewBounds(true);
            circle.setPadding(padding, 0, padding, 0);
            mInfiniteCirclePageIndicator.addView(circle);
        }

        setIndicator(0);
    }

    /**
     * Returns the variant id stored by the last size tap, or 0 before any tap.
     */
    public int getVarientId() {
        return mProductVariantId;
    }

    /**
     * Tints the dot at the given index white and every other dot grey. An index at or beyond the
     * image count changes nothing.
     */
    private void setIndicator(int position) {
        if (position < mImages.size()) {
            for (int i = 0; i < mImages.size(); i++) {
                ImageView circle = (ImageView) mInfiniteCirclePageIndicator.getChildAt(i);

                if (i == position) {
                    circle.setColorFilter(mInfiniteCirclePageIndicator.getContext().getResources()
                            .getColor(android.R.color.white));
                } else {
                    circle.setColorFilter(mInfiniteCirclePageIndicator.getContext().getResources()
                            .getColor(R.color.material_grey_500));
                }
            }
        }
    }

    /**
     * Skips the tap while the previous wishlist task is still running. Otherwise it builds a fresh
     * task, since an AsyncTask executes only once. Auth headers come from the saved login response
     * JSON under mHeaders, each as the first element of its array; a parse error is reported and
     * the request goes out with the headers set so far.
     */
    @Override
    public void modifyWishlist(boolean isChecked) {
        if (mModifyWishlistAsync.getStatus() != AsyncTask.Status.RUNNING) {
            mModifyWishlistAsync.cancel(true);
            mModifyWishlistAsync = new ModifyWishlistAsync(this, mContext);

            mWishlistToggleButtonChecked = isChecked;
            Request request;
            final HashMap<String, String> requestHeaders = new HashMap<String, String>();
            try {
                requestHeaders.put("Device-ID", NetworkUtil.getDeviceId(mContext));
                requestHeaders.put("Token", mContext.getString(R.string.token));
                final JSONObject head = new JSONObject(mAppSharedPrefs.getLoginResponse()).getJSONObject("mHeaders");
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
            if (mProductDetail != null) {
                if (isChecked) {

                    // Checked adds with a POST, using the product id from the specifications as
                    // the design id.
                    String wishlistUrl = "https://api.storefront.example/api/v1/user/wishlists?design_id=" + mProductDetail.getSpecifications().getProductId();
                    request = new Request.RequestBuilder(wishlistUrl, Request.RequestTypeEnum.POST).setHeaders(requestHeaders).build();
                } else {
                    // Unchecked removes with a DELETE on the same specification product id.
                    String wishlistUrl = "https://api.storefront.example/api/v1//designs/" + mProductDetail.getSpecifications().getProductId() + "/remove_wishlist";
                    request = new Request.RequestBuilder(wishlistUrl, Request.RequestTypeEnum.DELETE).setHeaders(requestHeaders).build();
                }
                mModifyWishlistAsync.executeTask(new Request[]{request});
            }
        }
    }

    /**
     * A new_wishlist broadcast goes out for every response. 200 means added: a wishlist_added
     * broadcast carries the product id and the returned wishlist id, the count rises by one, and
     * the fragment gets the same bundle as its result. 201 means removed and mirrors this with
     * wishlist_removed and a count one lower. Any other code goes to onModifyWishlistFailed.
     */
    @Override
    public void onModifyWishlistSuccess(Response response) {
        Intent wishListIntent = new Intent("new_wishlist");
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(wishListIntent);
        if (response.getResponseCode() == 200) {
            JSONObject jsonObject = null;
            try {
                Bundle bundle = new Bundle();
                jsonObject = new JSONObject(response.getBody());
                bundle.putString("id", String.valueOf(mProductDetail.getId()));
                bundle.putString("wishlist_id", jsonObject.getString("id"));
                Intent intent = new Intent("wishlist_added");
                intent.putExtras(bundle);
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                // A product with no count yet starts at 1.
                if (mProductDetail.getWishlistCount() != null) {
                    mProductDetail.setWishlistCount(mProductDetail.getWishlistCount() + 1);
                } else {
                    mProductDetail.setWishlistCount(1);
                }
                mWishListTextView.setText("(" + mProductDetail.getWishlistCount() + ")");
                setWishlistCountLayoutParams();
                Intent intent2 = new Intent();
                intent2.putExtras(bundle);
                mFragment.setWishlistResult(intent2);
            } catch (JSONException e) {
                // If the body has no id, the broadcast and count update are skipped, but the add
                // event is still tagged below.
                e.printStackTrace();
            }
            tagEventForWishListAdd();
        } else if (response.getResponseCode() == 201) {
            Bundle bundle = new Bundle();
            bundle.putString("id", String.valueOf(mProductDetail.getId()));
            Intent intent = new Intent("wishlist_removed");
            intent.putExtras(bundle);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            mProductDetail.setWishlistCount(mProductDetail.getWishlistCount() - 1);
            mWishListTextView.setText("(" + mProductDetail.getWishlistCount() + ")");
            setWishlistCountLayoutParams();
            Intent intent2 = new Intent();
            intent2.putExtras(bundle);
            mFragment.setWishlistResult(intent2);
            tagEventForWishListRemove();
        }
        if (response.getResponseCode() == 200) {
            mProductDetailListener.showSnackbar("Added to your Wishlist");
        } else if (response.getResponseCode() == 201) {
            mProductDetailListener.showSnackbar("Removed from your Wishlist");
        } else {
            onModifyWishlistFailed(response);
        }

    }

    /**
     * Price values carry the currency symbol with no space, such as the symbol directly followed
     * by 1499.0.
     */
    private void tagEventForWishListRemove() {
        HashMap<String, String> map = new HashMap<>();
        map.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
        map.put("Product Id", String.valueOf(mProductDetail.getId()));
        map.put("Product Title", String.valueOf(mProductDetail.getTitle()));
        map.put("Product Price", strSymbol.concat(String.valueOf(mProductDetail.getPrice())));
        map.put("Product Discount Price", strSymbol.concat(String.valueOf(mProductDetail.getDiscountPrice())));
        map.put("Product Designer", mProductDetail.getDesigner().getName().toString());
        map.put("Product Type", mProductDetail.getType().toString());
        map.put("Product Category", mProductDetail.getCategoryName());
        EventManager.tagEvent("Remove from WishList", map);
    }

    /**
     * Carries the same product fields as the removal event, under a different event name.
     */
    private void tagEventForWishListAdd() {
        HashMap<String, String> map = new HashMap<>();
        map.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
        map.put("Product Id", String.valueOf(mProductDetail.getId()));
        map.put("Product Title", String.valueOf(mProductDetail.getTitle()));
        map.put("Product Price", strSymbol.concat(String.valueOf(mProductDetail.getPrice())));
        map.put("Product Discount Price", strSymbol.concat(String.valueOf(mProductDetail.getDiscountPrice())));
        map.put("Product Designer", mProductDetail.getDesigner().getName().toString());
        map.put("Product Type", mProductDetail.getType().toString());
        map.put("Product Category", mProductDetail.getCategoryName());
        EventManager.tagEvent("Add to WishList", map);
    }

    /**
     * Code 0 shows the no-internet text and 500 a server error; other codes show no message. The
     * toggle goes back to the state before the tap, as recorded in mWishlistToggleButtonChecked,
     * with the matching white or red tint, and the failed action is tagged.
     */
    @Override
    public void onModifyWishlistFailed(Response response) {
        if (response.getResponseCode() == 0) {
            mProductDetailListener.showSnackbar(mContext.getString(R.string.no_internet));
        } else if (response.getResponseCode() == 500) {
            mProductDetailListener.showSnackbar("Server error");
        }
        if (mWishlistToggleButtonChecked) {
            tagAddtoWishListFailed(response);
            mWishlistToggleButton.setChecked(false);
            mWishlistToggleButton.getBackground().setColorFilter(mContext.getResources().getColor(android.R.color.white), PorterDuff.Mode.MULTIPLY);
        } else {
            tagRemoveFromWishListFailed(response);
            mWishlistToggleButton.setChecked(true);
            mWishlistToggleButton.getBackground().setColorFilter(mContext.getResources().getColor(R.color.red_wishlist), PorterDuff.Mode.MULTIPLY);
        }
    }

    /**
     * Reading the response body can throw, so it is wrapped; the event is sent either way.
     */
    private void tagRemoveFromWishListFailed(Response response) {
        HashMap<String, String> map = new HashMap<>();
        map.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
        map.put("Product Id", String.valueOf(mProductDetail.getId()));
        map.put("Product Title", String.valueOf(mProductDetail.getTitle()));
        map.put("Product Price", strSymbol.concat(String.valueOf(mProductDetail.getPrice())));
        map.put("Product Discount Price", strSymbol.concat(String.valueOf(mProductDetail.getDiscountPrice())));
        map.put("Product Designer", mProductDetail.getDesigner().getName().toString());
        map.put("Product Type", mProductDetail.getType().toString());
        map.put("Product Category", mProductDetail.getCategoryName());
        try {
            map.put("Response", response.getBody());
            map.put("Response Code", String.valueOf(response.getResponseCode()));
        } catch (Exception e) {
            Crashlytics.logException(new Throwable(TAG + " \n" + e.toString()));
            FirebaseCrash.report(new Exception(TAG + " \n" + e.toString()));
        }
        EventManager.tagEvent("Remove from Wishlist Failed", map);
    }

    /**
     * Same fields as the removal failure, sent under the add-failure event name.
     */
    private void tagAddtoWishListFailed(Response response) {
        HashMap<String, String> map = new HashMap<>();
        map.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
        map.put("Product Id", String.valueOf(mProductDetail.getId()));
        map.put("Product Title", String.valueOf(mProductDetail.getTitle()));
        map.put("Product Price", strSymbol.concat(String.valueOf(mProductDetail.getPrice())));
        map.put("Product Discount Price", strSymbol.concat(String.valueOf(mProductDetail.getDiscountPrice())));
        map.put("Product Designer", mProductDetail.getDesigner().getName().toString());
        map.put("Product Type", mProductDetail.getType().toString());
        map.put("Product Category", mProductDetail.getCategoryName());
        try {
            map.put("Response", response.getBody());
            map.put("Response Code", String.valueOf(response.getResponseCode()));
        } catch (Exception e) {
            Crashlytics.logException(new Throwable(TAG + " \n" + e.toString()));
            FirebaseCrash.report(new Exception(TAG + " \n" + e.toString()));
        }
        EventManager.tagEvent("Add to WishList Failed", map);
    }


    /**
     * With similar products on, the count is 2 before they load, for the product and progress
     * rows, and the designs plus 2 after, for the product row and the header; 10 designs give 12.
     * With them off, only the product row is counted.
     */
    @Override
    public int getItemCount() {
        if (mSimilarProductActive) {
            if (mSimilarProductsList == null) {
                return sNumberOfItems;
            } else {
                return mSimilarProductsList.getDesigns().size() + 2;
            }
        } else {
            return sNumberOfItems - 1;
        }
    }

    /**
     * Position 1 is a header once the list is set, or after an empty result, and a progress row
     * while the list is null and the feature is on. Positions above 1 are cards. Anything else,
     * including position 1 with the feature off, falls back to 0, the product view type.
     */
    @Override
    public int getItemViewType(int position) {
        super.getItemViewType(position);

        if (position == 0) {
            return PRODUCT_DETAIL_VIEW;
        } else if (position == 1 && mSimilarProductsList != null && mSimilarProductActive) {
            return SIMILAR_PRODUCTS_HEADER_VIEW;
        } else if (position == 1 && mSimilarProductsEmpty) {
            return SIMILAR_PRODUCTS_HEADER_VIEW;
        } else if (position == 1 && mSimilarProductsList == null && mSimilarProductActive) {
            return PROGRESS_VIEW;
        } else if (position > 1) {
            return SIMILAR_PRODUCTS_VIEW;
        }
        return 0;
    }


    /**
     * Shows the tab progress wheel, then sends a GET for the policy tabs with device and app
     * headers. The reply arrives in onTabDetailsLoaded or onTabDetailsLoadingFailed. This is also
     * the tab retry button's handler.
     */
    @Override
    public void loadTabDetails() {
        mAnimationSet.reset();
        mAnimationSet.addAnimation(com.synera.android.Utils.AnimationUtil.createFadeOutAnimation(mNoInternetLLTabs));
        mAnimationSet.addAnimation(com.synera.android.Utils.AnimationUtil.createFadeInAnimation(mProgressWheelLLTabs));

        productDetailTabAsync = new GetProductDetailTabAsync(this);

        String url = "https://api.storefront.example/api/v1/design_policies/";

        final HashMap<String, String> requestHeaders = new HashMap<String, String>();

        requestHeaders.put("Device-ID", NetworkUtil.getDeviceId(mContext));
        requestHeaders.put("Token", mContext.getString(R.string.token));
        requestHeaders.put("app_source", NetworkUtil.getSource());
        requestHeaders.put("app_version", NetworkUtil.getAppVersion());

        Request request = new Request.RequestBuilder(url, Request.RequestTypeEnum.GET).setHeaders(requestHeaders).build();

        productDetailTabAsync.executeTask(new Request[]{request});

    }

    /**
     * Parses the body into mTabDetail and caches the raw JSON, so later binds build the tabs
     * without a request. It then clears mProductLoaded and notifies, so the product row binds
     * again and, with the cache filled, calls setupViewPager and setupTabs. A failure reports the
     * body along with the exception.
     */
    @Override
    public void onTabDetailsLoaded(Response response) {
        try {
            Gson gson = new Gson();
            mTabDetail = gson.fromJson(response.getBody(), TabDetails.class);
            if (mAppSharedPrefs.getTabDetails().equalsIgnoreCase("")) {
                mAppSharedPrefs.setTabDetails(response.getBody());
                notifyDataSetChanged();
            } else {
                mAppSharedPrefs.setTabDetails(response.getBody());
            }

            mProductLoaded = false;
            notifyDataSetChanged();
            tagEventTabsLoaded();
        } catch (Exception e) {
            Crashlytics.logException(new Throwable(TAG + " Parsing Tab Details issue\n" + response.getBody() + "\n" + e.toString()));
            FirebaseCrash.report(new Exception(TAG + " Parsing Tab Details issue\n" + response.getBody() + "\n" + e.toString()));
        }
    }

    private void tagEventTabsLoaded() {
        HashMap<String, String> map = new HashMap<>();
        map.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
        map.put("productId", String.valueOf(mProductDetail.getId()));
        EventManager.tagEvent("Product Detail Specifications Tabs Load Success", map);
    }

    /**
     * Warns with a toast, swaps the tab progress wheel for the no-internet view with its retry
     * button, shows the buy buttons and tags the failure.
     */
    @Override
    public void onTabDetailsLoadingFailed(Response response) {
        mAnimationSet.reset();
        Toast.makeText(mContext, mContext.getString(R.string.details_load_failure), Toast.LENGTH_LONG).show();
        mAnimationSet.addAnimation(com.synera.android.Utils.AnimationUtil.createFadeOutAnimation(mProgressWheelLLTabs));
        mAnimationSet.addAnimation(com.synera.android.Utils.AnimationUtil.createFadeInAnimation(mNoInternetLLTabs));
        mBuyNowAddToCartDisplayListener.showBuyNowAddToCartButtons();
        tagEventTabsLoadFailed(response);
    }

    /**
     * Sends the failed tab load event with the response body, the code and the requested URL.
     */
    private void tagEventTabsLoadFailed(Response response) {
        HashMap<String, String> map = new HashMap<>();
        map.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
        map.put("productId", String.valueOf(mProductDetail.getId()));
        map.put("Response", response.getBody());
        map.put("Response Code", String.valueOf(response.getResponseCode()));
        map.put("Request URL", response.getRequest().getUrl());
        EventManager.tagEvent("Product Detail Specifications Tabs Load Failure", map);
    }

    /**
     * The progress wheel is hidden first. Only a 200 body is parsed, and its COD flag picks the
     * available or unavailable text and color. Any other code goes to onCodLoadingFailed.
     */
    @Override
    public void onCodLoaded(Response response) {
        String strResponse = response.getBody();
        Gson gson = new Gson();
        if (mProgressWheelCod != null && mProgressWheelCod.isShown()) {
            mProgressWheelCod.setVisibility(View.GONE);
        }
        if (response.getResponseCode() == 200) {
            mCod = gson.fromJson(strResponse, COD.class);
            boolean codAvailable = mCod.getCod();
            mTxtAvailable.setVisibility(View.VISIBLE);
            if (codAvailable) {
                mTxtAvailable.setText(mContext.getString(R.string.cod_available));
                mTxtAvailable.setTextColor(mContext.getResources().getColor(R.color.green_color));
            } else {
                mTxtAvailable.setText(mContext.getString(R.string.cod_unavailable));
                mTxtAvailable.setTextColor(mContext.getResources().getColor(R.color.red));
            }
            mEndTime = System.currentTimeMillis();
            tagCodLoadSuccess(response);
        } else {
            onCodLoadingFailed(response);
        }
    }

    /**
     * The time is a double of end minus start in milliseconds, so 850 ms is logged as 850.0,
     * together with the pincode still in the field.
     */
    private void tagCodLoadSuccess(final Response response) {
        final String strPinCode = mTxtCheckCod.getText().toString();
        double timeRequired = mEndTime - mStartTime;
        HashMap<String, String> map = new HashMap<>();
        map.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
        map.put("Number Of milliseconds Taken", String.valueOf(timeRequired));
        map.put("COD Pincode", strPinCode);
        EventManager.tagEvent("Check COD Load Success", map);
    }

    /**
     * The wheel hide and the snackbar wait 900 ms on a Handler bound to the calling thread's
     * Looper; codes 0 and 500 get a message and other codes none. The end time and the failure
     * event are recorded at once.
     */
    @Override
    public void onCodLoadingFailed(final Response response) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mProgressWheelCod != null && mProgressWheelCod.isShown()) {
                    mProgressWheelCod.setVisibility(View.GONE);
                }
                final int responseCode = response.getResponseCode();
                if (responseCode == 0) {
                    Snackbar.make(((ProductDetailActivity) mContext).findViewById(android.R.id.content), mContext.getString(R.string.no_internet), Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();
                } else if (responseCode == 500) {
                    Snackbar.make(((ProductDetailActivity) mContext).findViewById(android.R.id.content), "Server error", Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();
                }
            }
        }, 900);
        mEndTime = System.currentTimeMillis();
        tagCodLoadFailed(response);
    }

    /**
     * Logs the same timing as the success event, plus the response body, code and request URL.
     */
    private void tagCodLoadFailed(Response response) {
        double timeRequired = mEndTime - mStartTime;
        HashMap<String, String> map = new HashMap<>();
        map.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
        map.put("Number Of milliseconds Taken", String.valueOf(timeRequired));
        map.put("Response", response.getBody());
        map.put("Response Code", String.valueOf(response.getResponseCode()));
        map.put("Request URL", response.getRequest().getUrl());
        EventManager.tagEvent("Check COD Load Failure", map);
    }

    /**
     * Unlike initReviewsContainer, the text shows the average rounded to one decimal, so 3.86
     * reads 3.9, while the rating bar gets the unrounded value.
     */
    public void refreshRatings(RatingsList ratingsList) {
        Double averageRating = ratingsList.getDesignAvgRating();
        mRatingBar.setRating(Float.parseFloat(averageRating.toString()));
        Integer totalReview = ratingsList.getTotalRatings();
        DecimalFormat dec = new DecimalFormat("#.0", new DecimalFormatSymbols(Locale.US));
        String s = dec.format(averageRating);
        if (totalReview > 0) {
            mRatingStats.setText(s + "/5.0 based on " + totalReview + " ratings");
        } else {
            mRatingStats.setText("No reviews yet. Be the first one to review!");
        }
    }

    /**
     * Does nothing when no timer was started.
     */
    public void cancelCountDownTimer() {
        if (mCountDownTimer != null)
            mCountDownTimer.cancel();
    }

    /**
     * The item count is read before the list is set, so the inserted range is exactly the growth:
     * with 10 designs the count goes from 2 to 12 and ten rows are inserted from position 2.
     */
    public void showSimilarProducts(SimilarProducts similarProducts) {
        int itemCount = getItemCount();
        mSimilarProductsList = similarProducts;
        // Position 1 is refreshed, turning the progress row into the header, and the designs are
        // inserted after it.
        notifyItemChanged(1);
        notifyItemRangeInserted(itemCount, getItemCount() - itemCount);
    }

    /**
     * Shows the submitted rating as the only rating, so 4 reads as 4.0/5.0 based on 1 ratings, and
     * passes a positive rating back as the activity result.
     */
    public void onReviewSubmitted(int mRating, String mReview) {
        mRatingBar.setRating(mRating);
        mRatingStats.setText(mRating + ".0/5.0 based on " + 1 + " ratings");
        if (mRatingBar.getRating() > 0) {
            refreshRatingValueOfSourceListing();
        }
    }

    /**
     * Its constructor also stores the header title in an adapter field, so hideSimilarProductsView
     * and the bind can hide it later.
     */
    private class SimilarProductHeader extends RecyclerView.ViewHolder {

        private RippleView similarProductsByCategoryRippleView;
        private RippleView similarProductsByDesignerRippleView;
        private TextView productsByCategoryTV;
        private TextView productsByDesignerTV;

        public SimilarProductHeader(View itemView) {
            super(itemView);
            similarProductsHeaderTextView = (TextView) itemView.findViewById(R.id.similarProductsHeaderTV);
            similarProductsByCategoryRippleView = (RippleView) itemView.findViewById(R.id.similarProductsByCategoryRippleView);
            similarProductsByDesignerRippleView = (RippleView) itemView.findViewById(R.id.similarProductsByDesignerRippleView);
            productsByCategoryTV = (TextView) itemView.findViewById(R.id.similarProductsByCategoryTV);
            productsByDesignerTV = (TextView) itemView.findViewById(R.id.similarProductsByDesignerTV);
        }

    }

    /**
     * Fills one card: the image from the design's small size URL with a scheme added if missing,
     * the tap forwarded to the listener, a rating bar only for a positive rating, the
     * certification badge, and title and designer with null shown as blank. With both prices
     * present, the discount price is the main price; for hex symbol 20B9 the values print as whole
     * numbers.
     */
    private void addSimilarProducts(final Design designs, SimilarProductsHolder viewHolder) {
        String strCurrencyHexSymbol = Utils.getCurrencySymbol(designs.getHexSymbol(), designs.getStrCurrencySymbol(), designs.getSymbol());
        String photoUrl = getImageUrl(designs);
        Crashlytics.log(TAG + " Similar Products " + Utils.addHttpSchemeIfMissing(photoUrl));
        final String blockName = designs.getTitle();
        final String blockDesignerName = designs.getDesigner();
        final Double strPrice = designs.getPrice();
        final Double strPriceDiscounted = designs.getDiscountPrice();

        Uri uri = Uri.parse(Utils.addHttpSchemeIfMissing(photoUrl));
        viewHolder.blockImageview.setCallingClass(TAG);
        viewHolder.blockImageview.setImageURI(uri);
        viewHolder.rippleView.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                // A failure in the listener is reported to Crashlytics and Firebase Crash, and the
                // tap ends without an error.
                try {
                    mProductDetailListener.onSimilarProductClicked(designs);
                } catch (Exception e) {
                    e.printStackTrace();
                    Crashlytics.logException(new Throwable(TAG + " \n" + e.toString()));
                    FirebaseCrash.report(new Exception(TAG + " \n" + e.toString()));
                }
            }
        });

        if (designs.getRating() != null && designs.getRating() > 0) {
            viewHolder.ratingBar.setVisibility(View.VISIBLE);
            viewHolder.ratingBar.setRating(designs.getRating());
        } else {
            viewHolder.ratingBar.setVisibility(View.GONE);
        }

        if (designs.getSyneraCertified()) {
            viewHolder.mSyneraCertifiedImageView.setVisibility(View.VISIBLE);
            viewHolder.mSyneraCertifiedImageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.synera_certified));
        } else {
            viewHolder.mSyneraCertifiedImageView.setVisibility(View.GONE);
        }

        if (blockName == null) {
            viewHolder.blockTextView.setText("");
        } else {
            viewHolder.blockTextView.setText(blockName);
        }
        if (blockDesignerName == null) {
            viewHolder.blockDesignerTextView.setText("");
        } else {
            viewHolder.blockDesignerTextView.setText("By " + blockDesignerName);
        }

        // Without both prices the card shows an empty price and hides the struck price and the
        // percent.
        if (strPrice == null || strPriceDiscounted == null) {
            viewHolder.txtPrice.setText("");
            viewHolder.txtPriceDiscounted.setVisibility(View.GONE);
            viewHolder.txtDiscount.setVisibility(View.GONE);
        } else {
            if ("20B9".equalsIgnoreCase(strCurrencyHexSymbol)) {
                viewHolder.txtPrice.setText(strSymbol + " " + String.valueOf(strPriceDiscounted.intValue()));
            } else {
                viewHolder.txtPrice.setText(strSymbol + " " + strPriceDiscounted);
            }

            Double intDiscount = designs.getDiscountPercent();

            // Double.compare returns 0 only for equal values, so an undiscounted card hides the
            // struck price and the percent.
            int comparisionResult = Double.compare(strPrice, strPriceDiscounted);

            if (comparisionResult == 0 || String.valueOf(strPriceDiscounted) == null) {
                viewHolder.txtPriceDiscounted.setVisibility(View.GONE);
                viewHolder.txtDiscount.setVisibility(View.GONE);
            } else {
                viewHolder.txtPriceDiscounted.setVisibility(View.VISIBLE);
                viewHolder.txtDiscount.setVisibility(View.VISIBLE);
                if ("20B9".equalsIgnoreCase(strCurrencyHexSymbol)) {
                    viewHolder.txtPriceDiscounted.setText(strSymbol + " " + String.valueOf(strPrice.intValue()));
                    viewHolder.txtDiscount.setText(String.valueOf(intDiscount.intValue()) + "% Off");
                } else {
                    viewHolder.txtPriceDiscounted.setText(strSymbol + " " + strPrice);
                    viewHolder.txtDiscount.setText(String.valueOf(intDiscount) + "% Off");
                }
                viewHolder.txtPriceDiscounted.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            }
        }
    }

    /**
     * Holds the views of one similar-product card; the views are looked up once per holder and
     * reused on every bind.
     */
    private class SimilarProductsHolder extends RecyclerView.ViewHolder {
        private TextView blockTextView;
        private WrapContentDraweeView blockImageview;
        private TextView blockDesignerTextView;
        private TextView txtPrice;
        private TextView txtPriceDiscounted;
        private TextView txtDiscount;
        private RatingBar ratingBar;
        private RippleView rippleView;
        public ImageView mSyneraCertifiedImageView;

        public SimilarProductsHolder(View itemView) {
            super(itemView);
            blockTextView = (TextView) itemView.findViewById(R.id.searchResultTextView);
            blockImageview = (WrapContentDraweeView) itemView.findViewById(R.id.searchResultImageView);
            blockDesignerTextView = (TextView) itemView.findViewById(R.id.searchResultDesignerTextView);
            txtPrice = (TextView) itemView.findViewById(R.id.currentPriceTextView);
            txtPriceDiscounted = (TextView) itemView.findViewById(R.id.originalPriceTextView);
            txtDiscount = (TextView) itemView.findViewById(R.id.discountTextView);
            ratingBar = (RatingBar) itemView.findViewById(R.id.product_rating);
            rippleView = (RippleView) itemView.findViewById(R.id.rippleView);
            mSyneraCertifiedImageView = (ImageView) itemView.findViewById(R.id.syneraCertifiedImageView);
        }
    }

    /**
     * Returns the ids of the chosen add-on values indexed by spinner, or null before addonType has
     * run.
     */
    public ArrayList getAddOnOptionIds() {
        return addOnOptionsIds;
    }

    /**
     * A missing sizes object falls back to an empty URL; the whole design is serialized with Gson
     * and reported to the crash manager, Crashlytics and Firebase Crash.
     */
    private String getImageUrl(Design designs) {
        String strImageUrl;
        DensityUtils densityUtils = new DensityUtils();
        try {
            strImageUrl = designs.getSizes().getSmallM();
        } catch (Exception e) {
            strImageUrl = "";
            Gson gson = new Gson();
            String message = gson.toJson(designs);
            CrashReportManager.logException(1, TAG, message, e);
            Crashlytics.logException(new Throwable(TAG + " " + message + "\n" + e.toString()));
            FirebaseCrash.report(new Exception(TAG + " " + message + "\n" + e.toString()));
        }

        return strImageUrl;
    }

    /**
     * With the product row first, it waits 100 ms, stores the distance back, scrolls down by the
     * row top plus the scroll view bottom plus 600 px, and 300 ms later shakes the size row
     * sideways over 1500 ms through 20, -20, 15, -15, 6, -6 and 0. With another row first, it
     * scrolls back by the stored distance, shakes, and calls itself again to check anew.
     */
    public void animateHorizontalScrollView(final RecyclerView recyclerView) {
        final View firstView = recyclerView.getChildAt(0);
        if (firstView != null) {
            final RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(firstView);
            if (viewHolder instanceof ProductDetailHolder) {
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mSizeLinearLayout_Y = firstView.getHeight() - (firstView.getTop() + mHorizontalScrollView.getBottom() + 600);
                        recyclerView.smoothScrollBy(0, firstView.getTop() + mHorizontalScrollView.getBottom() + 600);
                        recyclerView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                com.nineoldandroids.animation.AnimatorSet animatorSet = new com.nineoldandroids.animation.AnimatorSet();
                                animatorSet.playSequentially(
                                        ObjectAnimator.ofFloat(mSizeLinearLayout, "translationX", new float[]{0, 20, -20, 15, -15, 6, -6, 0}).setDuration(1500)
                                );
                                animatorSet.start();
                            }
                        }, 300);
                    }
                }, 100);
            } else {
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        recyclerView.smoothScrollBy(0, firstView.getTop() - mSizeLinearLayout_Y);
                        com.nineoldandroids.animation.AnimatorSet animatorSet = new com.nineoldandroids.animation.AnimatorSet();
                        animatorSet.playSequentially(
                                ObjectAnimator.ofFloat(mSizeLinearLayout, "translationX", new float[]{0, 20, -20, 15, -15, 6, -6, 0}).setDuration(1500)
                        );
                        animatorSet.start();
                        animateHorizontalScrollView(recyclerView);
                    }
                }, 100);
            }
        }
    }

    /**
     * One handler for every ripple this adapter registers, chosen by view id. The designer and
     * WhatsApp paths use the image under the current pager page, reduced modulo the image count.
     */
    @Override
    public void onComplete(RippleView rippleView) {
        Bundle bundle = new Bundle();
        switch (rippleView.getId()) {
            case R.id.orderOnWhatsappRippleContainer:
                onOrderOnWhatsappClicked();
                break;
            case R.id.addToCartRippleView:
                mFragment.onAddToCartClicked();
                break;
            case R.id.buyNowRippleView:
                mFragment.onBuyNowClicked();
                break;
            case R.id.retry_button_ripple_container:
                // Fades the bottom no-internet view out and the progress wheel in, then asks the
                // host to fetch similar products again.
                showBottomProgress();
                mProductDetailListener.loadSimilarProducts();
                break;
            case R.id.designerNameRippleContainer:
                // The listener receives the large image URL of the product image currently shown.
                mProductDetailListener.onDesignerNameClicked(mImages.get(mProductImageViewPager.getCurrentItem() % mImages.size()).getSizes().getLarge());
                break;
            case R.id.rating_ripple_container:
                mProductDetailListener.onRatingContainerClicked(mProductDetail, mRatingBar.getRating());
                break;
            case R.id.check_cod_ripple_view:
                checkForCOD();
                break;
            case R.id.similarProductsByCategoryRippleView:
                // Opens the listing for the first category's id as category_parent_id, titled with
                // the product type.
                Intent intent = new Intent(mContext, ProductListingActivity.class);
                bundle.putString("key", "category_parent_id");
                bundle.putString("value", "" + mProductDetail.getCategories().get(0).getId());
                bundle.putString("title", mProductDetail.getType());
                intent.putExtras(bundle);
                mContext.startActivity(intent);
                break;
            case R.id.similarProductsByDesignerRippleView:
                bundle.putString("designer_id", String.valueOf(mProductDetail.getDesigner().getId()));
                bundle.putString("designer_name", mProductDetail.getDesigner().getName());
                Intent intent2 = new Intent(mContext, DesignerActivity.class);
                intent2.putExtras(bundle);
                mContext.startActivity(intent2);
                tagDesignerClicked();
                break;
            default:
                break;
        }
    }

    /**
     * Swaps the bottom no-internet view for the progress wheel through the shared animation set.
     */
    private void showBottomProgress() {
        mAnimationSet.reset();
        mAnimationSet.addAnimation(com.synera.android.Utils.AnimationUtil.createFadeOutAnimation(noInternetBottomLL));
        mAnimationSet.addAnimation(com.synera.android.Utils.AnimationUtil.createFadeInAnimation(progressWheelBottomLL));
    }

    /**
     * Shares when the contacts have been added, else asks the host to write them first; the click
     * is tagged either way.
     */
    private void onOrderOnWhatsappClicked() {
        if (mAppSharedPrefs.syneraContactsAdded()) {
            shareProductInfoOnWhatsapp();
        } else {
            mProductDetailListener.writeSyneraContacts();
        }
        tagOrderOnWhatsappClicked();
    }

    private void tagOrderOnWhatsappClicked() {
        HashMap<String, String> map = new HashMap<>();
        map.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
        map.put("Product Id", mProductDetail.getId().toString());
        map.put("Product Title", mProductDetail.getTitle().toString());
        map.put("Product Type", mProductDetail.getType().toString());
        map.put("Product Image Url", mImages.get(mProductImageViewPager.getCurrentItem() % mImages.size()).getSizes().getLarge());
        map.put("Product Price", strSymbol.concat(mProductDetail.getPrice().toString()));
        map.put("Product Discount Price", strSymbol.concat(mProductDetail.getDiscountPrice().toString()));
        map.put("Product Discount Percent", mProductDetail.getDiscountPercent().toString());
        map.put("Product Designer", mProductDetail.getDesigner().getName().toString());
        map.put("Product Category", mProductDetail.getCategoryName());
        map.put("Designer Id", String.valueOf(mProductDetail.getDesigner().getId()));
        EventManager.tagEvent("Order on whatsapp in product detail clicked", map);
    }

    /**
     * Needs the current large image in the image pipeline's disk cache, and until it is cached the
     * user is asked to wait. The message carries the product's symbol, the whole-number discount
     * price and the share URL.
     */
    public void shareProductInfoOnWhatsapp() {
        File imageFile = getCurrentImageFile();
        if (imageFile != null) {
            shareImageOnWhatsapp(imageFile, "Hi, I'm looking to buy this product for " + mProductDetail.getSymbol() + " " + mProductDetail.getDiscountPrice().intValue() + ". " + mProductDetail.getDesignShareUrl());
        } else {
            Toast.makeText(mContext, "Wait for the image to load", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Builds the encoded cache key for the current page's large image URL and looks it up in the
     * pipeline's main file cache. Returns the backing file, or null when the image is not cached
     * yet.
     */
    private File getCurrentImageFile() {
        int currentItem = mProductImageViewPager.getCurrentItem();
        int imagePosition = currentItem % mImages.size();
        Uri uri = Uri.parse(Utils.addHttpSchemeIfMissing(mImages.get(imagePosition).getSizes().getLarge()));

        ImageRequest imageRequest = ImageRequest.fromUri(uri);
        CacheKey cacheKey = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(imageRequest, null);
        BinaryResource binaryResource = ImagePipelineFactory.getInstance().getMainFileCache().getResource(cacheKey);
        return binaryResource != null ? ((FileBinaryResource) binaryResource).getFile() : null;
    }

    /**
     * Finds the current page's view by its tag, which is the page position, and uses that view or
     * its productImageView child to get a local stream URI, attached only when non-null. The MIME
     * type comes from the three characters before the last dot of the cached file's path, so a
     * path ending in .jpg gives image/JPEG and anything else image/PNG.
     */
    public void shareImageOnWhatsapp(File pictureFile, String text) {
        ImageView currentImageView;
        int currentItem = mProductImageViewPager.getCurrentItem();
        View view = mProductImageViewPager.findViewWithTag(currentItem);
        if (view instanceof ImageView) {
            currentImageView = (ImageView) view;
        } else {
            currentImageView = (ImageView) view.findViewById(R.id.productImageView);
        }

        int imagePosition = currentItem % mImages.size();
        Uri uri = Uri.parse(Utils.addHttpSchemeIfMissing(mImages.get(imagePosition).getSizes().getLarge()));
        Uri imageUri = Utils.getLocalBitmapUri(currentImageView, uri);

        Intent intent = new Intent();
        // Setting the package limits the share to that one app; when it is missing, startActivity
        // throws and the catch shows the not-installed toast.
        intent.setPackage("com.whatsapp");
        String imagePath = pictureFile.getAbsolutePath();
        intent.setAction(Intent.ACTION_SEND);
        if (imageUri != null) {
            intent.putExtra(Intent.EXTRA_STREAM, imageUri);
        }
        intent.putExtra(Intent.EXTRA_TEXT, text);
        if (imagePath.substring(imagePath.lastIndexOf(".") - 3, imagePath.lastIndexOf(".")).equalsIgnoreCase("jpg")) {
            intent.setType("image/JPEG");
        } else {
            intent.setType("image/PNG");
        }
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            // Start the whatsapp intent.
            mContext.startActivity(intent);
            Toast.makeText(mContext, "Search and select Storefront on Whatsapp to forward the message.", Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(mContext, "Whatsapp not installed.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Accepts only a pincode of exactly 6 characters after trimming, so " 56001 " trims to 5
     * characters and is rejected with a snackbar. A valid pincode cancels any earlier COD task,
     * shows the wheel, hides the old result, sends the GET, saves the pincode to preferences and
     * records the start time.
     */
    private void checkForCOD() {
        String strPinCode = mTxtCheckCod.getText().toString();
        if (strPinCode.trim().equalsIgnoreCase("") || strPinCode.trim().length() != 6) {
            Utils.hideSoftKeyboard(mContext, mTxtCheckCod);
            Utils.showSnackbar(mContext.getString(R.string.invalid_pincode), (ProductDetailActivity) mContext);

        } else {
            if (mCodAsync != null) {
                mCodAsync.cancel(true);
            }
            Utils.hideSoftKeyboard(mContext, mTxtCheckCod);
            mProgressWheelCod.setVisibility(View.VISIBLE);
            mTxtAvailable.setVisibility(View.GONE);
            mCodAsync = new CodAsync(this);
            String url = "https://api.storefront.example/api/v1//designs/" + mProductDetail.getId() + "/cod?pincode=" + strPinCode;
            final HashMap<String, String> requestHeaders = new HashMap<String, String>();
            requestHeaders.put("Device-ID", NetworkUtil.getDeviceId(mContext));
            requestHeaders.put("Token", mContext.getString(R.string.token));
            requestHeaders.put("app_source", NetworkUtil.getSource());
            requestHeaders.put("app_version", NetworkUtil.getAppVersion());

            Request request = new Request.RequestBuilder(url, Request.RequestTypeEnum.GET).setHeaders(requestHeaders).build();
            mCodAsync.executeTask(new Request[]{request});

            mAppSharedPrefs.setUserPincode(strPinCode);

            mStartTime = System.currentTimeMillis();
        }
    }

    /**
     * Returns the raw pager position, which for an infinite pager can exceed the image count.
     */
    public int getCurrentItemInViewPager() {
        return mProductImageViewPager.getCurrentItem();
    }

    /**
     * Page views are tagged with their position, so the lookup works only for pages the pager
     * currently holds.
     */
    public View getViewPagerViewAt(int currentItem) {
        return mProductImageViewPager.findViewWithTag(currentItem);
    }

    public int getSizeLinearHeight() {
        return mSizeLinearLayout_Y;
    }

    /**
     * Uses the same formula as animateHorizontalScrollView: height 2400, scroll view bottom 900
     * and top 0 give 2400 minus 1500, which is 900.
     */
    public void calculateSizeLLHeight(int height, int top) {
        mSizeLinearLayout_Y = height - (mHorizontalScrollView.getBottom() + top + 600);
    }

    /**
     * Marks the list as empty so getItemViewType keeps position 1 as a header, hides the title now
     * if the header exists, and rebinds position 1.
     */
    public void hideSimilarProductsView() {
        mSimilarProductsEmpty = true;
        if (similarProductsHeaderTextView != null) {
            similarProductsHeaderTextView.setVisibility(View.GONE);
        }
        notifyItemChanged(1);
    }

    /**
     * Only resets the shared animation set and adds no animation.
     */
    public void showNoIntenetForSimilarProducts() {
        mAnimationSet.reset();
    }


    /**
     * Returns the tabs layout, or null before the product row has been created.
     */
    public View getTabsRL() {
        return mTabsRLL;
    }


    /**
     * Its constructor stores its views in the adapter's public fields, which the progress bind and
     * showBottomProgress use.
     */
    private class ProgressViewHolder extends RecyclerView.ViewHolder {

        public ProgressViewHolder(View itemView) {
            super(itemView);
            progressWheelBottomLL = (LinearLayout) itemView.findViewById(R.id.progressWheelLL);
            progressWheelBottom = (MaterialProgressBar) itemView.findViewById(R.id.progressWheel);
            progressWheelBottom.setColorSchemeResources(R.color.progress_wheel_color);
            noInternetBottomLL = (LinearLayout) itemView.findViewById(R.id.noInternetLL);
            retryButtonRippleView = (RippleView) itemView.findViewById(R.id.retry_button_ripple_container);
        }
    }

    /**
     * Keeps no fields of its own: the constructor stores every child view of the product row in
     * adapter fields, and every product method reads them from there.
     */
    public class ProductDetailHolder extends RecyclerView.ViewHolder {


        public ProductDetailHolder(View itemView) {
            super(itemView);
            mCheckCodLinearLayout = (LinearLayout) itemView.findViewById(R.id.pincodeLL);
            mWishlistToggleButton = (ToggleButton) itemView.findViewById(R.id.wishlistIcon);
            mWishListTextView = (TextView) itemView.findViewById(R.id.wishlistTextView);
            mRatingContainerRippleView = (RippleView) itemView.findViewById(R.id.rating_ripple_container);
            mDesignerRatingContainer = (RelativeLayout) itemView.findViewById(R.id.designerRatingContainer);
            mOrderOnWhatsAppRippleContainer = (RippleView) itemView.findViewById(R.id.orderOnWhatsappRippleContainer);
            mProductName = (TextView) itemView.findViewById(R.id.productNameTextView);
            mDesignerRatingTextView = (TextView) itemView.findViewById(R.id.designerRating);
            mDesigerName = (TextView) itemView.findViewById(R.id.designerNameTextView);
            mCheckCodRippleView = (RippleView) itemView.findViewById(R.id.check_cod_ripple_view);
            mainSelectSizeLayout = (RelativeLayout) itemView.findViewById(R.id.main_select_sizeLinearLayout);
            mProductPrice = (TextView) itemView.findViewById(R.id.priceTextView);
            mProductOriginalPrice = (TextView) itemView.findViewById(R.id.originalPriceTextView);
            mProductDiscountRate = (TextView) itemView.findViewById(R.id.priceDiscountTextView);
            mShippingChargesInfoTextView = (TextView) itemView.findViewById(R.id.shippingChargesInfoTextView);
            mTxtCheckCod = (EditText) itemView.findViewById(R.id.txtCheckCod);
            mTxtAvailable = (TextView) itemView.findViewById(R.id.txtAvailable);
            mProgressWheelCod = (RelativeLayout) itemView.findViewById(R.id.progressWheelCod);
            mSizeLinearLayout = (LinearLayout) itemView.findViewById(R.id.select_sizeLinearLayout);

            // These first lookups are replaced circle by circle when showProductSizeInfo inflates
            // the size views.
            mHorizontalCircleLayout = (LinearLayout) itemView.findViewById(R.id.horizentol_main_layout);
            mProductSizeTextView = (TextView) itemView.findViewById(R.id.sizeTextView);
            addonLinearLayout = (LinearLayout) itemView.findViewById(R.id.main_addon_layout);
            addonProdTime = (TextView) itemView.findViewById(R.id.addon_prod_time);
            addonTotalPrice = (TextView) itemView.findViewById(R.id.addon_total_price);
            mViewPager = (ProductDetailSpecificationViewPager) itemView.findViewById(R.id.viewPager);
            mTabLayout = (TabLayout) itemView.findViewById(R.id.tabs);
            mConnectionContainer = (RelativeLayout) itemView.findViewById(R.id.connectionContainer);
            mProgressWheelLL = (LinearLayout) itemView.findViewById(R.id.progressWheelLL);
            mProgressWheel = (MaterialProgressBar) itemView.findViewById(R.id.progressWheel);
            mProgressWheel.setColorSchemeResources(R.color.progress_wheel_color);
            mProductImageViewPager = (InfiniteViewPager) itemView.findViewById(R.id.productImageViewPager);
            mInfiniteCirclePageIndicator = (LinearLayout) itemView.findViewById(R.id.indicator);
            mRatingBar = (RatingBar) itemView.findViewById(R.id.product_rating);
            mRatingStats = (TextView) itemView.findViewById(R.id.rating_stats);
            mProductDetailSV = (LinearLayout) itemView.findViewById(R.id.productDetailLL);
            mHorizontalScrollView = (HorizontalScrollView) itemView.findViewById(R.id.horizontalScrollView);
            mHorizontalScrollView.setHorizontalScrollBarEnabled(false);
            mTabsRLL = (RelativeLayout) itemView.findViewById(R.id.tabsRL);
            mDesignerNameRippleContainer = (RippleView) itemView.findViewById(R.id.designerNameRippleContainer);
            mOptionButtonsRL = (RelativeLayout) itemView.findViewById(R.id.optionButtonsRL);
            mAddToCartRippleView = (RippleView) itemView.findViewById(R.id.addToCartRippleView);
            mBuyNowRippleView = (RippleView) itemView.findViewById(R.id.buyNowRippleView);
            mOutOfStockButton = (Button) itemView.findViewById(R.id.outOfStockButton);
            mCountDownTimerTextView = (TextView) itemView.findViewById(R.id.countDownTimerTextView);
            mCountDownTimerTextViewCounter = (TextView) itemView.findViewById(R.id.countDownTimerTextViewCounter);
            mEstimatedDeliveryDate = (TextView) itemView.findViewById(R.id.estimatedDeliveryDate);
            mOffersRL = (RelativeLayout) itemView.findViewById(R.id.offersRL);
            mOffersLL = (LinearLayout) itemView.findViewById(R.id.offersLL);
        }
    }

    /**
     * Callbacks the host screen implements for actions this adapter does not carry out itself:
     * opening a similar product or ratings, login, snackbars, size selection, writing contacts,
     * loading similar products and opening the designer.
     */
    public interface ProductDetailListener {
        void onSimilarProductClicked(Design design);

        void showLoginDialog();

        void showSnackbar(String message);

        /**
         * Called with true when a size circle is tapped.
         */
        void setProductSizeSelected(boolean b);

        void writeSyneraContacts();

        void loadSimilarProducts();

        void onRatingContainerClicked(ProductDetail productDetail, float rating);

        /**
         * onComplete passes the large image URL of the product image currently shown.
         */
        void onDesignerNameClicked(String designerImageUrl);
    }
}
