/*
 * Shows popular artists in a three-column grid with a back button and a loading dialog. startUI
 * takes the binding, gets the fragment-scoped view model, starts the paged load, builds the
 * adapter, then observes the paged list and the data source's load status. Any status dismisses
 * the loader one second later, and a false status also reveals the empty view. Tapping an artist
 * navigates to the playlist screen and hands runServerPlayList that artist's id and title.
 */
package com.lanvera.streamz.ui.popularartistviewall;

import android.os.Handler;
import android.view.View;

import androidx.lifecycle.ViewModelProviders;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.GridLayoutManager;

import com.lanvera.ext.strom.application.ui.base.BaseFragment;
import com.lanvera.streamz.R;
import com.lanvera.streamz.databinding.FragmentPopularArtistViewAllBinding;
import com.lanvera.streamz.helper.data.UtilityClass;
import com.lanvera.streamz.helper.provider.datasource.ArtistViewAllDataSource;
import com.lanvera.streamz.helper.util.Loader;
import com.lanvera.streamz.ui.main.MainActivity;
import com.lanvera.streamz.ui.playlist.PlayListFragment;

public class PopularArtistViewAllFragment extends BaseFragment {

    /**
     * The binding of this fragment's view, set in startUI().
     */
    public FragmentPopularArtistViewAllBinding mBinding;

    private PopularArtistViewALLViewModel mViewModel;
    private PopularArtistViewAllAdapter mAdapter;
    private Loader mLoader;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_popular_artist_view_all;
    }

    @Override
    protected void startUI() {
        mBinding = (FragmentPopularArtistViewAllBinding) getViewDataBinding();

        MainActivity.hideBottomBar();

        mViewModel = ViewModelProviders.of(this).get(PopularArtistViewALLViewModel.class);

        mBinding.toolbar.toolbarSimple.setTitle(getResources().getString(R.string.popular_artist));

        showBackButton();

        mLoader = new Loader(getActivity());
        mLoader.show();

        // This call must come before observeData, which reads the LiveData it creates; observing
        // first would attach to the empty placeholder.
        mViewModel.initDataSource();

        // initAdapter must run before observeData and adapterClickListener, because both use
        // mAdapter.
        initAdapter();

        observeData();

        adapterClickListener();

    }

    //this is  for recycler view item click listener
    private void adapterClickListener() {
        mAdapter.setItemClickListener((view, model) -> {
            // Navigation happens first, and then runServerPlayList receives the artist's id and
            // title under the "artist_songs" type.
            Navigation.findNavController(getActivity(),
                    R.id.my_nav_host_fragment).navigate(R.id.playlist_action);

            //run the server playlist
            PlayListFragment.runServerPlayList("artist_songs", model.id, model.title);
        });
    }

    //this is for get paged data and set data in recyler view
    //also check data loading is successful or not during the api call
    private void observeData() {
        mViewModel.getArtistPagedList().observe(this, categoryModels -> {
            if (categoryModels != null) {
                mAdapter.submitList(categoryModels);
            }
        });

        // The status comes from a static LiveData on ArtistViewAllDataSource, not from the view
        // model. Both branches dismiss the loader, and only false shows the empty view, which no
        // later true value hides again.
        ArtistViewAllDataSource.getArtistStatus().observe(this, aBoolean -> {
            if (!aBoolean) {
                mBinding.emptyId.setVisibility(View.VISIBLE);
                dismissLoader();
            } else {
                dismissLoader();
            }
        });

    }

    void dismissLoader() {
        // new Handler() binds to the calling thread's Looper, here the main thread, so the dismiss
        // runs there 1000 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mLoader.dismiss();
            }
        }, 1000);
    }

    //this is for go back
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

        mAdapter = new PopularArtistViewAllAdapter(getActivity());

        mBinding.recyclerViewPopularArtistViewAll.setAdapter(mAdapter);
        mBinding.recyclerViewPopularArtistViewAll.setLayoutManager(new GridLayoutManager(getActivity(), 3));

    }

    @Override
    public void onResume() {
        super.onResume();

        checkSmallMediaPlayerVisibility();
    }

    public void checkSmallMediaPlayerVisibility() {
        // The null check keeps onResume from touching the binding before startUI has set it.
        if (mBinding != null && mBinding.textExtraSpace != null) {
            UtilityClass.checkSmallMediaPlayerVisibility(mBinding.textExtraSpace);
        }
    }
}
