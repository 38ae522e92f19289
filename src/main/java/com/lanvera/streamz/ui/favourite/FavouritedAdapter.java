/*
 * Shows favourite songs as rows of artist and song name, with one view holder per row inflated
 * from item_favourited. Clicks on the heart image and on the row body go through the base
 * adapter's listener, where the fragment tells them apart by view id.
 */
package com.lanvera.streamz.ui.favourite;

import android.view.ViewGroup;

import androidx.databinding.ViewDataBinding;

import com.lanvera.ext.strom.application.ui.base.BaseAdapter;
import com.lanvera.streamz.R;
import com.lanvera.streamz.databinding.ItemFavouritedBinding;
import com.lanvera.streamz.helper.data.model.MusicLibraryModel;

public class FavouritedAdapter extends BaseAdapter<MusicLibraryModel> {

    @Override
    public BaseAdapterViewHolder<MusicLibraryModel> newViewHolder(ViewGroup viewGroup, int viewType) {
        return new FavouritedViewHolder(inflate(viewGroup, R.layout.item_favourited));
    }

    @Override
    public boolean isEqual(MusicLibraryModel item1, MusicLibraryModel item2) {
        // Never reports two items as equal, whatever their content.
        return false;
    }

    private class FavouritedViewHolder extends BaseAdapterViewHolder<MusicLibraryModel> {

        private ItemFavouritedBinding mBinding;
        public FavouritedViewHolder(ViewDataBinding binding) {
            super(binding);

            mBinding = (ItemFavouritedBinding) binding;
            // These two views are the ones whose ids the fragment's click handler switches on.
            setClickListener(mBinding.imageFavourite, mBinding.constraintMainSmallPlayer);
        }

        @Override
        public void bind(MusicLibraryModel data) {
            mBinding.textArtistName.setText(data.getArtist());
            mBinding.textAudioSingleName.setText(data.getSongName());
        }
    }
}
