/*
 * Shows popular playlists in a two-column grid where each cell can be opened, saved or unsaved.
 * startUI gets the binding and the fragment-scoped view model, starts the paged load, and builds
 * the adapter. It then reads the user token, registered flag and user id from SharedPref, and
 * installs the observers and the click listener. A save-button tap sends a save or unsave request
 * depending on the model's save flag. On a status 200 reply the fragment sets that flag on the
 * clicked model and redraws the list. Tapping the image navigates to the playlist screen for that
 * playlist.
 */
package com.lanvera.streamz.ui.popularplaylistviewall;

import android.os.Handler;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.GridLayoutManager;

import com.lanvera.ext.strom.application.ui.base.BaseFragment;
import com.lanvera.ext.strom.application.ui.base.ItemClickListener;
import com.lanvera.ext.strom.util.helper.Toaster;
import com.lanvera.ext.strom.util.helper.data.local.SharedPref;
import com.lanvera.streamz.R;
import com.lanvera.streamz.databinding.FragmentPlaylistViewAllBinding;
import com.lanvera.streamz.helper.data.model.CategoryModel;
import com.lanvera.streamz.helper.data.response.FavouriteResponse;
import com.lanvera.streamz.helper.provider.datasource.PlaylistViewAllDataSource;
import com.lanvera.streamz.helper.util.DialogUtility;
import com.lanvera.streamz.helper.util.Loader;
import com.lanvera.streamz.ui.main.MainActivity;
import com.lanvera.streamz.ui.playlist.PlayListFragment;

public class PopularPlaylistViewAllFragment extends BaseFragment {

    private FragmentPlaylistViewAllBinding mBinding;

    private PopularPlayListViewAllViewModel mViewModel;
    private PopularPlayListViewAllAdapter mAdapter;
    private Loader mLoader;
    /**
     * This holds the model whose save button was tapped last, and the save and unsave observers
     * change its save field once the server answers.
     */
    private CategoryModel mCategoryModel;
    String userToken;
    boolean isRegistered;
    int userId;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_playlist_view_all;
    }

    @Override
    protected void startUI() {
        mBinding = (FragmentPlaylistViewAllBinding) getViewDataBinding();

        MainActivity.hideBottomBar();

        mViewModel = ViewModelProviders.of(this).get(PopularPlayListViewAllViewModel.class);

        mBinding.toolbar.toolbarSimple.setTitle(getResources().getString(R.string.popular_playlist));

        showBackButton();

        mLoader = new Loader(getActivity());
        mLoader.show();

        // This must run before observePlayListData, which reads the LiveData this call creates.
        mViewModel.initDataSource();

        initAdapter();

        // These values are read once per startUI, and doSaveUnSavePlaylist uses them for every
        // later request.
        userToken = SharedPref.getSharedPref(getActivity()).read("user_token");
        isRegistered = SharedPref.getSharedPref(getActivity()).readBoolean("registered");
        //read user Id
        userId = SharedPref.getSharedPref(getActivity()).readInt("user_id");

        observePlayListData();

        adapterClickListener();

        observeSavePlaylist();

        observeUnSavePlaylist();

    }

    private void observeUnSavePlaylist() {
        mViewModel.unSaveLiveData.observe(this, new Observer<FavouriteResponse>() {
            @Override
            public void onChanged(FavouriteResponse favouriteResponse) {
                // stopLoader runs for every response, including the null posted on failure, so the
                // loader shown by the tap is cleared either way.
                mLoader.stopLoader();

                if (favouriteResponse != null && favouriteResponse.statusCode == 200) {

                    if (mCategoryModel != null) {
                        Toaster.showLong("Unsaved");
                        // Here 2 marks an unsaved playlist, and the adapter shows the unsave icon
                        // for any value other than 1. The model is the same object held in the
                        // paged list, so notifyDataSetChanged rebinds its cell with the new icon.
                        mCategoryModel.save = 2;
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    private void observeSavePlaylist() {
        mViewModel.saveLiveData.observe(this, new Observer<FavouriteResponse>() {
            @Override
            public void onChanged(FavouriteResponse favouriteResponse) {
                mLoader.stopLoader();

                if (favouriteResponse != null && favouriteResponse.statusCode == 200) {

                    // mCategoryModel holds the model that was clicked last, and is null in a new
                    // fragment that the kept view model hands an earlier answer.
                    if (mCategoryModel != null) {
                        Toaster.showLong("saved");
                        mCategoryModel.save = 1;
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    /**
     * Handles clicks on the save button and the playlist image
     */
    private void adapterClickListener() {
        mAdapter.setItemClickListener(new ItemClickListener<CategoryModel>() {
            @Override
            public void onItemClick(View view, CategoryModel model) {

                // The adapter reports both the save button and the image through this one
                // callback, so the tapped view's id picks the action.
                switch (view.getId()) {
                    case R.id.image_button_playlist_save:

                        doSaveUnSavePlaylist(model);

                        // This is set after the request starts but before its answer arrives. The
                        // response is delivered on the main thread, which cannot run the observer
                        // until this click handler returns.
                        mCategoryModel = model;

                        break;
                    case R.id.image_one:

                        Navigation.findNavController(getActivity(),
                                R.id.my_nav_host_fragment).navigate(R.id.playlist_action);

                        //run the server playlist
                        PlayListFragment.runServerPlayList("playlist", model.id, model.title);

                        break;
                }

            }
        });
    }

    //When the save button is clicked with  if..else condition
    private void doSaveUnSavePlaylist(CategoryModel model) {
        if (isRegistered) {
            // For example, a model with save 1 triggers an unsave, while save 0 or 2 triggers a
            // save. userId + "" turns the int id into the string the requests take.
            if (model.save == 1) {
                mLoader.show();
                mViewModel.getUnSave(userToken, model.id, userId + "");

            } else {
                mLoader.show();
                mViewModel.getSave(userToken, model.id, userId + "");
            }

        } else {
            // Unregistered users get a sign-in prompt instead, and no request is sent, so the
            // loader is not shown.
            DialogUtility.showSignInAlertDialog((AppCompatActivity) getActivity(), getResources().getString(R.string.login_promt_dialog) + "");
        }
    }

    //this is for get paged data and set data in recyler view
    //also check data loading is successful or not during the api call
    private void observePlayListData() {
        mViewModel.getAllPlayListPagedList().observe(this, categoryModels -> {
            if (categoryModels != null) {
                mAdapter.submitList(categoryModels);
            }
        });

        // This is a static status LiveData from PlaylistViewAllDataSource. Both values dismiss the
        // loader, and false also shows the empty view.
        PlaylistViewAllDataSource.getPlaylistStatus().observe(this, aBoolean -> {
            if (!aBoolean) {
                mBinding.emptyId.setVisibility(View.VISIBLE);
                dismissLoader();
            } else {
                dismissLoader();
            }
        });

    }

    void dismissLoader() {
        // The Handler binds to the main thread's Looper, so the loader is dismissed there 1000 ms
        // after the status arrives.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mLoader.dismiss();
            }
        }, 1000);
    }

    //for back button click implementation
    private void showBackButton() {
        mBinding.toolbar.toolbarSimple.setNavigationIcon(R.drawable.ic_back_arrow);
        mBinding.toolbar.toolbarSimple.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
    }

    private void initAdapter() {

        mAdapter = new PopularPlayListViewAllAdapter(getActivity());

        mBinding.recyclerViewPopularPlaylistViewAll.setAdapter(mAdapter);
        mBinding.recyclerViewPopularPlaylistViewAll.setLayoutManager(new GridLayoutManager(getActivity(), 2));

    }


}
