/*
 * Shows a full-width dialog at the bottom of the screen holding a size table built at runtime from
 * a SizeChart, plus an optional image whose URL comes from the arguments. The chart is not in the
 * arguments but in the static sSizeChart set by newInstance, so every instance draws the chart
 * from the latest newInstance call. mContext, set in onAttach, is used for every view that is
 * created in code. onViewCreated saves the arguments, finds the table and image views, fills the
 * table and then sets or hides the image.
 */
package com.synera.android.ui.fragments;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.synera.android.R;
import com.synera.android.Utils.DensityUtils;
import com.synera.android.Utils.Utils;
import com.synera.android.models.productDetail.Size;
import com.synera.android.models.productDetail.SizeChart;
import com.synera.android.ui.widgets.WrapContentDraweeView;

import java.util.List;

public class SizeChartDialogFragment extends DialogFragment {

    private final String TAG = SizeChartDialogFragment.class.getSimpleName();
    private WrapContentDraweeView mSizeChartImageView;
    private TableLayout mSizeChartTableLayout;

    Bundle mBundle;
    /**
     * Static and shared by all instances; each newInstance call replaces it, and a null chart
     * leaves the table empty.
     */
    static SizeChart sSizeChart;
    Context mContext;

    public static SizeChartDialogFragment newInstance(Bundle bundle, SizeChart sizeChart) {
        SizeChartDialogFragment sizeChartDialogFragment = new SizeChartDialogFragment();
        sSizeChart = sizeChart;
        if (bundle != null) {
            sizeChartDialogFragment.setArguments(bundle);
        }
        return sizeChartDialogFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-frame style drops the default dialog frame, so only the inflated layout and the
        // borderless style show.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.BorderlessDialogAnimated);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The window is set to full width, attached to the bottom and given the slide-up/down
        // animation before it is returned.
        Dialog mDialog = super.onCreateDialog(savedInstanceState);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(mDialog.getWindow().getAttributes());
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.windowAnimations = R.style.SlideUpDownDialog;
        mDialog.getWindow().setAttributes(layoutParams);
        return mDialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Width and height are set again once the dialog has started, giving full width and a
            // height that wraps the content.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_size_chart_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mBundle = getArguments();
        initViews(view);
    }

    private void initViews(View view) {
        initTableLayout(view);
        initImageView(view);
        showSizeChart();
        showSizeChartImage();
    }

    private void initTableLayout(View view) {
        mSizeChartTableLayout = (TableLayout) view.findViewById(R.id.sizeChartTableLayout);
    }

    private void initImageView(View view) {
        mSizeChartImageView = (WrapContentDraweeView) view.findViewById(R.id.sizeChartImageView);
    }

    private void showSizeChart() {
        // With no chart, no rows are added and the table stays empty; the image step still runs.
        if (sSizeChart == null) {
            return;
        }
        TableRow headerRow = new TableRow(mContext);


        // The header has one more cell than there are heads: cell 0 is the "size" label and cell i
        // shows heads[i-1]. Two heads give cells 0, 1 and 2.
        for (Integer i = 0; i < (sSizeChart.getHeads().size() + 1); i++) {
            LinearLayout sizeLL = new LinearLayout(mContext);
            sizeLL.setMinimumHeight(DensityUtils.getPxFromDp(45));
            sizeLL.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.size_chart_header_bg));
            TextView textView = new TextView(mContext);

            if (i == 0) {
                textView.setText(mContext.getResources().getString(R.string.size));
            } else {
                // Spaces become line breaks, so "Chest Size" shows on two lines in its 55dp-wide
                // cell.
                textView.setText(sSizeChart.getHeads().get(i - 1).replace(" ", "\n"));
            }

            textView.setMaxWidth(DensityUtils.getPxFromDp(55));
            textView.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams sizeTextViewLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            sizeTextViewLP.setMargins(DensityUtils.getPxFromDp(5), DensityUtils.getPxFromDp(5), DensityUtils.getPxFromDp(5), DensityUtils.getPxFromDp(5));
            textView.setLayoutParams(sizeTextViewLP);

            // The cell is pinned to column i, which keeps the header cells lined up with the data
            // cells below them.
            TableRow.LayoutParams lp = new TableRow.LayoutParams(i);
            sizeLL.setLayoutParams(lp);
            sizeLL.addView(textView);
            headerRow.addView(sizeLL);
        }

        mSizeChartTableLayout.addView(headerRow);


        // One row per size entry: column 0 holds the size value and columns 1 and up hold that
        // size's column strings.
        for (Integer i = 0; i < sSizeChart.getSizes().size(); i++) {
            LinearLayout sizeLL = new LinearLayout(mContext);
            sizeLL.setMinimumHeight(DensityUtils.getPxFromDp(45));
            sizeLL.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.size_chart_cell_bg));
            TableRow tableRow = new TableRow(mContext);
            TextView textView = new TextView(mContext);
            textView.setText(String.valueOf(sSizeChart.getSizes().get(i).getSize()));
            textView.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams sizeTextViewLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            sizeTextViewLP.setMargins(DensityUtils.getPxFromDp(5), DensityUtils.getPxFromDp(5), DensityUtils.getPxFromDp(5), DensityUtils.getPxFromDp(5));
            textView.setLayoutParams(sizeTextViewLP);
            // The size cell is pinned to column 0, under the header's "size" label.
            TableRow.LayoutParams lp = new TableRow.LayoutParams(0);
            sizeLL.setLayoutParams(lp);
            sizeLL.addView(textView);
            tableRow.addView(sizeLL);

            List<String> columns = sSizeChart.getSizes().get(i).getColumns();

            // Each value goes in column j+1, so columns[j] sits under heads[j]; a row with more
            // values than heads runs past the header.
            for (Integer j = 0; j < columns.size(); j++) {
                LinearLayout columnLL = new LinearLayout(mContext);
                columnLL.setMinimumHeight(DensityUtils.getPxFromDp(45));
                columnLL.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.size_chart_cell_bg));
                TextView textViewColumn = new TextView(mContext);
                textViewColumn.setText(String.valueOf(columns.get(j)));
                textViewColumn.setGravity(Gravity.CENTER);
                // Data cells are capped at 3 lines and 70dp wide, so long values wrap in the cell
                // rather than widening the table without limit.
                textViewColumn.setMaxLines(3);
                textViewColumn.setMaxWidth(DensityUtils.getPxFromDp(70));
                LinearLayout.LayoutParams textViewLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                textViewLP.setMargins(DensityUtils.getPxFromDp(5), DensityUtils.getPxFromDp(5), DensityUtils.getPxFromDp(5), DensityUtils.getPxFromDp(5));
                textViewColumn.setLayoutParams(textViewLP);
                TableRow.LayoutParams lpColumn = new TableRow.LayoutParams(j + 1);
                columnLL.setLayoutParams(lpColumn);
                columnLL.addView(textViewColumn);
                tableRow.addView(columnLL);
            }

            mSizeChartTableLayout.addView(tableRow);
        }
    }

    private void showSizeChartImage() {
        // Arguments are absent when newInstance was given a null bundle
        if (mBundle == null || !mBundle.containsKey("stitchingInfoImage") || mBundle.getString("stitchingInfoImage") == null) {
            mSizeChartImageView.setVisibility(View.GONE);
        } else {
            // The URL is passed through Utils.addHttpSchemeIfMissing before parsing, and the view
            // is made visible again in case it was hidden.
            String imageUrl = mBundle.getString("stitchingInfoImage");
            mSizeChartImageView.setVisibility(View.VISIBLE);
            Uri uri = Uri.parse(Utils.addHttpSchemeIfMissing(imageUrl));
            mSizeChartImageView.setImageURI(uri);
        }
    }
}
