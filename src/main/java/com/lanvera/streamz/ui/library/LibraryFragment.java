/*
 * Shows the library screen: entry rows for recently played, downloads, favourites and device
 * songs, plus two lists with the user's own playlists and saved playlists. startUI binds the views
 * and builds both adapters. Only for a registered user does it ask the view model for both
 * playlist lists and register the observers that fill the adapters, hide empty sections and apply
 * delete and unsave results. A popup on a playlist row records the chosen playlist in
 * mCategoryModel, and the delete, unsave and rename observers later act on that shared field.
 * Device songs are read after a storage permission check and kept so that later taps open them at
 * once.
 */
package com.lanvera.streamz.ui.library;

import android.Manifest;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.material.textfield.TextInputEditText;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.lanvera.ext.strom.application.ui.base.BaseFragment;
import com.lanvera.ext.strom.application.ui.base.ItemClickListener;
import com.lanvera.ext.strom.util.helper.Toaster;
import com.lanvera.ext.strom.util.helper.data.local.SharedPref;
import com.lanvera.streamz.R;
import com.lanvera.streamz.databinding.FragmentLibraryBinding;
import com.lanvera.streamz.helper.data.model.CategoryModel;
import com.lanvera.streamz.helper.data.model.MusicLibraryModel;
import com.lanvera.streamz.helper.data.response.CategoryResponse;
import com.lanvera.streamz.helper.data.response.FavouriteResponse;
import com.lanvera.streamz.helper.util.DialogUtility;
import com.lanvera.streamz.helper.util.Loader;
import com.lanvera.streamz.ui.main.MainActivity;
import com.lanvera.streamz.ui.playlist.PlayListFragment;
import com.lanvera.streamz.ui.setting.SettingActivity;
import com.lanvera.streamz.ui.socialsignin.SocialSignInActivity;

import java.util.List;

public class LibraryFragment extends BaseFragment {

    private LibraryFragmentViewModel mViewModel;
    private FragmentLibraryBinding mBinding;
    /**
     * Device songs from the last successful MediaStore read. It is null until the first read, and
     * onClick uses that null to choose between asking for permission and loading, or opening the
     * stored list directly.
     */
    private List<MusicLibraryModel> mMusicLibraryModelList;
    private Loader mLoader;
    private LibraryMyPlaylistAdapter mSavePlaylistByUserAdapter;
    private LibraryMyPlaylistAdapter mMyPlaylistAdapter;
    /**
     * Read from SharedPref in startUI; the token and id are sent with every playlist request made
     * from this screen.
     */
    String userToken;
    int userId;
    /**
     * Read again in onResume, so a sign-in finished in another activity changes which sections
     * show and which taps are allowed without recreating the fragment.
     */
    boolean isRegistered;
    /**
     * The playlist last chosen from a row's popup menu. The delete, unsave and rename observers
     * all act on this one item, so it must be set before their reply is delivered. It holds only
     * one item at a time.
     */
    private CategoryModel mCategoryModel;

    @Override
    protected void startUI() {

        // The binding is read first because every later step in this method uses it.
        mBinding = (FragmentLibraryBinding) getViewDataBinding();

        mViewModel = ViewModelProviders.of(this).get(LibraryFragmentViewModel.class);

        mLoader = new Loader(getActivity());

        mBinding.toolbar.toolbarSimple.setTitle(getResources().getString(R.string.bottom_bar_library));
        ((AppCompatActivity) getActivity()).setSupportActionBar(mBinding.toolbar.toolbarSimple);

        // Without this call the fragment's onPrepareOptionsMenu and onOptionsItemSelected are not
        // used for the toolbar set as action bar above.
        setHasOptionsMenu(true);

        isRegistered = SharedPref.getSharedPref(getActivity()).readBoolean("registered");

        MainActivity.showBottomBar();


        setClickListener(mBinding.constraintRecentlyPlayed, mBinding.constraintDownload,
                mBinding.constraintFavourite, mBinding.constraintLocalSong,
                mBinding.constraintLocalSong, mBinding.buttonMyPlaylistSection);

        // Both adapters must exist before the two item-click methods below run, since those set
        // listeners on the adapter instances and would fail on null.
        initMyPlaylistAdapter();
        initSavedPlaylistAdapter();
        adapterMyPlaylistItemClick();
        adapterSavedPlaylistItemClick();

        userToken = SharedPref.getSharedPref(getActivity()).read("user_token");
        userId = SharedPref.getSharedPref(getActivity()).readInt("user_id");

        // Guests get no playlist requests or observers; onResume hides the playlist sections for
        // them.
        if (isRegistered){

            // Stopped by the saved-playlist observer whatever its reply is, including the null
            // posted after a network error. The created-playlist reply does not stop it.
            mLoader.show();

            // Both requests start before the observers are added. Replies reach the LiveData later
            // through the main thread, and LiveData keeps the latest value, so an observer added a
            // moment later still receives it.
            mViewModel.setSavePlaylistByUser(userToken, String.valueOf(userId));
            mViewModel.getCreatedPlaylistByUser(userToken, String.valueOf(userId));
            observeSavedPlayList();
            observeDeletePlaylistData();
            observeCreatedPlaylistByUser();
            observeUnSavePlaylist();

        }

    }

    /**
     * notify adapter after add a playlist
     */
    private void observeNewCreatedAPlaylist() {
        // Only the title of the chosen playlist is changed in place and the list is redrawn. The
        // playlists are not fetched again. Observed once: a later observer would get the previous
        // reply at once.
        if (mViewModel.addNewPlaylistLiveData.hasObservers()) {
            return;
        }
        mViewModel.addNewPlaylistLiveData.observe(this, new Observer<FavouriteResponse>() {
            @Override
            public void onChanged(FavouriteResponse favouriteResponse) {

                if (favouriteResponse != null){

                    if (favouriteResponse.statusCode == 200){

                        if (favouriteResponse.allSongsModel != null){
                            mCategoryModel.title =  favouriteResponse.allSongsModel.title;
                            mMyPlaylistAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        });
    }

    /**
     * observe whether unsaving a playlist succeeded
     */
    private void observeUnSavePlaylist() {

        mViewModel.unSaveLiveData.observe(this, new Observer<FavouriteResponse>() {
            @Override
            public void onChanged(FavouriteResponse favouriteResponse) {

                // Stopped before any check, so the loader shown when Unsave was tapped also closes
                // on a null reply from a failed request.
                mLoader.stopLoader();

                if (favouriteResponse != null){

                    if (favouriteResponse.statusCode == 200){

                        if (mCategoryModel != null){

                            Toaster.showLong(getActivity().getResources().getString(R.string.unsaved));
                            // Removes the item chosen in openPopMenuForUnsave from the saved list
                            // in place; the saved playlists are not fetched again.
                            mSavePlaylistByUserAdapter.removeItem(mCategoryModel);
                        }
                    }
                }
            }
        });
    }


    /**
     * observe the playlists created by the user
     */
    private void observeCreatedPlaylistByUser() {

        mViewModel.createdPlaylistByUserLiveData.observe(this, new Observer<CategoryResponse>() {
            @Override
            public void onChanged(CategoryResponse categoryResponse) {

                if (categoryResponse != null){

                    if (categoryResponse.statusCode == 200){

                        // A non-empty list replaces the adapter contents and shows the section. An
                        // empty or missing list hides it. A null reply or another status code
                        // leaves the section as it was.
                        if (categoryResponse.modelList != null && !categoryResponse.modelList.isEmpty()){

                            if (mMyPlaylistAdapter != null){
                                mMyPlaylistAdapter.clear();
                            }

                            mMyPlaylistAdapter.addItems(categoryResponse.modelList);
                            mBinding.constraintMyPlaylistSection.setVisibility(View.VISIBLE);

                        }else {
                            mBinding.constraintMyPlaylistSection.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });
    }

    /**
     * observe delete playlist item
     */
    private void observeDeletePlaylistData() {

        mViewModel.deletePlaylistByUserLiveData.observe(this, new Observer<FavouriteResponse>() {
            @Override
            public void onChanged(FavouriteResponse favouriteResponse) {

                if (favouriteResponse != null){

                    // On success the item recorded by openPopMenu is removed in place. Another
                    // status shows a toast. A null reply from a failed request shows nothing here,
                    // because the view model has already shown the error text.
                    if (favouriteResponse.statusCode == 200){
                         mMyPlaylistAdapter.removeItem(mCategoryModel);

                    }else {
                        Toaster.showLong(getActivity().getResources().getString(R.string.can_not_delete_playlist));
                    }
                }
            }
        });
    }

    /**
     * observe saved playlist liveData
     */
    private void observeSavedPlayList() {

        mViewModel.savePlaylistByUserLiveData.observe(this, new Observer<CategoryResponse>() {
            @Override
            public void onChanged(CategoryResponse categoryResponse) {

                // The loader shown in startUI closes here on every reply, before the checks below.
                mLoader.stopLoader();

                if (categoryResponse != null){

                    if (categoryResponse.statusCode == 200){

                        // Same rule as for created playlists: a non-empty list replaces the
                        // contents, and an empty or missing one hides the saved section.
                        if (categoryResponse.modelList != null && !categoryResponse.modelList.isEmpty()){

                            if (mSavePlaylistByUserAdapter != null){
                                mSavePlaylistByUserAdapter.clear();
                            }

                            mSavePlaylistByUserAdapter.addItems(categoryResponse.modelList);
                            mBinding.constraintSavePlaylistSection.setVisibility(View.VISIBLE);

                        }else {
                            mBinding.constraintSavePlaylistSection.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });
    }

    /**
     * Downloads, favourites and recently played need a registered user; a guest sees the sign-in
     * prompt instead. Device songs are open to everyone.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.constraint_download:

                if (isRegistered){
                    Navigation.findNavController(getActivity(), R.id.my_nav_host_fragment).navigate(R.id.download_action);
                }else {
                    DialogUtility.showSignInAlertDialog((AppCompatActivity) getActivity(), ""+getActivity().getResources().getString(R.string.login_promt_dialog));
                }

                break;

            case R.id.constraint_favourite:
                if (isRegistered){
                    Navigation.findNavController(getActivity(), R.id.my_nav_host_fragment).navigate(R.id.favourite_action);
                }else {
                    DialogUtility.showSignInAlertDialog((AppCompatActivity) getActivity(), ""+getActivity().getResources().getString(R.string.login_promt_dialog));
                }
                break;

            case R.id.constraint_local_song:
                // On the first tap the permission is checked and the songs are loaded, and the
                // navigation then happens in observeLocalData. Later taps reuse the stored list
                // without querying again.
                if (mMusicLibraryModelList == null){
                    Log.d("enterThat", "null");
                    getLocalSongsData();

                }else {
                    Navigation.findNavController(getActivity(), R.id.my_nav_host_fragment).navigate(R.id.playlist_action);
                    // The list and the title are handed over right after the navigate request,
                    // under the key "local_songs", the same key observeLocalData uses.
                    PlayListFragment.getLocalSongs("local_songs", mMusicLibraryModelList, getActivity().getResources().getString(R.string.local_songs));
                    Log.d("enterThat", "Notnull" +mMusicLibraryModelList.size());
                }
                break;

            // Only guests see this button (see onResume); it opens the sign-in screen.
            case R.id.button_my_playlist_section:
                getActivity().startActivity(new Intent(getActivity(), SocialSignInActivity.class));
                break;

            case R.id.constraint_recently_played:

                if (isRegistered){
                    Navigation.findNavController(getActivity(), R.id.my_nav_host_fragment).navigate(R.id.playlist_action);
                    // The history list is chosen by the "history_by_user" key alone, so an empty
                    // string is passed where a playlist id would go.
                    PlayListFragment.runServerPlayList("history_by_user", "", getActivity().getResources().getString(R.string.recently_played));
                }else {
                    DialogUtility.showSignInAlertDialog((AppCompatActivity) getActivity(), ""+getActivity().getResources().getString(R.string.login_promt_dialog));
                }

                break;
        }
    }

    /**
     * get local songs data list
     */
    private void getLocalSongsData() {

        // Local songs come from MediaStore, which needs READ_EXTERNAL_STORAGE. If the permission
        // is denied, nothing happens and the stored list stays as it was. When a rationale is
        // asked for, the request goes on to the system dialog.
        Dexter.withActivity(getActivity())
                .withPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                .withListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted(PermissionGrantedResponse permissionGrantedResponse) {

                        mViewModel.getLocalSongs();
                        observeLocalData();

                    }

                    @Override
                    public void onPermissionDenied(PermissionDeniedResponse permissionDeniedResponse) {

                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(PermissionRequest permissionRequest, PermissionToken permissionToken) {
                        permissionToken.continuePermissionRequest();
                    }
                }).check();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_library;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Only the visibility of the sections is switched here. The playlists themselves are
        // fetched only in startUI.
        isRegistered = SharedPref.getSharedPref(getActivity()).readBoolean("registered");

        if (isRegistered){
            mBinding.constraintPlaylistAndSaveSection.setVisibility(View.VISIBLE);
            mBinding.buttonMyPlaylistSection.setVisibility(View.GONE);

        }else {
            mBinding.constraintPlaylistAndSaveSection.setVisibility(View.GONE);
            mBinding.buttonMyPlaylistSection.setVisibility(View.VISIBLE);
        }
    }

    /**
     * observer local songs data
     */
    private void observeLocalData() {

        // Each non-null list is stored for later taps and then opens the device-songs screen. The
        // activity is checked first because the navigation needs one.
        mViewModel.mLocalSongListMutableLiveData.observe(this, new Observer<List<MusicLibraryModel>>() {
            @Override
            public void onChanged(List<MusicLibraryModel> musicLibraryModels) {

                if (musicLibraryModels != null){
                    mMusicLibraryModelList = musicLibraryModels;

                    FragmentActivity activity = getActivity();
                    if(activity == null)
                        return;
                    Navigation.findNavController(activity, R.id.my_nav_host_fragment).navigate(R.id.playlist_action);
                    PlayListFragment.getLocalSongs("local_songs", musicLibraryModels, getActivity().getResources().getString(R.string.local_songs));
                }
            }
        });
    }

    private void adapterMyPlaylistItemClick() {

        // A tap on the row opens that server playlist by id and title. The option icon opens the
        // edit and delete menu, but only for a registered user.
        mMyPlaylistAdapter.setItemClickListener(new ItemClickListener<CategoryModel>() {
            @Override
            public void onItemClick(View view, CategoryModel myPlayListModel) {

                switch (view.getId()){

                    case R.id.constraint_clickable:
                        Navigation.findNavController(getActivity(), R.id.my_nav_host_fragment).navigate(R.id.playlist_action);
                        PlayListFragment.runServerPlayList("my_playlist", myPlayListModel.id, myPlayListModel.title);
                        break;

                    case R.id.image_my_playlist_option:

                        if (isRegistered){
                            openPopMenu(view, myPlayListModel);
                        }
                        break;
                }
            }
        });
    }

    private void adapterSavedPlaylistItemClick() {
        // Saved playlists open the same way, but their option icon offers only Unsave and is not
        // gated by isRegistered.
        mSavePlaylistByUserAdapter.setItemClickListener(new ItemClickListener<CategoryModel>() {
            @Override
            public void onItemClick(View view, CategoryModel myPlayListModel) {

                switch (view.getId()){

                    case R.id.constraint_clickable:
                        Navigation.findNavController(getActivity(), R.id.my_nav_host_fragment).navigate(R.id.playlist_action);
                        PlayListFragment.runServerPlayList("my_playlist", myPlayListModel.id, myPlayListModel.title);
                        break;

                    case R.id.image_my_playlist_option:

                        openPopMenuForUnsave(view, myPlayListModel);
                        break;
                }
            }
        });
    }

    private void openPopMenu(View view, CategoryModel myPlayListModel) {

        final PopupMenu popupMenu = new PopupMenu(getActivity(), view);

        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {

                switch (menuItem.getItemId()){
                    case R.id.item_delete:

                        // Nothing is sent yet: the delete request goes out only from the dialog's
                        // OK button. By then the assignment below has run, so the delete observer
                        // removes this item.
                        dialogDeleteConfirmation(myPlayListModel.id);
                        mCategoryModel = myPlayListModel;
                        break;

                    case R.id.item_edit_playlist:
                        openEditDialogBox(myPlayListModel.title, myPlayListModel.id);
                        mCategoryModel = myPlayListModel;
                        break;
                }

                // Returning false leaves the menu event unconsumed; the choice has already been
                // acted on above.
                return false;
            }
        });

        popupMenu.inflate(R.menu.menu_popup_edit_delete_playlist);
        popupMenu.show();
    }

    /**
     * The request is sent only on OK. Cancel, or a back press (the dialog is cancelable),
     * dismisses it without a request. The reply is handled by observeDeletePlaylistData.
     */
    void dialogDeleteConfirmation(String playlist_id) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_delete_confirm, null);

        TextView cancelDialog = view.findViewById(R.id.text_view_cancel);

        TextView okDialog = view.findViewById(R.id.text_view_ok);

        builder.setView(view);
        builder.setCancelable(true);

        final AlertDialog dialog = builder.create();

        dialog.show();

        cancelDialog.setOnClickListener(v -> dialog.dismiss());

        okDialog.setOnClickListener(v -> {
            dialog.dismiss();
            mViewModel.deletePlayList(userToken, playlist_id, String.valueOf(userId));
        });
    }

    private void openPopMenuForUnsave(View view, CategoryModel myPlayListModel) {

        PopupMenu popupMenu = new PopupMenu(getActivity(), view);

        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {

                switch (menuItem.getItemId()){
                    case R.id.item_unsave:
                        mLoader.show();
                        // The request is sent before mCategoryModel is set, and this still holds.
                        // The reply is delivered through the main thread only after this click
                        // handler returns, so the unsave observer sees this item.
                        mViewModel.getUnSave(userToken, myPlayListModel.id, String.valueOf(userId));
                        mCategoryModel = myPlayListModel;
                        break;
                }

                return false;
            }
        });

        popupMenu.inflate(R.menu.menu_popup_unsave);
        popupMenu.show();
    }


    /**
     * Prefills the current name with the cursor at its end. Save sends the trimmed name, while a
     * blank or whitespace-only name keeps the dialog open and sends nothing. For example, "  Road
     * Trip " is sent as "Road Trip" together with the unchanged playlist id.
     */
    private void openEditDialogBox(String playlistName, String playlistId) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        View view = getLayoutInflater().inflate(R.layout.dialog_edit_playlist, null);

        TextView cancel = (TextView) view.findViewById(R.id.text_cancel);
        TextView save = (TextView) view.findViewById(R.id.text_save);
        TextInputEditText name = (TextInputEditText) view.findViewById(R.id.text_input_edit_text_playlist_name);

        name.setText(playlistName);
        name.setSelection(playlistName.length());

        builder.setView(view);
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (!TextUtils.isEmpty(name.getText().toString().trim())){

                    mViewModel.addNewPlayList(userToken, name.getText().toString().trim(), playlistId, String.valueOf(userId));
                    observeNewCreatedAPlaylist();
                    alertDialog.dismiss();
                }
            }
        });
    }

    private void initMyPlaylistAdapter() {

        // Both sections use the same adapter class with separate instances, so their items and
        // click listeners stay independent.
        mMyPlaylistAdapter = new LibraryMyPlaylistAdapter();
        mBinding.recyclerMyPlaylist.setAdapter(mMyPlaylistAdapter);
        mBinding.recyclerMyPlaylist.setDefaultAnimationEnable(true);
        mBinding.recyclerMyPlaylist.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    private void initSavedPlaylistAdapter() {

        mSavePlaylistByUserAdapter = new LibraryMyPlaylistAdapter();
        mBinding.recyclerSavedPlaylist.setAdapter(mSavePlaylistByUserAdapter);
        mBinding.recyclerSavedPlaylist.setDefaultAnimationEnable(true);
        mBinding.recyclerSavedPlaylist.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {

        MenuInflater inflater = getActivity().getMenuInflater();
        // The menu is prepared again each time it is shown or invalidated, so it is refilled.
        menu.clear();
        inflater.inflate(R.menu.menu_songs, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Settings opens a new activity and search navigates inside the nav host. Any other item
        // goes to the base handling.
        switch (item.getItemId()) {
            case R.id.item_setting:
                startActivity(new Intent(getActivity(), SettingActivity.class));
                return true;

            case R.id.item_search:
                Navigation.findNavController(getActivity(), R.id.my_nav_host_fragment).navigate(R.id.main_search_action);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
