/*
 * Shows the user's playlists as rows in a dialog list, one title per CategoryModel. Each row's
 * name view is registered as its click target through the base adapter's setClickListener.
 */
package com.lanvera.streamz.ui.category;

import android.view.ViewGroup;

import androidx.databinding.ViewDataBinding;

import com.lanvera.ext.strom.application.ui.base.BaseAdapter;
import com.lanvera.streamz.R;
import com.lanvera.streamz.databinding.ItemMyPlaylistInDialogBinding;
import com.lanvera.streamz.helper.data.model.CategoryModel;

public class MyPlaylistAdapter extends BaseAdapter<CategoryModel>{

    @Override
    public BaseAdapterViewHolder<CategoryModel> newViewHolder(ViewGroup parent, int layout) {
        // Ignores the layout argument and always inflates item_my_playlist_in_dialog.
        return new MyPlaylistViewModel(inflate(parent, R.layout.item_my_playlist_in_dialog));
    }

    @Override
    public boolean isEqual(CategoryModel oldContent, CategoryModel newContent) {
        // Reports every pair of items as different.
        return false;
    }



    /**
     * A view holder despite its name. It casts the generic binding to the row binding once, so
     * bind can reach the views directly.
     */
    private class MyPlaylistViewModel extends BaseAdapterViewHolder<CategoryModel> {

        ItemMyPlaylistInDialogBinding mBinding;

        public MyPlaylistViewModel(ViewDataBinding binding) {
            super(binding);
            mBinding = (ItemMyPlaylistInDialogBinding) binding;
            setClickListener(mBinding.textViewMyPlaylistName);
        }

        @Override
        public void bind(CategoryModel item) {
            mBinding.textViewMyPlaylistName.setText(item.title);

        }
    }

}
