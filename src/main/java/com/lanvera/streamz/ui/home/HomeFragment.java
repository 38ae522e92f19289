/*
 * Builds the home screen: a featured slider, horizontal rows of recent albums, popular artists,
 * tags and genres, and two paged two-column playlist grids. startUI wires the views and adapters,
 * reads the stored token and user id, then asks HomeViewModel for the album and artist data and
 * observes the LiveData that fills each row or hides it when empty. The featured grid is observed
 * at once, while the popular grid's data source is set up one second later through a Handler. Item
 * taps navigate to the playlist destination and tell PlayListFragment which list to load by a type
 * string. Save buttons remember the tapped item in mCategoryModel so the save or unsave observer
 * can flip its flag when the server answers.
 */
package com.lanvera.streamz.ui.home;

import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager.widget.PagerAdapter;

import com.tmall.ultraviewpager.UltraViewPager;
import com.tmall.ultraviewpager.transformer.UltraDepthScaleTransformer;
import com.lanvera.ext.strom.application.ui.base.BaseFragment;
import com.lanvera.ext.strom.application.ui.base.ItemClickListener;
import com.lanvera.ext.strom.util.helper.Toaster;
import com.lanvera.ext.strom.util.helper.data.local.SharedPref;
import com.lanvera.streamz.R;
import com.lanvera.streamz.databinding.FragmentHomeBinding;
import com.lanvera.streamz.helper.data.UtilityClass;
import com.lanvera.streamz.helper.data.model.CategoryModel;
import com.lanvera.streamz.helper.data.response.FavouriteResponse;
import com.lanvera.streamz.helper.data.response.HomeResponse;
import com.lanvera.streamz.helper.util.DialogUtility;
import com.lanvera.streamz.helper.util.Loader;
import com.lanvera.streamz.ui.main.MainActivity;
import com.lanvera.streamz.ui.main.MediaCrossButtonClicked;
import com.lanvera.streamz.ui.playlist.PlayListFragment;
import com.lanvera.streamz.ui.setting.SettingActivity;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends BaseFragment implements MediaCrossButtonClicked {
    /**
     * Backing list for the slider; the same instance is handed to each new SliderPagerAdapter, so
     * it is cleared and refilled rather than replaced.
     */
    private List<CategoryModel> imageList = new ArrayList<>();
    /**
     * Slider adapter, built again on each call to initSliderViewPager.
     */
    private PagerAdapter adapter;
    private FragmentHomeBinding mBinding;
    private HomeViewModel mViewModel;
    private HomePopularArtistAdapter mHomePopularArtistAdapter;
    private HomeRecentAlbumsAdapter mHomeRecentAlbumsAdapter;
    private HomeGenreAdapter mHomeGenreAdapter;
    private HomeTagsAdapter mTagsAdapter;
    private HomePlayListAdapter mPopularPlaylistAdapter;
    private HomeFeaturePlayListAdapter mFeaturePlayListAdapter;
    private Loader mLoader;
    /**
     * Token and id read in observeHomeData, which startUI runs before any tap can happen; both are
     * reused by the save and unsave requests.
     */
    private String userToken;
    private int userId;
    /**
     * Read from the "registered" preference in startUI; when false, a save tap shows a sign-in
     * dialog instead of sending a request.
     */
    private boolean isRegistered;
    /**
     * Not changed in this class, so every home data request asks for page 1.
     */
    private int pageNumber = 1;
    /**
     * The item whose save button was tapped last; the save and unsave observers change its save
     * flag in place.
     */
    private CategoryModel mCategoryModel;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    protected void startUI() {


        // The binding comes from BaseFragment, which inflated the layout named by getLayoutId, and
        // it is cast to that layout's generated type.
        mBinding = (FragmentHomeBinding) getViewDataBinding();
        // The view model is scoped to this fragment, so its LiveData fields outlive a rebuilt
        // view; observeHomeData relies on this to decide whether to show the loader.
        mViewModel = ViewModelProviders.of(this).get(HomeViewModel.class);

        mLoader = new Loader(getActivity());

        // The cast on the next line requires the host activity to be an AppCompatActivity.
        mBinding.toolbar.toolbarSimple.setTitle((getResources().getString(R.string.home_title)));
        ((AppCompatActivity) getActivity()).setSupportActionBar(mBinding.toolbar.toolbarSimple);

        // Without this, onPrepareOptionsMenu and onOptionsItemSelected are not called for this
        // fragment.
        setHasOptionsMenu(true);

        // All adapters must exist before adapterClickListener and the observers below dereference
        // them.
        initPlayListAdapter();
        initRecentAlbumsAdapter();
        initPopularArtistAdapter();
        initTagsAdapter();
        initGenreAdapter();
        initFeaturedPlayListAdapter();
        // These three labels are routed to onClick, which picks the "view all" destination by view
        // id.
        setClickListener(mBinding.textRecentAlbumViewAll,
                mBinding.textPopularArtistViewAll, mBinding.textPopularPlaylistViewAll);

        isRegistered = SharedPref.getSharedPref(getActivity()).readBoolean("registered");
        observeHomeData();
        // The featured data source is set up before its LiveData is observed on the next line.
        mViewModel.initFeaturePlayListDataSource();
        getDataFromServerForFeaturedPlaylistPagination();
        adapterClickListener();

        MainActivity.showBottomBar();//show bottom navigation menu

        // The token is read again here for the ad credential request, separately from the
        // userToken field.
        String mToken = SharedPref.getSharedPref(getActivity()).read("user_token");

        mViewModel.getAdmobCredential(getActivity(), mToken);

        // The popular grid is set up after a delay, while the featured grid starts at once.
        getPopularDataFromServerPagination();

        ((MainActivity)getActivity()).setMediaCrossButtonClicked(this);
    }

    /**
     * Posts getFeaturedPlaylist to run 1000 ms later on the looper of the thread that calls this,
     * which is the main thread when called from startUI.
     */
    private  void getPopularDataFromServerPagination(){

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getFeaturedPlaylist();
            }
        }, 1000);
    }

    /**
     * On a 200 response, marks mCategoryModel as unsaved (save = 2) and redraws both grids.
     * Any other result only stops the loader.
     */
    private void observeUnSavePlaylist() {
        // Observed once, so no later tap adds an observer that gets the previous answer.
        if (mViewModel.unSaveLiveData.hasObservers()) {
            return;
        }
        mViewModel.unSaveLiveData.observe(this, new Observer<FavouriteResponse>() {
            @Override
            public void onChanged(FavouriteResponse favouriteResponse) {
                // The loader is stopped on every response, including a null one or a non-200
                // status.
                mLoader.stopLoader();
                if (favouriteResponse != null && favouriteResponse.statusCode == 200) {
                    Toaster.showLong(getActivity().getResources().getString(R.string.unsaved));
                    // For example, after a playlist with save = 1 is unsaved, it becomes 2, and
                    // the notify calls make onBindViewHolder draw the unsaved icon, since only 1
                    // counts as saved.
                    mCategoryModel.save = 2;
                    mPopularPlaylistAdapter.notifyDataSetChanged();
                    mFeaturePlayListAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * On a 200 response, marks mCategoryModel as saved (save = 1), which both grids show with
     * the saved icon. Any other result only stops the loader.
     */
    private void observeSavePlaylist() {

        // Observed once, so no later tap adds an observer that gets the previous answer.
        if (mViewModel.saveLiveData.hasObservers()) {
            return;
        }
        mViewModel.saveLiveData.observe(this, new Observer<FavouriteResponse>() {
            @Override
            public void onChanged(FavouriteResponse favouriteResponse) {
                mLoader.stopLoader();
                if (favouriteResponse != null && favouriteResponse.statusCode == 200) {
                    Toaster.showLong(getActivity().getResources().getString(R.string.saved));
                    mCategoryModel.save = 1;
                    mPopularPlaylistAdapter.notifyDataSetChanged();
                    mFeaturePlayListAdapter.notifyDataSetChanged();
                }
            }
        });

    }

    /**
     * Rows of tags, genres, artists and albums all navigate to the playlist destination and pass a
     * type string with the item's id and name; the two playlist grids also handle the save button.
     */
    private void adapterClickListener() {
        mTagsAdapter.setItemClickListener(new ItemClickListener<CategoryModel>() {
            @Override
            public void onItemClick(View view, CategoryModel item) {
                Navigation.findNavController(getActivity(), R.id.my_nav_host_fragment).navigate(R.id.playlist_action);
                PlayListFragment.runServerPlayList("tags", item.id, item.title);
            }
        });


        mHomeGenreAdapter.setItemClickListener(new ItemClickListener<CategoryModel>() {
            @Override
            public void onItemClick(View view, CategoryModel item) {
                Navigation.findNavController(getActivity(), R.id.my_nav_host_fragment).navigate(R.id.playlist_action);
                PlayListFragment.runServerPlayList("genre", item.id, item.title);
            }
        });

        mHomePopularArtistAdapter.setItemClickListener(new ItemClickListener<CategoryModel>() {
            @Override
            public void onItemClick(View view, CategoryModel artistItem) {
                Navigation.findNavController(getActivity(), R.id.my_nav_host_fragment).navigate(R.id.playlist_action);
                // Artists pass getArtistName as the name, where the other rows pass title.
                PlayListFragment.runServerPlayList("artist_songs", artistItem.id, artistItem.getArtistName());
            }
        });


        mHomeRecentAlbumsAdapter.setItemClickListener(new ItemClickListener<CategoryModel>() {
            @Override
            public void onItemClick(View view, CategoryModel albumItem) {
                Navigation.findNavController(getActivity(), R.id.my_nav_host_fragment).navigate(R.id.playlist_action);
                PlayListFragment.runServerPlayList("album_songs", albumItem.id, albumItem.title);
            }
        });

        mPopularPlaylistAdapter.setItemClickListener(new ItemClickListener<CategoryModel>() {
            @Override
            public void onItemClick(View view, CategoryModel popularItem) {

                // Both playlist adapters send the tapped view, so the id decides between opening
                // the playlist and toggling its saved state.
                if (view.getId() == R.id.image_one) {
                    Navigation.findNavController(getActivity(), R.id.my_nav_host_fragment).navigate(R.id.playlist_action);
                    PlayListFragment.runServerPlayList("playlist", popularItem.id, popularItem.title);
                } else if (view.getId() == R.id.image_button_playlist_save) {
                    doSaveUnSavePlaylist(popularItem);
                    // The observers read this field when the response comes back, so it must point
                    // at the item whose request was just sent.
                    mCategoryModel = popularItem;
                }
            }
        });

        mFeaturePlayListAdapter.setItemClickListener(new ItemClickListener<CategoryModel>() {
            @Override
            public void onItemClick(View view, CategoryModel featureItem) {

                if (view.getId() == R.id.image_one) {
                    Navigation.findNavController(getActivity(), R.id.my_nav_host_fragment).navigate(R.id.playlist_action);
                    PlayListFragment.runServerPlayList("playlist", featureItem.id, featureItem.title);
                } else if (view.getId() == R.id.image_button_playlist_save) {
                    doSaveUnSavePlaylist(featureItem);
                    mCategoryModel = featureItem;
                }
            }
        });

    }

    /**
     * A save value of 1 means the item is saved, so a tap unsaves it; any other value sends a save
     * request. The loader is shown before the request and stopped by the matching observer, which
     * is registered only on the first tap.
     */
    private void doSaveUnSavePlaylist(CategoryModel item) {

        if (isRegistered) {
            if (item.save == 1) {
                mLoader.show();
                // The user id is sent as a string, for example 42 becomes "42".
                mViewModel.getUnSave(userToken, item.id, userId + "");
                observeUnSavePlaylist();
            } else {
                mLoader.show();
                mViewModel.getSave(userToken, item.id, userId + "");
                observeSavePlaylist();
            }
        } else {
            DialogUtility.showSignInAlertDialog((AppCompatActivity) getActivity(), getResources().getString(R.string.login_promt_dialog) + "");
        }

    }

    /**
     * Loads the albums, artists, tags, genres and featured items in one request and spreads the
     * answer over the sections. Each non-empty list is handed to its adapter, each empty or
     * missing one hides its section, and the loader is dismissed after any response.
     */
    private void observeHomeData() {

        userToken = SharedPref.getSharedPref(getActivity()).read("user_token");
        userId = SharedPref.getSharedPref(getActivity()).readInt("user_id");
        // The loader shows only while the view model has no LiveData yet, as before its first
        // request; when the view is rebuilt over the same view model, this step is skipped.
        if (mViewModel.homeResponseArtistAlbumsLiveData == null) {
            mLoader.show();
        }
        mViewModel.getHomeDataForAlbumsArtist(userToken, userId + "", String.valueOf(pageNumber));

        // This observer is tied to this view's lifecycle, so it goes with the view.
        mViewModel.homeResponseArtistAlbumsLiveData.observe(getViewLifecycleOwner(), new Observer<HomeResponse>() {
            @Override
            public void onChanged(HomeResponse mHomeResponse) {
                // A null response or a status other than 200 leaves every section as it was.
                if (mHomeResponse != null && mHomeResponse.statusCode == 200) {
                    if (mHomeResponse.mHomeModel != null) {
                        if (mHomeResponse.mHomeModel.featuredList != null && !mHomeResponse.mHomeModel.featuredList.isEmpty()) {
                            // The list is refilled, and the slider adapter rebuilt over it, each
                            // time Home is shown.
                            imageList.clear();
                            imageList.addAll(mHomeResponse.mHomeModel.featuredList);
                            initSliderViewPager();

                            mBinding.viewPagerSlider.setVisibility(View.VISIBLE);
                        } else {
                            mBinding.viewPagerSlider.setVisibility(View.GONE);
                        }

                        if (mHomeResponse.mHomeModel.recentAlbumList != null && !mHomeResponse.mHomeModel.recentAlbumList.isEmpty()) {
                            // The adapters are created in startUI before this runs, so these null
                            // checks only guard against a different call order.
                            if (mHomeRecentAlbumsAdapter != null) {
                                mHomeRecentAlbumsAdapter.addItems(mHomeResponse.mHomeModel.recentAlbumList);
                            }
                        } else {
                            // A section is hidden when its list is empty.
                            if (mHomeRecentAlbumsAdapter != null) {
                                mBinding.constraintRecentAlbums.setVisibility(View.GONE);

                            }
                        }

                        if (mHomeResponse.mHomeModel.tagList != null && !mHomeResponse.mHomeModel.tagList.isEmpty()) {
                            if (mTagsAdapter != null) {
                                mTagsAdapter.addItems(mHomeResponse.mHomeModel.tagList);
                            }
                        } else {
                            if (mTagsAdapter != null) {
                                mBinding.constraintTags.setVisibility(View.GONE);

                            }
                        }

                        if (mHomeResponse.mHomeModel.genreList != null && !mHomeResponse.mHomeModel.genreList.isEmpty()) {
                            if (mHomeGenreAdapter != null) {
                                mHomeGenreAdapter.addItems(mHomeResponse.mHomeModel.genreList);
                            }
                        } else {
                            if (mHomeGenreAdapter != null) {
                                mBinding.constraintGenre.setVisibility(View.GONE);

                            }
                        }

                        if (mHomeResponse.mHomeModel.popularArtistList != null && !mHomeResponse.mHomeModel.popularArtistList.isEmpty()) {
                            if (mHomePopularArtistAdapter != null) {
                                mHomePopularArtistAdapter.addItems(mHomeResponse.mHomeModel.popularArtistList);


                                // Section titles are set only when the popular artist list has
                                // items; otherwise they keep whatever the layout gives them.
                                mBinding.textPopularPlaylist.setText(getActivity().getResources().getString(R.string.popular_playlist));
                                mBinding.textFeaturedPlaylist.setText(getActivity().getResources().getString(R.string.featured_playlist));
                                mBinding.textRecentAlbum.setText(getActivity().getResources().getString(R.string.recent_albums));
                                mBinding.textRecentAlbumViewAll.setText(getActivity().getResources().getString(R.string.view_all));
                                mBinding.textPopularArtists.setText(getActivity().getResources().getString(R.string.popular_artist));
                                mBinding.textPopularArtistViewAll.setText(getActivity().getResources().getString(R.string.view_all));
                                mBinding.textTags.setText(getActivity().getResources().getString(R.string.tags));
                                mBinding.textGenre.setText(getActivity().getResources().getString(R.string.genre));

                            }
                        } else {
                            if (mHomePopularArtistAdapter != null) {
                                mBinding.constraintPopularArtist.setVisibility(View.GONE);

                            }
                        }
                    }

                }

                // This runs for every response, whatever its status.
                dismissLoader();
                Log.d("Called", "Yess");
            }
        });
    }

    /**
     * Dismisses the loader 800 ms after the call, on a Handler bound to the calling thread's
     * looper.
     */
    void dismissLoader() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mLoader.dismiss();
            }
        }, 800);
    }

    private void getDataFromServerForPopularPlaylistPagination() {

        // The owner here is the fragment rather than its view, so this observer is not removed
        // when the view goes.
        mViewModel.getPopularPlaylistPagedList().observe(this, list -> {
            if (list != null) {
                // A null list is skipped, leaving the grid with the list it last got.
                mPopularPlaylistAdapter.submitList(list);
            }
        });
    }

    private void getDataFromServerForFeaturedPlaylistPagination() {
        mViewModel.getHomeFeaturePlayListResponseLiveData().observe(this, list -> {
            if (list != null) {
                mFeaturePlayListAdapter.submitList(list);
            }
        });
    }

    /**
     * Handles the three "view all" labels registered in startUI through setClickListener.
     */
    @Override
    public void onClick(View v) {

        // BaseFragment's handler runs first, before the destination is chosen.
        super.onClick(v);

        switch (v.getId()) {
            case R.id.text_popular_artist_view_all:
                Navigation.findNavController(getActivity(), R.id.my_nav_host_fragment).navigate(R.id.artist_action);
                break;
            case R.id.text_recent_album_view_all:
                Navigation.findNavController(getActivity(), R.id.my_nav_host_fragment).navigate(R.id.albums_action);
                break;
            case R.id.text_popular_playlist_view_all:
                Navigation.findNavController(getActivity(), R.id.my_nav_host_fragment).navigate(R.id.popular_playlist_action);
                break;
            // Any other registered view is ignored here.
            default:
                break;
        }
    }

    private void initTagsAdapter() {
        mTagsAdapter = new HomeTagsAdapter();
        mBinding.recyclerViewTags.setAdapter(mTagsAdapter);
        // The tag, genre, artist and album rows scroll horizontally and are not reversed.
        mBinding.recyclerViewTags.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
    }

    private void initGenreAdapter() {
        mHomeGenreAdapter = new HomeGenreAdapter();
        mBinding.recyclerViewGenre.setAdapter(mHomeGenreAdapter);
        mBinding.recyclerViewGenre.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
    }

    private void initPopularArtistAdapter() {
        mHomePopularArtistAdapter = new HomePopularArtistAdapter();
        mBinding.recyclerViewPopularArtist.setAdapter(mHomePopularArtistAdapter);
        mBinding.recyclerViewPopularArtist.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
    }

    private void initRecentAlbumsAdapter() {
        mHomeRecentAlbumsAdapter = new HomeRecentAlbumsAdapter();
        mBinding.recyclerViewRecentAlbum.setAdapter(mHomeRecentAlbumsAdapter);
        mBinding.recyclerViewRecentAlbum.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
    }

    private void initPlayListAdapter() {
        mPopularPlaylistAdapter = new HomePlayListAdapter(getActivity());
        mBinding.recyclerViewPopularPlaylist.setAdapter(mPopularPlaylistAdapter);
        // The two playlist grids lay out in two columns and receive the activity as their Context.
        mBinding.recyclerViewPopularPlaylist.setLayoutManager(new GridLayoutManager(getActivity(), 2));
    }

    private void initFeaturedPlayListAdapter() {
        mFeaturePlayListAdapter = new HomeFeaturePlayListAdapter(getActivity());
        mBinding.recyclerViewFeaturedPlaylist.setAdapter(mFeaturePlayListAdapter);
        mBinding.recyclerViewFeaturedPlaylist.setLayoutManager(new GridLayoutManager(getActivity(), 2));
    }

    private void initSliderViewPager() {

        mBinding.viewPagerSlider.setScrollMode(UltraViewPager.ScrollMode.HORIZONTAL);
        // imageList is set once at declaration and never reassigned, so a new adapter is built on
        // every call.
        if (imageList != null) {
            adapter = new SliderPagerAdapter(getActivity(), imageList, true);

        }
        mBinding.viewPagerSlider.setAdapter(adapter);

        //set MultiScreen
        mBinding.viewPagerSlider.setMultiScreen(0.5f);

        //set ItemRatio
        mBinding.viewPagerSlider.setItemRatio(1);

        //set ratio
        mBinding.viewPagerSlider.setRatio(2.0f);

        //set maxHeight
        mBinding.viewPagerSlider.setMaxHeight(800);

        //enable autoMeasureHeight
        mBinding.viewPagerSlider.setAutoMeasureHeight(true);

        //set auto scroll
        mBinding.viewPagerSlider.setInfiniteLoop(true);
        // Pages advance every 2000 ms; with the infinite loop set, the last page leads back to the
        // first.
        mBinding.viewPagerSlider.setAutoScroll(2000);

        //set pageTransformer
        mBinding.viewPagerSlider.setPageTransformer(false, new UltraDepthScaleTransformer());


    }


    @Override
    public void onPrepareOptionsMenu(Menu menu) {

        // Inflates menu_songs with the activity's inflater; onOptionsItemSelected handles its
        // search and settings items.
        MenuInflater inflater = getActivity().getMenuInflater();
        // The menu is prepared again each time it is shown or invalidated, so it is refilled.
        menu.clear();
        inflater.inflate(R.menu.menu_songs, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Search navigates inside the nav graph, settings opens a separate activity, and returning
        // true marks the item handled; any other item goes to the superclass.
        switch (item.getItemId()) {
            case R.id.item_search:
                Navigation.findNavController(getActivity(), R.id.my_nav_host_fragment).navigate(R.id.main_search_action);
                return true;
            case R.id.item_setting:
                startActivity(new Intent(getActivity(), SettingActivity.class));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    @Override
    public void onResume() {
        super.onResume();

        // The spacing under the content is checked again on every resume, not only when the view
        // is created.
        checkSmallMediaPlayerVisibility();
    }

    /**
     * Both branches do the same work, so the popular data source is set up and observed whether or
     * not the featured list has items yet.
     */
    private void getFeaturedPlaylist() {

        List<CategoryModel> featuredItemList = mFeaturePlayListAdapter.getFeaturedPlayListItemList();

        if (featuredItemList != null
                && !featuredItemList.isEmpty()) {
            mViewModel.initPopularPlayListDataSource();
            getDataFromServerForPopularPlaylistPagination();
            Log.d("CallFeatured", "Yes");
        } else {
            mViewModel.initPopularPlayListDataSource();
            getDataFromServerForPopularPlaylistPagination();
            Log.d("CallFeatured", "Yes");
        }
    }

    /**
     * Does nothing until startUI has set mBinding; otherwise the spacing is adjusted by
     * UtilityClass.
     */
    public void checkSmallMediaPlayerVisibility(){
        if (mBinding != null && mBinding.textExtraSpace != null){
            UtilityClass.checkSmallMediaPlayerVisibility(mBinding.textExtraSpace);
        }
    }

    @Override
    public void mediaCrossButtonClicked(boolean isMediaPlayerShowing) {
        // Only a true flag triggers the check; a false value is ignored.
        if (isMediaPlayerShowing){
            checkSmallMediaPlayerVisibility();
        }
    }
}
