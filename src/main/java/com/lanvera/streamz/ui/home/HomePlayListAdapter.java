/*
 * Feeds the home screen's paged popular playlist grid, diffing pages by playlist id. Each row
 * shows a thumbnail, a name and a save icon chosen by the item's save flag. Taps on the image and
 * on the save button both go to one listener along with the tapped view, so the caller tells them
 * apart by view id.
 */
package com.lanvera.streamz.ui.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.paging.PagedListAdapter;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvera.ext.strom.application.ui.base.ItemClickListener;
import com.lanvera.streamz.R;
import com.lanvera.streamz.databinding.ItemPopularPlaylistBinding;
import com.lanvera.streamz.helper.data.model.CategoryModel;
import com.lanvera.streamz.helper.util.UIHelper;

public class HomePlayListAdapter extends PagedListAdapter<CategoryModel,HomePlayListAdapter.HomePlayListViewHolder> {

    /**
     * Set by HomeFragment in startUI; it must be set before any row is tapped.
     */
    private ItemClickListener<CategoryModel> mItemClickListener;
    private Context mContext;

    public HomePlayListAdapter(Context mContext) {
        super(DIFF_CALLBACK);
        this.mContext = mContext;
    }

    /**
     * Items count as the same when their ids are equal, so a reloaded page keeps the rows of the
     * same playlists; a content change is judged by CategoryModel.equals.
     */
    public static DiffUtil.ItemCallback<CategoryModel> DIFF_CALLBACK = new DiffUtil.ItemCallback<CategoryModel>() {
        @Override
        public boolean areItemsTheSame(@NonNull CategoryModel oldItem, @NonNull CategoryModel newItem) {
            return  oldItem.id.equals(newItem.id);
        }

        @Override
        public boolean areContentsTheSame(@NonNull CategoryModel oldItem, @NonNull CategoryModel newItem) {
            return oldItem.equals(newItem);
        }
    };

    @NonNull
    @Override
    public HomePlayListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        ItemPopularPlaylistBinding binding = DataBindingUtil
                .inflate(LayoutInflater.from(parent.getContext()), R.layout.item_popular_playlist, parent, false);
        return new HomePlayListViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull HomePlayListViewHolder holder, int position) {


        // A PagedList can hold null for an item not yet loaded, so such a row is left unbound
        // until its data arrives.
        CategoryModel popularItem = getItem(position);

        if (popularItem != null) {
            holder.mBinding.textPlaylistName.setText(popularItem.title);
            // The listeners are set again on each bind, so a recycled row always reports the item
            // it now shows.
            holder.mBinding.imageOne.setOnClickListener(v -> mItemClickListener.onItemClick(v, popularItem));
            holder.mBinding.imageButtonPlaylistSave.setOnClickListener(view -> mItemClickListener.onItemClick(view, popularItem));

            UIHelper.setThumbImageUriInView(holder.mBinding.imageOne, popularItem.mThumb);
            // Only 1 draws the saved icon; any other value, such as the 2 set after an unsave,
            // draws the unsaved one.
            if (popularItem.save == 1)
            {
                holder.mBinding.imageButtonPlaylistSave.setImageResource(R.drawable.ic_save_playlist);
            }
            else
            {
                holder.mBinding.imageButtonPlaylistSave.setImageResource(R.drawable.ic_unsave_playlist);
            }

        }

    }



    public class HomePlayListViewHolder extends RecyclerView.ViewHolder {

        private ItemPopularPlaylistBinding mBinding;
        public HomePlayListViewHolder(ViewDataBinding binding) {
            super(binding.getRoot());
            mBinding = (ItemPopularPlaylistBinding) binding;
        }
    }

    /**
     * Replaces any listener set earlier; rows bound before the change still call through this
     * field, so they use the new one.
     */
    public void setItemClickListener(ItemClickListener<CategoryModel> mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }
}
