/*
 * Backs a list of confirmed orders with one row per order plus an optional footer that holds a
 * progress wheel and a retry panel. getItemCount and getItemViewType both count the orders to
 * decide whether a position is an order row or the footer; mAllPageShown removes the footer once
 * lastPage is called. Binding an order row formats its number, payment details, creation date and
 * currency-prefixed total. Binding the footer stores its views in adapter fields, which
 * hideProgress, showProgress and lastPage read later. Taps on rows and on the retry button go to
 * the single OrdersClickListener given to the constructor.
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
import com.synera.android.ui.widgets.MaterialProgressBar;
import com.synera.android.ui.widgets.MaterialProgressDrawable;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The adapter acts as the ripple listener for the footer's retry button; each order row uses its
 * own holder as its listener.
 */
public class ConfirmedOrdersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements RippleView.OnRippleCompleteListener{

    /**
     * Used as a prefix in every crash report this adapter sends, so reports can be traced back to
     * it.
     */
    String TAG = ConfirmedOrdersAdapter.class.getSimpleName();
    /**
     * Held per adapter and reached by its inner holders, so each adapter's rows report to the
     * listener passed to that adapter.
     */
    private OrdersClickListener mOrdersClickListener;
    /**
     * While false, getItemCount adds one footer slot after the orders.
     */
    Boolean mAllPageShown = false;
    Orders mOrders;
    /**
     * These are null until a footer has been bound, which is why the progress methods test them
     * before use.
     */
    LinearLayout mNoInternetBottom, mProgressWheelBottomLL;
    MaterialProgressBar mProgressWheelBottom;
    RippleView retryButtonRippleView;
    /**
     * Shared by hideProgress, showProgress and lastPage; the first two reset it so that animations
     * do not pile up between calls.
     */
    AnimationSet mAnimationSet;

    @Override
    public void onComplete(RippleView rippleView) {
        // Only the footer's retry container is registered with this listener, so this branch is
        // the only one that can match.
        int id = rippleView.getId();
        switch(id){
            case R.id.retry_button_ripple_container:
                mOrdersClickListener.onRetryButtonClickedBottom();
                break;
        }
    }


    /**
     * These values are returned by getItemViewType and matched in onCreateViewHolder.
     */
    private class VIEW_TYPES {
        public static final int Normal = 2;
        public static final int Footer = 3;
    }

    public ConfirmedOrdersAdapter(Orders orders,OrdersClickListener ordersClickListener) {
        mOrders = orders;
        mOrdersClickListener=ordersClickListener;

        mAnimationSet = new AnimationSet(false);

    }

    /**
     * Any view type other than the two constants falls through the switch, and null is returned.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case VIEW_TYPES.Normal:
                View view2 = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_order_number, parent, false);
                viewHolder = new OrdersViewHolder(view2);
                break;

            case VIEW_TYPES.Footer:
                View view3 = LayoutInflater.from(parent.getContext()).inflate(R.layout.include_no_internet, parent, false);
                viewHolder = new ConfirmedOrdersAdapter.ProgressViewHolder(view3);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try {
            if (holder instanceof OrdersViewHolder) {
                // The footer position equals the list size and never reaches an order holder, but
                // this check keeps a stale position from indexing past the end of the list.
                if (position <= mOrders.getOrders().size()-1) {
                    String strOrderNumber= mOrders.getOrders().get(position).getNumber();
                    String strPaymentType= mOrders.getOrders().get(position).getPayType();
                    String strPayentState= mOrders.getOrders().get(position).getPaymentState();
                    String strCreated= mOrders.getOrders().get(position).getCreatedAt();
                    String strTotal= mOrders.getOrders().get(position).getTotal().toString();

                    String strSymbol;
                    Order order = mOrders.getOrders().get(position);
                    // When the two symbol fields are equal, the displayed symbol is built from the
                    // hex code instead. For example "24" parses to 36, which gives '$'.
                    if (order.getSymbol().equals(order.getCurrencySymbol())){
                        try {
                            char charSymbol;
                            // The parsed value is cast to char, so only code points up to 0xFFFF
                            // survive intact.
                            int pos = Integer.parseInt(mOrders.getOrders().get(position).getHexSymbol(), 16);
                            charSymbol = (char) pos;
                            strSymbol = String.valueOf(Character.toChars(charSymbol));
                        } catch (Exception e) {
                            CrashReportManager.logException(1, TAG, "Currency Symbol Encode", e);
                            Crashlytics.logException(new Throwable(TAG + " " + "Currency issue" + "\n" + e.toString()));
                            FirebaseCrash.report(new Exception(TAG + " " + "Currency issue" + "\n" + e.toString()));
                            String strCurrencySymbol = mOrders.getOrders().get(position).getStrCurrencySymbol();
                            if (strCurrencySymbol != null && !TextUtils.isEmpty(strCurrencySymbol))
                                strSymbol = strCurrencySymbol;
                            else
                                strSymbol = mOrders.getOrders().get(position).getCurrencySymbol();
                        }
                    }
                    else{
                        strSymbol = order.getCurrencySymbol();
                    }

                    // The pattern expects ISO-like timestamps with milliseconds and a numeric
                    // offset such as +0000; any other shape throws ParseException, which the outer
                    // catch handles.
                    SimpleDateFormat inputFormat= new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
                    SimpleDateFormat outputFormat = new SimpleDateFormat("dd MMM yyyy");
                    Date date=inputFormat.parse(strCreated);
                    String outputDate=outputFormat.format(date);

                    ((OrdersViewHolder)holder).mOrderNumber.setText("Order number: "+strOrderNumber);
                    ((OrdersViewHolder)holder).mPaymentType.setText("Payment type: "+strPaymentType);
                    ((OrdersViewHolder)holder).mPaymentState.setText("Payment state: "+strPayentState);
                    ((OrdersViewHolder)holder).mCreated.setText("Created on: "+outputDate);
                    ((OrdersViewHolder)holder).mTotal.setText("Order total: "+strSymbol+" "+strTotal);

                }
            }else if (holder instanceof ProgressViewHolder) {
                retryButtonRippleView = ((ProgressViewHolder)holder).retryButtonRippleView;
                mNoInternetBottom = ((ProgressViewHolder)holder).mNoInterNetLL;
                mNoInternetBottom.setVisibility(View.GONE);
                mProgressWheelBottomLL = ((ProgressViewHolder)holder).progressWheelBottomLL;
                mProgressWheelBottom = ((ConfirmedOrdersAdapter.ProgressViewHolder) holder).progressWheelBottom;
                MaterialProgressDrawable progressDrawable = new MaterialProgressDrawable(mProgressWheelBottomLL.getContext(), mProgressWheelBottomLL);
                mProgressWheelBottom.setImageDrawable(progressDrawable);
                retryButtonRippleView.setOnRippleCompleteListener(this);
            }
        }
        catch (Exception e) {
            // A failure anywhere in binding, including a date parse error, is swallowed after the
            // whole orders model is serialised to JSON and reported. The row keeps whatever text
            // was set before the failure.
            e.printStackTrace();
            Gson gson = new Gson();
            CrashReportManager.logException(1, TAG, gson.toJson(mOrders).toString(), e);
            Crashlytics.logException(new Throwable(TAG + " " + gson.toJson(mOrders) + "\n" + e.toString()));
            FirebaseCrash.report(new Exception(TAG + " " + gson.toJson(mOrders) + "\n" + e.toString()));
        }

    }

    /**
     * With 3 orders, positions 0 to 2 are order rows and position 3 is the footer.
     */
    @Override
    public int getItemViewType(int position) {
        // check what type of view our position is
        return  (position >= mOrders.getOrders().size()) ? VIEW_TYPES.Footer : VIEW_TYPES.Normal;
    }

    /**
     * Fades the progress wheel out and the no-internet panel in, but only after a footer has been
     * bound.
     */
    public void hideProgress(){
        if(mProgressWheelBottomLL!=null && mNoInternetBottom!=null) {
            mAnimationSet.reset();
            mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mProgressWheelBottomLL));
            mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mNoInternetBottom));
        }
    }
    /**
     * The no-internet fade-out is added only when that panel is currently visible.
     */
    public void showProgress(){
        if(mProgressWheelBottomLL!=null && mNoInternetBottom!=null) {
            mAnimationSet.reset();
            if(mNoInternetBottom.getVisibility() == View.VISIBLE) {
                mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mNoInternetBottom));
            }
            mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mProgressWheelBottomLL));
        }
    }
    /**
     * The refresh runs first, so getItemCount drops the footer slot. The fades then use the footer
     * views stored by the last footer bind.
     */
    public void lastPage(){
        mAllPageShown = true;
        notifyDataSetChanged();
        if(mProgressWheelBottomLL!=null && mNoInternetBottom!=null){
            if (mNoInternetBottom.getVisibility()==View.VISIBLE)
                mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mNoInternetBottom));
            mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mProgressWheelBottomLL));
        }
    }

    @Override
    public int getItemCount() {
        // 3 orders gives 4 items while more pages may follow, and 3 once lastPage has run.
        return !mAllPageShown ? mOrders.getOrders().size() + 1 : mOrders.getOrders().size();
    }

    /**
     * onOrdersClicked receives the holder position; onRetryButtonClickedBottom is fired from the
     * footer's retry ripple.
     */
    public interface OrdersClickListener {
        void onOrdersClicked(View view, int position);
        void onRetryButtonClickedBottom();
    }

    /**
     * Non-static so that it can reach the enclosing adapter's listener. Both a plain item click
     * and a finished ripple report onOrdersClicked.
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
            rippleView.setOnRippleCompleteListener(this);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getPosition gives the adapter position at the moment of the tap, which is the order
            // index because order rows come before the footer.
            mOrdersClickListener.onOrdersClicked(v, getPosition());
        }


        @Override
        public void onComplete(RippleView rippleView) {
            mOrdersClickListener.onOrdersClicked(rippleView, getPosition());
        }
    }

    /**
     * Static, so it has no adapter reference; onBindViewHolder wires its retry button to the
     * adapter instead.
     */
    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout progressWheelBottomLL, mNoInterNetLL;
        public MaterialProgressBar progressWheelBottom;
        public RippleView retryButtonRippleView;

        public ProgressViewHolder(View itemView) {
            super(itemView);
            progressWheelBottomLL = (LinearLayout) itemView.findViewById(R.id.progressWheelLL);
            progressWheelBottom = (MaterialProgressBar) itemView.findViewById(R.id.progressWheel);
            // The colour scheme is set once per inflated footer, while the drawable is replaced on
            // every bind.
            progressWheelBottom.setColorSchemeResources(R.color.progress_wheel_color);
            retryButtonRippleView = (RippleView) itemView.findViewById(R.id.retry_button_ripple_container);
            mNoInterNetLL = (LinearLayout) itemView.findViewById(R.id.noInternetLL);
        }
    }

}
