/*
 * Binds a paged list of album categories into grid cells: PagedListAdapter takes items from
 * submitted PagedLists, DIFF_CALLBACK decides which cells change between lists, and
 * onBindViewHolder fills each cell's title and thumbnail and routes its clicks to the listener
 * given through setItemClickListener.
 */
package com.lanvera.streamz.ui.recentalbumsviewall;

import android.annotation.SuppressLint;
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
import com.lanvera.streamz.databinding.ItemRecentAlbumViewAllBinding;
import com.lanvera.streamz.helper.data.model.CategoryModel;
import com.lanvera.streamz.helper.util.UIHelper;

public class RecentAlbumsViewAllAdapter extends PagedListAdapter<CategoryModel, RecentAlbumsViewAllAdapter.RecentAlbumsViewHolder> {

    private ItemClickListener<CategoryModel> mItemClickListener;
    private Context mContext;
    /**
     * Items are first matched by id and then compared with equals, so a cell is rebound only when
     * the model with the same id reports different contents; what counts as different depends on
     * CategoryModel's equals.
     */
    public static DiffUtil.ItemCallback<CategoryModel> DIFF_CALLBACK = new DiffUtil.ItemCallback<CategoryModel>() {
        @Override
        public boolean areItemsTheSame(@NonNull CategoryModel oldItem, @NonNull CategoryModel newItem) {
            // oldItem.id must be non-null, since equals is called on it directly.
            return oldItem.id.equals(newItem.id);
        }

        @SuppressLint("DiffUtilEquals")
        @Override
        public boolean areContentsTheSame(@NonNull CategoryModel oldItem, @NonNull CategoryModel newItem) {
            return oldItem.equals(newItem);
        }
    };

    public RecentAlbumsViewAllAdapter(Context context) {
        super(DIFF_CALLBACK);

        mContext = context;
    }

    @NonNull
    @Override
    public RecentAlbumsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ItemRecentAlbumViewAllBinding mBinding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.item_recent_album_view_all, parent, false);
        return new RecentAlbumsViewHolder(mBinding);
    }

    @Override
    public void onBindViewHolder(@NonNull RecentAlbumsViewHolder holder, int position) {

        CategoryModel categoryModel = getItem(position);
        // getItem can return null for a position whose page is not loaded; such a cell is left
        // untouched, with no text, image or click handler set.
        if (categoryModel != null) {

            holder.mBinding.textAlbumName.setText(categoryModel.title);

            UIHelper.setThumbImageUriInView(holder.mBinding.imageAlbum, categoryModel.mThumb);


            // The lambda captures this position's model, and mItemClickListener is read only when
            // the cell is clicked, so setItemClickListener must have been called by then.
            holder.mBinding.constraintAlbums.setOnClickListener(v -> mItemClickListener.onItemClick(v, categoryModel));
        }
    }

    public void setItemClickListener(ItemClickListener<CategoryModel> mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    public class RecentAlbumsViewHolder extends RecyclerView.ViewHolder {
        private ItemRecentAlbumViewAllBinding mBinding;

        public RecentAlbumsViewHolder(ViewDataBinding binding) {
            super(binding.getRoot());
            // The cast is valid because onCreateViewHolder always inflates
            // item_recent_album_view_all.
            mBinding = (ItemRecentAlbumViewAllBinding) binding;
        }

    }

}
