/*
 * Shows a sub-category screen whose fragment is built either from the launching intent's extras
 * or, when there are none, from the query string of a Branch deep link's "$deeplink_path"
 * metadata. The heading comes from the "title" entry of whichever bundle mBundle currently holds.
 * On every resume a horizontal row of menu tags is rebuilt from the menu JSON kept by the shared
 * preferences manager. Tapping a tag raises its click count, re-sorts and saves the list, opens
 * ProductListingActivity with the tag's title, key and value, and records an analytics event.
 * Parsing, title and tag-building failures are caught and reported to Crashlytics and Firebase
 * rather than thrown.
 */
package com.synera.android.ui.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.crash.FirebaseCrash;
import com.google.gson.Gson;
import com.synera.android.Synera;
import com.synera.android.R;
import com.synera.android.managers.EventManager;
import com.synera.android.models.BlocksBannersTags.Tag;
import com.synera.android.models.BlocksBannersTags.Tags;
import com.synera.android.sharedresources.Logger;
import com.synera.android.ui.fragments.SubCategoryFragment;

import io.branch.indexing.BranchUniversalObject;
import io.branch.referral.Branch;
import io.branch.referral.BranchError;
import io.branch.referral.util.LinkProperties;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;

public class SubCategoryActivity extends BaseMenuActivity {
    private final String TAG = SubCategoryActivity.class.getSimpleName();

    /**
     * Starts as an empty bundle and is replaced by the intent extras or by the bundle parsed from
     * a deep link; setTitleTextView reads its "title" entry.
     */
    private Bundle mBundle;

    private TextView mTitleTextView;
    private HorizontalScrollView mTagsHorizontalScrollView;
    private LinearLayout mTagsLinearLayout;

    public SubCategoryActivity() {
        mBundle = new Bundle();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sub_category);

        initToolbar();
        setupActionBarBackButton();
        initViews();

        // With extras the fragment is shown at once. If the Branch session later resolves an
        // object, showFragment runs again and replace swaps in a fresh fragment built from the
        // same extras.
        if (getIntent().getExtras() != null) {
            mBundle = getIntent().getExtras();
            setTitleTextView();
            showFragment();

        }

        Branch branch = Branch.getInstance(Synera.getAppContext());

        // The session is started with the intent's data URI, and the callback acts only when an
        // object came back without error. Only when there are no extras does the deep link itself
        // decide the fragment's arguments.
        branch.initSession(new Branch.BranchUniversalReferralInitListener() {
            @Override
            public void onInitFinished(BranchUniversalObject branchUniversalObject, LinkProperties linkProperties, BranchError error) {
                if (branchUniversalObject != null && error == null) {
                    Logger.d(TAG, branchUniversalObject.getMetadata().toString());

                    if (getIntent().getExtras() == null) {
                        showFragmentFromObject(branchUniversalObject);

                    } else {
                        showFragment();
                    }
                }
            }
        }, this.getIntent().getData(), this);
    }

    /**
     * Builds fragment arguments from the deep link's query pairs. For example, a path
     * "sub?title=Shoes%20Sale&key=cat" gives title="Shoes Sale" and key="cat". A link with no
     * query leaves query null, and the failing split is caught and reported, so no fragment is
     * shown.
     */
    private void showFragmentFromObject(final BranchUniversalObject branchUniversalObject) {
        final String deepLinkPath = branchUniversalObject.getMetadata().get("$deeplink_path");
        try {
            Uri uri = Uri.parse(deepLinkPath);
            Bundle bundle = new Bundle();
            // The query is split while still encoded, and each name and value is decoded once.
            String query = uri.getEncodedQuery();
            String[] NVArray = query.split("&");

            for (String item : NVArray) {
                // A pair with no "=" gives idx -1, so substring(0, -1) throws and the whole link
                // is rejected by the catch below.
                int idx = item.indexOf("=");
                bundle.putString(URLDecoder.decode(item.substring(0, idx), "UTF-8"),
                        URLDecoder.decode(item.substring(idx + 1), "UTF-8"));
            }

            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            Fragment fragment = SubCategoryFragment.newInstance(bundle);
            ft.replace(R.id.container, fragment);
            ft.commit();

            // Assigned only after the parse succeeds, so the heading shows the deep link's title
            // and never a partly built bundle.
            mBundle = bundle;
            setTitleTextView();
        } catch (Exception e) {
            Crashlytics.logException(new Throwable(TAG + "\nError Parsing Deep link Path\n" + deepLinkPath + "\n" + e.toString()));
            FirebaseCrash.report(new Exception(TAG + "\nError Parsing Deep link Path\n" + deepLinkPath + "\n" + e.toString()));
        }
    }

    private void initViews() {
        mTitleTextView = (TextView) findViewById(R.id.titleTextView);
    }

    /**
     * Clears the activity's own title so that only the custom TextView shows a heading. A missing
     * or empty "title" leaves the TextView's existing text unchanged.
     */
    public void setTitleTextView() {
        try {
            setTitle("");

            if (mBundle != null && mBundle.containsKey("title")) {
                String titleString = mBundle.getString("title");
                if(!TextUtils.isEmpty(titleString)) {
                    mTitleTextView.setText(mBundle.getString("title"));
                }
            }
        } catch (Exception e) {
            Crashlytics.logException(new Throwable(TAG + " Problem reading title\n" + e.toString()));
            FirebaseCrash.report(new Exception(TAG + " Problem reading title\n" + e.toString()));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilt on each resume so that the order saved by a tag tap shows when the user comes
        // back to this screen.
        initMenuTags();
    }

    /**
     * Reads the intent extras directly rather than mBundle, so a bundle parsed from a deep link is
     * never used here.
     */
    private void showFragment() {
        Bundle bundle = getIntent().getExtras();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment fragment = SubCategoryFragment.newInstance(bundle);
        ft.replace(R.id.container, fragment);
        ft.commit();
    }

    private void initMenuTags() {
        try {
            mTagsHorizontalScrollView = (HorizontalScrollView) findViewById(R.id.tagsHorizontalScrollView);
            mTagsLinearLayout = (LinearLayout) findViewById(R.id.tagsLinearLayout);
            mTagsLinearLayout.removeAllViews();
            // Wraps the stored JSON array in an object under "tags" so Gson can map it onto Tags.
            // Malformed stored JSON makes Gson throw; the catch reports it, and the row stays
            // empty because its views were already removed.
            String tags = "{\"tags\":" + mSharedPreferencesManager.getMenu() + "}";
            Gson gson = new Gson();
            Tags tagsList = gson.fromJson(tags, Tags.class);
            final List<Tag> list = tagsList.getTags();

            int length = list.size();
            final LinearLayout ll = mTagsLinearLayout;
            ll.removeAllViews();

            for (int i = 0; i < length; i++) {
                final View view = LayoutInflater
                        .from(ll.getContext()).inflate(R.layout.menu_tag_layout, ll, false);
                TextView textView = (TextView) view.findViewById(R.id.tagTextView);
                final String title = list.get(i).getTitle();
                textView.setText(title);

                final Tag tag = list.get(i);

                final Bundle bundle = new Bundle();
                bundle.putString("title", title);
                bundle.putString("key", list.get(i).getKey());
                bundle.putString("value", list.get(i).getValue());

                // The tag's index when the row was built; the views and their captured indexes are
                // only rebuilt on the next onResume.
                final int finalI = i;
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Logger.d(TAG, "Tag clicks " + tag.getClicks());
                        tag.setClicks(tag.getClicks() + 1);

                        // The head is read after the increment, so a tapped tag that was already
                        // first matches maxClicks and goes back to index 0.
                        int maxClicks = list.get(0).getClicks();
                        int tagClicks = tag.getClicks();

                        list.remove(finalI);

                        if (tagClicks == maxClicks) {
                            list.add(0, tag);
                        } else {
                            // Inserts the tag before the first tag whose count is at or below its
                            // own, keeping the list in descending order. For example, counts
                            // [5,3,2] with the last tag tapped (2 to 3): removal gives [5,3], and
                            // the tag is inserted at index 1, giving [5,3,3] with the tapped tag
                            // ahead of the other 3. With [5,5] and the second tag tapped (5 to 6),
                            // it goes to index 0.
                            for (int i = 0; i < list.size(); i++) {
                                if (list.get(i).getClicks() <= tagClicks) {
                                    list.add(i, tag);
                                    break;
                                } else if (i == list.size() - 1) {
                                    list.add(tag);
                                    break;
                                }
                            }
                        }

                        // The reordered list is saved as a bare JSON array, the same shape that
                        // initMenuTags wraps when it reads the menu.
                        Gson gson = new Gson();
                        String tagsList = gson.toJson(list);
                        mSharedPreferencesManager.setMenu(tagsList);

                        openProductListFromTag(bundle);
                    }
                });

                ll.addView(view);
            }
        } catch (Exception e) {
            Crashlytics.logException(new Throwable(TAG + " Reading Menu Tags issue\n" + e.toString()));
            FirebaseCrash.report(new Exception(TAG + " Reading Menu Tags issue\n" + e.toString()));
        }
    }

    /**
     * Sends the tag's title, key and value as extras. The analytics event is sent only after
     * startActivity returns without throwing.
     */
    private void openProductListFromTag(Bundle bundle) {
        try {
            Intent intent = new Intent(this, ProductListingActivity.class);

            if (bundle != null) {
                intent.putExtras(bundle);
            }

            startActivity(intent);
            tagEventForMenuTagClicked(bundle);
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(new Throwable(TAG + " Intent issue\n" + e.toString()));
            FirebaseCrash.report(new Exception(TAG + " Intent issue\n" + e.toString()));
        }
    }

    /**
     * The event carries the user's email key and value from EventManager together with the tapped
     * tag's title, key and value.
     */
    private void tagEventForMenuTagClicked(Bundle bundle) {
        String title = bundle.getString("title");
        String key = bundle.getString("key");
        String value = bundle.getString("value");

        HashMap<String, String> properties = new HashMap<>();
        properties.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
        properties.put("title", title);
        properties.put("key", key);
        properties.put("value", value);

        EventManager.tagEvent("Sub Category Menu Tag Clicked", properties);
    }
}
