/*
 * Lists downloaded songs, showing each MusicLibraryModel's artist and song name in an
 * item_download row. DownloadFragment fills it with the rows read from the database.
 */
package com.lanvera.streamz.ui.downloads;

import android.view.ViewGroup;

import androidx.databinding.ViewDataBinding;

import com.lanvera.ext.strom.application.ui.base.BaseAdapter;
import com.lanvera.streamz.R;
import com.lanvera.streamz.databinding.ItemDownloadBinding;
import com.lanvera.streamz.helper.data.model.MusicLibraryModel;

public class DownloadAdapter extends BaseAdapter<MusicLibraryModel>{

    @Override
    public BaseAdapterViewHolder<MusicLibraryModel> newViewHolder(ViewGroup parent, int layout) {
        // The layout argument is ignored, so every row uses item_download.
        return new DownloadViewHolder(inflate(parent, R.layout.item_download));
    }

    @Override
    public boolean isEqual(MusicLibraryModel oldContent, MusicLibraryModel newContent) {
        // Never reports two items as equal.
        return false;
    }

    private class DownloadViewHolder extends BaseAdapterViewHolder<MusicLibraryModel>{

        private ItemDownloadBinding mBinding;

        public DownloadViewHolder(ViewDataBinding binding) {
            super(binding);

            // The cast holds only because newViewHolder inflates item_download, whose generated
            // binding is ItemDownloadBinding.
            mBinding = (ItemDownloadBinding)binding;
        }

        @Override
        public void bind(MusicLibraryModel item) {
            mBinding.textArtistName.setText(item.getArtist());
            mBinding.textAudioSingleName.setText(item.getSongName());
        }
    }
}
