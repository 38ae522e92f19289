/*
 * Adapts a paged list of MusicLibraryModel to RecyclerView rows, inflating item_playlist through
 * data binding and filling in song name, artist, formatted duration and thumbnail. DIFF_CALLBACK
 * treats two items as the same entry when their mAlbumId matches and as unchanged when equals
 * holds. Taps on a row and on its option icon both go to the one listener given through
 * setItemClickListener. That listener must be set before any row is tapped, or the click handler
 * throws a NullPointerException.
 */
package com.lanvera.streamz.ui.category;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.paging.PagedList;
import androidx.paging.PagedListAdapter;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvera.ext.strom.application.ui.base.ItemClickListener;
import com.lanvera.streamz.R;
import com.lanvera.streamz.databinding.ItemPlaylistBinding;
import com.lanvera.streamz.helper.data.model.MusicLibraryModel;
import com.lanvera.streamz.helper.util.Loader;
import com.lanvera.streamz.helper.util.TimeUtil;
import com.lanvera.streamz.helper.util.UIHelper;

import java.util.ArrayList;
import java.util.List;

public class CategoryAdapter extends PagedListAdapter<MusicLibraryModel, CategoryAdapter.CategoryViewHolder> {

    public static DiffUtil.ItemCallback<MusicLibraryModel> DIFF_CALLBACK =
            new DiffUtil.ItemCallback<MusicLibraryModel>() {
                @Override
                public boolean areItemsTheSame(MusicLibraryModel oldItem, MusicLibraryModel newItem) {
                    // Identity is keyed only on mAlbumId, so two tracks sharing an album id count
                    // as the same entry when lists are diffed.
                    return oldItem.mAlbumId == newItem.mAlbumId;
                }

                @Override
                public boolean areContentsTheSame(MusicLibraryModel oldItem, MusicLibraryModel newItem) {
                    return oldItem.equals(newItem);
                }
            };

    private Context mContext;
    private ItemClickListener<MusicLibraryModel> mItemClickListener;
    Loader mloader;


    public CategoryAdapter(Context context) {
        super(DIFF_CALLBACK);
        this.mContext = context;
    }

    @Override
    public PagedList<MusicLibraryModel> getCurrentList() {
        return super.getCurrentList();
    }

    /**
     * getItem in a PagedListAdapter also asks the list to load around each index, so walking every
     * position can prompt further page loads. Entries can be null where a position has not loaded
     * yet.
     */
    public List<MusicLibraryModel> getItemList() {
        int itemCount = getItemCount();
        List<MusicLibraryModel> itemList = new ArrayList<>();
        for (int i = 0; i < itemCount; i++) {
            itemList.add(getItem(i));
        }
        return itemList;
    }

    @NonNull
    @Override
    public CategoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ItemPlaylistBinding playlistBinding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()),
                R.layout.item_playlist, parent, false);

        return new CategoryViewHolder(playlistBinding);
    }

    @Override
    public void onBindViewHolder(@NonNull CategoryViewHolder holder, int position) {

        MusicLibraryModel item = getItem(position);

        // A null item leaves the recycled row untouched, so it keeps whatever text and image it
        // last showed.
        if (item != null) {
            // Both handlers pass the same item and the position captured at bind time, so the
            // listener tells the row and the option icon apart by the view argument.
            holder.mBinding.constraintPlaylistMain.setOnClickListener(view -> {
                mItemClickListener.onItemClick(view, item, position);
            });

            holder.mBinding.imageMyPlaylistOption.setOnClickListener(view -> {
                mItemClickListener.onItemClick(view, item, position);
            });

            holder.mBinding.textNameSingleAudio.setText(item.getSongName());
            holder.mBinding.textArtistName.setText(item.getArtist());

            // The duration string is read as seconds and scaled to milliseconds, so "215" becomes
            // 215000 before TimeUtil.getMinute formats it. A non-numeric string throws
            // NumberFormatException, and a null duration leaves the previous row's time showing.
            if (item.getDuration() != null){
                long duration = Long.parseLong(item.getDuration())*1000;
                holder.mBinding.textSongTotalTime.setText(TimeUtil.getMinute(duration));
            }

            UIHelper.setThumbImageUriInView(holder.mBinding.imageMyPlaylist, item.getThumb());

        }
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder {

        private ItemPlaylistBinding mBinding;

        /**
         * The parameter is a general ViewDataBinding but is cast to ItemPlaylistBinding, so only
         * bindings inflated from item_playlist may be passed.
         */
        public CategoryViewHolder(ViewDataBinding itemView) {
            super(itemView.getRoot());
            mBinding = (ItemPlaylistBinding) itemView;
        }
    }

    public void setItemClickListener(ItemClickListener<MusicLibraryModel> itemClickListener) {
        this.mItemClickListener = itemClickListener;
    }
}
