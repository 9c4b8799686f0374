/*
 * Shows a message taken from the arguments under "minCartValueText". It also offers a ripple
 * button that returns to TabbedHomeActivity with a "target" extra of "home". Views are bound first
 * and the text is set after, both in onViewCreated.
 */
package com.synera.android.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.andexert.library.RippleView;
import com.synera.android.R;
import com.synera.android.ui.activities.TabbedHomeActivity;

public class MinCartValueFragment extends Fragment implements RippleView.OnRippleCompleteListener {
    private TextView mMinCartValueTextView;
    private RippleView mContinueShoppingRippleView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_min_cart_value, container, false);
    }

    /**
     * The given bundle becomes the arguments as it is. It must not be null, because
     * setMinCartValueText reads it without a check.
     */
    public static MinCartValueFragment newInstance(Bundle extraBundle) {
        MinCartValueFragment fragment = new MinCartValueFragment();
        fragment.setArguments(extraBundle);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews must run first, since setMinCartValueText writes into the text view it binds.
        initViews(view);
        setMinCartValueText();
    }

    private void initViews(View view) {
        mMinCartValueTextView = (TextView) view.findViewById(R.id.minCartValueTextView);
        mContinueShoppingRippleView = (RippleView) view.findViewById(R.id.continueShoppingRippleView);
        mContinueShoppingRippleView.setOnRippleCompleteListener(this);
    }

    private void setMinCartValueText() {
        Bundle bundle = getArguments();
        // A bundle without this key yields null here, which becomes the text view's content.
        String minCartValueText = bundle.getString("minCartValueText");
        mMinCartValueTextView.setText(minCartValueText);
    }

    @Override
    public void onComplete(RippleView rv) {
        Bundle extras = new Bundle();
        extras.putString("target", "home");
        Intent intent = new Intent(getActivity(), TabbedHomeActivity.class);
        // With CLEAR_TOP, an existing TabbedHomeActivity in the task has the activities above it
        // finished instead of a second copy being stacked on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtras(extras);
        startActivity(intent);
        // overridePendingTransition has to follow startActivity to apply to that transition.
        getActivity().overridePendingTransition(R.anim.activity_open_scale, R.anim.activity_close_translate);
    }
}
