/*
 * Binds paged CategoryModel playlists into grid cells, each with a title, a thumbnail and a save
 * toggle. The thumbnail and the save button both report taps through the one listener from
 * setItemClickListener, and the listener tells them apart by the tapped view's id. DIFF_CALLBACK
 * lets PagedListAdapter rebind only the rows whose id matches but whose contents differ between
 * submitted lists.
 */
package com.lanvera.streamz.ui.popularplaylistviewall;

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

public class PopularPlayListViewAllAdapter extends PagedListAdapter<CategoryModel, PopularPlayListViewAllAdapter.PlayListViewHolder> {

    private Context mContext;
    private ItemClickListener<CategoryModel> mItemClickListener;

    /**
     * Items match by id string, and a matched item is rebound only when CategoryModel.equals says
     * its contents differ.
     */
    public static DiffUtil.ItemCallback<CategoryModel> DIFF_CALLBACK =
            new DiffUtil.ItemCallback<CategoryModel>() {
                @Override
                public boolean areItemsTheSame(@NonNull CategoryModel oldItem, @NonNull CategoryModel newItem) {
                    return oldItem.id.equals(newItem.id);
                }

                @Override
                public boolean areContentsTheSame(@NonNull CategoryModel oldItem,
                                                  @NonNull CategoryModel newItem) {
                    return oldItem.equals(newItem);
                }
            };

    public PopularPlayListViewAllAdapter(Context context) {
        super(DIFF_CALLBACK);
        mContext = context;
    }

    @NonNull
    @Override
    public PlayListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ItemPopularPlaylistBinding mBinding = DataBindingUtil
                .inflate(LayoutInflater.from(parent.getContext()), R.layout.item_popular_playlist, parent, false);
        return new PlayListViewHolder(mBinding);
    }

    @Override
    public void onBindViewHolder(@NonNull PlayListViewHolder holder, int position) {
        CategoryModel model = getItem(position);

        // A null item means the position has no loaded data, so the row is left as it is.
        if (model != null) {
            holder.mBinding.textPlaylistName.setText(model.title);

            UIHelper.setThumbImageUriInView(holder.mBinding.imageOne, model.mThumb);

            // Both listeners are set on each bind so that a recycled holder passes the model it
            // currently shows. The tapped View goes along with the model so the listener can
            // switch on its id.
            holder.mBinding.imageOne.setOnClickListener(v -> mItemClickListener.onItemClick(v, model));

            holder.mBinding.imageButtonPlaylistSave.setOnClickListener(v -> mItemClickListener.onItemClick(v, model));

            // Only save == 1 counts as saved. Any other value, such as the 2 the fragment writes
            // after an unsave, shows the unsave icon.
            if (model.save == 1) {
                holder.mBinding.imageButtonPlaylistSave.setImageResource(R.drawable.ic_save_playlist);
            } else {
                holder.mBinding.imageButtonPlaylistSave.setImageResource(R.drawable.ic_unsave_playlist);
            }
        }

    }

    public void setItemClickListener(ItemClickListener<CategoryModel> mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    public class PlayListViewHolder extends RecyclerView.ViewHolder {

        private ItemPopularPlaylistBinding mBinding;

        /**
         * The cast holds because onCreateViewHolder always passes an ItemPopularPlaylistBinding.
         */
        public PlayListViewHolder(@NonNull ViewDataBinding binding) {
            super(binding.getRoot());
            mBinding = (ItemPopularPlaylistBinding) binding;
        }
    }

}
