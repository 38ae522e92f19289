/*
 * Binds popular-artist entries to a list. newViewHolder inflates the item layout and wraps its
 * binding in a view holder, and that holder's bind writes the artist's name into the text view and
 * loads the thumbnail into the circular image through UIHelper. isEqual returns false for every
 * pair, so no old and new item are ever reported as equal.
 */
package com.lanvera.streamz.ui.home;

import android.view.ViewGroup;

import androidx.databinding.ViewDataBinding;

import com.lanvera.ext.strom.application.ui.base.BaseAdapter;
import com.lanvera.streamz.R;
import com.lanvera.streamz.databinding.ItemPopularArtistsBinding;
import com.lanvera.streamz.helper.data.model.CategoryModel;
import com.lanvera.streamz.helper.util.UIHelper;

public class HomePopularArtistAdapter extends BaseAdapter<CategoryModel> {


    @Override
    public BaseAdapterViewHolder<CategoryModel> newViewHolder(ViewGroup parent, int viewType) {
        ViewDataBinding viewDataBinding = inflate(parent, R.layout.item_popular_artists);
        return new HomePopularArtistAdapter.HomePopularArtistViewHolder(viewDataBinding);
    }

    @Override
    public boolean isEqual(CategoryModel oldItem, CategoryModel newItem) {
        return false;
    }

    private class HomePopularArtistViewHolder extends BaseAdapterViewHolder<CategoryModel> {

        private ItemPopularArtistsBinding mBinding;

        public HomePopularArtistViewHolder(ViewDataBinding viewDataBinding) {
            super(viewDataBinding);
            // The cast holds because this private holder is only created in newViewHolder, from an
            // item_popular_artists binding.
            mBinding = (ItemPopularArtistsBinding) viewDataBinding;
        }

        @Override
        public void bind(CategoryModel item) {
            mBinding.textArtistNames.setText(item.getArtistName());
            UIHelper.setThumbImageUriInView(mBinding.circularArtists, item.mThumb);

        }

    }
}
