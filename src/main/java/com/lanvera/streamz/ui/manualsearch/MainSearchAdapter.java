/*
 * Shows MusicLibraryModel search results as rows with song name, artist, total time and thumbnail,
 * using the item_playlist layout. The option image and the row container both forward taps to the
 * adapter's click listener, which SearchFragment uses to start playback.
 */
package com.lanvera.streamz.ui.manualsearch;

import android.content.Context;
import android.view.ViewGroup;

import androidx.databinding.ViewDataBinding;

import com.lanvera.ext.strom.application.ui.base.BaseAdapter;
import com.lanvera.streamz.R;
import com.lanvera.streamz.databinding.ItemPlaylistBinding;
import com.lanvera.streamz.helper.data.model.MusicLibraryModel;
import com.lanvera.streamz.helper.util.TimeUtil;
import com.lanvera.streamz.helper.util.UIHelper;

public class MainSearchAdapter extends BaseAdapter<MusicLibraryModel> {

    private Context mContext;

    public MainSearchAdapter(Context context) {
        mContext = context;
    }

    @Override
    public BaseAdapterViewHolder<MusicLibraryModel> newViewHolder(ViewGroup parent, int viewType) {
        return new CategoryViewHolder(inflate(parent, R.layout.item_playlist));
    }

    @Override
    public boolean isEqual(MusicLibraryModel ogModel, MusicLibraryModel newModel) {
        return false;
    }

    private class CategoryViewHolder extends BaseAdapterViewHolder<MusicLibraryModel> {

        private ItemPlaylistBinding mBinding;

        public CategoryViewHolder(ViewDataBinding viewDataBinding) {
            super(viewDataBinding);
            mBinding = (ItemPlaylistBinding) viewDataBinding;
            // SearchFragment's listener acts only on constraint_playlist_main, so option-image
            // taps reach it but do nothing there.
            setClickListener(mBinding.imageMyPlaylistOption, mBinding.constraintPlaylistMain);
        }

        @Override
        public void bind(MusicLibraryModel model) {

            mBinding.textNameSingleAudio.setText(model.getSongName());
            mBinding.textArtistName.setText(model.getArtist());
            // When duration is null, the time text is emptied, so a recycled row shows no old time.
            if (model.getDuration() != null){
                // The duration text is treated as whole seconds and scaled to milliseconds before
                // formatting; for example "215" becomes 215000 for TimeUtil.getMinute. Text that
                // is not a whole number makes parseLong throw.
                long totalDuration = Long.parseLong(model.getDuration());
                totalDuration = totalDuration * 1000;
                mBinding.textSongTotalTime.setText(TimeUtil.getMinute(totalDuration));
            } else {
                mBinding.textSongTotalTime.setText("");
            }

            UIHelper.setThumbImageUriInView(mBinding.imageMyPlaylist, model.getThumb());
        }
    }
}
