/*
 * Shows genre entries in the home screen's horizontal genre row, reusing the tags item layout.
 * BaseAdapter calls newViewHolder to create rows and bind to fill them.
 */
package com.lanvera.streamz.ui.home;

import android.view.ViewGroup;

import androidx.databinding.ViewDataBinding;

import com.lanvera.ext.strom.application.ui.base.BaseAdapter;
import com.lanvera.streamz.R;
import com.lanvera.streamz.databinding.ItemTagsBinding;
import com.lanvera.streamz.helper.data.model.CategoryModel;

public class HomeGenreAdapter extends BaseAdapter<CategoryModel> {
    @Override
    public BaseAdapterViewHolder<CategoryModel> newViewHolder(ViewGroup parent, int viewType) {
        return new HomeGenreViewHolder(inflate(parent, R.layout.item_tags));
    }

    @Override
    public boolean isEqual(CategoryModel oldItem, CategoryModel newItem) {
        // Returns false for every pair, so no old item is ever reported equal to a new one.
        return false;
    }

    private class HomeGenreViewHolder extends BaseAdapterViewHolder<CategoryModel> {

        private ItemTagsBinding mBinding;
        public HomeGenreViewHolder(ViewDataBinding binding) {
            super(binding);
            mBinding = (ItemTagsBinding) binding;
        }

        @Override
        public void bind(CategoryModel item) {

            // Both text parts of the tag layout get the same title.
            mBinding.textTagsPartOne.setText(item.title);
            mBinding.textTagsPartTwo.setText(item.title);


        }
    }
}
