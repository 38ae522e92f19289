/*
 * Holds the settings screen's two actions, both driven by values in SharedPref. logOut clears the
 * "registered" flag; for user_type "2" it also sends a Graph API DELETE of the current token's
 * permissions and logs the SDK out when that request completes; it then restarts MainActivity in a
 * fresh task. getDataFromSharePref builds a smart banner from the stored ad ids when
 * "banner_status" is "1", adds it to the given container and loads it, hiding the container if
 * loading fails.
 */
package com.lanvera.streamz.ui.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.lanvera.ext.strom.application.ui.base.BaseRxViewModel;
import com.lanvera.ext.strom.util.helper.data.local.SharedPref;
import com.lanvera.streamz.ui.main.MainActivity;

public class SettingViewModel extends BaseRxViewModel {

    public void logOut(Context context, String userType) {
        // The flag is written first, so it already reads false when MainActivity starts, whether
        // or not the Graph request has finished.
        SharedPref.getSharedPref(context).write("registered", false);
        if (userType.equals(String.valueOf(2))) {
            GraphRequest logoutRequest = new GraphRequest(
                    AccessToken.getCurrentAccessToken(),
                    "/me/permissions/",
                    null,
                    HttpMethod.DELETE,
                    new GraphRequest.Callback() {
                        @Override
                        public void onCompleted(GraphResponse graphResponse) {
                            LoginManager.getInstance().logOut();
                        }
                    });
            // The request runs asynchronously and LoginManager.logOut happens in its callback, so
            // it may run after MainActivity has already been started below.
            logoutRequest.executeAsync();
        }
        // Start mainActivity
        Intent intent = new Intent(context, MainActivity.class);
        // NEW_TASK with CLEAR_TASK finishes every activity in the existing task, SettingActivity
        // included, so MainActivity becomes the only activity in the task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);

    }

  public void getDataFromSharePref(Activity activity, ConstraintLayout laoutAdview) {
      String bannerStatus = SharedPref.getSharedPref(activity).read("banner_status");
      String bannerUnitId = SharedPref.getSharedPref(activity).read("banner_unit_id");
      String bannerAppId = SharedPref.getSharedPref(activity).read("banner_app_id");

      if (bannerStatus.equals("1")) {

          // Both ids must be present; if either is missing, no ad view is created and the
          // container stays empty.
          if (bannerUnitId != null && bannerAppId != null) {

              try {
                  //Getting the application's info
                  ApplicationInfo ai = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
                  //Getting the metadata bundle
                  Bundle bundle = ai.metaData;
                  //Storing the ad app id in the bundle
                  bundle.putString("com.google.android.gms.ads.APPLICATION_ID", bannerAppId);

              } catch (PackageManager.NameNotFoundException e) {
                  e.printStackTrace();
              }
              // Initialization receives the stored app id directly and still runs when reading the
              // application info above fails.
              MobileAds.initialize(activity, bannerAppId);

              // Create an ad.
              AdView adView = new AdView(activity);
              // SMART_BANNER lets the ad size follow the screen width.
              adView.setAdSize(AdSize.SMART_BANNER);
              adView.setAdUnitId(bannerUnitId);
              laoutAdview.addView(adView);

              // Start loading the ad in the background.
              adPlay(adView, laoutAdview);
          }

      }
  }

    private void adPlay(AdView adView, ConstraintLayout laoutAdview) {

        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdFailedToLoad(int i) {
                // Hide the ad container when an ad request fails.
                laoutAdview.setVisibility(View.GONE);
            }
        });
    }
}
