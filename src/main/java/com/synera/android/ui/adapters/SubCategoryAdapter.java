/*
 * Fills a grid with one cell for each sub-category block, showing the block's name when it has one
 * and its photo's main-size image. Any exception while binding a cell is caught, and the block is
 * serialized to JSON and reported to both crash reporters, so one malformed block leaves its cell
 * partly bound instead of crashing the list. Taps reach the SubCategoryClickListener only after
 * the cell's ripple animation completes, as a position the caller maps back to the same block
 * list.
 */
package com.synera.android.ui.adapters;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.andexert.library.RippleView;
import com.crashlytics.android.Crashlytics;
import com.google.firebase.crash.FirebaseCrash;
import com.google.gson.Gson;
import com.synera.android.R;
import com.synera.android.Utils.Utils;
import com.synera.android.models.subcategory.Block;
import com.synera.android.ui.widgets.WrapContentDraweeView;

import java.util.List;

public class SubCategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final String TAG = SubCategoryAdapter.class.getSimpleName();
    /**
     * Held by reference; its order decides both the cell order and the position passed to the
     * click listener.
     */
    List<Block> mBlocks;
    private SubCategoryClickListener mSubCategoryClickListener;

    public SubCategoryAdapter(List<Block> blocks, SubCategoryClickListener subCategoryClickListener) {
        mBlocks = blocks;
        mSubCategoryClickListener = subCategoryClickListener;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.grid_item_block, parent, false);

        // Every holder gets the listener passed to the constructor, so all cells report to the
        // same callback.
        RecyclerView.ViewHolder viewHolder = new SubCategoryViewHolder(view,mSubCategoryClickListener);

        return viewHolder;
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        try {
            Uri uri;
            Block block = mBlocks.get(position);
            String strTitle = block.getName();
            // An empty name hides the title. A name shows it again, since a recycled row may have
            // hidden it for an earlier block.
            if (!TextUtils.isEmpty(strTitle)) {
                ((SubCategoryViewHolder) holder).blockTextView.setText(strTitle);
                ((SubCategoryViewHolder) holder).blockTextView.setVisibility(View.VISIBLE);
            } else {
                ((SubCategoryViewHolder) holder).blockTextView.setVisibility(View.GONE);
            }
            // Walks photo, sizes and the main URL. A null at any step throws here, before the
            // image is set, and lands in the catch below.
            String imageUrl, primaryUrl = block.getPhoto().getSizes().getMain();
            imageUrl = Utils.addHttpSchemeIfMissing(primaryUrl);
            // Leaves the final URL in the crash log, so a later image failure can be traced to the
            // block it came from.
            Crashlytics.log(TAG + " " + imageUrl);
            uri = Uri.parse(imageUrl);

            ((SubCategoryViewHolder) holder).blockImageView.setCallingClass(TAG);
            ((SubCategoryViewHolder) holder).blockImageView.setImageURI(uri);

        } catch (Exception e) {
            // Serializes the failing block at this position, for example a block whose photo is
            // null, so the report carries its full data next to the exception text.
            Gson gson = new Gson();
            String blockJson = gson.toJson(mBlocks.get(position));
            Crashlytics.logException(new Throwable(TAG + " JSON:\n" + blockJson + "\n" + e.toString()));
            FirebaseCrash.report(new Exception(TAG + " JSON:\n" + blockJson + "\n" + e.toString()));
        }


    }

    @Override
    public int getItemCount() {
        return mBlocks.size();
    }


    /**
     * Holds the image, title and ripple views for one cell and turns a finished ripple into a
     * position callback.
     */
    public class SubCategoryViewHolder extends RecyclerView.ViewHolder implements RippleView.OnRippleCompleteListener {
        public WrapContentDraweeView blockImageView;
        public TextView blockTextView;
        RippleView rippleView;
        private SubCategoryClickListener mSubCategoryClickListener;

        public SubCategoryViewHolder(View itemView, SubCategoryClickListener subCategoryClickListener) {
            super(itemView);
            blockImageView = (WrapContentDraweeView) itemView.findViewById(R.id.blockImageView);
            blockTextView = (TextView) itemView.findViewById(R.id.blocktextView);
            rippleView = (RippleView) itemView.findViewById(R.id.rippleView);

            mSubCategoryClickListener = subCategoryClickListener;
            // The holder listens for ripple completion instead of a plain click, so the block
            // callback fires after the animation ends.
            rippleView.setOnRippleCompleteListener(this);
        }


        @Override
        public void onComplete(RippleView rippleView) {
            // getPosition gives the holder's position at the time of the tap, not the one it was
            // first bound at.
            mSubCategoryClickListener.onSubCategoryBlockClicked(getPosition());
        }
    }

    /**
     * Implemented by the screen that owns the grid, and receives an index into the list given to
     * the adapter.
     */
    public interface SubCategoryClickListener {
        void onSubCategoryBlockClicked(int position);
    }
}
