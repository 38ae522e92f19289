/*
 * Shows a loading animation while asking the view model for a user token, stores the token in
 * shared preferences when the server answers with status 200, then opens the main screen and
 * closes itself. The start time is taken in startUI before the request is made, and the observer
 * compares it with the arrival time so that the splash stays up for a steady length of time.
 * Delayed launches go through one handler, which onDestroy clears.
 */
package com.lanvera.streamz.ui.splashscreen;

import android.content.Intent;
import android.os.Handler;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.airbnb.lottie.LottieAnimationView;
import com.lanvera.ext.strom.application.ui.base.BaseActivity;
import com.lanvera.ext.strom.util.helper.data.local.SharedPref;
import com.lanvera.streamz.R;
import com.lanvera.streamz.helper.data.UtilityClass;
import com.lanvera.streamz.helper.data.response.UserTokenResponse;
import com.lanvera.streamz.ui.main.MainActivity;

public class SplashScreenActivity extends BaseActivity {

    private LottieAnimationView mLottieAnimationView;
    private SplashScreenViewModel mViewModel;
    private long startTime;
    private long endTime;
    private Intent mainIntent;
    // Holds the delayed opening of the main screen, so it can be cancelled when this screen goes.
    private final Handler mHandler = new Handler();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash_screen;
    }

    @Override
    protected void startUI() {
        mViewModel = ViewModelProviders.of(this).get(SplashScreenViewModel.class);
        mainIntent = new Intent(this, MainActivity.class);
        mLottieAnimationView = findViewById(R.id.view_loading_star);

        // Taken before the request so that the measured time covers the whole round trip.
        startTime = System.currentTimeMillis();
        observeData();
    }

    private void observeData() {
        final String ipAddress = UtilityClass.getIPAddress(true);
        // A view model kept over a turn has asked already; its answer, held or still to come,
        // reaches the observer below.
        if (mViewModel.getCompositeDisposable().size() == 0) {
            mViewModel.getUserToken(ipAddress);
        }
        mViewModel.tokenMutable.observe(this, new Observer<UserTokenResponse>() {
            @Override
            public void onChanged(UserTokenResponse userTokenResponse) {
                // A null answer, meaning the request failed, also records the time and still leads
                // on to the main screen.
                endTime = System.currentTimeMillis();
                if (userTokenResponse != null) {
                    // Any other status leaves shared preferences untouched, and the app moves on
                    // without writing a token.
                    if (userTokenResponse.statusCode == 200) {//success
                        SharedPref.getSharedPref(SplashScreenActivity.this).write("user_token", userTokenResponse.data);
                    }
                }

                checkTimeToFinish(endTime);

            }
        });
    }

    //it is for custom sec delay
    private void delay() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(SplashScreenActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        }, 1000);
    }

    /**
     * Opens the main screen, waiting longer the sooner the token request finished
     */
    private void checkTimeToFinish(long endTime){
        // Seconds between the start and the answer. For example, 1200 ms gives 1.2, 2300 ms gives
        // 2.3 and 3000 ms gives 3.0.
        double second = (endTime - startTime)/1000.0;

        // An answer at 3.0 seconds opens the main screen at once.
        if(second >= 2.5) {
            startActivity(mainIntent);
            finish();
        } else if (second >= 2 && second < 2.5){
            mHandler.postDelayed(()->{
                startActivity(mainIntent);
                finish();
            }, 1000);
        } else if (second >= 0 && second < 2){
            mHandler.postDelayed(()->{
                startActivity(mainIntent);
                finish();
            }, 2000);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null token removes every pending post on this handler, so a finished screen does not
        // start the main screen.
        mHandler.removeCallbacksAndMessages(null);
    }
}
