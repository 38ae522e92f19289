/*
 * Lists the signed-in user's favourite songs, plays them through the embedded player, and lets the
 * user remove one after confirming in a dialog. startUI reads the user token and id from shared
 * preferences, asks the view model for the list, and observes two LiveData streams. The list reply
 * fills the adapter and builds the player queue, and the removal reply drops the confirmed item
 * from both. The adapter rows and the player queue are built from the same list in the same order,
 * so a row's position is also its index in the queue. The fragment also registers with
 * MainActivity so it can recheck the spacer view when the media cross button is reported clicked.
 */
package com.lanvera.streamz.ui.favourite;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.example.jean.jcplayer.model.JcAudio;
import com.google.gson.Gson;
import com.lanvera.ext.strom.application.ui.base.BaseFragment;
import com.lanvera.ext.strom.application.ui.base.ItemClickListener;
import com.lanvera.ext.strom.util.helper.data.local.SharedPref;
import com.lanvera.streamz.R;
import com.lanvera.streamz.databinding.FragmentFavouritedBinding;
import com.lanvera.streamz.helper.data.UtilityClass;
import com.lanvera.streamz.helper.data.model.MusicLibraryModel;
import com.lanvera.streamz.helper.data.response.FavouriteResponse;
import com.lanvera.streamz.helper.data.response.SingleCategoryResponse;
import com.lanvera.streamz.ui.main.MainActivity;
import com.lanvera.streamz.ui.main.MediaCrossButtonClicked;

import java.util.ArrayList;
import java.util.List;

public class FavouritedFragment extends BaseFragment implements MediaCrossButtonClicked {

    private FragmentFavouritedBinding mBinding;
    private FavouritedAdapter mAdapter;
    private FavouriteViewModel mViewModel;
    /**
     * The item awaiting a removal reply. It is set when the user confirms and read when the reply
     * arrives.
     */
    private MusicLibraryModel mMusicLibraryModel;
    int userID;
    String userToken;
    /**
     * The player queue, rebuilt in place from a favourites list by setDataToListen.
     */
    ArrayList<JcAudio> jcAudios = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_favourited;
    }

    @Override
    protected void startUI() {
        mBinding = (FragmentFavouritedBinding) getViewDataBinding();
        mViewModel = ViewModelProviders.of(this).get(FavouriteViewModel.class);

        // The adapter is created before observeData and adapterItemClick, which both use mAdapter.
        initToolbar();
        initAdapter();

        userToken = SharedPref.getSharedPref(getActivity()).read("user_token");
        userID = SharedPref.getSharedPref(getActivity()).readInt("user_id");
        // The int id is sent as a string, so 42 becomes "42". The request goes out before the
        // observer is attached, and LiveData still hands the latest value to the observer once it
        // is active.
        mViewModel.getFavSongsByUser(userToken, userID + "", "");
        observeData();
        adapterItemClick();
        observeRemoveFromFavData();

        ((MainActivity)getActivity()).setMediaCrossButtonClicked(this);
    }

    private void observeRemoveFromFavData() {
        // Only a non-null reply with status 200 removes anything. Any other status, or the null
        // posted on error, leaves the list and the queue unchanged.
        mViewModel.removeSongFavLiveData.observe(FavouritedFragment.this, new Observer<FavouriteResponse>() {
            @Override
            public void onChanged(FavouriteResponse favouriteResponse) {

                if (favouriteResponse != null) {
                    if (favouriteResponse.statusCode == 200) {
                        // mMusicLibraryModel is the last item whose removal was confirmed.
                        if (mMusicLibraryModel != null){
                            mAdapter.removeItem(mMusicLibraryModel);
                            // The player's queue loses it too, so a row's position still names its song.
                            List<MusicLibraryModel> favourites = mViewModel.favSongsByUserLiveData.getValue().modelList;
                            favourites.remove(mMusicLibraryModel);
                            setDataToListen(favourites);
                        }

                    }


                }

            }
        });
    }

    private void adapterItemClick() {
        mAdapter.setItemClickListener(new ItemClickListener<MusicLibraryModel>() {
            @Override
            public void onItemClick(View view, MusicLibraryModel data) {

            }

            @Override
            public void onItemClick(View view, MusicLibraryModel data, int position) {
                // Tapping the row body starts playback at this row's position in the queue.
                // Tapping the heart image asks for confirmation before removing the song.
                switch (view.getId()) {
                    case R.id.constraint_main_small_player:
                        MainActivity.startPlayListByJcPlayer(data, position);
                        break;

                    case R.id.image_favourite:
                        dialogBoxForRemoveFavConfirmation(data);
                        break;
                }
            }
        });
    }

    private void dialogBoxForRemoveFavConfirmation(MusicLibraryModel data) {

        // Builds a cancelable dialog from dialog_remove_favourite. Cancel only dismisses it, while
        // OK dismisses it and sends the removal request.
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_remove_favourite, null);

        TextView textViewCancel = dialogView.findViewById(R.id.text_view_cancel);
        TextView textViewOk = dialogView.findViewById(R.id.text_view_ok);
        dialogBuilder.setView(dialogView);
        dialogBuilder.setCancelable(true);

        final AlertDialog dialog = dialogBuilder.create();
        dialog.show();

        textViewCancel.setOnClickListener(v -> dialog.dismiss());

        textViewOk.setOnClickListener(v -> {
            dialog.dismiss();
            // Set on OK, so the reply removes the item whose removal was confirmed.
            mMusicLibraryModel = data;
            mViewModel.removeSongsFromFav(userToken, data.getAlbumId(), userID + "");
        });

    }

    private void observeData() {

        mViewModel.favSongsByUserLiveData.observe(FavouritedFragment.this, new Observer<SingleCategoryResponse>() {
            @Override
            public void onChanged(SingleCategoryResponse singleCategoryResponse) {

                // A null value from a failed request, or a non-200 status, adds nothing and leaves
                // the queue as it was.
                if (singleCategoryResponse != null) {
                    if (singleCategoryResponse.statusCode == 200) {
                        // The adapter is filled first, then the queue is built from the same
                        // modelList, so row and queue indices match. For example, the third row is
                        // queue entry 2.
                        mAdapter.addItems(singleCategoryResponse.modelList);

                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setDataToListen(singleCategoryResponse.modelList);
                            }
                        });


                    }


                }

            }
        });
    }

    private void setDataToListen(List<MusicLibraryModel> musicLibraryModelList) {
        if (jcAudios != null) {
            // Clearing first makes each call replace the queue rather than append to it, so after
            // a removal from five songs the queue holds four.
            jcAudios.clear();
        }
        for(MusicLibraryModel item : musicLibraryModelList){

            Gson gson = new Gson();

            // Each entry's title is the whole model serialised to JSON by Gson, and its URL is the
            // model's music path.
            String json = gson.toJson(item);

            jcAudios.add(JcAudio.createFromURL(json, item.getMusicPath()));
        }

        if (jcAudios != null) {
            try {
                // Any exception from the player while setting the playlist is printed and ignored,
                // and the list stays on screen.
                mBinding.jcplayer.initPlaylist(jcAudios, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    private void initToolbar() {
        mBinding.toolbar.toolbarSimple.setTitle(getResources().getString(R.string.favourited));
        mBinding.toolbar.toolbarSimple.setNavigationIcon(R.drawable.ic_back_arrow);

        mBinding.toolbar.toolbarSimple.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow behaves like the system back button.
                getActivity().onBackPressed();
            }
        });
    }

    private void initAdapter() {
        mAdapter = new FavouritedAdapter();
        mBinding.recyclerViewFavourited.setAdapter(mAdapter);
        mBinding.recyclerViewFavourited.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    @Override
    public void onResume() {
        super.onResume();
        checkSmallMediaPlayerVisibility();
    }

    public void checkSmallMediaPlayerVisibility() {
        // This method is also reached from MainActivity's callback, so it checks that the binding
        // and its spacer view exist before passing the spacer to UtilityClass.
        if (mBinding != null && mBinding.textExtraSpace != null) {
            UtilityClass.checkSmallMediaPlayerVisibility(mBinding.textExtraSpace);
        }
    }

    @Override
    public void mediaCrossButtonClicked(boolean isClicked) {
        // Only a true report triggers the recheck; false is ignored.
        if (isClicked){
            checkSmallMediaPlayerVisibility();
        }

    }
}
