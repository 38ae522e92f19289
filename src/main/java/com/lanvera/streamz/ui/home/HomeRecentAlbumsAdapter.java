/*
 * Binds recent-album entries to a list. newViewHolder inflates item_recent_album and hands its
 * binding to a view holder, and bind fills the artist names, album title and album image from each
 * CategoryModel. isEqual returns false for every pair, so any comparison made through it sees each
 * item as changed.
 */
package com.lanvera.streamz.ui.home;

import android.view.ViewGroup;

import androidx.databinding.ViewDataBinding;

import com.lanvera.ext.strom.application.ui.base.BaseAdapter;
import com.lanvera.streamz.R;
import com.lanvera.streamz.databinding.ItemRecentAlbumBinding;
import com.lanvera.streamz.helper.data.model.CategoryModel;
import com.lanvera.streamz.helper.util.UIHelper;

public class HomeRecentAlbumsAdapter extends BaseAdapter<CategoryModel> {


    @Override
    public BaseAdapterViewHolder<CategoryModel> newViewHolder(ViewGroup parent, int viewType) {
        ViewDataBinding viewDataBinding = inflate(parent, R.layout.item_recent_album);
        return new HomeRecentAlbumsAdapter.HomeRecentAlbumsViewHolder(viewDataBinding);
    }

    @Override
    public boolean isEqual(CategoryModel oldItem, CategoryModel newItem) {
        return false;
    }

    private class HomeRecentAlbumsViewHolder extends BaseAdapterViewHolder<CategoryModel> {

        private ItemRecentAlbumBinding mBinding;

        public HomeRecentAlbumsViewHolder(ViewDataBinding viewDataBinding) {
            super(viewDataBinding);
            // The downcast depends on newViewHolder inflating item_recent_album, which is the only
            // layout this holder is built from.
            mBinding = (ItemRecentAlbumBinding) viewDataBinding;
        }

        @Override
        public void bind(CategoryModel item) {
            // Artist names are read straight from the artistNames field, while the album image
            // comes from mThumb through UIHelper.
            mBinding.textArtistNames.setText(item.artistNames);
            mBinding.textAlbumName.setText(item.title);
            UIHelper.setThumbImageUriInView(mBinding.imageAlbum, item.mThumb);

        }

    }
}
