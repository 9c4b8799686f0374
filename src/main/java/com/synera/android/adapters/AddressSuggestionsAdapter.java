/*
 * RecyclerView adapter that shows a list of address predictions and reports the one the user
 * picks. Each row shows the first two terms of a prediction as its title and all its terms
 * comma-joined as detail. When the row's ripple animation finishes, that prediction's place ID
 * goes to the AddressSelectListener given at construction. The predictions list is held by
 * reference, so the caller must use the usual notify methods after changing it.
 */
package com.synera.android.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.andexert.library.RippleView;
import com.synera.android.R;
import com.synera.android.models.autosuggest.Prediction;

import java.util.List;

public class AddressSuggestionsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{



    /**
     * Callback through which the adapter hands back the place ID of the chosen suggestion.
     */
    public interface AddressSelectListener {
        public void onAddressSelected(final String placeId);
    }

    private AddressSelectListener mAddressSelectListener;

    private List<Prediction> mPredictionsList;

    public class AddressViewHolder extends RecyclerView.ViewHolder {

        private TextView addressTitleTextView;
        private TextView addressDetailTextView;

        private RippleView addressRippleView;

        public AddressViewHolder(View itemView) {
            super(itemView);
            addressTitleTextView = (TextView) itemView.findViewById(R.id.addressTitleTextView);
            addressDetailTextView = (TextView) itemView.findViewById(R.id.addressDetailsTextView);
            addressRippleView = (RippleView) itemView.findViewById(R.id.addressRippleView);

        }
    }


    public AddressSuggestionsAdapter(AddressSelectListener addressSelectListener, List<Prediction> predictions) {
        mAddressSelectListener = addressSelectListener;
        mPredictionsList = predictions;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_address_suggetion, parent, false);
        AddressViewHolder viewHolder = new AddressViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        AddressViewHolder addressViewHolder = (AddressViewHolder) holder;

        try {
            // A prediction with fewer than two terms throws here. The catch below swallows it and
            // leaves the row's text views as previously bound, which for a recycled row shows an
            // older address.
            addressViewHolder.addressTitleTextView.setText(mPredictionsList.get(position).getTerms().get(0).getValue() + " " + mPredictionsList.get(position).getTerms().get(1).getValue());

            int addressLength = mPredictionsList.get(position).getTerms().size();

            final StringBuilder stringBuilder = new StringBuilder();
            // Every term is followed by a comma and the last comma is cut off: terms "A", "B", "C"
            // give "A,B,C," and then "A,B,C".
            for (int i = 0; i < addressLength; i++) {
                stringBuilder.append(mPredictionsList.get(position).getTerms().get(i).getValue()).append(",");
            }
            addressViewHolder.addressDetailTextView.setText(stringBuilder.substring(0, stringBuilder.length() - 1));
        } catch (Exception e){
            e.printStackTrace();
        }

        // A new listener replaces the previous one on each bind and captures this bind's position.
        // The listener passed to the constructor must be non-null by the time a ripple completes.
        addressViewHolder.addressRippleView.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                mAddressSelectListener.onAddressSelected(mPredictionsList.get(position).getPlaceId());
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count comes straight from the shared list, so a null list throws here.
        return mPredictionsList.size();
    }
}
