/*
 * Calls NetworkUtil's sign-up, sign-in and favourite requests with the arguments in the order the
 * view models pass them, against the backend that TestApp.backend() provides, and takes the first
 * emission of each Observable. token() fetches a user token first, and every later call passes it
 * along. signUp supplies the user id that the favourite calls need, and sign-in uses the password
 * the backend records as mailed to that address. E-mail addresses built from nanoTime keep
 * accounts from colliding across tests and runs.
 */
package com.lanvera.streamz.helper.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lanvera.streamz.R;
import com.lanvera.streamz.TestApp;
import com.lanvera.streamz.helper.data.model.MusicLibraryModel;
import com.lanvera.streamz.helper.data.response.SignUpResponse;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * NetworkUtil as the view models call it (argument order included), against the backend stand-in: the input and
 * connectivity checks, the account, and favourites.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkUtilTest {

    @Test
    public void signUpChecksInputBeforeConnection() {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is reported as disconnected, so any request that gets past the input
        // check fails with the connection message.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));

        // SignInViewModel.doSignUp order: type, social id, name, e-mail, gender, token
        NetworkUtil.getSignUpResponse("1", null, "Ann", null, "1", "token").test()
                .assertErrorMessage(app.getString(R.string.invalid_data));
        // Same offline state, but now with a valid e-mail: the error switches to the connection
        // message, which shows that the null e-mail above was rejected before connectivity was
        // looked at.
        NetworkUtil.getSignUpResponse("1", "", "Ann", "ann@example.com", "1", "token").test()
                .assertErrorMessage(app.getString(R.string.internet_connection));
    }

    @Test
    public void signUpThenSignInWithTheMailedPassword() {
        String token = token();
        String email = "ann" + System.nanoTime() + "@example.com";
        SignUpResponse user = signUp(token, email);
        assertEquals("Ann", user.userDataModel.username);

        // The client never chooses the password; it is read from what the backend says it mailed
        // to this address.
        SignUpResponse signedIn = NetworkUtil.getSignInResponse(email, TestApp.backend().mailedPassword(email), token)
                .blockingFirst();
        assertEquals(200, signedIn.statusCode);
        assertEquals(user.userDataModel.id, signedIn.userDataModel.id);
        assertEquals(email, signedIn.userDataModel.email);

        // A wrong password still arrives as a normal emission, not an Observable error, carrying a
        // non-200 status and no user data.
        SignUpResponse refused = NetworkUtil.getSignInResponse(email, "wrong-password", token).blockingFirst();
        assertNotEquals(200, refused.statusCode);
        assertNull(refused.userDataModel);
    }

    @Test
    public void favouriteAddedListedAndRemoved() {
        String token = token();
        String userId = String.valueOf(signUp(token, "fav" + System.nanoTime() + "@example.com").userDataModel.id);

        // AllSongsViewModel.addSongToFav / FavouriteViewModel order: token, track id, user id
        assertEquals(200, NetworkUtil.getAddToFav(token, "5", userId).blockingFirst().statusCode);
        List<MusicLibraryModel> favourites = NetworkUtil.getFavSongsByUser(token, userId).blockingFirst().modelList;
        assertEquals(List.of("5"), favourites.stream().map(MusicLibraryModel::getAlbumId).collect(Collectors.toList()));
        // The listed track comes back with its favourited flag set to 1.
        assertEquals(1, favourites.get(0).getFavourited());

        assertEquals(200, NetworkUtil.getRemoveFromFav(token, "5", userId).blockingFirst().statusCode);
        assertFalse(NetworkUtil.getFavSongsByUser(token, userId).blockingFirst().modelList.stream()
                .anyMatch(m -> m.getAlbumId().equals("5")));
    }

    private static String token() {
        TestApp.backend();
        String token = NetworkUtil.getUserTokenResponse("127.0.0.1").blockingFirst().data;
        // Every later call passes this token along, so an empty token fails here rather than
        // inside the behaviour under test.
        assertFalse(token.isEmpty());
        return token;
    }

    private static SignUpResponse signUp(String token, String email) {
        // These are the same arguments that passed the input check in
        // signUpChecksInputBeforeConnection; the response message becomes the assertion's failure
        // text.
        SignUpResponse response = NetworkUtil.getSignUpResponse("1", "", "Ann", email, "1", token).blockingFirst();
        assertEquals(response.message, 200, response.statusCode);
        return response;
    }
}
