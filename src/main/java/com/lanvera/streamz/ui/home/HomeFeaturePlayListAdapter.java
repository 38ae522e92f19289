/*
 * Binds pages of CategoryModel playlists into rows that show a title, a thumbnail and a save icon.
 * The icon depends on the save flag. Clicks on the thumbnail and on the save button both go to one
 * ItemClickListener along with the row's item, so the listener tells them apart by the clicked
 * view. DIFF_CALLBACK matches items by id and then compares their contents with equals, so that
 * paging updates redraw only the rows that changed.
 */
package com.lanvera.streamz.ui.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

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

import java.util.ArrayList;
import java.util.List;

public class HomeFeaturePlayListAdapter extends PagedListAdapter<CategoryModel, HomeFeaturePlayListAdapter.HomeFeaturedPlayListViewHolder> {

    private Context mContext;
    private ItemClickListener<CategoryModel> mItemClickListener;

    public HomeFeaturePlayListAdapter(Context context) {
        super(DIFF_CALLBACK);
        this.mContext = context;
    }

    /**
     * The content check relies on CategoryModel.equals; two items with the same id that are not
     * equal get rebound.
     */
    public static DiffUtil.ItemCallback<CategoryModel> DIFF_CALLBACK
            = new DiffUtil.ItemCallback<CategoryModel>() {
        @Override
        public boolean areItemsTheSame(CategoryModel oldItem, CategoryModel newItem) {
            return oldItem.id.equals(newItem.id);
        }

        @Override
        public boolean areContentsTheSame(CategoryModel oldItem, CategoryModel newItem) {

            return oldItem.equals(newItem);
        }
    };

    /**
     * The list has getItemCount entries. getItem returns null for placeholders that have not
     * loaded, so the list can contain nulls.
     */
    public List<CategoryModel> getFeaturedPlayListItemList() {
        int itemCount = getItemCount();
        List<CategoryModel> itemList = new ArrayList<>();

        for (int i = 0; i < itemCount; i++) {
            itemList.add(getItem(i));
        }
        return itemList;
    }

    @Override
    public HomeFeaturedPlayListViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The row is inflated against the parent for layout params but not attached, because
        // RecyclerView attaches it itself.
        ItemPopularPlaylistBinding binding =
                DataBindingUtil.inflate(LayoutInflater.from(viewGroup.getContext()), R.layout.item_popular_playlist,
                        viewGroup, false);

        return new HomeFeaturedPlayListViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(HomeFeaturedPlayListViewHolder holder, final int i) {
        // The item is null for a placeholder that has not loaded yet; such a row gets no text,
        // image or listeners here.
        final CategoryModel item = getItem(i);
        if (item != null) {
            holder.mBinding.textPlaylistName.setText(item.title);

            // on imageOne click listener
            if (item != null) {
                // The listener must already be set through setItemClickListener before any row is
                // clicked, because it is called here without a check.
                holder.mBinding.imageOne.setOnClickListener((view) -> mItemClickListener.onItemClick(view, item));
            }

            // on save button click listener
            holder.mBinding.imageButtonPlaylistSave.setOnClickListener((view -> {
                mItemClickListener.onItemClick(view, item);
            }));

            UIHelper.setThumbImageUriInView(holder.mBinding.imageOne, item.mThumb);

            // A save value of 1 shows the saved icon; any other value, such as 0, shows the
            // unsaved one.
            if (item.save == 1) {
                holder.mBinding.imageButtonPlaylistSave.setImageResource(R.drawable.ic_save_playlist);
            } else {
                holder.mBinding.imageButtonPlaylistSave.setImageResource(R.drawable.ic_unsave_playlist);
            }
        }
    }


    public void setItemClickListener(ItemClickListener<CategoryModel> itemClickListener) {
        this.mItemClickListener = itemClickListener;
    }

    /**
     * The holder is an inner, non-static class, so every holder keeps a reference to its adapter.
     */
    public class HomeFeaturedPlayListViewHolder extends RecyclerView.ViewHolder {
        private ItemPopularPlaylistBinding mBinding;

        public HomeFeaturedPlayListViewHolder(ViewDataBinding itemView) {
            super(itemView.getRoot());
            // The cast holds because onCreateViewHolder always passes an
            // ItemPopularPlaylistBinding.
            this.mBinding = (ItemPopularPlaylistBinding) itemView;
        }
    }
}
