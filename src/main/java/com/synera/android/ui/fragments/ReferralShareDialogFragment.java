/*
 * Shows a bottom sheet for sharing an app link: a three-column grid of text-sharing apps plus
 * separate Google and Facebook invite buttons. The link travels in the fragment arguments, is read
 * into mAppUrl in onCreate, and is used by all three share paths. The grid gets one package-bound
 * send intent per app through ShareOptionsAdapter. The Google invite runs as an activity for
 * result and closes the sheet when the result arrives, tagging an event on success. The Facebook
 * invite tags its event as soon as its dialog is shown.
 */
package com.synera.android.ui.fragments;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.facebook.share.model.AppInviteContent;
import com.facebook.share.widget.AppInviteDialog;
import com.flipboard.bottomsheet.commons.BottomSheetFragment;
import com.google.android.gms.appinvite.AppInviteInvitation;
import com.synera.android.R;
import com.synera.android.Utils.SharedPreferencesManager;
import com.synera.android.Utils.Utils;
import com.synera.android.managers.EventManager;
import com.synera.android.sharedresources.Logger;
import com.synera.android.ui.adapters.ShareOptionsAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class ReferralShareDialogFragment extends BottomSheetFragment implements View.OnClickListener {

    private static final String TAG = ReferralShareDialogFragment.class.getSimpleName();
    /**
     * The query string is left open so that onClick can append five random digits for the Facebook
     * preview image.
     */
    private static final String BANNER_URL = "http://assets.shop.example/notifications/455/referral_fb_invite_original.jpg?";
    private static final String APP_URL = "app_url";
    /**
     * Read once in onCreate and used as the share text link, the Google deep link and the Facebook
     * app link.
     */
    private String mAppUrl;
    private RecyclerView mRecyclerView;
    private Button mGoogleShareButton;
    private Button mFacebookShareButton;
    private SharedPreferencesManager mSharedPreferencesManager;

    /**
     * Used by the system to recreate the sheet; the link comes back from the arguments.
     */
    public ReferralShareDialogFragment() {
    }

    /**
     * Puts the link in the arguments, which survive recreation, instead of keeping it only in a
     * field.
     */
    public ReferralShareDialogFragment(String appUrl) {
        Bundle arguments = new Bundle();
        arguments.putString(APP_URL, appUrl);
        setArguments(arguments);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires arguments such as those set by the one-argument constructor. If the APP_URL key
        // is absent, mAppUrl is null.
        mAppUrl = getArguments().getString(APP_URL);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.refer_earn_share_options, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Created before initViews because setRecyclerAdapter already reads the user name from it
        // to build each share subject.
        mSharedPreferencesManager = new SharedPreferencesManager(getActivity());
        initViews(view);
    }

    private void initViews(View view) {
        initRecyclerView(view);
        mGoogleShareButton = (Button) view.findViewById(R.id.googleOptionsShare);
        mFacebookShareButton = (Button) view.findViewById(R.id.facebookOptionShare);

        mGoogleShareButton.setOnClickListener(this);
        mFacebookShareButton.setOnClickListener(this);

    }

    private void initRecyclerView(View view) {
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        setRecyclerAdapter();
    }

    // lists every text share target except Facebook and Google apps, which have their own buttons
    private void setRecyclerAdapter() {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        final List<Intent> targetedShareIntents = new ArrayList<Intent>();
        List<ResolveInfo> resInfo = getActivity().getPackageManager().
                queryIntentActivities(shareIntent, 0);
        // When no activity matches, no adapter is set and the grid stays empty, while both invite
        // buttons still work.
        if (!resInfo.isEmpty()) {
            for (ResolveInfo info : resInfo) {
                String packageName = info.activityInfo.packageName;
                // This is a substring test, so any package whose name contains either text is
                // dropped. For example, com.google.android.gm is left out as well.
                if (!packageName.contains("com.facebook") && !packageName.contains("com.google")) {
                    Intent targetedShare = new Intent(Intent.ACTION_SEND);
                    targetedShare.putExtra(Intent.EXTRA_TEXT, "Hey, \n\n Download Velora App and you will earn money on first shopping. You can also earn more money by inviting your friends and family.\n\n"
                            + mAppUrl + "\n\n\n\n Happy Shopping !!");
                    targetedShare.putExtra(Intent.EXTRA_SUBJECT, mSharedPreferencesManager.getUserName() + " has sent you Gift !");
                    targetedShare.setType("text/plain");
                    // Binding the intent to one package makes it resolve to that app only, rather
                    // than offering a chooser.
                    targetedShare.setPackage(packageName);
                    targetedShareIntents.add(targetedShare);
                }
            }
            ShareOptionsAdapter shareOptionsAdapter = new ShareOptionsAdapter(getActivity(), targetedShareIntents);
            mRecyclerView.setAdapter(shareOptionsAdapter);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.googleOptionsShare:
                Intent intent = new AppInviteInvitation.IntentBuilder(mSharedPreferencesManager.getUserName() + " Suggested this app is awesome !")
                        .setMessage(mSharedPreferencesManager.getUserName() + " wants you to try Velora")
                        .setDeepLink(Uri.parse(mAppUrl))
                        .setCallToActionText("Get App")
                        .setGoogleAnalyticsTrackingId("UA-00000000-0")
                        .build();
                // The request code 4545 must match the check in onActivityResult, or invite
                // results are ignored. The sheet stays until the result comes, so that it gets it.
                startActivityForResult(intent, 4545);
                return;
            // Shows the invite only where the Facebook SDK reports it can, and the event is tagged
            // only in that case.
            case R.id.facebookOptionShare:
                if (AppInviteDialog.canShow()) {
                    // Each invite's preview URL gets five random digits appended, for example
                    // BANNER_URL followed by 40917, so the address usually differs between
                    // invites.
                    AppInviteContent content = new AppInviteContent.Builder()
                            .setApplinkUrl(mAppUrl)
                            .setPreviewImageUrl(BANNER_URL + randomNumber(5))
                            .build();
                    AppInviteDialog.show(getActivity(), content);
                    tagEventForFacebookInviteClicked();
                }
                break;
        }
        // Runs for the other clicks, so the sheet closes even when no invite was shown.
        dismiss();
    }

    /**
     * Builds a string of len decimal digits, each drawn independently. Leading zeros are kept, so
     * len 5 may give 00372, and len 0 gives an empty string. Each call also logs the result under
     * TAG.
     */
    static String randomNumber(int len) {
        final String AB = "0123456789";
        Random rnd = new Random();

        StringBuilder sb = new StringBuilder(len);
        for (int i = 0; i < len; i++)
            sb.append(AB.charAt(rnd.nextInt(AB.length())));
        Logger.d(TAG, sb.toString());
        return sb.toString();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the Google invite's request code is handled here; other results get only the
        // default handling.
        if (requestCode == 4545) {
            // On cancel or failure no event is tagged, but the sheet still closes below.
            if (resultCode == getActivity().RESULT_OK) {
                String[] ids = AppInviteInvitation.getInvitationIds(resultCode, data);
                tagEventForGoogleAppInvite(ids);
            }
            dismiss();
        }

    }

    /**
     * Reports how many invites were sent and their ids, as text built by Utils.getGoogleIds, with
     * the class name as the source.
     */
    private void tagEventForGoogleAppInvite(String[] ids) {

        StringBuilder result = Utils.getGoogleIds(ids);

        HashMap<String, String> details = new HashMap<>();
        details.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
        // Concatenating with an empty string turns the count into text, for example "3" for three
        // ids.
        details.put("Google Friends Invite Count", "" + ids.length);
        details.put("Invited Friends Id", result.toString());
        details.put("Source", TAG);
        EventManager.tagEvent("Google App Invite", details);
    }

    /**
     * The source is TAG, the class's simple name, the same value the Google event uses.
     */
    private void tagEventForFacebookInviteClicked() {
        HashMap<String, String> details = new HashMap<>();
        details.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
        details.put("Source", TAG);
        EventManager.tagEvent("Share App On Facebook Clicked", details);
    }
}
