/*
 * Holds the home screen's data and its interstitial ad timer. Network calls go through NetworkUtil
 * on the io scheduler and are observed on the main thread. Each subscription is added to the
 * composite disposable, and results reach the UI through the public LiveData fields. The two paged
 * playlists are built once each by their init methods, and their getters return null until then.
 * getAdmobCredential stores the ad settings in SharedPref and then reads them back to start the
 * interstitial. The scheduler it starts keeps showing and reloading ads until onCleared shuts it
 * down.
 */
package com.lanvera.streamz.ui.home;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.paging.LivePagedListBuilder;
import androidx.paging.PagedList;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.lanvera.ext.strom.application.ui.base.BaseRxViewModel;
import com.lanvera.ext.strom.util.helper.Toaster;
import com.lanvera.ext.strom.util.helper.data.local.SharedPref;
import com.lanvera.streamz.StreamzApplication;
import com.lanvera.streamz.helper.data.model.AdMobModel;
import com.lanvera.streamz.helper.data.model.CategoryModel;
import com.lanvera.streamz.helper.data.response.FavouriteResponse;
import com.lanvera.streamz.helper.data.response.HomeResponse;
import com.lanvera.streamz.helper.provider.datasource.FeaturedPlaylistPageDataSource;
import com.lanvera.streamz.helper.provider.datasource.HomePageDataSource;
import com.lanvera.streamz.helper.provider.datasourcefactory.FeaturedPlaylistPageDataFactory;
import com.lanvera.streamz.helper.provider.datasourcefactory.HomePageDataFactory;
import com.lanvera.streamz.helper.util.NetworkUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class HomeViewModel extends BaseRxViewModel {
    /**
     * Stays null until the first getHomeDataForAlbumsArtist call creates it, so observers can only
     * attach after that call.
     */
    public MutableLiveData<HomeResponse> homeResponseArtistAlbumsLiveData;
    /**
     * Every getUnSave result lands here; an error posts null after a toast, while a null response
     * posts nothing.
     */
    public MutableLiveData<FavouriteResponse> unSaveLiveData = new MutableLiveData<>();
    public MutableLiveData<FavouriteResponse> saveLiveData = new MutableLiveData<>();
    /**
     * Built by getFeaturePlaylistDataSourceFactory and null before that runs.
     */
    LiveData<PagedList<CategoryModel>> homeFeaturePlayListResponseLiveData;
    LiveData<PagedList<CategoryModel>> homePopularPlayListResponseLiveData;

    /**
     * Replaced by a new instance on every prepareAd call, so each timer tick checks the most
     * recently requested ad.
     */
    private InterstitialAd mInterstitialAd;
    /**
     * Shows the interstitial every 20 minutes; one at a time, ended when this view model is cleared.
     */
    private ScheduledExecutorService mScheduler;


    /**
     * This loads only on the first call. Later calls keep the existing LiveData and ignore any new
     * token, user id or page. On error it shows a toast and posts null, so observers must accept a
     * null HomeResponse.
     */
    void getHomeDataForAlbumsArtist(String userToken, String userId, String page) {
        if (homeResponseArtistAlbumsLiveData == null) {
            homeResponseArtistAlbumsLiveData = new MutableLiveData<>();
            getCompositeDisposable().add(NetworkUtil.getHomeDataForAlbumsArtist(userToken, userId, page)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(response -> {
                        if (response != null) {
                            homeResponseArtistAlbumsLiveData.postValue(response);
                        }

                    }, error -> { // update ui with error.

                        Toaster.showShort(error.getMessage());
                        homeResponseArtistAlbumsLiveData.postValue(null);

                    }));
        }

    }

    /**
     * Only delegates. Call it before getPopularPlaylistPagedList, which returns null until then.
     */
    public void initPopularPlayListDataSource() {
        getPopularPlaylistDataSourceFactory();
    }

    /**
     * Only delegates. Call it before getHomeFeaturePlayListResponseLiveData, which returns null
     * until then.
     */
    public void initFeaturePlayListDataSource() {
        getFeaturePlaylistDataSourceFactory();
    }


    public void getFeaturePlaylistDataSourceFactory() {
        // The null check builds the paged list once; later calls keep the existing LiveData and
        // its data factory.
        if (homeFeaturePlayListResponseLiveData == null) {
            homeFeaturePlayListResponseLiveData = new MutableLiveData<>();

            FeaturedPlaylistPageDataFactory featuredPlaylistPageDataFactory = new FeaturedPlaylistPageDataFactory();

            //Config
            PagedList.Config config = (new PagedList.Config.Builder())
                    .setEnablePlaceholders(false)
                    .setPageSize(FeaturedPlaylistPageDataSource.PAGE_SIZE)
                    .build();

            //Init Livedata
            homeFeaturePlayListResponseLiveData = (new LivePagedListBuilder<>(featuredPlaylistPageDataFactory, config))
                    .build();

        }
    }

    public void getPopularPlaylistDataSourceFactory() {
        // Uses the same one-time guard as the featured list, with HomePageDataFactory and
        // HomePageDataSource.PAGE_SIZE.
        if (homePopularPlayListResponseLiveData == null) {
            homePopularPlayListResponseLiveData = new MutableLiveData<>();

            HomePageDataFactory homePageDataFactory = new HomePageDataFactory();

            //Config
            PagedList.Config config = (new PagedList.Config.Builder())
                    .setEnablePlaceholders(false)
                    .setPageSize(HomePageDataSource.PAGE_SIZE)
                    .build();

            //Init Livedata
            homePopularPlayListResponseLiveData = (new LivePagedListBuilder<>(homePageDataFactory, config))
                    .build();

        }
    }

    public LiveData<PagedList<CategoryModel>> getPopularPlaylistPagedList() {
        return homePopularPlayListResponseLiveData;
    }


    public LiveData<PagedList<CategoryModel>> getHomeFeaturePlayListResponseLiveData() {
        return homeFeaturePlayListResponseLiveData;
    }

    /**
     * Unlike the home data call, each call sends a fresh request. Results are posted to the shared
     * unSaveLiveData, so observers see whichever call finished last.
     */
    public void getUnSave(String userToken, String playlistId, String userId) {
        getCompositeDisposable().add(NetworkUtil.getUnSavePlaylistByUser(userToken, playlistId, userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(response -> {
                    if (response != null) {
                        unSaveLiveData.postValue(response);
                    }

                }, error -> { // update ui with error.

                    Toaster.showShort(error.getMessage());
                    unSaveLiveData.postValue(null);

                }));
    }

    /**
     * Mirrors getUnSave against the save endpoint and posts to saveLiveData.
     */
    public void getSave(String userToken, String playlistId, String userId) {
        getCompositeDisposable().add(NetworkUtil.getSavePlaylist(userToken, playlistId, userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(response -> {
                    if (response != null) {
                        saveLiveData.postValue(response);
                    }

                }, error -> { // update ui with error.

                    Toaster.showShort(error.getMessage());
                    saveLiveData.postValue(null);

                }));
    }

    /**
     * Because results are observed on the main thread, saveData, the SDK setup and ad creation all
     * run there. Errors only show a long toast and post no LiveData.
     */
    public void getAdmobCredential(final Activity mContext, String token) {

        getCompositeDisposable().add(NetworkUtil.getAdMobResponse(token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(response -> {
                    if (response != null) {
                        // Only status 200 stores the settings and starts ads; any other status is
                        // dropped without a message.
                        if (response.statusCode == 200) {
                            saveData(response.settingModelList.adMobModel, mContext);
                        }
                    }
                }, error -> { // update ui with error.

                    Toaster.showLong(error.getMessage());

                }));
    }


    private void saveData(AdMobModel adMobModel, Activity mContext) {
        // All six writes must happen before setInterstitialApp, which reads interstitial_status
        // and interstitial_app_id back from SharedPref.
        Context context = StreamzApplication.getContext();
        SharedPref.getSharedPref(context).write("banner_status", adMobModel.bannerStatus);
        SharedPref.getSharedPref(context).write("banner_app_id", adMobModel.bannerId);
        SharedPref.getSharedPref(context).write("banner_unit_id", adMobModel.bannerUnitId);

        SharedPref.getSharedPref(context).write("interstitial_status", adMobModel.interstitialStatus);
        SharedPref.getSharedPref(context).write("interstitial_app_id", adMobModel.interstitialId);
        SharedPref.getSharedPref(context).write("interstitial_unit_id", adMobModel.interstitialUnitId);



        // Logs the two statuses joined together, so "1" and "0" log as "10".
        Log.d("statusBan", adMobModel.bannerStatus + adMobModel.interstitialStatus );


        setInterstitialApp( mContext);
    }


    private void setInterstitialApp(Activity activity) {
        String interstitialStatus = SharedPref.getSharedPref(activity).read("interstitial_status");
        String interstitialAppId = SharedPref.getSharedPref(activity).read("interstitial_app_id");

        ApplicationInfo ai = null;
        // Ads start only when the status is exactly "1" and an app id was stored; otherwise no SDK
        // setup, ad or timer happens.
        if (interstitialStatus.equals("1") && interstitialAppId != null) {

            try {
                // Puts the fetched app id into the package's meta-data bundle under the ads
                // application-id key. If the package lookup fails, the trace is printed and setup
                // still goes on.
                ai = activity.getPackageManager().getApplicationInfo( activity.getPackageName(), PackageManager.GET_META_DATA);

                Bundle bundle = ai.metaData;

                bundle.putString("com.google.android.gms.ads.APPLICATION_ID", interstitialAppId);

            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }


            // Initialises the ads SDK with the fetched app id before prepareAd creates the first
            // ad.
            MobileAds.initialize(activity, interstitialAppId);

            // Loads the first ad now, so it has time to be ready before the first tick.
            prepareAd( activity );




            // this is to show interstitial in every 20 minutes
            if (mScheduler != null) {
                mScheduler.shutdownNow();
            }
            mScheduler = Executors.newSingleThreadScheduledExecutor();
            // Each successful credential fetch replaces the schedule before. The background thread
            // only hops to the UI thread, because InterstitialAd is used from the main thread.
            mScheduler.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                     // Runs first 10 minutes after setup and then every 20, so at 10, 30, 50
                     // minutes and on.
                     activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {


                            // If the ad has not finished loading, this slot is skipped, but a
                            // fresh ad is still requested below.
                            if ( mInterstitialAd.isLoaded()) {
                                mInterstitialAd.show();
                            } else {
                                Log.d("TAG", " Interstitial not loaded");
                            }

                            prepareAd( activity );
                            // reload here
                        }
                    });

                }
            }, 10, 20, TimeUnit.MINUTES);



        }

    }


    @Override
    protected void onCleared() {
        // Stops the timer so no further ticks post work to the activity after this view model is
        // cleared.
        if (mScheduler != null) {
            mScheduler.shutdownNow();
        }
        super.onCleared();
    }

    private void prepareAd( Activity activity) {


        // The unit id is read on every call, so a later credential fetch that stores a new id
        // takes effect at the next reload.
        String unitId = SharedPref.getSharedPref(activity).read("interstitial_unit_id");

        // Creates a new ad object each time; the previous one is no longer referenced, whether or
        // not it was shown.
        mInterstitialAd = new InterstitialAd(activity);
        mInterstitialAd.setAdUnitId(unitId);

        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);

    }




}
