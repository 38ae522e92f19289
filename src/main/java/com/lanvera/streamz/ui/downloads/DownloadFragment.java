/*
 * Shows the downloaded songs read from the local database in a list, with a back arrow in the
 * toolbar. startUI sets up the binding, toolbar and adapter before it subscribes to DatabaseUtil,
 * because the result callback writes into the adapter. The fragment registers itself with
 * MainActivity as the listener for the small media player's close button. Both that callback and
 * onResume re-check the extra space below the list against the player's visibility through
 * UtilityClass.
 */
package com.lanvera.streamz.ui.downloads;

import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.lanvera.ext.strom.application.ui.base.BaseFragment;
import com.lanvera.streamz.R;
import com.lanvera.streamz.databinding.FragmentDownloadBinding;
import com.lanvera.streamz.helper.data.UtilityClass;
import com.lanvera.streamz.helper.data.database.DatabaseUtil;
import com.lanvera.streamz.ui.main.MainActivity;
import com.lanvera.streamz.ui.main.MediaCrossButtonClicked;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class DownloadFragment extends BaseFragment implements MediaCrossButtonClicked {
    private FragmentDownloadBinding mBinding;
    private DownloadAdapter mAdapter;
    @Override
    protected void startUI() {
        // Must come first, because every later step reads views from mBinding.
        mBinding = (FragmentDownloadBinding) getViewDataBinding();
        mBinding.toolbar.toolbarSimple.setTitle(getResources().getString(R.string.downloads));
        showBackButton();
        // The adapter has to exist before getDownloadedSongsData subscribes, since the success
        // callback calls mAdapter.
        initAdapter();
        getDownloadedSongsData();

        ((MainActivity)getActivity()).setMediaCrossButtonClicked(this);


    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_download;
    }


    private void getDownloadedSongsData(){

        // subscribeOn runs the query on the io scheduler and observeOn delivers the rows on the
        // main thread, whatever their order in the chain.
        getCompositeDisposable().add(DatabaseUtil.on()
                .getAllDonwloads()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                        songs -> {
                            // Clearing before adding makes each emission replace the whole list,
                            // so a later emission does not duplicate rows.
                            mAdapter.clear();
                            mAdapter.addItems(songs);
                        },
                        error -> {
                            // Any error ends in the no_data_found message, and the list keeps
                            // whatever it already showed.
                            Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.no_data_found), Toast.LENGTH_SHORT).show();
                        }
                )
        );

    }

    private void showBackButton() {
        mBinding.toolbar.toolbarSimple.setNavigationIcon(R.drawable.ic_back_arrow);
        mBinding.toolbar.toolbarSimple.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back is handed to the activity, the same as pressing the system back key.
                getActivity().onBackPressed();
            }
        });
    }

    private void initAdapter(){
        mAdapter = new DownloadAdapter();
        mBinding.recyclerViewDownload.setAdapter(mAdapter);
        mBinding.recyclerViewDownload.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    @Override
    public void onResume() {
        super.onResume();
        checkSmallMediaPlayerVisibility();
    }

    public void checkSmallMediaPlayerVisibility(){
        // The null checks cover calls that arrive before startUI has set mBinding.
        if (mBinding != null && mBinding.textExtraSpace != null)
            UtilityClass.checkSmallMediaPlayerVisibility(mBinding.textExtraSpace);
    }

    @Override
    public void mediaCrossButtonClicked(boolean isSmallMediaVisible) {
        // Only a true flag triggers the check; false leaves the spacing as it is.
        if (isSmallMediaVisible){
            checkSmallMediaPlayerVisibility();
        }
    }
}
