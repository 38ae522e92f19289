/*
 * Supplies list rows for recently played radio stations: BaseAdapter calls newViewHolder to
 * inflate each row from item_recently_played_radio, and the holder's bind writes the model's
 * station name into the row's text view.
 */
package com.lanvera.streamz.ui.radio;

import android.view.ViewGroup;

import androidx.databinding.ViewDataBinding;

import com.lanvera.ext.strom.application.ui.base.BaseAdapter;
import com.lanvera.streamz.R;
import com.lanvera.streamz.databinding.ItemRecentlyPlayedRadioBinding;
import com.lanvera.streamz.helper.data.model.MyPlayListModel;

public class RecentlyPlayedRadioAdapter extends BaseAdapter<MyPlayListModel> {

    @Override
    public BaseAdapterViewHolder<MyPlayListModel> newViewHolder(ViewGroup parent, int viewType) {
        return new RecentlyPlayedViewHolder(inflate(parent, R.layout.item_recently_played_radio));
    }

    @Override
    public boolean isEqual(MyPlayListModel item1, MyPlayListModel item2) {
        return false;
    }

    private class RecentlyPlayedViewHolder extends BaseAdapterViewHolder<MyPlayListModel> {

        private ItemRecentlyPlayedRadioBinding mBinding;


        public RecentlyPlayedViewHolder(ViewDataBinding binding) {
            super(binding);

            // The cast holds only because newViewHolder inflates item_recently_played_radio, whose
            // generated binding is this type; inflating another layout there would make this line
            // throw ClassCastException.
            mBinding = (ItemRecentlyPlayedRadioBinding) binding;
        }

        @Override
        public void bind(MyPlayListModel myPlayListModel) {
            mBinding.textRadioName.setText(myPlayListModel.getRadioStationName());

        }
    }
}
