/*
 * Shows a paged list of MusicLibraryModel songs in rows inflated from item_playlist through data
 * binding. PagedListAdapter diffs each new PagedList against the old one with DIFF_CALLBACK.
 * onCreateViewHolder wraps the binding in a PlayListViewHolder, and onBindViewHolder fills in the
 * title, artist, length and thumbnail. Taps on a row or on its option icon go to the single
 * ItemClickListener given to setItemClickListener. That listener must be set before any row is
 * clicked, because the click lambdas call it without a null check.
 */
package com.lanvera.streamz.ui.playlist;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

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
import com.lanvera.streamz.helper.util.TimeUtil;
import com.lanvera.streamz.helper.util.UIHelper;

import java.util.ArrayList;
import java.util.List;

public class PlayListPagingAdapter extends PagedListAdapter<MusicLibraryModel, PlayListPagingAdapter.PlayListViewHolder> {
    private Context mContext;
    private ItemClickListener<MusicLibraryModel> mItemClickListener;
    /**
     * Two entries count as the same item when their mAlbumId fields compare equal with ==. Content
     * equality is left to MusicLibraryModel.equals, so a changed song with the same mAlbumId is
     * reported as a change to the existing row rather than as an insert.
     */
    public static DiffUtil.ItemCallback<MusicLibraryModel> DIFF_CALLBACK = new DiffUtil.ItemCallback<MusicLibraryModel>() {
        @Override
        public boolean areItemsTheSame(MusicLibraryModel oldItem, MusicLibraryModel newItem) {
            return oldItem.mAlbumId == newItem.mAlbumId;
        }

        @SuppressLint("DiffUtilEquals")
        @Override
        public boolean areContentsTheSame(MusicLibraryModel oldItem, MusicLibraryModel newItem) {
            return oldItem.equals(newItem);
        }
    };

    public PlayListPagingAdapter(Context context) {
        super(DIFF_CALLBACK);
        this.mContext = context;
    }

    /**
     * Builds the list by calling getItem for positions 0 to getItemCount()-1. With PagedList
     * placeholders an unloaded position yields null, so the result can contain nulls. Each getItem
     * call can also start loading around that index.
     */
    public List<MusicLibraryModel> getItemList() {
        int count = getItemCount();
        List<MusicLibraryModel> musicList = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            musicList.add(getItem(i));
        }
        return musicList;
    }

    @Override
    public PagedList<MusicLibraryModel> getCurrentList() {
        return super.getCurrentList();
    }

    @Override
    public PlayListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ItemPlaylistBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()),
                R.layout.item_playlist, parent, false);
        return new PlayListViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(PlayListViewHolder holder, int position) {
        // getItem is null for a placeholder position; a recycled holder then keeps whatever it
        // showed before, because nothing is reset.
        final MusicLibraryModel mMusicLibraryModel = getItem(position);
        if (mMusicLibraryModel != null) {
            // Both listeners capture the position as it was at bind time and pass the same model,
            // so the receiver tells a row tap from an option tap only by the view v.
            holder.mBinding.constraintPlaylistMain.setOnClickListener(v -> {
                mItemClickListener.onItemClick(v, mMusicLibraryModel, position);
            });
            holder.mBinding.imageMyPlaylistOption.setOnClickListener(v -> {
                mItemClickListener.onItemClick(v, mMusicLibraryModel, position);
            });
            holder.mBinding.textNameSingleAudio.setText(mMusicLibraryModel.getSongName());
            holder.mBinding.textArtistName.setText(mMusicLibraryModel.getArtist());
            if (mMusicLibraryModel.getDuration() != null) {
                // Duration is parsed as whole seconds and scaled to milliseconds, so "215" becomes
                // 215000 before TimeUtil.getMinute formats it; a non-numeric string makes
                // parseLong throw NumberFormatException.
                long miliTime = Long.parseLong(mMusicLibraryModel.getDuration()) * 1000L;
                holder.mBinding.textSongTotalTime.setText(TimeUtil.getMinute(miliTime));
            } else {
                holder.mBinding.textSongTotalTime.setText("");
            }
            UIHelper.setThumbImageUriInView(holder.mBinding.imageMyPlaylist, mMusicLibraryModel.getThumb());
        }
    }

    public void setItemClickListener(ItemClickListener<MusicLibraryModel> itemClickListener) {
        this.mItemClickListener = itemClickListener;
    }

    public class PlayListViewHolder extends RecyclerView.ViewHolder {
        private ItemPlaylistBinding mBinding;

        public PlayListViewHolder(ViewDataBinding binding) {
            super(binding.getRoot());
            // The cast holds because onCreateViewHolder is the only caller here and always passes
            // an ItemPlaylistBinding.
            mBinding = (ItemPlaylistBinding) binding;
        }
    }
}
