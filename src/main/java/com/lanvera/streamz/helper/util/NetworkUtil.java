/*
 * Wraps each backend request in an RxJava Flowable built with Flowable.defer, so nothing is
 * checked or sent until something subscribes, and each new subscription runs the checks and the
 * request again. Each request method checks connectivity through isNetworkConnected, using the
 * application context held in a static field, and emits an error with the internet_connection
 * string when offline. The token, sign-up, sign-in and forgot-password calls also reject missing
 * input, and do so first. Otherwise the method returns the Flowable from
 * RetrofitClient.getApiService(), passing a fixed key string first in all but the image upload.
 * Any exception thrown while building that call becomes an error Flowable.
 */
package com.lanvera.streamz.helper.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lanvera.streamz.R;
import com.lanvera.streamz.StreamzApplication;
import com.lanvera.streamz.helper.data.response.AdMobResponse;
import com.lanvera.streamz.helper.data.response.CategoryResponse;
import com.lanvera.streamz.helper.data.response.FavouriteResponse;
import com.lanvera.streamz.helper.data.response.FeedbackResponse;
import com.lanvera.streamz.helper.data.response.HomeResponse;
import com.lanvera.streamz.helper.data.response.SearchTermResponse;
import com.lanvera.streamz.helper.data.response.SignUpResponse;
import com.lanvera.streamz.helper.data.response.SingleCategoryResponse;
import com.lanvera.streamz.helper.data.response.UploadImageResponse;
import com.lanvera.streamz.helper.data.response.UserTokenResponse;
import com.lanvera.streamz.helper.service.retrofit.RetrofitClient;

import io.reactivex.Flowable;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Holds only static members, so no instance is needed, and the only state the methods share is the
 * context field below.
 */
public class NetworkUtil {
    /**
     * Taken once, when the class is first loaded, from StreamzApplication.getContext(). Every
     * request method shares it for the connectivity check and for resolving error message strings.
     */
    private static Context context = StreamzApplication.getContext();
    /**
     * Asks ConnectivityManager for the active network and returns true when it is connected or
     * still connecting. With no active network, getActiveNetworkInfo() returns null and the result
     * is false. It uses the context passed in, not the static field. A true result means only that
     * a link exists or is being set up, so the request that follows can still fail.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = connManager.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    /*
     *
     * Here it Get the User Token
     */
    public static Flowable<UserTokenResponse> getUserTokenResponse(String ipAddress) {
        // Because of the defer, the ip check, the connectivity check and the service call all run
        // at subscribe time. Subscribing twice, or resubscribing through a retry operator, sends
        // the token request again.
        return Flowable.defer(() -> {
            // A null address is rejected before connectivity is tested, so it gives this error
            // even when offline. An empty string is not null and goes on to the server.
            if (ipAddress == null) {
                return Flowable.error(new Throwable("Couldn't get the ip address"));
            }

            // This is checked on every subscription through the static context, so a device that
            // goes offline between calls gets this error rather than a network failure from the
            // service.
            if (!isNetworkConnected(context)) {
                return Flowable.error(new Throwable(context.getString(R.string.internet_connection)));
            }
            // The try block only covers building the Flowable. Failures after subscription, such
            // as a failed HTTP request, arrive through the returned Flowable itself and never
            // reach this catch.
            try {
                // Unlike the other calls, this one sends fixed user and password strings together
                // with the key and the caller's ipAddress, and it takes no user token argument.
                return RetrofitClient.getApiService().userToken("YOUR_DEVELOPMENT_KEY", ipAddress, "YOUR_API_USER", "YOUR_API_PASSWORD");
            } catch (Exception e) {
                // Only here is getMessage() used rather than toString(), so the error text lacks
                // the exception class name. An exception with no message gives a Throwable whose
                // message is null.
                return Flowable.error(new Throwable(e.getMessage()));
            }
        });
    }



    /*
     *
     * Here it creates new user account
     *
     */

    public static Flowable<SignUpResponse> getSignUpResponse( String type,String socialId, String username, String email,
                                                              String gender, String userToken) {
        // Sign-up goes ahead when at least one of email or social id is non-null. Empty strings pass
        // this check, and type, username and gender are forwarded unchecked.
        return Flowable.defer(() -> {
            if (email == null && socialId == null) {
                return Flowable.error(new Throwable(context.getString(R.string.invalid_data)));
            }

            // The input check comes before the connectivity check, so invalid data is reported
            // even while offline. Sign-in and forgot password keep the same order.
            if (!isNetworkConnected(context)) {
                return Flowable.error(new Throwable(context.getString(R.string.internet_connection)));
            }
            try {
                // After the key and token, values go to the service in the order type, socialId,
                // username, email, gender. This differs from the method's own parameter order,
                // where userToken comes last.
                return RetrofitClient.getApiService().signUp("YOUR_DEVELOPMENT_KEY", userToken, type, socialId, username, email, gender);
            } catch (Exception e) {
                e.printStackTrace();
                // toString() keeps the exception class name along with its message: an
                // IllegalStateException with message "x" becomes "java.lang.IllegalStateException:
                // x". Every method below wraps errors the same way.
                return Flowable.error(new Throwable(e.toString()));
            }
        });
    }
    /*
     *
     * Here it Sign in with registered user account
     *
     */

    public static Flowable<SignUpResponse> getSignInResponse( String email, String password, String userToken) {
        // As with sign-up, either email or password is enough to attempt sign-in. This call sends the
        // password.
        return Flowable.defer(() -> {
            if (email == null && password == null) {
                return Flowable.error(new Throwable(context.getString(R.string.invalid_data)));
            }

            if (!isNetworkConnected(context)) {
                return Flowable.error(new Throwable(context.getString(R.string.internet_connection)));
            }
            try {
                // The token goes before the credentials in this call, although it is the last
                // parameter of the method.
                return RetrofitClient.getApiService().signIn("YOUR_DEVELOPMENT_KEY", userToken, email, password);
            } catch (Exception e) {
                e.printStackTrace();
                return Flowable.error(new Throwable(e.toString()));
            }
        });
    }

  /*
     *
     * from this it can get password if it forgot the password
     */


    public static Flowable<SignUpResponse> getForgotPassword(String email, String userToken) {
        return Flowable.defer(() -> {
            // Only null is rejected, so an empty or malformed email is still sent to the server.
            if (email == null ) {
                return Flowable.error(new Throwable(context.getString(R.string.invalid_data)));
            }

            if (!isNetworkConnected(context)) {
                return Flowable.error(new Throwable(context.getString(R.string.internet_connection)));
            }
            try {
                return RetrofitClient.getApiService().forGotPassword("YOUR_DEVELOPMENT_KEY", userToken, email);
            } catch (Exception e) {
                e.printStackTrace();
                return Flowable.error(new Throwable(e.toString()));
            }
        });
    }



    /**
     * Every part arrives already wrapped as a RequestBody or MultipartBody.Part. The caller
     * therefore builds the whole multipart form, admin token included, and no key string is added
     * here.
     */
    public static Flowable<UploadImageResponse> getUploadImageResponse
            ( RequestBody adminToken, RequestBody userToken, RequestBody userId, MultipartBody.Part file) {
        return Flowable.defer(() -> {
            // Upload has no input checks, so being offline is the only local reason this Flowable
            // can fail before the request is made.
            if (!isNetworkConnected(context)) {
                return Flowable.error(new Throwable(context.getString(R.string.internet_connection)));
            }
            try {
                // The four parts are forwarded in the order adminToken, userToken, userId, file,
                // with no null checks.
                return RetrofitClient.getApiService().uploadImage(adminToken, userToken, userId, file);
            } catch (Exception e) {
                e.printStackTrace();
                return Flowable.error(new Throwable(e.toString()));
            }
        });
    }

    /*
     *
     *   get the params which is user id, username, and gender
     *   this method profile will be updated
     *
     */
    public static Flowable<SignUpResponse> getUpdateProfile(String userToken,String userId, String username,String gender) {
        // Like sign-up and sign-in, this sends the user token. Null fields are forwarded as they
        // are.
        return Flowable.defer(() -> {
            if (!isNetworkConnected(context)) {
                return Flowable.error(new Throwable(context.getString(R.string.internet_connection)));
            }
            try {
                return RetrofitClient.getApiService().updateProfile("YOUR_DEVELOPMENT_KEY", userToken, userId, username,gender);
            } catch (Exception e) {
                e.printStackTrace();
                return Flowable.error(new Throwable(e.toString()));
            }
        });
    }



    /**
     * confirmPassword is not compared with newPassword here, and none of the three passwords is
     * checked for null or empty. All three are sent as given.
     */
    public static Flowable<SignUpResponse> getUpdatePassword( String userToken, String userId,
                                                              String password, String newPassword, String confirmPassword) {
        return Flowable.defer(() -> {
            if (!isNetworkConnected(context)) {
                return Flowable.error(new Throwable(context.getString(R.string.internet_connection)));
            }
            try {
                // After the key, the arguments go in this order: userToken, userId, password,
                // newPassword, confirmPassword. All are Strings, so a swapped pair would still compile
                // and silently send the wrong values.
                return RetrofitClient.getApiService().updatePassword("YOUR_DEVELOPMENT_KEY",
                        userToken, userId, password, newPassword,confirmPassword);
            } catch (Exception e) {
                e.printStackTrace();
                return Flowable.error(new Throwable(e.toString()));
            }
        });
    }

    /*
     *  this methos gives all category who has on server
     *
     */
    public static Flowable<CategoryResponse> getAllCategory(String userToken) {
        // Needs only the user token. The whole category list comes back as a CategoryResponse, the
        // same type the playlist lookups below return.
        return Flowable.defer(() -> {
            if (!isNetworkConnected(context)) {
                return Flowable.error(new Throwable(context.getString(R.string.internet_connection)));
            }
            try {
                return RetrofitClient.getApiService().getAllCategory("YOUR_DEVELOPMENT_KEY", userToken);
            } catch (Exception e) {
                e.printStackTrace();
                return Flowable.error(new Throwable(e.toString()));
            }

        });

    }


    /**
     * Neither feedback nor email is checked, so an empty message is sent as is. The service
     * receives token, feedback, then email.
     */
    public static Flowable<FeedbackResponse> giveFeedBack(String userToken, String feedback, String email) {
        return Flowable.defer(() -> {
            if (!isNetworkConnected(context)) {
                return Flowable.error(new Throwable(context.getString(R.string.internet_connection)));
            }
            try {
                return RetrofitClient.getApiService().sendFeedBack("YOUR_DEVELOPMENT_KEY", userToken, feedback, email);
            } catch (Exception e) {
                e.printStackTrace();
                return Flowable.error(new Throwable(e.toString()));
            }

        });

    }

    /**
     * userId is not checked here. Any string, including null, reaches the service.
     */
    public static Flowable<SingleCategoryResponse> getFavSongsByUser(String userToken, String userId) {
        return Flowable.defer(() -> {
            if (!isNetworkConnected(context)) {
                return Flowable.error(new Throwable(context.getString(R.string.internet_connection)));
            }
            try {
                return RetrofitClient.getApiService().getFavSongsByUser("YOUR_DEVELOPMENT_KEY", userToken,userId);
            } catch (Exception e) {
                e.printStackTrace();
                return Flowable.error(new Throwable(e.toString()));
            }

        });

    }

       /**
        * keyword and page are forwarded as Strings without trimming or parsing, so a blank keyword
        * reaches the search endpoint unchanged.
        */
       public static Flowable<SingleCategoryResponse> getSearchSongs(String userToken, String keyword, String page) {
        return Flowable.defer(() -> {
            if (!isNetworkConnected(context)) {
                return Flowable.error(new Throwable(context.getString(R.string.internet_connection)));
            }
            try {
                return RetrofitClient.getApiService().getSearchSongs("YOUR_DEVELOPMENT_KEY", userToken, keyword,page);
            } catch (Exception e) {
                e.printStackTrace();
                return Flowable.error(new Throwable(e.toString()));
            }

        });

    }

     /**
      * Sends the keyword to getAddSearchTerm and gets back a FeedbackResponse, the same result
      * type as giveFeedBack, not a list of songs.
      */
     public static Flowable<FeedbackResponse> getAddSearchSongs(String userToken, String keyword) {
        return Flowable.defer(() -> {
            if (!isNetworkConnected(context)) {
                return Flowable.error(new Throwable(context.getString(R.string.internet_connection)));
            }
            try {
                return RetrofitClient.getApiService().getAddSearchTerm("YOUR_DEVELOPMENT_KEY", userToken, keyword);
            } catch (Exception e) {
                e.printStackTrace();
                return Flowable.error(new Throwable(e.toString()));
            }

        });

    }


    /**
     * Only the user token is sent. Recent and popular terms both come back in one SearchTermResponse.
     */
    public static Flowable<SearchTermResponse> getRecentPopularSearchTerm(String userToken) {
        return Flowable.defer(() -> {
            if (!isNetworkConnected(context)) {
                return Flowable.error(new Throwable(context.getString(R.string.internet_connection)));
            }
            try {
                return RetrofitClient.getApiService().getRecentPopularSearchTerm("YOUR_DEVELOPMENT_KEY", userToken);
            } catch (Exception e) {
                e.printStackTrace();
                return Flowable.error(new Throwable(e.toString()));
            }

        });

    }


    /**
     * Remove, view count, recently played and add-to-favourites all take (userToken, trackId, userId)
     * and return FavouriteResponse. Calling the wrong one compiles and yields the same shape, so
     * only the service endpoint tells them apart.
     */
    public static Flowable<FavouriteResponse> getRemoveFromFav(String userToken, String trackId, String userId) {
        // Nothing held locally is changed here; the method only builds and returns the request.
        return Flowable.defer(() -> {
            if (!isNetworkConnected(context)) {
                return Flowable.error(new Throwable(context.getString(R.string.internet_connection)));
            }
            try {
                return RetrofitClient.getApiService().getRemoveFromFav("YOUR_DEVELOPMENT_KEY", userToken, trackId, userId);
            } catch (Exception e) {
                e.printStackTrace();
                return Flowable.error(new Throwable(e.toString()));
            }

        });

    }



    /**
     * Same arguments and result type as the favourite calls around it. Only the service method,
     * getInCreaseViewCount, differs.
     */
    public static Flowable<FavouriteResponse> getIncreaseViewCount(String userToken, String trackId, String userId) {
        return Flowable.defer(() -> {
            if (!isNetworkConnected(context)) {
                return Flowable.error(new Throwable(context.getString(R.string.internet_connection)));
            }
            try {
                return RetrofitClient.getApiService().getInCreaseViewCount("YOUR_DEVELOPMENT_KEY", userToken, trackId, userId);
            } catch (Exception e) {
                e.printStackTrace();
                return Flowable.error(new Throwable(e.toString()));
            }

        });

    }



    /**
     * Forwards to getRecentlyPlayed in the order token, trackId, userId, the same order as this
     * method's parameters.
     */
    public static Flowable<FavouriteResponse> getRecentlyPlayedAudio(String userToken, String trackId, String userId) {
        return Flowable.defer(() -> {
            if (!isNetworkConnected(context)) {
                return Flowable.error(new Throwable(context.getString(R.string.internet_connection)));
            }
            try {
                return RetrofitClient.getApiService().getRecentlyPlayed("YOUR_DEVELOPMENT_KEY", userToken, trackId, userId);
            } catch (Exception e) {
                e.printStackTrace();
                return Flowable.error(new Throwable(e.toString()));
            }

        });

    }



    /**
     * Counterpart of getRemoveFromFav, with the same argument order.
     */
    public static Flowable<FavouriteResponse> getAddToFav(String userToken, String trackId, String userId) {
        return Flowable.defer(() -> {
            if (!isNetworkConnected(context)) {
                return Flowable.error(new Throwable(context.getString(R.string.internet_connection)));
            }
            try {
                return RetrofitClient.getApiService().getAddToFav("YOUR_DEVELOPMENT_KEY", userToken, trackId, userId);
            } catch (Exception e) {
                e.printStackTrace();
                return Flowable.error(new Throwable(e.toString()));
            }

        });

    }

    /**
     * userId is forwarded as a String. Null is not replaced by a default.
     */
    public static Flowable<FavouriteResponse> getAddNewPlayList(String userToken, String name, String id, String userId) {
        return Flowable.defer(() -> {
            if (!isNetworkConnected(context)) {
                return Flowable.error(new Throwable(context.getString(R.string.internet_connection)));
            }
            try {

                // name and id go before userId in the service call, following this method's
                // parameter order.
                return RetrofitClient.getApiService().getAddNewPlayList("YOUR_DEVELOPMENT_KEY", userToken, name, id, userId);
            } catch (Exception e) {
                e.printStackTrace();
                return Flowable.error(new Throwable(e.toString()));
            }

        });

    }

    /**
     * Saved playlists and created playlists share the same (userToken, userId) arguments and
     * CategoryResponse result. Only the endpoint differs.
     */
    public static Flowable<CategoryResponse> getSavePlaylistByUser( String userToken,String userId) {
        return Flowable.defer(() -> {
            if (!isNetworkConnected(context)) {
                return Flowable.error(new Throwable(context.getString(R.string.internet_connection)));
            }
            try {
                return RetrofitClient.getApiService().getSavePlayListByUser("YOUR_DEVELOPMENT_KEY", userToken, userId);
            } catch (Exception e) {
                e.printStackTrace();
                return Flowable.error(new Throwable(e.toString()));
            }

        });

    }

    /**
     * Same shape as getSavePlaylistByUser, but it calls getCreatedPlayListByUser.
     */
    public static Flowable<CategoryResponse> getMyCreatedPlaylistByUser( String userToken,String userId) {
        return Flowable.defer(() -> {
            if (!isNetworkConnected(context)) {
                return Flowable.error(new Throwable(context.getString(R.string.internet_connection)));
            }
            try {
                return RetrofitClient.getApiService().getCreatedPlayListByUser("YOUR_DEVELOPMENT_KEY", userToken, userId);
            } catch (Exception e) {
                e.printStackTrace();
                return Flowable.error(new Throwable(e.toString()));
            }

        });

    }


    /**
     * Unsave and save take identical (userToken, playlistId, userId) arguments, so the chosen method
     * alone decides the action.
     */
    public static Flowable<FavouriteResponse> getUnSavePlaylistByUser(String userToken, String playlistId, String userId) {
        // Sends the playlist id for userId. Nothing is removed locally by this method.
        return Flowable.defer(() -> {
            if (!isNetworkConnected(context)) {
                return Flowable.error(new Throwable(context.getString(R.string.internet_connection)));
            }
            try {
                return RetrofitClient.getApiService().getUnSavePlayListByUser("YOUR_DEVELOPMENT_KEY", userToken, playlistId, userId);
            } catch (Exception e) {
                e.printStackTrace();
                return Flowable.error(new Throwable(e.toString()));
            }

        });

    }


    /**
     * Counterpart of getUnSavePlaylistByUser. Repeated saves of the same playlistId are not
     * filtered here, so each one reaches the server.
     */
    public static Flowable<FavouriteResponse> getSavePlaylist(String userToken, String playlistId, String userId) {
        return Flowable.defer(() -> {
            if (!isNetworkConnected(context)) {
                return Flowable.error(new Throwable(context.getString(R.string.internet_connection)));
            }
            try {
                return RetrofitClient.getApiService().getSavePlayList("YOUR_DEVELOPMENT_KEY", userToken, playlistId, userId);
            } catch (Exception e) {
                e.printStackTrace();
                return Flowable.error(new Throwable(e.toString()));
            }

        });

    }

    /**
     * Remove-from-playlist and add-to-playlist share all four arguments. The endpoint selects the
     * operation on this side.
     */
    public static Flowable<FavouriteResponse> getSongRemoveFromPlayList(String userToken, String trackId, String playlistId, String userId) {
        // Sends token, trackId, playlistId and userId, in that order, to
        // getSongRemoveFromPlayList.
        return Flowable.defer(() -> {
            if (!isNetworkConnected(context)) {
                return Flowable.error(new Throwable(context.getString(R.string.internet_connection)));
            }
            try {
                return RetrofitClient.getApiService().getSongRemoveFromPlayList("YOUR_DEVELOPMENT_KEY", userToken, trackId, playlistId, userId);
            } catch (Exception e) {
                e.printStackTrace();
                return Flowable.error(new Throwable(e.toString()));
            }

        });

    }



    /**
     * trackId comes before playlistId in both this signature and the service call. Both are
     * Strings, so a swapped pair still compiles.
     */
    public static Flowable<FavouriteResponse> getSingleSongAddToPlayList(String userToken, String trackId, String playlistId, String userId) {
        return Flowable.defer(() -> {
            if (!isNetworkConnected(context)) {
                return Flowable.error(new Throwable(context.getString(R.string.internet_connection)));
            }
            try {
                return RetrofitClient.getApiService().getSingleSongAddToPlayList("YOUR_DEVELOPMENT_KEY", userToken, trackId, playlistId, userId);
            } catch (Exception e) {
                e.printStackTrace();
                return Flowable.error(new Throwable(e.toString()));
            }

        });

    }


    /**
     * playlistId and userId are passed through positionally. The key literal is the only fixed
     * value.
     */
    public static Flowable<FavouriteResponse> getDeletePlaylist(String userToken, String playlistId, String userId) {
        return Flowable.defer(() -> {
            if (!isNetworkConnected(context)) {
                return Flowable.error(new Throwable(context.getString(R.string.internet_connection)));
            }
            try {

                return RetrofitClient.getApiService().getDeletePlayList("YOUR_DEVELOPMENT_KEY", userToken, playlistId, userId);
            } catch (Exception e) {
                e.printStackTrace();
                return Flowable.error(new Throwable(e.toString()));
            }

        });

    }

    /**
     * page is sent as a String along with the token and userId. No default page is supplied when
     * it is null.
     */
    public static Flowable<HomeResponse> getHomeDataForAlbumsArtist(String userToken, String userId, String page) {
        return Flowable.defer(() -> {
            if (!isNetworkConnected(context)) {
                return Flowable.error(new Throwable(context.getString(R.string.internet_connection)));
            }
            try {
                return RetrofitClient.getApiService().getHomeDataForAlbumsArtist("YOUR_DEVELOPMENT_KEY", userToken, userId, page);
            } catch (Exception e) {
                e.printStackTrace();
                return Flowable.error(new Throwable(e.toString()));
            }

        });

    }

    /**
     * userToken is forwarded unchecked. The response type depends only on the endpoint.
     */
    public static Flowable<AdMobResponse> getAdMobResponse(String userToken) {
        return Flowable.defer(() -> {
            if (!isNetworkConnected(context)) {
                return Flowable.error(new Throwable(context.getString(R.string.internet_connection)));
            }
            try {
                return RetrofitClient.getApiService().adMobCredential("YOUR_DEVELOPMENT_KEY", userToken);
            } catch (Exception e) {
                e.printStackTrace();
                return Flowable.error(new Throwable(e.toString()));
            }

        });

    }

    /**
     * page is a String and is neither parsed nor bounded here. A value like "-1" or
     * "abc" reaches the server as is. The album, artist, tag and genre calls below follow the same
     * rule.
     */
    public static Flowable<SingleCategoryResponse> getSongsByPlayListId(String userToken, String playlistId, String userId,
                                                                        String page) {
        return Flowable.defer(() -> {
            if (!isNetworkConnected(context)) {
                return Flowable.error(new Throwable(context.getString(R.string.internet_connection)));
            }
            try {
                // playlistId fills the same position that albumId, artistId, tagId and genreId
                // take in the four methods below, so these five differ only in which endpoint they
                // call.
                return RetrofitClient.getApiService().getSongsByPlayList("YOUR_DEVELOPMENT_KEY", userToken, playlistId, userId, page);
            } catch (Exception e) {
                e.printStackTrace();
                return Flowable.error(new Throwable(e.toString()));
            }
        });

    }

    public static Flowable<SingleCategoryResponse> getSongsByAlbum(String userToken, String albumId, String userId,
                                                                   String page) {
        return Flowable.defer(() -> {
            if (!isNetworkConnected(context)) {
                return Flowable.error(new Throwable(context.getString(R.string.internet_connection)));
            }
            try {
                return RetrofitClient.getApiService().getSongsByAlbum("YOUR_DEVELOPMENT_KEY", userToken, albumId, userId, page);
            } catch (Exception e) {
                e.printStackTrace();
                return Flowable.error(new Throwable(e.toString()));
            }
        });

    }


    public static Flowable<SingleCategoryResponse> getSongsByArtist(String userToken, String artistId, String userId,
                                                                    String page) {
        return Flowable.defer(() -> {
            if (!isNetworkConnected(context)) {
                return Flowable.error(new Throwable(context.getString(R.string.internet_connection)));
            }
            try {
                return RetrofitClient.getApiService().getSongsByArtist("YOUR_DEVELOPMENT_KEY", userToken, artistId, userId, page);
            } catch (Exception e) {
                e.printStackTrace();
                return Flowable.error(new Throwable(e.toString()));
            }
        });

    }

    public static Flowable<SingleCategoryResponse> getSongsByTag(String userToken, String tagId, String userId,
                                                                 String page) {
        return Flowable.defer(() -> {
            if (!isNetworkConnected(context)) {
                return Flowable.error(new Throwable(context.getString(R.string.internet_connection)));
            }
            try {
                return RetrofitClient.getApiService().getSongsByTag("YOUR_DEVELOPMENT_KEY", userToken, tagId, userId, page);
            } catch (Exception e) {
                e.printStackTrace();
                return Flowable.error(new Throwable(e.toString()));
            }
        });

    }

    public static Flowable<SingleCategoryResponse> getSongsByGenre(String userToken, String genreId, String userId,
                                                                   String page) {
        return Flowable.defer(() -> {
            if (!isNetworkConnected(context)) {
                return Flowable.error(new Throwable(context.getString(R.string.internet_connection)));
            }
            try {
                return RetrofitClient.getApiService().getSongsByGenre("YOUR_DEVELOPMENT_KEY", userToken, genreId, userId, page);
            } catch (Exception e) {
                e.printStackTrace();
                return Flowable.error(new Throwable(e.toString()));
            }
        });

    }

    /**
     * Unlike the other song lists, this takes no page, so any paging is left to the
     * service.
     */
    public static Flowable<SingleCategoryResponse> getHistoryByUser(String userToken, String userId) {
        // Returns the same SingleCategoryResponse type as the paged song lists, so the result is
        // handled the same way.
        return Flowable.defer(() -> {
            if (!isNetworkConnected(context)) {
                return Flowable.error(new Throwable(context.getString(R.string.internet_connection)));
            }
            try {
                return RetrofitClient.getApiService().getHistoryOfUser("YOUR_DEVELOPMENT_KEY", userToken, userId);
            } catch (Exception e) {
                e.printStackTrace();
                return Flowable.error(new Throwable(e.toString()));
            }
        });

    }
}
