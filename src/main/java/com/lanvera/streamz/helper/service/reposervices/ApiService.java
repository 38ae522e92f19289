/*
 * Declares the Retrofit endpoints the app uses to talk to its backend: account and token calls,
 * settings, the home feed, favourites, playlists, search, artists, albums, genres, tags, feedback,
 * play tracking and lyrics. Every method is a POST, and admin_token and user_token are its first
 * two fields. Methods returning Call are run by the caller through execute or enqueue. Flowable
 * methods need an RxJava 2 call adapter on the Retrofit instance; they emit the single parsed
 * response and complete, or they signal an error. Paths written as full URLs ignore the base URL,
 * and the others resolve against it.
 */
package com.lanvera.streamz.helper.service.reposervices;

import com.lanvera.streamz.helper.data.response.AdMobResponse;
import com.lanvera.streamz.helper.data.response.AllSongsResponse;
import com.lanvera.streamz.helper.data.response.CategoryResponse;
import com.lanvera.streamz.helper.data.response.FavouriteResponse;
import com.lanvera.streamz.helper.data.response.FeedbackResponse;
import com.lanvera.streamz.helper.data.response.HomeResponse;
import com.lanvera.streamz.helper.data.response.LyricsResponse;
import com.lanvera.streamz.helper.data.response.SearchTermResponse;
import com.lanvera.streamz.helper.data.response.SignUpResponse;
import com.lanvera.streamz.helper.data.response.SingleCategoryResponse;
import com.lanvera.streamz.helper.data.response.UploadImageResponse;
import com.lanvera.streamz.helper.data.response.UserTokenResponse;

import io.reactivex.Flowable;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface ApiService {

    /**
     * The absolute URL sends this request to that host whatever base URL the Retrofit instance was
     * built with, as for every user endpoint that follows.
     */
    @FormUrlEncoded
    @POST("https://backend.example/api/user-token/add.php")
    Flowable<UserTokenResponse> userToken(
            @Field("admin_token") String admin_token,
            @Field("ip_address") String ip_address,
            @Field("username") String username,
            @Field("user_secret") String user_secret
    );

    /**
     * Email and password travel as plain form fields. The reply is parsed as SignUpResponse, the
     * type shared with registration and the profile calls.
     */
    @FormUrlEncoded
    @POST("https://backend.example/api/user/login.php")
    Flowable<SignUpResponse> signIn(
            @Field("admin_token") String admin_token,
            @Field("user_token") String user_token,
            @Field("email") String email,
            @Field("password") String password
    );

    /**
     * Takes type and social_id alongside username, email and gender; this form has no password
     * field.
     */
    @FormUrlEncoded
    @POST("https://backend.example/api/user/registration.php")
    Flowable<SignUpResponse> signUp(
            @Field("admin_token") String admin_token,
            @Field("user_token") String user_token,
            @Field("type") String type,
            @Field("social_id") String social_id,
            @Field("username") String username,
            @Field("email") String email,
            @Field("gender") String gender
    );

    /**
     * Only the email is sent to identify the account; the reply is again parsed as SignUpResponse.
     */
    @FormUrlEncoded
    @POST("https://backend.example/api/user/forget-password.php")
    Flowable<SignUpResponse> forGotPassword(
            @Field("admin_token") String admin_token,
            @Field("user_token") String user_token,
            @Field("email") String email
    );

    /**
     * The account is chosen by id, and only username and gender are sent for change.
     */
    @FormUrlEncoded
    @POST("https://backend.example/api/user/update-profile.php")
    Flowable<SignUpResponse> updateProfile(
            @Field("admin_token") String admin_token,
            @Field("user_token") String user_token,
            @Field("id") String id,
            @Field("username") String username,
            @Field("gender") String gender
    );

    /**
     * Current, new and confirmation passwords are sent as three separate fields; this method does
     * not compare the new and confirmation values.
     */
    @FormUrlEncoded
    @POST("https://backend.example/api/user/update-password.php")
    Flowable<SignUpResponse> updatePassword(
            @Field("admin_token") String admin_token,
            @Field("user_token") String user_token,
            @Field("id") String id,
            @Field("password") String password,
            @Field("new_password") String new_password,
            @Field("confirm_password") String confirm_password
    );


    @Multipart
    @POST("https://backend.example/api/user/upload-image.php")
    Flowable<UploadImageResponse> uploadImage(
            @Part("admin_token") RequestBody admin_token,
            @Part("user_token") RequestBody user_token,
            @Part("id") RequestBody id,
            @Part MultipartBody.Part thumbnail
    );


    /**
     * Relative path, resolved against the Retrofit base URL like every method from here on; it
     * sends only the two token fields.
     */
    @FormUrlEncoded
    @POST("setting/all.php")
    Flowable<AdMobResponse> adMobCredential(
            @Field("admin_token") String admin_token,
            @Field("user_token") String user_token
    );

    /**
     * Same path as getHomeDataForAlbumsArtist, but it also sends featured_page. A Call can run
     * only once, so a retry needs clone().
     */
    @FormUrlEncoded
    @POST("track/main.php")
    Call<HomeResponse> getHomeData(
            @Field("admin_token") String admin_token,
            @Field("user_token") String user_token,
            @Field("featured_page") String featured_page,
            @Field("user_id") String user_id,
            @Field("page") String page
    );

    /**
     * Omits featured_page, so the server receives no such field at all rather than an empty value.
     */
    @FormUrlEncoded
    @POST("track/main.php")
    Flowable<HomeResponse> getHomeDataForAlbumsArtist(
            @Field("admin_token") String admin_token,
            @Field("user_token") String user_token,
            @Field("user_id") String user_id,
            @Field("page") String page
    );

    /**
     * Add and remove take identical fields and both parse FavouriteResponse; only the path
     * differs.
     */
    @FormUrlEncoded
    @POST("favourite/add.php")
    Flowable<FavouriteResponse> getAddToFav(
            @Field("admin_token") String admin_token,
            @Field("user_token") String user_token,
            @Field("track_id") String track_id,
            @Field("user_id") String user_id
    );

    @FormUrlEncoded
    @POST("favourite/remove.php")
    Flowable<FavouriteResponse> getRemoveFromFav(
            @Field("admin_token") String admin_token,
            @Field("user_token") String user_token,
            @Field("track_id") String track_id,
            @Field("user_id") String user_id
    );

    /**
     * Returns the user's whole list in one response, as there is no page field.
     */
    @FormUrlEncoded
    @POST("favourite/by-user.php")
    Flowable<SingleCategoryResponse> getFavSongsByUser(
            @Field("admin_token") String admin_token,
            @Field("user_token") String user_token,
            @Field("user_id") String user_id
    );

    /**
     * Same shape as getFavSongsByUser, on the recently-played path.
     */
    @FormUrlEncoded
    @POST("recently-played/by-user.php")
    Flowable<SingleCategoryResponse> getHistoryOfUser(
            @Field("admin_token") String admin_token,
            @Field("user_token") String user_token,
            @Field("user_id") String user_id
    );

    /**
     * Creates a playlist from title, id and user_id; the reply type is shared with the other
     * playlist mutations.
     */
    @FormUrlEncoded
    @POST("playlist/add.php")
    Flowable<FavouriteResponse> getAddNewPlayList(
            @Field("admin_token") String admin_token,
            @Field("user_token") String user_token,
            @Field("title") String title,
            @Field("id") String id,
            @Field("user_id") String user_id
    );

    /**
     * Delete, save and unsave all send just playlist_id and user_id and parse FavouriteResponse.
     */
    @FormUrlEncoded
    @POST("playlist/delete.php")
    Flowable<FavouriteResponse> getDeletePlayList(
            @Field("admin_token") String admin_token,
            @Field("user_token") String user_token,
            @Field("playlist_id") String playlist_id,
            @Field("user_id") String user_id
    );

    @FormUrlEncoded
    @POST("playlist/save.php")
    Flowable<FavouriteResponse> getSavePlayList(
            @Field("admin_token") String admin_token,
            @Field("user_token") String user_token,
            @Field("playlist_id") String playlist_id,
            @Field("user_id") String user_id
    );

    @FormUrlEncoded
    @POST("playlist/unsave.php")
    Flowable<FavouriteResponse> getUnSavePlayListByUser(
            @Field("admin_token") String admin_token,
            @Field("user_token") String user_token,
            @Field("playlist_id") String playlist_id,
            @Field("user_id") String user_id
    );

    /**
     * Saved playlists and created playlists share the CategoryResponse type and are unpaged.
     */
    @FormUrlEncoded
    @POST("playlist/saved-by-user.php")
    Flowable<CategoryResponse> getSavePlayListByUser(
            @Field("admin_token") String admin_token,
            @Field("user_token") String user_token,
            @Field("user_id") String user_id
    );

    @FormUrlEncoded
    @POST("playlist/by-user.php")
    Flowable<CategoryResponse> getCreatedPlayListByUser(
            @Field("admin_token") String admin_token,
            @Field("user_token") String user_token,
            @Field("user_id") String user_id
    );

    /**
     * Paged list: page is a String, so the caller formats the page number, for example "1".
     */
    @FormUrlEncoded
    @POST("playlist/all.php")
    Call<CategoryResponse> getALlPlayList(
            @Field("admin_token") String admin_token,
            @Field("user_token") String user_token,
            @Field("user_id") String user_id,
            @Field("page") String page
    );

    /**
     * Search results are paged by the page field and parsed as SingleCategoryResponse, like the
     * per-artist and per-album track lists.
     */
    @FormUrlEncoded
    @POST("search/tracks.php")
    Flowable<SingleCategoryResponse> getSearchSongs(
            @Field("admin_token") String admin_token,
            @Field("user_token") String user_token,
            @Field("searched") String searched,
            @Field("page") String page
    );

    /**
     * Sends only the two tokens; recent and popular terms come back together in
     * SearchTermResponse.
     */
    @FormUrlEncoded
    @POST("search/get.php")
    Flowable<SearchTermResponse> getRecentPopularSearchTerm(
            @Field("admin_token") String admin_token,
            @Field("user_token") String user_token
    );

    /**
     * Records a search term; its reply is parsed as FeedbackResponse.
     */
    @FormUrlEncoded
    @POST("search/add.php")
    Flowable<FeedbackResponse> getAddSearchTerm(
            @Field("admin_token") String admin_token,
            @Field("user_token") String user_token,
            @Field("searched") String searched
    );

    /**
     * Unlike getALlPlayList, this paged call sends no user_id.
     */
    @FormUrlEncoded
    @POST("artist/all.php")
    Call<CategoryResponse> getAllArtists(
            @Field("admin_token") String admin_token,
            @Field("user_token") String user_token,
            @Field("page") String page
    );

    /**
     * The five track lookups by artist, album, genre, playlist and tag share one form of owner id,
     * user_id and page; only the id field name and the path change.
     */
    @FormUrlEncoded
    @POST("artist/tracks.php")
    Flowable<SingleCategoryResponse> getSongsByArtist(
            @Field("admin_token") String admin_token,
            @Field("user_token") String user_token,
            @Field("artist_id") String artist_id,
            @Field("user_id") String user_id,
            @Field("page") String page
    );

    /**
     * Paged album list with the same fields as getAllArtists.
     */
    @FormUrlEncoded
    @POST("album/all.php")
    Call<CategoryResponse> getAllAlbum(
            @Field("admin_token") String admin_token,
            @Field("user_token") String user_token,
            @Field("page") String page
    );

    @FormUrlEncoded
    @POST("album/tracks.php")
    Flowable<SingleCategoryResponse> getSongsByAlbum(
            @Field("admin_token") String admin_token,
            @Field("user_token") String user_token,
            @Field("album_id") String album_id,
            @Field("user_id") String user_id,
            @Field("page") String page
    );

    @FormUrlEncoded
    @POST("genre/tracks.php")
    Flowable<SingleCategoryResponse> getSongsByGenre(
            @Field("admin_token") String admin_token,
            @Field("user_token") String user_token,
            @Field("genre_id") String genre_id,
            @Field("user_id") String user_id,
            @Field("page") String page
    );

    @FormUrlEncoded
    @POST("playlist/tracks.php")
    Flowable<SingleCategoryResponse> getSongsByPlayList(
            @Field("admin_token") String admin_token,
            @Field("user_token") String user_token,
            @Field("playlist_id") String playlist_id,
            @Field("user_id") String user_id,
            @Field("page") String page
    );

    @FormUrlEncoded
    @POST("tag/tracks.php")
    Flowable<SingleCategoryResponse> getSongsByTag(
            @Field("admin_token") String admin_token,
            @Field("user_token") String user_token,
            @Field("tag_id") String tag_id,
            @Field("user_id") String user_id,
            @Field("page") String page
    );

    /**
     * The genre list is fetched whole, with no page or user fields.
     */
    @FormUrlEncoded
    @POST("genre/all.php")
    Flowable<CategoryResponse> getAllCategory(
            @Field("admin_token") String admin_token,
            @Field("user_token") String user_token
    );

    /**
     * Feedback text and a contact email are sent together as form fields.
     */
    @FormUrlEncoded
    @POST("app-feedback/add.php")
    Flowable<FeedbackResponse> sendFeedBack(
            @Field("admin_token") String admin_token,
            @Field("user_token") String user_token,
            @Field("feedback") String feedback,
            @Field("email") String email
    );

    /**
     * Adding and removing a track send the same track_id, playlist_id and user_id fields and
     * differ only in path.
     */
    @FormUrlEncoded
    @POST("track/add-to-playlist.php")
    Flowable<FavouriteResponse> getSingleSongAddToPlayList(
            @Field("admin_token") String admin_token,
            @Field("user_token") String user_token,
            @Field("track_id") String track_id,
            @Field("playlist_id") String playlist_id,
            @Field("user_id") String user_id
    );

    @FormUrlEncoded
    @POST("track/remove-from-playlist.php")
    Flowable<FavouriteResponse> getSongRemoveFromPlayList(
            @Field("admin_token") String admin_token,
            @Field("user_token") String user_token,
            @Field("track_id") String track_id,
            @Field("playlist_id") String playlist_id,
            @Field("user_id") String user_id
    );

    /**
     * recently-played/add and track/played take identical fields but hit different paths, so a
     * single playback may call both.
     */
    @FormUrlEncoded
    @POST("recently-played/add.php")
    Flowable<FavouriteResponse> getRecentlyPlayed(
            @Field("admin_token") String admin_token,
            @Field("user_token") String user_token,
            @Field("track_id") String track_id,
            @Field("user_id") String user_id
    );

    @FormUrlEncoded
    @POST("track/played.php")
    Flowable<FavouriteResponse> getInCreaseViewCount(
            @Field("admin_token") String admin_token,
            @Field("user_token") String user_token,
            @Field("track_id") String track_id,
            @Field("user_id") String user_id
    );

    /**
     * Paged track list returned as a Call, parsed into AllSongsResponse.
     */
    @FormUrlEncoded
    @POST("track/all.php")
    Call<AllSongsResponse> getAllSongs(
            @Field("admin_token") String admin_token,
            @Field("user_token") String user_token,
            @Field("user_id") String user_id,
            @Field("page") String page
    );

    /**
     * Same path and fields as getSongsByGenre, but this version returns a Call instead of a
     * Flowable.
     */
    @FormUrlEncoded
    @POST("genre/tracks.php")
    Call<SingleCategoryResponse> getSingleCategorySongs(
            @Field("admin_token") String admin_token,
            @Field("user_token") String user_token,
            @Field("genre_id") String genre_id,
            @Field("user_id") String user_id,
            @Field("page") String page
    );

    /**
     * Fetches one track by id alone, sending no user_id or page.
     */
    @FormUrlEncoded
    @POST("track/one.php")
    Call<LyricsResponse> getLyrics(
            @Field("admin_token") String admin_token,
            @Field("user_token") String user_token,
            @Field("id") String id
    );

}
