/*
 * Runs the song search screen: it shows recent and popular search terms until a search starts,
 * then lists results and hands them to the embedded player when a row is tapped. A search starts
 * from the keyboard's Done action, from tapping a saved term, or from text stored through
 * getVoiceSearchData before startUI runs. Each search calls ManualSearchViewModel.getSongsBySearch
 * and observes searchSongsLiveData, whose handler fills MainSearchAdapter and keeps the result
 * list in mMusicLibraryModelList for playback. startUI creates the three adapters before any
 * observer or click handler uses them.
 */
package com.lanvera.streamz.ui.manualsearch;

import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.example.jean.jcplayer.model.JcAudio;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.google.gson.Gson;
import com.lanvera.ext.strom.application.ui.base.BaseFragment;
import com.lanvera.ext.strom.application.ui.base.ItemClickListener;
import com.lanvera.ext.strom.util.helper.data.local.SharedPref;
import com.lanvera.streamz.R;
import com.lanvera.streamz.databinding.ActivityManualSearchBinding;
import com.lanvera.streamz.helper.data.model.FeedbackModel;
import com.lanvera.streamz.helper.data.model.MusicLibraryModel;
import com.lanvera.streamz.helper.data.response.SearchTermResponse;
import com.lanvera.streamz.helper.data.response.SingleCategoryResponse;
import com.lanvera.streamz.helper.util.CommonUtils;
import com.lanvera.streamz.helper.util.Loader;
import com.lanvera.streamz.ui.main.MainActivity;
import com.lanvera.streamz.ui.setting.SettingActivity;

import java.util.ArrayList;
import java.util.List;

public class SearchFragment extends BaseFragment  implements TextView.OnEditorActionListener {

    /**
     * Static, so it outlives the fragment instance; this class reads it in startUI and does not
     * reset it, so each later startUI repeats the same voice search.
     */
    private static String mVoiceSearchData;
    private ActivityManualSearchBinding mBinding;
    private ManualSearchViewModel mViewModel;
    private MainSearchAdapter mMainSearchAdapter;
    /**
     * The last non-empty result list; null until a search returns rows, and result taps do nothing
     * while it is null.
     */
    private List<MusicLibraryModel> mMusicLibraryModelList;
    private SearchDataSavedAdapter mRecentAdapter;
    private SearchDataSavedAdapter mPopularAdapter;
    private Loader mLoader;
    String userToken;
    /**
     * Player playlist, rebuilt from mMusicLibraryModelList on each result tap.
     */
    ArrayList<JcAudio> jcAudios = new ArrayList<>();

    /**
     * Stores the text rather than returning it; it must be called before startUI for the voice
     * search to run on start.
     */
    public static void getVoiceSearchData(String voiceData){
        mVoiceSearchData = voiceData;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_manual_search;
    }

    @Override
    protected void startUI() {
        mBinding = (ActivityManualSearchBinding) getViewDataBinding();
        // Scoped to this fragment, so its LiveData values last as long as the fragment's ViewModel
        // store.
        mViewModel = ViewModelProviders.of(this).get(ManualSearchViewModel.class);
        mLoader = new Loader(getActivity());

        MainActivity.hideBottomBar();

        setClickListener(mBinding.toolbar.imageViewBack, mBinding.toolbar.imageViewOption);

        mBinding.toolbar.editTextSearch.setOnEditorActionListener(this);

        userToken = SharedPref.getSharedPref(getActivity()).read("user_token");

        // Adapters are created before the voice branch below, since the search path and its
        // observer write into them.
        initRecentAdapter();
        initPopularAdapter();
        initMainSearchAdapter();

        // A voice search skips loading saved terms, so the recent and popular lists stay empty for
        // this screen.
        if (mVoiceSearchData != null){
            setTextAndSearch(mVoiceSearchData);
        } else {
            observeRecentAndPopularSearchData();
            CommonUtils.showKeyboard(getActivity());
            // The spinner is hidden again by the recent and popular observer, on success or
            // failure.
            mBinding.progressBarLoading.setVisibility(View.VISIBLE);
        }

        mainAdapterItemClick();
        adapterClickListener();
    }

    /**
     * Both saved-term lists act alike: the tapped term is put in the search box and searched.
     */
    private void adapterClickListener() {
        mRecentAdapter.setItemClickListener(new ItemClickListener<FeedbackModel>() {
            @Override
            public void onItemClick(View view, FeedbackModel item) {
                String searchTerm = item.searchedTerm;
                setTextAndSearch(searchTerm);
            }
        });

        mPopularAdapter.setItemClickListener(new ItemClickListener<FeedbackModel>() {
            @Override
            public void onItemClick(View view, FeedbackModel item) {
                String searchTerm = item.searchedTerm;
                setTextAndSearch(searchTerm);
            }
        });
    }

    /**
     * Fills the box, moves the cursor to the end, shows the spinner, starts the search, hides the
     * saved-term section and asks the server to record the term. Unlike the Done path, the term is
     * not trimmed or checked for being empty.
     */
    private void setTextAndSearch(String searchTerm) {
        mBinding.toolbar.editTextSearch.setText(searchTerm);
        mBinding.toolbar.editTextSearch.setSelection(searchTerm.length());
        mBinding.progressBarLoading.setVisibility(View.VISIBLE);
        // An empty page is passed for every search started from this screen.
        mViewModel.getSongsBySearch(userToken, searchTerm, "");
        // LiveData passes its latest value to an observer once it is active, so attaching after
        // the request still receives the result.
        observeSearchData();
        mBinding.constraintSavedSearch.setVisibility(View.GONE);
        mViewModel.getAddSearchTerm(userToken, searchTerm);
    }

    private void mainAdapterItemClick() {
        mMainSearchAdapter.setItemClickListener(new ItemClickListener<MusicLibraryModel>() {
            @Override
            public void onItemClick(View view, MusicLibraryModel item) {
            }

            @Override
            public void onItemClick(View view, MusicLibraryModel item, int position) {
                switch (view.getId()) {
                    case R.id.constraint_playlist_main:

                        if (mMusicLibraryModelList!= null){
                            setDataToListen(mMusicLibraryModelList);
                            MainActivity.startPlayListByJcPlayer(item, position);
                        }
                        break;
                }
            }
        });
    }

    /**
     * Reacts only to non-null responses with status 200: a non-empty list replaces the adapter
     * contents and hides the empty text, while a null or empty list clears the adapter and shows
     * the no-data message. In every case, including null from a failed call, the keyboard is
     * hidden and the spinner stops.
     */
    private void observeSearchData() {
        mViewModel.searchSongsLiveData.observe(this, new Observer<SingleCategoryResponse>() {
            @Override
            public void onChanged(SingleCategoryResponse singleCategoryResponse) {
                if (singleCategoryResponse != null && singleCategoryResponse.statusCode == 200){
                    if (singleCategoryResponse.modelList != null && !singleCategoryResponse.modelList.isEmpty()){
                        if (mMainSearchAdapter != null){
                            mMainSearchAdapter.clear();
                            mMainSearchAdapter.addItems(singleCategoryResponse.modelList);
                            mBinding.textEmptyText.setVisibility(View.GONE);
                            Log.d("NoData", singleCategoryResponse.modelList.size()+"");
                        } else {
                            if(mMainSearchAdapter != null) {
                                mMainSearchAdapter.clear();
                            }
                            mBinding.textEmptyText.setVisibility(View.VISIBLE);
                            mBinding.textEmptyText.setText(getActivity().getResources().getString(R.string.no_data_found));
                            Log.d("NoData", "No data found");
                        }
                        // Kept only for a non-empty result; an empty result leaves the previous
                        // list here.
                        mMusicLibraryModelList = singleCategoryResponse.modelList;
                    } else {
                        if(mMainSearchAdapter != null) {
                            mMainSearchAdapter.clear();
                        }
                        mBinding.textEmptyText.setVisibility(View.VISIBLE);
                        mBinding.textEmptyText.setText(getActivity().getResources().getString(R.string.no_data_found));
                        Log.d("NoData", "No data found");
                    }
                }
                CommonUtils.hideSoftInput(getActivity());
                mBinding.progressBarLoading.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Rebuilds jcAudios from scratch: each model with a non-empty music path becomes a JcAudio
     * whose first argument is the model as Gson JSON, and others are skipped, so three results
     * with one missing path give a two-entry playlist. Errors from initPlaylist are printed and
     * swallowed.
     */
    private void setDataToListen(List<MusicLibraryModel> musicLibraryModelList) {
        if (jcAudios != null){
            jcAudios.clear();
        }
        for (MusicLibraryModel model : musicLibraryModelList){
            Gson gson = new Gson();
            if (model != null && model.getMusicPath() != null && !model.getMusicPath().isEmpty()){
                String json = gson.toJson(model);
                jcAudios.add(JcAudio.createFromURL(json, model.getMusicPath()));
            }
        }
        if (jcAudios != null){
            try {
                mBinding.jcplayer.initPlaylist(jcAudios, null);
            } catch (Exception e){
                e.printStackTrace();
            }

        }
    }

    private void initMainSearchAdapter() {
        mMainSearchAdapter = new MainSearchAdapter(getActivity());
        mBinding.recyclerViewManualSearchViewAll.setAdapter(mMainSearchAdapter);
        mBinding.recyclerViewManualSearchViewAll.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    /**
     * A row-direction flexbox wraps the term items onto new lines from the start edge; nested
     * scrolling is off, so this list does not take nested scroll events from its scrolling parent.
     */
    private void initRecentAdapter() {
        mRecentAdapter = new SearchDataSavedAdapter();
        FlexboxLayoutManager recentFlexBoxLayoutManager = new FlexboxLayoutManager(getActivity());
        recentFlexBoxLayoutManager.setFlexDirection(FlexDirection.ROW);
        recentFlexBoxLayoutManager.setJustifyContent(JustifyContent.FLEX_START);
        mBinding.recyclerViewRecentSearch.setAdapter(mRecentAdapter);
        mBinding.recyclerViewRecentSearch.setLayoutManager(recentFlexBoxLayoutManager);
        mBinding.recyclerViewRecentSearch.setNestedScrollingEnabled(false);
    }

    /**
     * Same setup as the recent list, for popular terms.
     */
    private void initPopularAdapter() {
        mPopularAdapter = new SearchDataSavedAdapter();
        FlexboxLayoutManager popularFlexBoxLayoutManager = new FlexboxLayoutManager(getActivity());
        popularFlexBoxLayoutManager.setFlexDirection(FlexDirection.ROW);
        popularFlexBoxLayoutManager.setJustifyContent(JustifyContent.FLEX_START);
        mBinding.recyclerViewPopularSearch.setAdapter(mPopularAdapter);
        mBinding.recyclerViewPopularSearch.setLayoutManager(popularFlexBoxLayoutManager);
        mBinding.recyclerViewPopularSearch.setNestedScrollingEnabled(false);
    }

    /**
     * Sends the request before attaching the observer; each list is replaced only when present in
     * the response. The spinner is hidden and the saved section shown even when the call failed
     * and null arrived, leaving the lists as they were.
     */
    private void observeRecentAndPopularSearchData() {
        mViewModel.getRecentPopularSearchTerm(userToken);
        mViewModel.recentPopularSearchLiveData.observe(this, new Observer<SearchTermResponse>() {
            @Override
            public void onChanged(SearchTermResponse searchTermResponse) {
                if (searchTermResponse != null && searchTermResponse.mSearchTermModel != null){
                    if (searchTermResponse.mSearchTermModel.mRecentSearchModelList != null && mRecentAdapter != null){
                        mRecentAdapter.clear();
                        mRecentAdapter.addItems(searchTermResponse.mSearchTermModel.mRecentSearchModelList);
                    }
                    if (searchTermResponse.mSearchTermModel.mPopularSearchModelList != null && mPopularAdapter != null){
                        mPopularAdapter.clear();
                        mPopularAdapter.addItems(searchTermResponse.mSearchTermModel.mPopularSearchModelList);
                    }
                }
                mBinding.progressBarLoading.setVisibility(View.GONE);
                mBinding.constraintSavedSearch.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();

        if (id == R.id.image_view_back) {
            getActivity().onBackPressed();

        } else if (id == R.id.image_view_option) {
            startActivity(new Intent(getActivity(), SettingActivity.class));

        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            String key = mBinding.toolbar.editTextSearch.getText().toString().trim();

            if (key.length() > 0) {
                mBinding.progressBarLoading.setVisibility(View.VISIBLE);
                mBinding.constraintSavedSearch.setVisibility(View.GONE);
                mViewModel.getSongsBySearch(userToken, key, "");
                observeSearchData();
                CommonUtils.hideSoftInput(getActivity());
            } else {
                mBinding.constraintSavedSearch.setVisibility(View.VISIBLE);
            }
            return true;
        }
        return false;
    }
}
