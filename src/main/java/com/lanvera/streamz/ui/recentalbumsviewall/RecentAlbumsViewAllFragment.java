/*
 * Shows recent albums in a three-column grid. startUI wires the binding, view model, toolbar and
 * adapter, shows a loader, starts the paged data source, and observes both the paged list and the
 * data source's static network status. Paged lists go to the adapter; any status update dismisses
 * the loader after a delay, and a false status also reveals the empty view. Tapping an album
 * navigates to the playlist screen and asks it to load that album's songs, while media-cross
 * clicks from MainActivity recheck the space kept for the small player.
 */
package com.lanvera.streamz.ui.recentalbumsviewall;

import android.os.Handler;
import android.view.View;

import androidx.lifecycle.ViewModelProviders;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.GridLayoutManager;

import com.lanvera.ext.strom.application.ui.base.BaseFragment;
import com.lanvera.streamz.R;
import com.lanvera.streamz.databinding.FragmentRecentAlbumsViewAllBinding;
import com.lanvera.streamz.helper.data.UtilityClass;
import com.lanvera.streamz.helper.provider.datasource.RecentAlbumViewAllDataSource;
import com.lanvera.streamz.helper.util.Loader;
import com.lanvera.streamz.ui.main.MainActivity;
import com.lanvera.streamz.ui.main.MediaCrossButtonClicked;
import com.lanvera.streamz.ui.playlist.PlayListFragment;

public class RecentAlbumsViewAllFragment extends BaseFragment implements MediaCrossButtonClicked {
    private FragmentRecentAlbumsViewAllBinding mBinding;
    private AlbumsViewAllViewModel mViewModel;
    private RecentAlbumsViewAllAdapter mAdapter;
    private Loader mLoader;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_recent_albums_view_all;
    }

    @Override
    protected void startUI() {
        mBinding = (FragmentRecentAlbumsViewAllBinding) getViewDataBinding();

        mViewModel = ViewModelProviders.of(this).get(AlbumsViewAllViewModel.class);

        MainActivity.hideBottomBar();

        //init toolbar
        initToolbar();

        //init adapter
        initAdapter();

        // The loader is shown before loading starts and is dismissed only from the status observer
        // below.
        mLoader = new Loader(getActivity());
        mLoader.show();

        // Must run before observerData, because it replaces the LiveData that
        // getAllAlbumsPagedList returns; observing first would attach to the empty placeholder.
        mViewModel.initDataSource();

        observerData();

        adapterClickListener();

        ((MainActivity)getActivity()).setMediaCrossButtonClicked(this);

    }


    /*
     * Adapter click listener
     * */
    private void adapterClickListener() {

        mAdapter.setItemClickListener((v, item) -> {

            // open the playlist screen with the album's songs
            Navigation.findNavController(getActivity(), R.id.my_nav_host_fragment)
                    .navigate(R.id.playlist_action);

            // Runs after navigate, passing the fixed request type "album_songs" together with the
            // tapped album's id and title.
            PlayListFragment.runServerPlayList("album_songs", item.id, item.title);


        });
    }


    /*
     * observer api response
     * */
    private void observerData() {

        mViewModel.getAllAlbumsPagedList().observe(this, pagedList -> {

            if (pagedList != null) {
                mAdapter.submitList(pagedList);

            }

        });

        // The status LiveData comes from a static getter on the data source rather than from the
        // view model; both branches dismiss the loader, and only false also shows emptyId.
        RecentAlbumViewAllDataSource.getAlbumsStatus().observe(this,networkStatus -> {

            if (!networkStatus){
                mBinding.emptyId.setVisibility(View.VISIBLE);
                dismissLoader();
            }   else  {
                dismissLoader();
            }

        });

    }

    void dismissLoader() {

        // The dismissal is posted 1000 ms later on the calling thread's looper, which for a
        // LiveData observer is the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mLoader.dismiss();
            }
        }, 1000);
    }


    /*
     * init toolbar details
     * */
    private void initToolbar() {
        mBinding.toolbar.toolbarSimple.setTitle(getResources().getString(R.string.recent_albums));
        mBinding.toolbar.toolbarSimple.setNavigationIcon(R.drawable.ic_back_arrow);
        mBinding.toolbar.toolbarSimple.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                getActivity().onBackPressed();
            }
        });
    }


    /*
     * init adapter for the album grid
     * */
    private void initAdapter() {

        mAdapter = new RecentAlbumsViewAllAdapter(getActivity());
        mBinding.recyclerViewRecentAlbumViewAll.setAdapter(mAdapter);
        mBinding.recyclerViewRecentAlbumViewAll.setLayoutManager(new GridLayoutManager(getActivity(), 3));
    }

    @Override
    public void onResume() {
        super.onResume();

        // visible bottom media player
        checkSmallMediaPlayerVisibility();

    }

    // check small media player
    public void checkSmallMediaPlayerVisibility() {
        // mBinding is null until startUI has run, and the check skips the update in that case.
        if (mBinding != null && mBinding.textExtraSpace != null)
            UtilityClass.checkSmallMediaPlayerVisibility(mBinding.textExtraSpace);
    }

    @Override
    public void mediaCrossButtonClicked(boolean clicked) {
        if (clicked) checkSmallMediaPlayerVisibility();
    }
}
