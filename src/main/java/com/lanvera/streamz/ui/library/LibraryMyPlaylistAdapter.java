/*
 * Shows CategoryModel items as playlist rows built from the item_recyclerview_my_playlist layout,
 * each filled with a title and thumbnail when bound. Taps on the row area and on the option image
 * both go to the click listener that the base holder manages.
 */
package com.lanvera.streamz.ui.library;

import android.view.ViewGroup;

import androidx.databinding.ViewDataBinding;

import com.lanvera.ext.strom.application.ui.base.BaseAdapter;
import com.lanvera.streamz.R;
import com.lanvera.streamz.databinding.ItemRecyclerviewMyPlaylistBinding;
import com.lanvera.streamz.helper.data.model.CategoryModel;
import com.lanvera.streamz.helper.util.UIHelper;

public class LibraryMyPlaylistAdapter extends BaseAdapter<CategoryModel> {

    @Override
    public BaseAdapterViewHolder<CategoryModel> newViewHolder(ViewGroup parent, int viewType) {
        return new MyPlaylistViewModel(inflate(parent, R.layout.item_recyclerview_my_playlist));
    }

    @Override
    public boolean isEqual(CategoryModel ogModel, CategoryModel newModel) {
        // Any old and new pair is reported as different.
        return false;
    }


    private class MyPlaylistViewModel extends BaseAdapterViewHolder<CategoryModel> {

        ItemRecyclerviewMyPlaylistBinding mBinding;
        public MyPlaylistViewModel(ViewDataBinding viewDataBinding) {
            super(viewDataBinding);
            mBinding = (ItemRecyclerviewMyPlaylistBinding) viewDataBinding;
            // Both views are registered, so a listener can tell a row tap from an option tap by
            // view id.
            setClickListener(mBinding.constraintClickable, mBinding.imageMyPlaylistOption);
        }

        @Override
        public void bind(CategoryModel model) {
            mBinding.textNameMyPlaylist.setText(model.title);
            UIHelper.setThumbImageUriInView(mBinding.imageMyPlaylistLibrary, model.mThumb);

        }
    }
}
