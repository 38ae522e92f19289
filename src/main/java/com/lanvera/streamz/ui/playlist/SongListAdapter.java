/*
 * Binds a list of MusicLibraryModel songs into item_playlist_remove rows through BaseAdapter,
 * which supplies inflate, setClickListener and the bind call. Each bind reads the static
 * PlayListFragment.isLocalSong flag. For on-device tracks the art is read from the audio file with
 * MediaMetadataRetriever, and the option icon and length are hidden. For server tracks the
 * thumbnail URI and the formatted duration are shown.
 */
package com.lanvera.streamz.ui.playlist;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.ViewDataBinding;

import com.bumptech.glide.Glide;
import com.lanvera.ext.strom.application.ui.base.BaseAdapter;
import com.lanvera.streamz.R;
import com.lanvera.streamz.databinding.ItemPlaylistRemoveBinding;
import com.lanvera.streamz.helper.data.model.MusicLibraryModel;
import com.lanvera.streamz.helper.util.TimeUtil;
import com.lanvera.streamz.helper.util.UIHelper;

import java.io.IOException;

public class SongListAdapter extends BaseAdapter<MusicLibraryModel> {
    private Context mContext;

    public SongListAdapter(Context context) {
        this.mContext = context;
    }


    @Override
    public BaseAdapter<MusicLibraryModel>.BaseAdapterViewHolder<MusicLibraryModel> newViewHolder(ViewGroup parent, int viewType) {
        return new PlayListViewHolder(inflate(parent, R.layout.item_playlist_remove));
    }

    @Override
    public boolean isEqual(MusicLibraryModel t1, MusicLibraryModel t2) {
        // Returns false for every pair, so BaseAdapter is never told that two items are equal.
        return false;
    }

    private class PlayListViewHolder extends BaseAdapter<MusicLibraryModel>.BaseAdapterViewHolder<MusicLibraryModel> {
        private ItemPlaylistRemoveBinding mBinding;

        public PlayListViewHolder(ViewDataBinding binding) {
            super(binding);
            mBinding = (ItemPlaylistRemoveBinding) binding;
            // Both the option icon and the whole row are registered, so either view can start a
            // click for this holder.
            setClickListener(mBinding.imageMyPlaylistOption, mBinding.constraintPlaylistMain);
        }

        @Override
        public void bind(MusicLibraryModel item) {
            if (PlayListFragment.isLocalSong) {
                // Art comes from the file's embedded picture. setThumb stores the file path on the
                // model only when a picture was found, so later getThumb calls return that path.
                // A recycled row drops the art of the song it showed before.
                Glide.with(mContext).clear(mBinding.imageMyPlaylist);
                // The album id only decides whether to look; the bytes come from the file at
                // getMusicPath. The file is read on the binding thread each time the row is bound.
                if (item.getAlbumId() != null) {
                    byte[] data = getSongImage(item.getMusicPath());
                    if (data != null) {
                        item.setThumb(item.getMusicPath());
                        Glide.with(mContext)
                                .load(data).into(mBinding.imageMyPlaylist);
                    }
                }

            } else {
                UIHelper.setThumbImageUriInView(mBinding.imageMyPlaylist, item.getThumb());
            }

            mBinding.textNameSingleAudio.setText(item.getSongName());
            mBinding.textArtistName.setText(item.getArtist());
            // Local rows hide the option icon and the length instead of formatting DURATION, so
            // the seconds-to-milliseconds step below applies only to server songs.
            if (PlayListFragment.isLocalSong) {
                mBinding.imageMyPlaylistOption.setVisibility(View.GONE);
                mBinding.textSongTotalTime.setVisibility(View.GONE);
            } else {
                if (item.getDuration() != null) {
                    // Duration is read as seconds, so "215" becomes 215000 ms before
                    // TimeUtil.getMinute formats it.
                    long miliTime = Long.parseLong(item.getDuration()) * 1000L;
                    mBinding.textSongTotalTime.setText(TimeUtil.getMinute(miliTime));
                } else {
                    mBinding.textSongTotalTime.setText("");
                }
            }
        }

        /**
         * Opens the file at musicPath and returns its embedded picture bytes, or null when the
         * file has no embedded picture.
         */
        public byte[] getSongImage(String musicPath) {

            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            mmr.setDataSource(musicPath);

            byte[] picture = mmr.getEmbeddedPicture();
            try {
                // release declares IOException here, hence the catch. The picture array was read
                // beforehand, so it is returned even if release fails.
                mmr.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return picture;
        }
    }
}
