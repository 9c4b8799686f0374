/*
 * Lists accounts to choose from through SelectAccountAdapter, which calls back into this fragment
 * when a row is chosen or the add-new-account button is tapped. Choosing a row shows a toast with
 * its position, and the add button opens AddNewAccountActivity. The progress wheel and no-internet
 * panel are found and hidden during view setup, and no code here shows them again.
 */
package com.synera.android.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.synera.android.R;
import com.synera.android.ui.activities.AddNewAccountActivity;
import com.synera.android.ui.adapters.SelectAccountAdapter;
import com.synera.android.ui.widgets.MaterialProgressBar;

public class SelectAccountFragment extends Fragment implements SelectAccountAdapter.SelectAccountListener {

    private RecyclerView mSelectAccountRecyclerView;
    private MaterialProgressBar mProgressWheel;
    private RelativeLayout mConnectionContainer;
    private LinearLayout mNoInternetLL;

    /**
     * Passing the bundle through setArguments keeps it available when the system recreates the
     * fragment.
     */
    public static SelectAccountFragment newInstance(Bundle bundle) {
        SelectAccountFragment selectAccountFragment = new SelectAccountFragment();
        selectAccountFragment.setArguments(bundle);
        return selectAccountFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_select_account, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    private void initViews(View view) {
        initRecyclerView(view);
        initConnectionContainer(view);
    }

    private void initConnectionContainer(View view) {
        mProgressWheel = (MaterialProgressBar) view.findViewById(R.id.progressWheel);
        mProgressWheel.setColorSchemeResources(R.color.progress_wheel_color);
        mConnectionContainer = (RelativeLayout) view.findViewById(R.id.connectionContainer);
        mNoInternetLL = (LinearLayout) view.findViewById(R.id.noInternetLL);

        // Both status views start hidden, and the list is shown directly because this fragment
        // starts no load.
        mNoInternetLL.setVisibility(View.GONE);
        mProgressWheel.setVisibility(View.GONE);
    }

    private void initRecyclerView(View view) {
        mSelectAccountRecyclerView = (RecyclerView) view.findViewById(R.id.selectAccountRecyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        mSelectAccountRecyclerView.setLayoutManager(linearLayoutManager);
        SelectAccountAdapter selectAccountAdapter = new SelectAccountAdapter(this);
        mSelectAccountRecyclerView.setAdapter(selectAccountAdapter);
    }

    @Override
    public void onAccountSelected(int position) {
        Toast.makeText(getActivity(), "Account selected: " + position, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onAddNewAccountButtonClicked() {
        Intent intent = new Intent(getActivity(), AddNewAccountActivity.class);
        startActivity(intent);
    }
}
