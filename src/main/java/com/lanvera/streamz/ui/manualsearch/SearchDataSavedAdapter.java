/*
 * Shows saved search terms, each model's searchedTerm, as text items; SearchFragment uses one
 * instance for recent and one for popular terms, and a tap on the text goes to the adapter's click
 * listener, which searches that term again.
 */
package com.lanvera.streamz.ui.manualsearch;

import android.view.ViewGroup;

import androidx.databinding.ViewDataBinding;

import com.lanvera.ext.strom.application.ui.base.BaseAdapter;
import com.lanvera.streamz.R;
import com.lanvera.streamz.databinding.ItemSavedSearchBinding;
import com.lanvera.streamz.helper.data.model.FeedbackModel;

public class SearchDataSavedAdapter extends BaseAdapter<FeedbackModel> {

    @Override
    public BaseAdapterViewHolder<FeedbackModel> newViewHolder(ViewGroup parent, int viewType) {
        return new PopularArtistViewHolder(inflate(parent,R.layout.item_saved_search));
    }

    @Override
    public boolean isEqual(FeedbackModel ogModel, FeedbackModel newModel) {
        return false;
    }

    private class PopularArtistViewHolder extends BaseAdapterViewHolder<FeedbackModel> {

        private ItemSavedSearchBinding mBinding;

        public PopularArtistViewHolder(ViewDataBinding viewDataBinding) {
            super(viewDataBinding);
            mBinding = (ItemSavedSearchBinding) viewDataBinding;
            // Only the text view is registered, so the tap target is the term itself.
            setClickListener(mBinding.textSearched);
        }

        @Override
        public void bind(FeedbackModel model) {
            // A null model leaves whatever text the recycled view held before.
            if (model != null){
                mBinding.textSearched.setText(model.searchedTerm);
            }
        }
    }

}
