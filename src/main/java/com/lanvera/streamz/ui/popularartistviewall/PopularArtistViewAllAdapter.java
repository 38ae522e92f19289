/*
 * Binds paged CategoryModel artists into grid cells. onCreateViewHolder inflates the item layout
 * through data binding, and onBindViewHolder fills in the name and thumbnail and routes taps to
 * the listener given to setItemClickListener. When a new PagedList is submitted, PagedListAdapter
 * uses DIFF_CALLBACK to find the rows that changed and rebinds only those.
 */
package com.lanvera.streamz.ui.popularartistviewall;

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
import com.lanvera.streamz.databinding.ItemPopularArtistViewAllBinding;
import com.lanvera.streamz.helper.data.model.CategoryModel;
import com.lanvera.streamz.helper.util.UIHelper;

public class PopularArtistViewAllAdapter
        extends PagedListAdapter<CategoryModel, PopularArtistViewAllAdapter.PopularArtistViewHolder> {

    private Context mContext;
    private ItemClickListener<CategoryModel> mItemClickListener;

    /**
     * Two items count as the same row when their id strings match, and CategoryModel.equals then
     * decides whether that row must be rebound.
     */
    public static DiffUtil.ItemCallback<CategoryModel> DIFF_CALLBACK =
            new DiffUtil.ItemCallback<CategoryModel>() {
                @Override
                public boolean areItemsTheSame(@NonNull CategoryModel oldItem,
                                               @NonNull CategoryModel newItem) {
                    return oldItem.id.equals(newItem.id);
                }

                @Override
                public boolean areContentsTheSame(@NonNull CategoryModel oldItem,
                                                  @NonNull CategoryModel newItem) {
                    return oldItem.equals(newItem);
                }
            };

    public PopularArtistViewAllAdapter(Context context) {
        super(DIFF_CALLBACK);
        mContext = context;
    }

    @NonNull
    @Override
    public PopularArtistViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ItemPopularArtistViewAllBinding mBinding = DataBindingUtil
                .inflate(LayoutInflater.from(parent.getContext()), R.layout.item_popular_artist_view_all, parent, false);

        return new PopularArtistViewHolder(mBinding);
    }

    @Override
    public void onBindViewHolder(@NonNull PopularArtistViewHolder holder, int position) {
        // getItem returns null for a position with no loaded item, so the guard leaves such a row
        // unbound rather than reading a null model.
        CategoryModel model = getItem(position);

        if (model != null) {
            holder.mBinding.textArtistNames.setText(model.getArtistName());

            UIHelper.setThumbImageUriInView(holder.mBinding.circularArtists, model.mThumb);

            // The listener is set again on every bind, so a recycled holder reports the model it
            // now shows and not the one it was created for. The listener it calls is whatever
            // setItemClickListener holds at tap time.
            holder.mBinding.constraintArtist.setOnClickListener(v -> mItemClickListener.onItemClick(v, model));

        }

    }

    public void setItemClickListener(ItemClickListener<CategoryModel> mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    public class PopularArtistViewHolder extends RecyclerView.ViewHolder {

        private ItemPopularArtistViewAllBinding mBinding;

        /**
         * The constructor takes the general binding type and casts it, and the cast holds because
         * onCreateViewHolder always passes an ItemPopularArtistViewAllBinding.
         */
        public PopularArtistViewHolder(@NonNull ViewDataBinding binding) {
            super(binding.getRoot());
            mBinding = (ItemPopularArtistViewAllBinding) binding;
        }
    }

}
