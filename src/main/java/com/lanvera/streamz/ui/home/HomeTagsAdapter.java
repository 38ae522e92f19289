/*
 * Binds tag entries to a list. newViewHolder inflates item_tags and wraps its binding, and bind
 * writes each CategoryModel's title into both of the row's text views. isEqual returns false for
 * every pair, so no two items are ever treated as equal.
 */
package com.lanvera.streamz.ui.home;

import android.view.ViewGroup;

import androidx.databinding.ViewDataBinding;

import com.lanvera.ext.strom.application.ui.base.BaseAdapter;
import com.lanvera.streamz.R;
import com.lanvera.streamz.databinding.ItemTagsBinding;
import com.lanvera.streamz.helper.data.model.CategoryModel;

public class HomeTagsAdapter extends BaseAdapter<CategoryModel> {


    @Override
    public BaseAdapterViewHolder<CategoryModel> newViewHolder(ViewGroup parent, int viewType) {
        ViewDataBinding viewDataBinding = inflate(parent, R.layout.item_tags);
        return new HomeTagsViewHolder(viewDataBinding);
    }

    @Override
    public boolean isEqual(CategoryModel oldItem, CategoryModel newItem) {
        return false;
    }

    private class HomeTagsViewHolder extends BaseAdapterViewHolder<CategoryModel> {

        private ItemTagsBinding mBinding;

        public HomeTagsViewHolder(ViewDataBinding viewDataBinding) {
            super(viewDataBinding);
            // The downcast works because this holder is only created in newViewHolder, from an
            // item_tags binding.
            mBinding = (ItemTagsBinding) viewDataBinding;
        }

        @Override
        public void bind(CategoryModel item) {
            // Both parts show the same title, and no other field of the item is used.
            mBinding.textTagsPartOne.setText(item.title);
            mBinding.textTagsPartTwo.setText(item.title);

        }

    }
}
