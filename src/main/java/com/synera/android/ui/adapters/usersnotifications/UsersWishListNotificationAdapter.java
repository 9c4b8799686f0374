/*
 * Binds a paged RecyclerView list in which each row is a followed user with avatar, name, follower
 * and following counts and a strip of their wishlist products, plus one trailing footer row that
 * shows a progress wheel or a no-internet retry panel. getItemCount and getItemViewType together
 * place the footer at index size() until lastPage sets mAllPagesShown, after which only user rows
 * remain. onCreateViewHolder keeps the footer's views in adapter fields so that showProgress,
 * hideProgress and lastPage can later fade them through the shared AnimationSet. Taps on a product
 * card, the more entry or the user header open product detail, wishlist or profile screens and log
 * analytics events, while the retry button calls back to the listener.
 */
package com.synera.android.ui.adapters.usersnotifications;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.andexert.library.RippleView;
import com.crashlytics.android.Crashlytics;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.firebase.crash.FirebaseCrash;
import com.google.gson.Gson;
import com.synera.android.R;
import com.synera.android.Utils.AnimationUtil;
import com.synera.android.Utils.FrescoUtils;
import com.synera.android.Utils.SharedPreferencesManager;
import com.synera.android.Utils.Utils;
import com.synera.android.managers.CrashReportManager;
import com.synera.android.managers.EventManager;
import com.synera.android.models.Wishlist.Design;
import com.synera.android.models.Wishlist.FollowersData;
import com.synera.android.models.followings.User;
import com.synera.android.ui.activities.ProductDetailActivity;
import com.synera.android.ui.activities.UsersProfileActivity;
import com.synera.android.ui.activities.WishlistActivity;
import com.synera.android.ui.widgets.MaterialProgressBar;
import com.synera.android.ui.widgets.MaterialProgressDrawable;
import com.synera.android.ui.widgets.WrapContentDraweeView;

import java.util.HashMap;
import java.util.List;

/**
 * Class to display the wishlist of users onwhich current user is following
 */
public class UsersWishListNotificationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements RippleView.OnRippleCompleteListener {

    /**
     * View type codes returned by getItemViewType; FOOTER_VIEW marks the one position just past
     * the end of the list.
     */
    private static final int FOOTER_VIEW = 1;
    private static final int ITEM_VIEW = 2;
    private static final String TAG = UsersWishListNotificationAdapter.class.getSimpleName();
    /**
     * Backing list held by reference, as passed to the constructor; each entry supplies one user
     * row with its user and designs.
     */
    private List<FollowersData> mFollowersList;
    private onFollowerListItemClicked mOnFollowerListItemClicked;
    /**
     * Once true, getItemCount drops the footer row; it is set only by lastPage and is never reset.
     */
    private boolean mAllPagesShown = false;
    /**
     * Guards lastPage so that notifyDataSetChanged runs only on its first call.
     */
    private boolean mLastPageNotified = false;

    /**
     * Footer views captured when the footer holder is created; they stay null until then, which is
     * why the progress methods check them before use, and a later footer inflation replaces them.
     */
    private LinearLayout mProgressWheelBottomLL;
    private MaterialProgressBar mProgressWheelBottom;
    private LinearLayout mNoInternetBottom;
    private RippleView retryButtonRippleView;
    private Context mContext;
    /**
     * Single animation set that each progress method resets and refills on every call.
     */
    private AnimationSet mAnimationSet;
    /**
     * Scratch references to the views of the product card most recently inflated in
     * onBindViewHolder; they are overwritten for every product and only read within that loop
     * iteration.
     */
    private WrapContentDraweeView blockImageview;
    private TextView blockTextView;
    private TextView blockDesignerTextView;
    private RippleView rippleView;
    private TextView txtPrice, txtDiscount, txtPriceDiscounted;
    private RatingBar mRatingBar;
    /**
     * Resolved symbol and raw hex code of the product currently being bound, also overwritten per
     * product.
     */
    private String strSymbol;
    private String strCurrencyCode;

    /**
     * The listener receives footer retry taps; the context is used to inflate product cards and
     * start activities.
     */
    public UsersWishListNotificationAdapter(Context context, onFollowerListItemClicked clickListener, List<FollowersData> list) {
        mContext = context;
        mOnFollowerListItemClicked = clickListener;
        mFollowersList = list;
        mAnimationSet = new AnimationSet(false);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;

        View view;
        // FOOTER_VIEW inflates the retry/progress layout and wires its retry ripple to this
        // adapter; ITEM_VIEW inflates a user row. getItemViewType yields only those two codes, so
        // the default branch is not reached through it.
        switch (viewType) {
            case FOOTER_VIEW:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.include_no_internet, parent, false);

                mNoInternetBottom = (LinearLayout) view.findViewById(R.id.noInternetLL);
                // One params object, full width with 15-pixel margins on every side, is applied to
                // both the no-internet and progress containers; the no-internet panel starts
                // hidden so the footer first shows only the progress area.
                LinearLayout.LayoutParams noInternetParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                noInternetParams.setMargins(15, 15, 15, 15);
                mNoInternetBottom.setLayoutParams(noInternetParams);
                mNoInternetBottom.setVisibility(View.GONE);

                mProgressWheelBottomLL = (LinearLayout) view.findViewById(R.id.progressWheelLL);
                mProgressWheelBottomLL.setLayoutParams(noInternetParams);


                mProgressWheelBottom = (MaterialProgressBar) view.findViewById(R.id.progressWheel);
                mProgressWheelBottom.setColorSchemeResources(R.color.progress_wheel_color);

                retryButtonRippleView = (RippleView) view.findViewById(R.id.retry_button_ripple_container);
                // Retry taps arrive at this adapter's onComplete, which forwards them to the
                // listener.
                retryButtonRippleView.setOnRippleCompleteListener(this);
                viewHolder = new ProgressViewHolder(view);
                break;
            case ITEM_VIEW:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_follower_wishlist, parent, false);
                viewHolder = new FollowersWishListHolder(view);
                break;
            default:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_item_search_result, parent, false);
                viewHolder = new ProgressViewHolder(view);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FollowersWishListHolder) {
            // Positions past the list belong to the footer; this guard returns early if such a
            // position ever reaches an item holder.
            if (position > mFollowersList.size() - 1) {
                return;
            }

            FollowersWishListHolder viewHolder = (FollowersWishListHolder) holder;
            final User usersDetails = mFollowersList.get(position).getUser();

            String image_url = usersDetails.getImage();
            // The same scheme-normalized URL is logged as a breadcrumb and parsed for the avatar,
            // which is drawn with the shared rounding params.
            Crashlytics.log(TAG + " " + Utils.addHttpSchemeIfMissing(image_url));
            Uri uri = Uri.parse(Utils.addHttpSchemeIfMissing(image_url));
            ((FollowersWishListHolder) holder).userImageView.getHierarchy().setRoundingParams(FrescoUtils.getRoundingParams());
            ((FollowersWishListHolder) holder).userImageView.setController(FrescoUtils.getDraweeController(((FollowersWishListHolder) holder).userImageView, uri, TAG));

            viewHolder.userNameTextView.setText(usersDetails.getName());
            // Labels use a fixed singular suffix, so 3 followers renders as "3 Follower".
            viewHolder.userFollowerCountTextView.setText(usersDetails.getTotalFollowers() + " Follower");
            viewHolder.userFollowingCountTextView.setText(usersDetails.getTotalUsers() + " Following");

            // The product strip is cleared first because a recycled holder still contains the
            // cards of the user it last showed.
            List<Design> designsList = mFollowersList.get(position).getDesigns();
            ((FollowersWishListHolder) holder).productsListLL.removeAllViews();

            // Up to five products are shown, followed by a "more" entry
            for (int designPosition = 0; designPosition < designsList.size(); designPosition++) {
                // Indexes 0 to 4 each inflate a card, index 5 alone adds the more entry and later
                // indexes add nothing; a user with 8 designs gets 5 cards plus more, while one
                // with exactly 5 designs gets 5 cards and no more entry.
                if (designPosition < 5) {
                    // The card is inflated against containerRL only for layout params and is not
                    // attached; it is added to productsListLL after binding.
                    View childView = LayoutInflater.from(mContext).inflate(R.layout.list_item_users_fav_products, viewHolder.containerRL, false);
                    blockTextView = (TextView) childView.findViewById(R.id.searchResultTextView);
                    blockImageview = (WrapContentDraweeView) childView.findViewById(R.id.searchResultImageView);
                    blockDesignerTextView = (TextView) childView.findViewById(R.id.searchResultDesignerTextView);
                    txtPrice = (TextView) childView.findViewById(R.id.currentPriceTextView);
                    txtPriceDiscounted = (TextView) childView.findViewById(R.id.originalPriceTextView);
                    txtDiscount = (TextView) childView.findViewById(R.id.discountTextView);

                    rippleView = (RippleView) childView.findViewById(R.id.rippleView);


                    mRatingBar = (RatingBar) childView.findViewById(R.id.product_rating);

                    final Design designDetails = designsList.get(designPosition);
                    // The hex code is parsed as a base-16 code point, cast to char and turned into
                    // a string; a null or non-hex value throws, and the catch reports to three
                    // crash reporters, then falls back to the string currency symbol when
                    // non-empty, else to getSymbol.
                    strCurrencyCode = designDetails.getHexSymbol();
                    try {
                        strSymbol = String.valueOf(Character.toChars((char) Integer.parseInt(strCurrencyCode, 16)));
                    } catch (Exception e) {
                        CrashReportManager.logException(1, TAG, "currency symbol encoding", e);
                        Crashlytics.logException(new Throwable(TAG + " Currency issue\n" + e.toString()));
                        FirebaseCrash.report(new Exception(TAG + " Currency issue\n" + e.toString()));
                        String strCurrencySymbol = designDetails.getStrCurrencySymbol();
                        if (strCurrencySymbol == null || TextUtils.isEmpty(strCurrencySymbol)) {
                            strSymbol = designDetails.getSymbol();
                        } else {
                            strSymbol = strCurrencySymbol;
                        }

                    }

                    // The rating is converted through its string form to a float; a null rating
                    // hides the bar.
                    if (designDetails.getRating() != null) {
                        mRatingBar.setVisibility(View.VISIBLE);
                        mRatingBar.setRating(Float.parseFloat(designDetails.getRating().toString()));
                    } else
                        mRatingBar.setVisibility(View.GONE);
                    final String photoUrl = getImageUrl(designDetails);
                    final String blockName = designDetails.getTitle();
                    final String blockDesignerName = designDetails.getDesigner();

                    final Double strPrice = designDetails.getPrice();
                    // Without a discount price the shown price falls back to the list price, so
                    // the comparison below finds them equal and hides the strike-through and
                    // percentage labels.
                    final Double strPriceDiscounted = designDetails.getDiscountPrice() != null ? designDetails.getDiscountPrice() : strPrice;
                    // photoUrl is an empty string when getImageUrl's size lookup failed.
                    Uri photoUri = Uri.parse(Utils.addHttpSchemeIfMissing(photoUrl));
                    blockImageview.setCallingClass(TAG);
                    blockImageview.setImageURI(photoUri);
                    if (TextUtils.isEmpty(blockName)) {
                        blockTextView.setText("");
                    } else {
                        blockTextView.setText(blockName);
                    }

                    if (TextUtils.isEmpty(blockDesignerName))
                        blockDesignerTextView.setText("");
                    else
                        blockDesignerTextView.setText("By " + blockDesignerName);

                    // The current-price label shows the discounted value; when the hex code equals
                    // 20B9 in any case it is truncated with intValue, so 1499.99 shows as 1499,
                    // otherwise the Double prints as is, such as 12.5.
                    if (strPrice == null) {
                        txtPrice.setText("");
                    } else {
                        if ("20B9".equalsIgnoreCase(strCurrencyCode)) {
                            txtPrice.setText(strSymbol + " " + String.valueOf(strPriceDiscounted.intValue()));
                        } else {
                            txtPrice.setText(strSymbol + " " + strPriceDiscounted);
                        }

                        Double intDiscount = designDetails.getDiscountPercent();

                        // Double.compare returns 0 only for equal prices, such as 100.0 and 100.0,
                        // which hides the original price and percentage; otherwise the list price
                        // appears struck through next to the model's discount percent.
                        int comparisionResult = Double.compare(strPrice, strPriceDiscounted);
                        if (comparisionResult == 0 || String.valueOf(strPriceDiscounted) == null) {
                            txtPriceDiscounted.setVisibility(View.GONE);
                            txtDiscount.setVisibility(View.GONE);
                        } else {
                            txtPriceDiscounted.setVisibility(View.VISIBLE);
                            txtDiscount.setVisibility(View.VISIBLE);

                            if ("20B9".equalsIgnoreCase(strCurrencyCode)) {
                                txtPriceDiscounted.setText(strSymbol + " " + String.valueOf(strPrice.intValue()));
                                txtDiscount.setText(String.valueOf(intDiscount.intValue()) + "% Off");
                            } else {
                                txtPriceDiscounted.setText(strSymbol + " " + strPrice);
                                txtDiscount.setText(String.valueOf(intDiscount) + "% Off");
                            }
                            // Sets the strike-through flag as the label's whole paint flag value.
                            txtPriceDiscounted.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        }
                    }
                    viewHolder.productsListLL.addView(childView);

                    // Each card's listener captures its own final designDetails, so a tap opens
                    // the right product even though the view fields above are reused; analytics
                    // fire before ProductDetailActivity starts with the id, title and a fixed
                    // listing type.
                    rippleView.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
                        @Override
                        public void onComplete(RippleView rippleView) {
                            Bundle bundle = new Bundle();
                            bundle.putString("productId", designDetails.getId().toString());
                            bundle.putString("productTitle", designDetails.getTitle());
                            bundle.putString("listingType", "Users Notification Product Clicked");

                            tagSearchProductClickEvent(designDetails);
                            Intent intent = new Intent(mContext, ProductDetailActivity.class);
                            intent.putExtras(bundle);
                            mContext.startActivity(intent);
                        }
                    });
                } else {
                    if (designPosition == 5) {
                        // The more entry opens WishlistActivity with the user's id and name so the
                        // full list can be shown.
                        View childView = LayoutInflater.from(mContext).inflate(R.layout.item_list_more_products, viewHolder.productsListLL, false);
                        RippleView rippleView = (RippleView) childView.findViewById(R.id.moreRippleView);
                        rippleView.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
                            @Override
                            public void onComplete(RippleView rippleView) {
                                Bundle bundle = new Bundle();
                                bundle.putInt("userId", usersDetails.getId());
                                bundle.putString("userName", usersDetails.getName());

                                Intent intent = new Intent(mContext, WishlistActivity.class);
                                intent.putExtras(bundle);
                                mContext.startActivity(intent);
                            }
                        });
                        viewHolder.productsListLL.addView(childView);
                    }
                }
            }

            // Tapping the header logs the event, then opens the user's profile with counts, image
            // and follow state; the intent is built from the ripple's context but started from
            // mContext.
            viewHolder.usersProfileRippleView.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
                @Override
                public void onComplete(RippleView rippleView) {
                    tagEventForUserClicked(usersDetails);
                    Bundle bundle = new Bundle();
                    bundle.putString("userName", usersDetails.getName());
                    bundle.putInt("followerCount", usersDetails.getTotalFollowers());
                    bundle.putInt("followingCount", usersDetails.getTotalUsers());
                    bundle.putInt("designersCount", usersDetails.getTotalDesigners());
                    bundle.putString("image_url", usersDetails.getImage());
                    bundle.putBoolean("isFollowing", usersDetails.getFollowing());
                    bundle.putInt("id", usersDetails.getId());
                    Intent intent = new Intent(rippleView.getContext(), UsersProfileActivity.class);
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                }
            });
        }
    }

    /**
     * Method to log in Localytics the onClick of user image
     *
     * @param usersDetails
     */
    private void tagEventForUserClicked(User usersDetails) {
        //tag event
        HashMap<String, String> value = new HashMap<>();
        // Combines the signed-in user's stored name and counts from shared preferences with the
        // tapped user's details in one event map.
        SharedPreferencesManager spm = new SharedPreferencesManager(mContext);
        value.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
        value.put("User Name", spm.getUserName());
        value.put("User Follower Count", String.valueOf(spm.getFollowersCount()));
        value.put("User Following Count", String.valueOf(spm.getFollowingCount()));
        value.put("Following's Name", usersDetails.getName());
        value.put("Following's Id", usersDetails.getId() + "");
        value.put("Following's Follower Count", usersDetails.getTotalFollowers() + "");
        value.put("Following's Following Count", usersDetails.getTotalUsers() + "");
        value.put("Following Deisigner Count", usersDetails.getTotalDesigners() + "");
        EventManager.tagEvent("Following Notification Wishlist User Clicked", value);
    }

    /**
     * Method to log in Localytics the onClick of more button
     *
     * @param usersDetails
     */
    private void tagEventForMoreWishlistClicked(User usersDetails) {
        // Every count is passed through String.valueOf before going into the event map for the
        // more button.
        HashMap<String, String> value = new HashMap<String, String>();
        value.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
        value.put("Following's Name", usersDetails.getName());
        value.put("Following's Followers", String.valueOf(usersDetails.getTotalFollowers()));
        value.put("Following's Following", String.valueOf(usersDetails.getTotalUsers()));
        value.put("Following's Designers", String.valueOf(usersDetails.getTotalDesigners()));
        EventManager.tagEvent("Following Notification Wishlist More Cliked", value);
    }

    /**
     * Method to log in localytics the onClick of a product
     *
     * @param product
     */
    private void tagSearchProductClickEvent(Design product) {

        String currencySymbol;

        try {
            // Resolves the currency symbol the same way onBindViewHolder does: hex code point
            // first, then the string symbol, then the plain symbol.
            currencySymbol = String.valueOf(Character.toChars((char) Integer.parseInt(product.getHexSymbol(), 16)));
        } catch (Exception e) {
            CrashReportManager.logException(1, TAG, "currency symbol encoding", e);
            Crashlytics.logException(new Throwable(TAG + " Currency symbol issue\n" + e.toString()));
            FirebaseCrash.report(new Exception(TAG + " Currency symbol issue\n" + e.toString()));
            String strCurrencySymbol = product.getStrCurrencySymbol();
            if (strCurrencySymbol == null || TextUtils.isEmpty(strCurrencySymbol)) {
                currencySymbol = product.getSymbol();
            } else {
                currencySymbol = strCurrencySymbol;
            }

        }

        //tag event
        HashMap<String, String> value = new HashMap<>();
        value.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
        value.put("Product Id", product.getId().toString());
        value.put("Product Title", product.getTitle());
        // Prices are prefixed by the symbol with no space, and String.valueOf renders a null
        // discount price as the text "null".
        value.put("Product Price", currencySymbol.concat(String.valueOf(product.getPrice())));
        value.put("Product Discount Price", currencySymbol.concat(String.valueOf(product.getDiscountPrice())));
        value.put("Product Designer", product.getDesigner());
        value.put("Product Category", product.getCategoryName());
        EventManager.tagEvent("Following Notification Wishlist Product Clicked", value);

        // The second map repeats the first with an added Source field and feeds both a general
        // product-click event and the likely-product record.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
        params.put("Product Id", product.getId().toString());
        params.put("Product Title", product.getTitle());
        params.put("Product Price", currencySymbol.concat(String.valueOf(product.getPrice())));
        params.put("Product Discount Price", currencySymbol.concat(String.valueOf(product.getDiscountPrice())));
        params.put("Product Designer", product.getDesigner());
        params.put("Product Category", product.getCategoryName());
        params.put("Source", "Follower Wishlist Notification Product");
        EventManager.tagEvent("All Product Clicked", params);

        try {
            // A failing large-size lookup is caught and reported, so the tap still goes on to open
            // the product.
            EventManager.setMostLikelyProduct(params, product.getSizes().getLarge());
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(new Throwable(TAG + " \n" + e.toString()));
            FirebaseCrash.report(new Exception(TAG + " \n" + e.toString()));
        }
    }

    /**
     * Switches the footer from loading to the retry panel: the panel becomes visible and fade-out
     * and fade-in animations from AnimationUtil are added to the shared set; nothing happens
     * before the footer exists.
     */
    public void hideProgress() {
        if (mProgressWheelBottomLL != null && mNoInternetBottom != null) {
            mAnimationSet.reset();
            mNoInternetBottom.setVisibility(View.VISIBLE);
            mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mProgressWheelBottomLL));
            mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mNoInternetBottom));
        }
    }

    /**
     * Reverses hideProgress: installs a fresh progress drawable in the wheel, fades the progress
     * area in and fades the retry panel out only when it was visible.
     */
    public void showProgress() {
        if (mProgressWheelBottomLL != null && mNoInternetBottom != null) {
            mAnimationSet.reset();
            MaterialProgressDrawable progress = new MaterialProgressDrawable(mProgressWheelBottomLL.getContext(), mProgressWheelBottomLL);
            mProgressWheelBottom.setImageDrawable(progress);
            mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mProgressWheelBottomLL));
            if (mNoInternetBottom.getVisibility() == View.VISIBLE) {
                mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mNoInternetBottom));
            }
        }
    }

    /**
     * Called when no more pages exist; the first call triggers a full rebind so the footer row,
     * which getItemCount no longer counts, disappears.
     */
    public void lastPage() {
        mAllPagesShown = true;
        // Remove footer view, its no longer needed.
        if (!mLastPageNotified) {
            notifyDataSetChanged();
            mLastPageNotified = true;
        }
        // Fading out proress bar
        if (mProgressWheelBottomLL != null && mNoInternetBottom != null) {
            mAnimationSet.reset();
            mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mProgressWheelBottomLL));
            if (mNoInternetBottom.getVisibility() == View.VISIBLE) {
                mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mNoInternetBottom));
            }
        }
    }

    /**
     * Returns the small-M image URL, or an empty string when the lookup throws, for instance when
     * getSizes returns null; the whole design is serialized with Gson into the crash reports to
     * record what was received.
     */
    private String getImageUrl(Design design) {

        String strImageUrl;
        try {
            strImageUrl = design.getSizes().getSmallM();
        } catch (Exception e) {
            strImageUrl = "";
            Gson gson = new Gson();
            String imageSet = gson.toJson(design);
            CrashReportManager.logException(1, TAG, imageSet, e);
            Crashlytics.logException(new Throwable(TAG + " Image url issue\n" + imageSet + "\n" + e.toString()));
            FirebaseCrash.report(new Exception(TAG + " Image url issue\n" + imageSet + "\n" + e.toString()));
        }
        return strImageUrl;
    }

    /**
     * Only the footer's retry ripple registers this adapter as its listener, so each call here is
     * a retry request.
     */
    @Override
    public void onComplete(RippleView rippleView) {
        mOnFollowerListItemClicked.onRetryButtonClicked();
    }

    @Override
    public int getItemCount() {
        // One extra slot for the footer while more pages may come, so 10 users give 11 items, and
        // 10 after lastPage.
        return mAllPagesShown ? mFollowersList.size() : mFollowersList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Any position at or past the list size is the footer, so with 10 users only index 10 maps
        // to FOOTER_VIEW.
        return position >= mFollowersList.size() ? FOOTER_VIEW : ITEM_VIEW;
    }

    /**
     * Holds the footer's views and applies the progress color scheme again to the same wheel that
     * onCreateViewHolder configured.
     */
    public class ProgressViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout progressWheelBottomLL;
        public MaterialProgressBar progressWheelBottom;
        public RippleView retryButtonRippleView;

        public ProgressViewHolder(View v) {
            super(v);
            progressWheelBottomLL = (LinearLayout) v.findViewById(R.id.progressWheelLL);
            progressWheelBottom = (MaterialProgressBar) v.findViewById(R.id.progressWheel);
            progressWheelBottom.setColorSchemeResources(R.color.progress_wheel_color);
            retryButtonRippleView = (RippleView) v.findViewById(R.id.retry_button_ripple_container);
        }
    }

    /**
     * Holds a user row's views; containerRL is the inflate parent for product cards, while the
     * cards themselves are attached to productsListLL.
     */
    public class FollowersWishListHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView userImageView;
        TextView userNameTextView;
        TextView userFollowerCountTextView;
        TextView userFollowingCountTextView;
        RippleView usersProfileRippleView;
        LinearLayout productsListLL;
        RelativeLayout containerRL;

        public FollowersWishListHolder(View view) {
            super(view);
            userImageView = (SimpleDraweeView) view.findViewById(R.id.user_image);
            userNameTextView = (TextView) view.findViewById(R.id.userNameTextView);
            userFollowerCountTextView = (TextView) view.findViewById(R.id.followersCountTextView);
            userFollowingCountTextView = (TextView) view.findViewById(R.id.followingCountTextView);
            productsListLL = (LinearLayout) view.findViewById(R.id.productsListLL);
            containerRL = (RelativeLayout) view.findViewById(R.id.dataContainerRL);
            usersProfileRippleView = (RippleView) view.findViewById(R.id.rippleView);
        }
    }

    /**
     * Callbacks implemented by the hosting screen; onRetryButtonClicked is invoked from the
     * footer's retry tap.
     */
    public interface onFollowerListItemClicked {
        void onRetryButtonClicked();

        void onWishListItmesClicked(int userPosition);

        void onWishListMoreButtonClicked(int userPosition);
    }
}
