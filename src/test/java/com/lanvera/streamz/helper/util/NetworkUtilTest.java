package com.lanvera.streamz.helper.util;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lanvera.streamz.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** NetworkUtil as the view models call it (argument order included): the input and connectivity checks. */
@RunWith(RobolectricTestRunner.class)
public class NetworkUtilTest {

    @Test
    public void signUpChecksInputBeforeConnection() {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));

        // SignInViewModel.doSignUp order: type, social id, name, e-mail, gender, token
        NetworkUtil.getSignUpResponse("1", null, "Ann", null, "1", "token").test()
                .assertErrorMessage(app.getString(R.string.invalid_data));
        NetworkUtil.getSignUpResponse("1", "", "Ann", "ann@example.com", "1", "token").test()
                .assertErrorMessage(app.getString(R.string.internet_connection));
    }
}
