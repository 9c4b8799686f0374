/*
 * Lists cancelled orders in a RecyclerView. getItemCount adds one trailing footer row until
 * lastPage sets mAllPageShown. Binding a footer caches its views in adapter fields, which
 * hideProgress, showProgress and lastPage then use to swap the progress wheel and the retry panel
 * through the shared mAnimationSet. Those three methods do nothing until a footer has been bound
 * once. Order rows pick a currency symbol, reformat the creation time and report clicks to an
 * OrdersClickListener. Any binding exception is reported together with the whole Orders object as
 * JSON.
 */
package com.synera.android.ui.adapters;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.andexert.library.RippleView;
import com.crashlytics.android.Crashlytics;
import com.google.firebase.crash.FirebaseCrash;
import com.google.gson.Gson;
import com.synera.android.R;
import com.synera.android.Utils.AnimationUtil;
import com.synera.android.managers.CrashReportManager;
import com.synera.android.models.orders.Order;
import com.synera.android.models.orders.Orders;
import com.synera.android.ui.adapters.ConfirmedOrdersAdapter.ProgressViewHolder;
import com.synera.android.ui.widgets.MaterialProgressBar;
import com.synera.android.ui.widgets.MaterialProgressDrawable;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Cancelled orders, one row per order, followed by a footer row (progress wheel and retry) until
 * lastPage() is called. The footer holder is ConfirmedOrdersAdapter's; the order rows keep their
 * own holder and click listener, so the confirmed and cancelled tabs each get their own clicks.
 */
public class CancelledOrdersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements RippleView.OnRippleCompleteListener {

    private static final String TAG = CancelledOrdersAdapter.class.getSimpleName();
    /**
     * Receives row clicks from OrdersViewHolder and the footer's retry from onComplete.
     */
    private OrdersClickListener mOrdersClickListener;
    /**
     * False while more pages may follow, which keeps the footer row counted; only lastPage sets it
     * true.
     */
    Boolean mAllPageShown = false;
    Orders mOrders;
    /**
     * These views come from whichever footer holder was bound last and stay null until one has
     * been bound.
     */
    LinearLayout mNoInternetBottom, mProgressWheelBottomLL;
    MaterialProgressBar mProgressWheelBottom;
    RippleView retryButtonRippleView;
    /**
     * A single set reused across progress changes; false lets each added animation keep its own
     * interpolator.
     */
    AnimationSet mAnimationSet;

    /**
     * Distinct values let getItemViewType and onCreateViewHolder choose between an order row and
     * the footer.
     */
    private class VIEW_TYPES {
        public static final int Normal = 2;
        public static final int Footer = 3;
    }

    public CancelledOrdersAdapter(Orders orders, OrdersClickListener ordersClickListener) {
        mOrders = orders;
        mOrdersClickListener = ordersClickListener;
        mAnimationSet = new AnimationSet(false);
    }

    @Override
    public void onComplete(RippleView rippleView) {
        // Only the footer's retry ripple is handled here; order rows report through their own
        // holder.
        switch (rippleView.getId()) {
            case R.id.retry_button_ripple_container:
                mOrdersClickListener.onRetryButtonClickedBottom();
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        // Any other view type leaves the holder null.
        switch (viewType) {
            case VIEW_TYPES.Normal:
                View orderView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_order_number, parent, false);
                viewHolder = new OrdersViewHolder(orderView);
                break;
            case VIEW_TYPES.Footer:
                View footerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.include_no_internet, parent, false);
                viewHolder = new ProgressViewHolder(footerView);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try {
            if (holder instanceof OrdersViewHolder) {
                // Guards against a position beyond the list, so an OrdersViewHolder never reads
                // past the end.
                if (position <= mOrders.getOrders().size() - 1) {
                    Order order = mOrders.getOrders().get(position);
                    String strSymbol;
                    // When both symbol fields match, the hex code is turned into a character
                    // instead. For example, "41" parses to 65 and becomes "A".
                    if (order.getSymbol().equals(order.getCurrencySymbol())) {
                        try {
                            strSymbol = String.valueOf(Character.toChars((char) Integer.parseInt(order.getHexSymbol(), 16)));
                        } catch (Exception e) {
                            CrashReportManager.logException(1, TAG, "Currency Symbol Encode", e);
                            Crashlytics.logException(new Throwable(TAG + " Currency issue\n" + e.toString()));
                            FirebaseCrash.report(new Exception(TAG + " Currency issue\n" + e.toString()));
                            // If the hex code fails to parse, the string symbol is used when
                            // present, otherwise the currency symbol.
                            String strCurrencySymbol = order.getStrCurrencySymbol();
                            if (strCurrencySymbol != null && !TextUtils.isEmpty(strCurrencySymbol))
                                strSymbol = strCurrencySymbol;
                            else
                                strSymbol = order.getCurrencySymbol();
                        }
                    } else {
                        strSymbol = order.getCurrencySymbol();
                    }

                    // The input pattern expects an offset written without a colon after the
                    // milliseconds. A createdAt that does not match throws here, before any text
                    // is set, and is caught by the outer handler.
                    SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
                    SimpleDateFormat outputFormat = new SimpleDateFormat("dd MMM yyyy");
                    Date date = inputFormat.parse(order.getCreatedAt());

                    OrdersViewHolder ordersViewHolder = (OrdersViewHolder) holder;
                    ordersViewHolder.mOrderNumber.setText("Order number: " + order.getNumber());
                    ordersViewHolder.mPaymentType.setText("Payment type: " + order.getPayType());
                    ordersViewHolder.mPaymentState.setText("Payment state: " + order.getPaymentState());
                    ordersViewHolder.mCreated.setText("Created on: " + outputFormat.format(date));
                    ordersViewHolder.mTotal.setText("Order total: " + strSymbol + " " + order.getTotal());
                }
            } else if (holder instanceof ProgressViewHolder) {
                ProgressViewHolder progressViewHolder = (ProgressViewHolder) holder;
                // Caches the footer views so the progress methods and lastPage can reach them
                // later.
                retryButtonRippleView = progressViewHolder.retryButtonRippleView;
                mNoInternetBottom = progressViewHolder.mNoInterNetLL;
                // Every footer bind starts with the retry panel hidden and the wheel showing.
                mNoInternetBottom.setVisibility(View.GONE);
                mProgressWheelBottomLL = progressViewHolder.progressWheelBottomLL;
                mProgressWheelBottom = progressViewHolder.progressWheelBottom;
                // A new progress drawable is attached on each bind, tied to the wheel's container.
                MaterialProgressDrawable progressDrawable = new MaterialProgressDrawable(mProgressWheelBottomLL.getContext(), mProgressWheelBottomLL);
                mProgressWheelBottom.setImageDrawable(progressDrawable);
                retryButtonRippleView.setOnRippleCompleteListener(this);
            }
        } catch (Exception e) {
            // The full Orders list is serialized into each report, so one bad row carries the
            // whole page's data.
            e.printStackTrace();
            Gson gson = new Gson();
            CrashReportManager.logException(1, TAG, gson.toJson(mOrders), e);
            Crashlytics.logException(new Throwable(TAG + " " + gson.toJson(mOrders) + "\n" + e.toString()));
            FirebaseCrash.report(new Exception(TAG + " " + gson.toJson(mOrders) + "\n" + e.toString()));
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Any position at or past the order count is the footer. With 3 orders, positions 0–2 are
        // rows and position 3 is the footer.
        return (position >= mOrders.getOrders().size()) ? VIEW_TYPES.Footer : VIEW_TYPES.Normal;
    }

    public void hideProgress() {
        // No-op until a footer has been bound and its views cached.
        if (mProgressWheelBottomLL != null && mNoInternetBottom != null) {
            // reset clears the earlier state before the fade-out of the wheel and the fade-in of
            // the retry panel are added.
            mAnimationSet.reset();
            mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mProgressWheelBottomLL));
            mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mNoInternetBottom));
        }
    }

    public void showProgress() {
        if (mProgressWheelBottomLL != null && mNoInternetBottom != null) {
            mAnimationSet.reset();
            // The retry panel is faded out only if it is currently visible; the wheel is always
            // faded in.
            if (mNoInternetBottom.getVisibility() == View.VISIBLE) {
                mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mNoInternetBottom));
            }
            mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mProgressWheelBottomLL));
        }
    }

    public void lastPage() {
        // The flag is set before notifyDataSetChanged, so the refresh already counts the list
        // without the footer.
        mAllPageShown = true;
        notifyDataSetChanged();
        if (mProgressWheelBottomLL != null && mNoInternetBottom != null) {
            if (mNoInternetBottom.getVisibility() == View.VISIBLE)
                mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mNoInternetBottom));
            mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mProgressWheelBottomLL));
        }
    }

    @Override
    public int getItemCount() {
        // With 3 orders this returns 4 while pages remain and 3 after lastPage.
        return !mAllPageShown ? mOrders.getOrders().size() + 1 : mOrders.getOrders().size();
    }

    public interface OrdersClickListener {
        /**
         * The position is the holder's adapter position at the moment of the click.
         */
        void onOrdersClicked(View view, int position);

        /**
         * Raised only by the footer's retry ripple.
         */
        void onRetryButtonClickedBottom();
    }

    /**
     * Both a plain click on the item and a completed ripple report the same callback with the
     * current position.
     */
    public class OrdersViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, RippleView.OnRippleCompleteListener {
        public TextView mOrderNumber, mPaymentType, mPaymentState, mCreated, mTotal;
        RippleView rippleView;

        public OrdersViewHolder(View itemView) {
            super(itemView);
            mOrderNumber = (TextView) itemView.findViewById(R.id.txtOrderNumber);
            mPaymentType = (TextView) itemView.findViewById(R.id.txtPaymentType);
            mPaymentState = (TextView) itemView.findViewById(R.id.txtPaymentState);
            mCreated = (TextView) itemView.findViewById(R.id.txtCreated);
            mTotal = (TextView) itemView.findViewById(R.id.txtTotal);
            rippleView = (RippleView) itemView.findViewById(R.id.rippleView);
            // The ripple and the item view each get a listener, and both forward to
            // onOrdersClicked.
            rippleView.setOnRippleCompleteListener(this);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            mOrdersClickListener.onOrdersClicked(v, getPosition());
        }

        @Override
        public void onComplete(RippleView rippleView) {
            mOrdersClickListener.onOrdersClicked(rippleView, getPosition());
        }
    }
}
