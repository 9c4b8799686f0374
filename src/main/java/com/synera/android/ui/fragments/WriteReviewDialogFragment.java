/*
 * Shows a dialog where the user picks a star rating and writes a review, then posts it to the
 * server and tells the caller when it succeeds. newInstance stores the prefill values in the
 * arguments and the listener in a static field, and onViewCreated binds the views and fills them
 * in. Tapping the ripple button checks that a rating is set and calls addReview, which builds the
 * JSON body and auth headers and runs an AddReviewAsync task. The task calls back
 * onAddReviewSuccess or onAddReviewFailed, and both dismiss the dialog. onDismiss then notifies
 * the listener or target fragment and broadcasts an update, but only when mReviewSubmitted was
 * set.
 */
package com.synera.android.ui.fragments;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationSet;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.andexert.library.RippleView;
import com.crashlytics.android.Crashlytics;
import com.google.firebase.crash.FirebaseCrash;
import com.synera.android.R;
import com.synera.android.Utils.SharedPreferencesManager;
import com.synera.android.Utils.Utils;
import com.synera.android.async.AddReviewAsync;
import com.synera.android.managers.EventManager;
import com.synera.android.network.NetworkUtil;
import com.synera.android.network.Request;
import com.synera.android.network.Response;
import com.synera.android.sharedresources.Logger;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class WriteReviewDialogFragment extends DialogFragment implements RippleView.OnRippleCompleteListener, AddReviewAsync.ReviewLoader {

    /**
     * Callback for a caller that is not one of the two product detail fragments; it takes no
     * rating or text, only the fact that a review went through.
     */
    public interface WriteReviewClickListener{
        void onReviewSubmitted();
    }

    /**
     * Static, so every instance shares one listener and the latest newInstance call replaces it;
     * onDestroy clears it.
     */
    static WriteReviewClickListener sWriteReviewClickListener;

    RippleView mReviewButtonRippleComtainer;
    RatingBar mRatingBar;
    EditText mReviewEditText;
    TextView mReviewName;

    boolean mButtonClicked = false;

    /**
     * Set only in onAddReviewSuccess, and it gates every notification and the broadcast in
     * onDismiss, so a failed or cancelled dialog notifies no one.
     */
    boolean mReviewSubmitted = false;

    ProgressDialog mProgressDialog;

    AddReviewAsync mAddReviewAsync;

    AnimationSet mAnimationSet;

    /**
     * Filled by addReview, not at creation, so the analytics and onDismiss see the value that was
     * actually sent.
     */
    int mRating;
    String mDesignId;

    private final String TAG = WriteReviewDialogFragment.class.getSimpleName();

    /**
     * The rating is boxed so that "no previous rating" can be left out of the bundle entirely;
     * onViewCreated then leaves the bar at its default.
     */
    public static WriteReviewDialogFragment newInstance(String user_name, int design_id, Integer user_rating, String user_review, WriteReviewClickListener writeReviewClickListener) {
        WriteReviewDialogFragment frag = new WriteReviewDialogFragment();
        sWriteReviewClickListener = writeReviewClickListener;
        Bundle args = new Bundle();
        args.putString("user_name", user_name);
        args.putString("user_review", user_review);
        args.putInt("design_id", design_id);
        if (user_rating != null) {
            args.putInt("user_rating", user_rating);
        }
        frag.setArguments(args);
        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        mAnimationSet = new AnimationSet(false);

        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // request a window without the title
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
        // Copies the current window attributes first, so that only the animation style changes and
        // the size, gravity and flags set by the dialog stay as they were.
        wmlp.copyFrom(dialog.getWindow().getAttributes());
        wmlp.windowAnimations = R.style.SlideUpDownDialog;
        dialog.getWindow().setAttributes(wmlp);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_dialog_write_review, container, false);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        // The static listener takes precedence: when it is set, neither target fragment is called,
        // even if one was assigned.
        if(sWriteReviewClickListener != null){
            if (mReviewSubmitted) {
                sWriteReviewClickListener.onReviewSubmitted();
            }
        }
        else
        if (getTargetFragment() instanceof ProductDetailFragment) {
            if (mReviewSubmitted) {
                ((ProductDetailFragment) getTargetFragment()).onReviewSubmitted(mRating, mReviewEditText.getText().toString());
            }

        }
         else if(getTargetFragment() instanceof ProductDetailWithSimilarProductsFragment) {
            if (mReviewSubmitted) {
                ((ProductDetailWithSimilarProductsFragment) getTargetFragment()).onReviewSubmitted(mRating, mReviewEditText.getText().toString());
            }

        }
        // Sent after whichever callback ran, and also when no listener or matching target exists,
        // so any local receiver of "reviews_update" can refresh for this design id.
        if (mReviewSubmitted) {
            Intent intent = new Intent("reviews_update");
            intent.putExtra("designerId", mDesignId);
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mRatingBar = (RatingBar) view.findViewById(R.id.rate);
        mReviewButtonRippleComtainer = (RippleView) view.findViewById(R.id.review_container);
        mReviewButtonRippleComtainer.setOnRippleCompleteListener(this);
        mReviewEditText = (EditText) view.findViewById(R.id.review);
        mReviewName = (TextView) view.findViewById(R.id.reviewer_name);
        // A missing or empty name falls back to the plain "Review" heading rather than "Review by
        // ".
        if(getArguments().get("user_name") != null && !TextUtils.isEmpty(getArguments().get("user_name").toString()))
        {
            mReviewName.setText("Review by "+getArguments().get("user_name"));
        }else {

            mReviewName.setText("Review");
        }
        if (getArguments().get("user_rating") != null) {
            // The int is turned to text and back to a float, so a stored 4 becomes "4" and sets
            // the bar to 4.0 stars.
            mRatingBar.setRating(Float.parseFloat(getArguments().get("user_rating").toString()));
        }
        if (getArguments().get("user_review") != null) {
            mReviewEditText.append(getArguments().get("user_review").toString());
        }
        mProgressDialog = new ProgressDialog(getActivity());
        mProgressDialog.setMessage(getString(R.string.adding_review));
        // Back or an outside tap cancels the progress dialog, and the listener below then cancels
        // the request if it is still running.
        mProgressDialog.setCancelable(true);
        mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (mAddReviewAsync != null && mAddReviewAsync.getStatus() == AsyncTask.Status.RUNNING) {
                    mAddReviewAsync.cancel(true);
                }
            }
        });

    }


    @Override
    public void onComplete(RippleView rippleView) {
        mButtonClicked = true;
        switch (rippleView.getId()) {
            case R.id.review_container:
                // A rating of zero blocks submission; the review text may be empty, since it is
                // never checked.
                if (mRatingBar.getRating() == 0) {
                    Toast.makeText(getActivity(), "Kindly give your rating for the product", Toast.LENGTH_LONG).show();
                } else {
                    Utils.hideSoftKeyboard(rippleView.getContext(), rippleView);
                    addReview();
                }
                break;
        }
    }


    @Override
    public void addReview() {
        mProgressDialog.show();
        String url = "https://api.shop.example/api/v1/user/reviews";
        // The cast truncates, so a half-star rating of 3.5 is sent and recorded as 3.
        mRating = (int) mRatingBar.getRating();

        SharedPreferencesManager sm=new SharedPreferencesManager(getActivity());
        JSONObject json = new JSONObject();
        mDesignId = String.valueOf(getArguments().get("design_id"));
        JSONObject params = new JSONObject();
        try {

            // Every value, including rating and design id, is sent as a JSON string inside a
            // "review" wrapper object, e.g.
            // {"review":{"rating":"3","review":"...","design_id":"42"}}.
            params.put("rating", String.valueOf(mRating));
            params.put("review", String.valueOf(mReviewEditText.getText()));
            params.put("design_id", String.valueOf(getArguments().get("design_id")));
            json.put("review", params);
        } catch (JSONException e) {
            e.printStackTrace();
            Crashlytics.logException(new Throwable(TAG+" \n"+e.toString()));
            FirebaseCrash.report(new Exception(TAG+" \n"+e.toString()));
        }
        HashMap<String, String> headersMap = new HashMap<>();

        headersMap.put("Token", getString(R.string.token));
        headersMap.put("Device-ID", NetworkUtil.getDeviceId(getActivity()));
        Logger.v("Device Id", "DEVICE_ID: " + NetworkUtil.getDeviceId(getActivity()));
        try{

            // The stored login response is parsed as JSON whose "mHeaders" object maps each header
            // name to an array; the first element of each array is used as the value.
            JSONObject jsonObject1=new JSONObject(sm.getLoginResponse()).getJSONObject("mHeaders");
            headersMap.put("Access-Token", jsonObject1.getJSONArray("Access-Token").get(0).toString());
            headersMap.put("Client", jsonObject1.getJSONArray("Client").get(0).toString());
            // If any lookup throws, the headers after it in this block are not added, yet the
            // request below is still built and sent with what was collected.
            headersMap.put("Token-Type", jsonObject1.getJSONArray("Token-Type").get(0).toString());
            Logger.v("Token Type", "TOKEN TYPE: " + jsonObject1.getJSONArray("Token-Type").get(0).toString());
            headersMap.put("Uid", jsonObject1.getJSONArray("Uid").get(0).toString());
            headersMap.put("app_source", NetworkUtil.getSource());
            headersMap.put("app_version", NetworkUtil.getAppVersion());
            headersMap.put("Sub-App",EventManager.SUB_APP);
        } catch (JSONException e) {
            e.printStackTrace();
            Crashlytics.logException(new Throwable(TAG+" \n"+e.toString()));
            FirebaseCrash.report(new Exception(TAG+" \n"+e.toString()));
        }

        Request req = new Request.RequestBuilder(url, Request.RequestTypeEnum.POST).setHeaders(headersMap).setBodyJson(json).build();

        mAddReviewAsync = new AddReviewAsync(this, getActivity());
        // The task reports back through onAddReviewSuccess or onAddReviewFailed on this fragment.
        mAddReviewAsync.executeTask(new Request[]{req});
    }


    @Override
    public void onAddReviewFailed(Response response) {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        // Dismissing here triggers onDismiss while mReviewSubmitted is still false, so a failure
        // never notifies listeners or broadcasts.
        dismiss();
        // A code of 0 is treated as no connection; only 0 and 500 show a snackbar, and other error
        // codes close the dialog silently apart from the analytics event.
        if (response.getResponseCode() == 0) {
            Utils.showSnackBar(getString(R.string.check_connection), getActivity(), Snackbar.LENGTH_LONG);
        } else if (response.getResponseCode() == 500) {
            Utils.showSnackBar(getString(R.string.internal_server_error), getActivity(), Snackbar.LENGTH_LONG);
        }
        tagWriteReviewFailure(response);
    }

    /**
     * Records the server's response body with the design id and rating, both taken from the fields
     * set in addReview.
     */
    private void tagWriteReviewFailure(Response response) {
        HashMap<String,String> localyticsMap=new HashMap<>();
        localyticsMap.put(EventManager.getEmailIdKey(),EventManager.getEmailIdValue());
        localyticsMap.put("Design Id",mDesignId);
        localyticsMap.put("Design Rating",String.valueOf(mRating));
        localyticsMap.put("Rate Product Fail Response",response.getBody());
        EventManager.tagEvent("Product Rate Failure", localyticsMap);
    }


    @Override
    public void onAddReviewSuccess(Response response) {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        // Must be set before dismiss(), because dismiss runs onDismiss, which reads this flag to
        // decide whether to notify listeners and broadcast.
        mReviewSubmitted = true;
        dismiss();
        // The snackbar is shown on the activity, since this dialog has just been dismissed.
        Utils.showSnackBar(getString(R.string.review_success), getActivity(), Snackbar.LENGTH_LONG);
        tagWriteReviewSuccess();
    }

    private void tagWriteReviewSuccess() {
        HashMap<String,String> localyticsMap=new HashMap<>();
        localyticsMap.put(EventManager.getEmailIdKey(),EventManager.getEmailIdValue());
        localyticsMap.put("Design Id",mDesignId);
        localyticsMap.put("Design Rating",String.valueOf(mRating));
        EventManager.tagEvent("Product Rate Success", localyticsMap);
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Puts a fixed key and value into the bundle before the superclass writes its own state,
        // so outState always holds at least one entry.
        outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the static reference so the shared listener is not kept after this fragment is
        // destroyed.
        sWriteReviewClickListener = null;
    }
}
