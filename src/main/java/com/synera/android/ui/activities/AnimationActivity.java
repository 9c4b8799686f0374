/*
 * Gives subclasses mContext, set in onCreate, and replaces the default exit animation on every
 * finish with a scale and translate pair.
 */
package com.synera.android.ui.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of the screens that slide in and out: keeps the activity as mContext for its subclasses
 * and plays the open and close transitions.
 */
public class AnimationActivity extends AppCompatActivity {

    protected Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
    }

    @Override
    public void finish() {
        super.finish();
        // overridePendingTransition has to follow finish() directly to apply to this exit.
        overridePendingTransition(com.synera.android.R.anim.activity_open_scale, com.synera.android.R.anim.activity_close_translate);
    }
}
