/*
 * Sends user feedback to the server and places a banner ad on the feedback screen when stored
 * settings allow it. giveFeedBack runs the request on the io scheduler, delivers on the main
 * thread and posts the reply to feedBackLiveData, or shows a toast and posts null on failure.
 * getDataFromSharePref reads the banner status, ad unit id and app id from shared preferences,
 * creates the banner inside the given layout, and hands it to adPlay. adPlay loads the banner and
 * hides the layout if loading fails.
 */
package com.lanvera.streamz.ui.feedback;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.MutableLiveData;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.lanvera.ext.strom.application.ui.base.BaseRxViewModel;
import com.lanvera.ext.strom.util.helper.Toaster;
import com.lanvera.ext.strom.util.helper.data.local.SharedPref;
import com.lanvera.streamz.helper.data.response.FeedbackResponse;
import com.lanvera.streamz.helper.util.NetworkUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class FeedBackViewModel extends BaseRxViewModel {

    MutableLiveData<FeedbackResponse> feedBackLiveData = new MutableLiveData<>();

    void giveFeedBack(String userToken, String feedback, String email) {
        getCompositeDisposable().add(NetworkUtil.giveFeedBack(userToken, feedback, email)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {

                    if (response != null) {
                        feedBackLiveData.postValue(response);
                    }

                }, error -> {
                    Toaster.showShort(error.getMessage());
                    // Posting null on failure still notifies the activity's observer, which stops
                    // its loader.
                    feedBackLiveData.postValue(null);
                }));
    }

    public void getDataFromSharePref(Activity activity, ConstraintLayout constraintAddBanner) {

        String status = SharedPref.getSharedPref(activity).read("banner_status");
        Log.d("statusBan", status);

        String unitID = SharedPref.getSharedPref(activity).read("banner_unit_id");
        String appID = SharedPref.getSharedPref(activity).read("banner_app_id");
        // A banner is built only when the stored status is exactly "1" and both ids are present.
        // Any other status leaves the container empty.
        if (status.equals("1") && unitID != null && appID != null) {

            try {
                ApplicationInfo ai;
                ai = activity.getPackageManager().getApplicationInfo(activity.getPackageName(),
                        PackageManager.GET_META_DATA);
                Bundle bundle = ai.metaData;
                // The stored app id is placed into the application's metadata bundle under the ads
                // APPLICATION_ID key. If the package lookup fails, the error is printed and setup
                // continues.
                bundle.putString("com.google.android.gms.ads.APPLICATION_ID", appID);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            MobileAds.initialize(activity, appID);
            final AdView mAdView = new AdView(activity);

            // SMART_BANNER makes the ad span the screen width.
            mAdView.setAdSize(AdSize.SMART_BANNER);

            mAdView.setAdUnitId(unitID);
            constraintAddBanner.addView(mAdView);

            adPlay(mAdView, constraintAddBanner);
        }


    }

    private void adPlay(AdView mAdView, ConstraintLayout constraintAddBanner) {

        AdRequest adRequest = new AdRequest.Builder().build();

        mAdView.loadAd(adRequest);

        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdFailedToLoad(int errorCode) {

                // A failed load hides the whole container, so no empty space stays on screen. The
                // other callbacks do nothing.
                constraintAddBanner.setVisibility(View.GONE);
            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdLeftApplication() {

            }

            @Override
            public void onAdClosed() {

            }
        });
    }
}
