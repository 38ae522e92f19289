/*
 * Robolectric tests of the Library tab and the song row menu, each started through
 * TestApp.startMain against the test backend. State is prepared straight through the app's own
 * ApiService (playlists, favourites, saves, search terms), using the token and user id that
 * sign-in stored. The UI is then driven by shown text through tap, rowMenu, press and dialog, and
 * results are read back both from the screen and from the API. Playback, downloads, permissions,
 * notifications and push messages are checked through Robolectric shadows. MediaProvider serves
 * the MediaStore audio URIs from SQLite, so local songs can be listed.
 */
package com.lanvera.streamz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.lanvera.streamz.TestApp.menu;
import static com.lanvera.streamz.TestApp.pick;
import static com.lanvera.streamz.TestApp.textView;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.navigation.Navigation;

import com.example.jean.jcplayer.JcPlayerManager;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.messaging.RemoteMessage;
import com.lanvera.streamz.helper.data.model.CategoryModel;
import com.lanvera.streamz.helper.data.model.MusicLibraryModel;
import com.lanvera.streamz.helper.service.PushNotification;
import com.lanvera.streamz.helper.service.reposervices.ApiService;
import com.lanvera.streamz.helper.service.retrofit.RetrofitClient;
import com.lanvera.streamz.helper.util.AppDownloadManager;
import com.lanvera.streamz.ui.main.MainActivity;
import com.lanvera.streamz.helper.util.TimeUtil;
import com.lanvera.streamz.ui.playlist.PlayListFragment;
import com.karumi.dexter.DexterActivity;
import android.content.pm.PackageManager;
import org.robolectric.shadows.ShadowActivity;
import com.lanvera.streamz.ui.socialsignin.SocialSignInActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The Library's jobs, from the app's start: the tab, the song row menu, favourites, downloads, local songs, search, push. */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

    @Test
    public void libraryListsRenamesDeletesUnsavesAndOpensPlaylists() throws Exception {
        MainActivity main = TestApp.startMain();
        TestApp.signIn("library@example.com");
        // The create reply carries the new playlist's id in allSongsModel.id. It is kept so track
        // 1 can be added to Road Songs.
        String road = api().getAddNewPlayList("", token(), "Road Songs", "", uid()).blockingFirst().allSongsModel.id;
        api().getAddNewPlayList("", token(), "Gym Mix", "", uid()).blockingFirst();
        api().getSingleSongAddToPlayList("", token(), "1", road, uid()).blockingFirst();
        // Saves playlist 501 and marks track 8 as recently played for this user, so the Library
        // has saved and recent entries to show.
        api().getSavePlayList("", token(), "501", uid()).blockingFirst();
        api().getRecentlyPlayed("", token(), "8", uid()).blockingFirst();
        // The Library is opened only after all the API calls, so its first load already holds
        // every list.
        View root = tab(main, R.id.navigation_library);
        waitFor(root, "Gym Mix");
        // Opens the saved playlist, waits for one of its tracks, then goes back.
        tap(root, "Morning Coffee", R.id.constraint_clickable);
        waitFor(root, "Idle Motor");
        main.onBackPressed();
        // the Library view is made again and loads its lists again
        waitFor(root, "Gym Mix");

        // Rename is tried first with a blank name, which must leave the dialog open, then with a
        // real name.
        rowMenu(root, "Road Songs", "Rename");
        Dialog rename = dialog(R.id.text_input_edit_text_playlist_name);
        TextView name = rename.findViewById(R.id.text_input_edit_text_playlist_name);
        name.setText("  ");
        rename.findViewById(R.id.text_save).performClick();
        assertTrue("an empty name is not sent", rename.isShowing());
        name.setText("Night Drive");
        rename.findViewById(R.id.text_save).performClick();
        waitFor(root, "Night Drive");

        rowMenu(root, "Gym Mix", "Delete");
        // Confirms the delete in the OK or cancel dialog.
        press(R.id.text_view_ok);
        TestApp.waitUntil(() -> textView(root, "Gym Mix") == null);

        rowMenu(root, "Morning Coffee", "Unsave");
        TestApp.waitUntil(() -> ShadowToast.showedToast("Playlist unsaved"));
        // Unsaving removes the row from the screen as well as from the server.
        assertNull(textView(root, "Morning Coffee"));
        // The server must agree: only the renamed playlist remains among the user's created
        // playlists, and none is saved.
        assertEquals(List.of("Night Drive"), titles(api().getCreatedPlayListByUser("", token(), uid()).blockingFirst().modelList));
        assertEquals(List.of(), titles(api().getSavePlayListByUser("", token(), uid()).blockingFirst().modelList));

        // The renamed playlist still holds track 1, shown as "Harbour Lights".
        tap(root, "Night Drive", R.id.constraint_clickable);
        waitFor(root, "Harbour Lights");
        main.onBackPressed();
        // The recently played entry lists the track marked above, shown as "Cardboard Moon".
        tap(root, "Recently played", R.id.constraint_recently_played);
        waitFor(root, "Cardboard Moon");
    }

    @Test
    public void guestGetsSignInPrompt() throws Exception {
        MainActivity main = TestApp.startMain();
        View root = tab(main, R.id.navigation_library);
        // As a guest, each of the three entries must show the sign-in prompt instead of opening.
        // Cancel closes the prompt, and the destination stays on Library.
        for (int entry : new int[]{R.id.constraint_recently_played, R.id.constraint_download, R.id.constraint_favourite}) {
            main.findViewById(entry).performClick();
            Dialog prompt = dialog(R.id.text_delete_message);
            assertEquals("Please sign in to use this feature.", text(prompt, R.id.text_delete_message));
            prompt.findViewById(R.id.text_view_cancel).performClick();
        }
        assertEquals(R.id.navigation_library, Navigation.findNavController(main, R.id.my_nav_host_fragment).getCurrentDestination().getId());

        // The window root from the Library tab still holds the Songs rows, since both are the
        // decor view.
        tab(main, R.id.navigation_songs);
        rowMenu(root, "Harbour Lights", "Add to playlist");
        // Here OK is pressed on the prompt, which starts SocialSignInActivity.
        dialog(R.id.text_delete_message).findViewById(R.id.text_view_ok).performClick();
        assertEquals(SocialSignInActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void songMenuFavouritesAndShowsLyricsAndDescription() throws Exception {
        MainActivity main = onMorningCoffee("menu@example.com");
        View root = main.getWindow().getDecorView();

        tap(root, "Harbour Lights", R.id.image_my_playlist_option);
        // The first menu item follows the server state: Favourite before, Unfavourite after.
        assertEquals("Favourite", menu().get(0));
        pick("Favourite");
        TestApp.waitUntil(() -> ShadowToast.showedToast("Favourited"));
        // The favourite reaches the server: the user's favourite list holds just this song.
        assertEquals(List.of("Harbour Lights"), songs(api().getFavSongsByUser("", token(), uid()).blockingFirst().modelList));
        tap(root, "Harbour Lights", R.id.image_my_playlist_option);
        assertEquals("Unfavourite", menu().get(0));
        pick("Unfavourite");
        TestApp.waitUntil(() -> ShadowToast.showedToast("Unfavourited"));
        tap(root, "Harbour Lights", R.id.image_my_playlist_option);
        assertEquals("Favourite", menu().get(0));

        // Lyrics opens the dialog titled with the song. Cardboard Moon has no lyrics and Copper
        // Wire Heart no description, so each gives a toast and no dialog.
        pick("Lyrics");
        assertEquals("Harbour Lights", lyricsDialog());
        rowMenu(root, "Cardboard Moon", "Lyrics");
        TestApp.waitUntil(() -> ShadowToast.showedToast("No lyrics found"));
        rowMenu(root, "Copper Wire Heart", "Description");
        TestApp.waitUntil(() -> ShadowToast.showedToast("No description found"));
        // After the two toasts no lyrics dialog may be showing.
        assertNull(dialog(R.id.web_lyrics));
    }

    @Test
    public void songMenuAddsToMyPlaylistCreatesOneAndRemoves() throws Exception {
        MainActivity main = TestApp.startMain();
        TestApp.signIn("adder@example.com");
        // made before the list opens, so the list screen's own fetch of my playlists has it
        String road = api().getAddNewPlayList("", token(), "Road Songs", "", uid()).blockingFirst().allSongsModel.id;
        View root = main.getWindow().getDecorView();
        // Opens Morning Coffee from Home by its image, after Road Songs was created.
        tap(root, "Morning Coffee", R.id.image_one);

        rowMenu(root, "Idle Motor", "Add to playlist");
        // Taps Road Songs in the chooser. tap climbs from the name's text view until its subtree
        // holds text_view_my_playlist_name.
        tap(dialog(R.id.text_create_new_playlist).getWindow().getDecorView(), "Road Songs", R.id.text_view_my_playlist_name);
        TestApp.waitUntil(() -> ShadowToast.showedToast("Added to playlist"));

        rowMenu(root, "Cardboard Moon", "Add to playlist");
        // Opens the create dialog and saves with the name field untouched.
        press(R.id.text_create_new_playlist);
        press(R.id.text_save);
        TestApp.idle(1);
        assertEquals("an empty name creates nothing", List.of("Road Songs"),
                titles(api().getCreatedPlayListByUser("", token(), uid()).blockingFirst().modelList));
        rowMenu(root, "Cardboard Moon", "Add to playlist");
        press(R.id.text_create_new_playlist);
        // dialog looks for text_save among showing dialogs, newest first, which finds the create
        // dialog.
        Dialog create = dialog(R.id.text_save);
        ((TextView) create.findViewById(R.id.text_input_edit_text_playlist_name)).setText("Late Mix");
        create.findViewById(R.id.text_save).performClick();
        // Creating from the chooser gives two toasts: first the creation, then the add of the
        // song.
        TestApp.waitUntil(() -> ShadowToast.showedToast("Playlist created"));
        TestApp.waitUntil(() -> ShadowToast.showedToast("Added to playlist"));

        // Leaves the playlist, then opens the new playlist from the Library to check that the song
        // landed in it.
        main.onBackPressed();
        root = tab(main, R.id.navigation_library);
        tap(root, "Late Mix", R.id.constraint_clickable);
        waitFor(root, "Cardboard Moon");
        main.onBackPressed();
        tap(root, "Road Songs", R.id.constraint_clickable);
        rowMenu(root, "Idle Motor", "Remove from playlist");
        // Removal shows a toast, drops the row on screen and empties Road Songs on the server.
        TestApp.waitUntil(() -> ShadowToast.showedToast("Removed from playlist"));
        assertNull(textView(root, "Idle Motor"));
        assertEquals(List.of(), songs(api().getSongsByPlayList("", token(), road, uid(), "").blockingFirst().modelList));
    }

    /** The slip: the favourite reply was logged before its null check, and a failed request posts null. */
    @Test
    public void favouriteThatFailsLeavesTheListAlive() throws Exception {
        MainActivity main = onMorningCoffee("offline@example.com");
        View root = main.getWindow().getDecorView();
        tap(root, "Harbour Lights", R.id.image_my_playlist_option);
        int toasts = ShadowToast.shownToastCount();
        // Points the API base URL property at another address so the favourite request fails.
        // TestApp.backend() in finally sets the backend up again even if the wait throws.
        System.setProperty(RetrofitClient.BASE_URL_PROPERTY, "http://127.0.0.1:1/api/");
        try {
            pick("Favourite");
            // Any new toast means the failed reply was handled. Afterwards the row menu must still
            // open and read Favourite.
            TestApp.waitUntil(() -> ShadowToast.shownToastCount() > toasts);
            TestApp.idle(1);
        } finally {
            TestApp.backend();
        }
        tap(root, "Harbour Lights", R.id.image_my_playlist_option);
        assertEquals("Favourite", menu().get(0));
    }

    @Test
    public void songMenuOnTheAllAndGenreTabs() throws Exception {
        MainActivity main = TestApp.startMain();
        TestApp.signIn("tabs@example.com");
        View root = tab(main, R.id.navigation_songs);
        // On the All list, the favourite is made through the row menu and then read back from the
        // same menu.
        rowMenu(root, "Harbour Lights", "Favourite");
        TestApp.waitUntil(() -> ShadowToast.showedToast("Favourited"));
        tap(root, "Harbour Lights", R.id.image_my_playlist_option);
        assertEquals("Unfavourite", menu().get(0));
        // Description opens the same dialog as lyrics, titled with the song.
        pick("Description");
        assertEquals("Harbour Lights", lyricsDialog());

        // click climbs to the first clickable ancestor of the "Rock" tab text and selects it.
        click(root, "Rock");
        rowMenu(root, "Brass Hinges", "Lyrics");
        assertEquals("Brass Hinges", lyricsDialog());
        rowMenu(root, "Brass Hinges", "Add to playlist");
        press(R.id.text_create_new_playlist);
        Dialog create = dialog(R.id.text_save);
        create.findViewById(R.id.text_save).performClick();
        // A blank name must keep the create dialog open; the name is then filled in and saved
        // again.
        assertTrue("an empty name keeps the dialog open", create.isShowing());
        ((TextView) create.findViewById(R.id.text_input_edit_text_playlist_name)).setText("Rock Picks");
        create.findViewById(R.id.text_save).performClick();
        TestApp.waitUntil(() -> ShadowToast.showedToast("Added to playlist"));
        // Index 0 is this fresh user's only created playlist.
        CategoryModel created = api().getCreatedPlayListByUser("", token(), uid()).blockingFirst().modelList.get(0);
        assertEquals("Rock Picks", created.title);
        // Polls, because the add may reach the server after the toast is shown.
        TestApp.waitUntil(() -> songs(api().getSongsByPlayList("", token(), created.id, uid(), "").blockingFirst().modelList)
                .equals(List.of("Brass Hinges")));
    }

    /** Each favourite, add and create acts on its own reply once: a new observer got the previous reply at once. */
    @Test
    public void songsTabMenuActsOnItsOwnRepliesOnly() throws Exception {
        MainActivity main = TestApp.startMain();
        TestApp.signIn("replies@example.com");
        api().getAddNewPlayList("", token(), "Road Songs", "", uid()).blockingFirst();
        View root = tab(main, R.id.navigation_songs);
        // Checks that one song's unfavourite reply does not touch the next song.
        favouriteTwiceThenAnother(root, "Harbour Lights", "Anchor Song");

        rowMenu(root, "Harbour Lights", "Add to playlist");
        tap(dialog(R.id.text_create_new_playlist).getWindow().getDecorView(), "Road Songs", R.id.text_view_my_playlist_name);
        TestApp.waitUntil(() -> ShadowToast.showedToast("Added to playlist"));
        // The second add must raise exactly one toast. A reply left over from the first add would
        // make two.
        int toasts = ShadowToast.shownToastCount();
        rowMenu(root, "Anchor Song", "Add to playlist");
        tap(dialog(R.id.text_create_new_playlist).getWindow().getDecorView(), "Road Songs", R.id.text_view_my_playlist_name);
        TestApp.waitUntil(() -> ShadowToast.shownToastCount() > toasts);
        TestApp.idle(2);
        assertEquals(toasts + 1, ShadowToast.shownToastCount());

        // Each created playlist must hold only the song whose dialog created it.
        String first = createFromMenu(root, "Fog Signal", "First");
        String second = createFromMenu(root, "Lighthouse Keeper", "Second");
        assertEquals(List.of("Fog Signal"), songs(api().getSongsByPlayList("", token(), first, uid(), "").blockingFirst().modelList));
        assertEquals(List.of("Lighthouse Keeper"), songs(api().getSongsByPlayList("", token(), second, uid(), "").blockingFirst().modelList));
    }

    @Test
    public void playlistFavouritesActOnTheirOwnRow() throws Exception {
        MainActivity main = onMorningCoffee("rows@example.com");
        favouriteTwiceThenAnother(main.getWindow().getDecorView(), "Harbour Lights", "Cardboard Moon");
    }

    /** Favourites and unfavourites one song, favourites another; the first must stay unfavourited. */
    private static void favouriteTwiceThenAnother(View root, String song, String other) {
        rowMenu(root, song, "Favourite");
        TestApp.waitUntil(() -> ShadowToast.showedToast("Favourited"));
        rowMenu(root, song, "Unfavourite");
        TestApp.waitUntil(() -> ShadowToast.showedToast("Unfavourited"));
        // Counts toasts before favouriting the other song; exactly one more may follow.
        int toasts = ShadowToast.shownToastCount();
        rowMenu(root, other, "Favourite");
        TestApp.waitUntil(() -> ShadowToast.shownToastCount() > toasts);
        TestApp.idle(2);
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        // The first song's menu must still read Favourite after the other song's reply.
        tap(root, song, R.id.image_my_playlist_option);
        assertEquals("Favourite", menu().get(0));
        // Closes the open row popup so it does not cover the next step.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
    }

    /** Creates a playlist from a row's add dialog; returns its id once it holds the song. */
    private static String createFromMenu(View root, String song, String title) {
        rowMenu(root, song, "Add to playlist");
        press(R.id.text_create_new_playlist);
        Dialog create = dialog(R.id.text_save);
        ((TextView) create.findViewById(R.id.text_input_edit_text_playlist_name)).setText(title);
        create.findViewById(R.id.text_save).performClick();
        // Waits until the server lists a playlist with this title that already holds a song. The
        // id is then read from a fresh fetch, so findFirst finds a match.
        TestApp.waitUntil(() -> api().getCreatedPlayListByUser("", token(), uid()).blockingFirst().modelList.stream()
                .anyMatch(list -> list.title.equals(title) && !songs(api().getSongsByPlayList("", token(), list.id, uid(), "")
                        .blockingFirst().modelList).isEmpty()));
        TestApp.idle(1);
        return api().getCreatedPlayListByUser("", token(), uid()).blockingFirst().modelList.stream()
                .filter(list -> list.title.equals(title)).findFirst().get().id;
    }

    /** Each tab's toolbar menu holds its items once however often it is prepared. */
    @Test
    public void songsPagesComeBackAndMenusAreNotDoubled() throws Exception {
        MainActivity main = TestApp.startMain();
        // Songs is visited twice, so returning to it must show its rows again.
        for (int id : new int[]{R.id.navigation_home, R.id.navigation_songs, R.id.navigation_library, R.id.navigation_songs}) {
            View root = tab(main, id);
            // The toolbar inside the nav host belongs to the current tab's screen.
            Menu menu = ((Toolbar) main.findViewById(R.id.my_nav_host_fragment).findViewById(R.id.toolbar)).getMenu();
            main.onPrepareOptionsMenu(menu);
            main.onPrepareOptionsMenu(menu);
            // Preparing the same menu twice must leave two items, not four.
            assertEquals(2, menu.size());
            if (id == R.id.navigation_songs) {
                waitFor(root, "Harbour Lights");
            }
        }
    }

    /** Local songs ask for the permission before the list opens, and a list handed over is shown as it is. */
    @Test
    public void localSongsAskFirstAndShowTheListHandedOver() throws Exception {
        // Inserting through mediaStore() installs MediaProvider under the MediaStore authority on
        // first use and registers the file with ShadowMediaPlayer.
        File demo = new File(Environment.getExternalStoragePublicDirectory("Music"), "demo.mp3");
        mediaStore().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, audio("Kitchen Demo", demo));
        MainActivity main = TestApp.startMain();
        View root = tab(main, R.id.navigation_library);
        // Without the permission the tap stays on Library and starts Dexter's permission activity
        // instead.
        main.findViewById(R.id.constraint_local_song).performClick();
        TestApp.idle(1);
        assertEquals(R.id.navigation_library, Navigation.findNavController(main, R.id.my_nav_host_fragment).getCurrentDestination().getId());
        // Grants the permission, then runs the recorded Dexter intent through setup and destroy,
        // so Dexter reports the grant and the local list opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Robolectric.buildActivity(DexterActivity.class, shadowOf(main).getNextStartedActivity()).setup().destroy();
        waitFor(root, "Kitchen Demo");

        main.onBackPressed();
        TestApp.idle(1);
        // With the permission denied, the test navigates to the playlist screen itself and hands
        // it a one-song list through getLocalSongs. That row must show as it was handed over.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Navigation.findNavController(main, R.id.my_nav_host_fragment).navigate(R.id.playlist_action);
        PlayListFragment.getLocalSongs("local_songs", new ArrayList<>(List.of(
                new MusicLibraryModel("Porch Take", "Home Recorder", "180000", demo.getPath(), null))), "Local songs");
        TestApp.idle(1);
        waitFor(root, "Porch Take");
    }

    /** A download after the permission was once denied asks again, and the song is queued once granted. */
    @Test
    public void downloadAfterADenialAsksAgain() throws Exception {
        MainActivity main = TestApp.startMain();
        TestApp.signIn("denied@example.com");
        View root = tab(main, R.id.navigation_songs);
        // A rationale flag of true makes this a request after an earlier denial.
        shadowOf(main.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        rowMenu(root, "Harbour Lights", "Download");
        org.robolectric.android.controller.ActivityController<DexterActivity> dexter =
                Robolectric.buildActivity(DexterActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        // Dexter must ask for exactly WRITE_EXTERNAL_STORAGE. The result is then fed back as
        // granted.
        ShadowActivity.PermissionsRequest asked = shadowOf(dexter.get()).getLastRequestedPermission();
        assertEquals(List.of(Manifest.permission.WRITE_EXTERNAL_STORAGE), List.of(asked.requestedPermissions));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        dexter.get().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        dexter.destroy();
        // The queued request is looked up by the id AppDownloadManager stored, and it must point
        // at track 1's audio URL.
        DownloadManager.Request request = shadowOf((DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE))
                .getRequest(AppDownloadManager.downloadID);
        assertEquals(url("1"), shadowOf(request).getUri().toString());
    }

    @Test
    public void serverDateInAnotherFormIsKeptAsItCame() {
        // Input that the converter does not reshape comes back unchanged.
        assertEquals("15/03/2021", TimeUtil.changeDataFormat("15/03/2021"));
    }

    @Test
    public void favouritesListRemoveAndPlay() throws Exception {
        MainActivity main = TestApp.startMain();
        TestApp.signIn("fav@example.com");
        // Registers media info for every track, so ShadowMediaPlayer can prepare whichever one is
        // tapped.
        playable();
        api().getAddToFav("", token(), "1", uid()).blockingFirst();
        api().getAddToFav("", token(), "8", uid()).blockingFirst();
        View root = tab(main, R.id.navigation_library);
        tap(root, "Favourited", R.id.constraint_favourite);
        waitFor(root, "Harbour Lights");
        // The heart on a favourite row asks for confirmation first; OK removes the favourite.
        tap(root, "Cardboard Moon", R.id.image_favourite);
        press(R.id.text_view_ok);
        TestApp.waitUntil(() -> textView(root, "Cardboard Moon") == null);
        assertEquals(List.of("Harbour Lights"), songs(api().getFavSongsByUser("", token(), uid()).blockingFirst().modelList));
        // the first row now: it plays, not the removed song that stood there
        tap(root, "Harbour Lights", R.id.constraint_main_small_player);
        waitPlaying(main, "Harbour Lights", url("1"));
    }

    @Test
    public void downloadQueuesStoresNotifiesAndPlaysFromStorage() throws Exception {
        // Both storage permissions are granted up front, so Download queues straight away without
        // Dexter.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity main = onMorningCoffee("download@example.com");
        View root = main.getWindow().getDecorView();
        rowMenu(root, "Harbour Lights", "Download");

        long id = AppDownloadManager.downloadID;
        DownloadManager.Request request = shadowOf((DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE)).getRequest(id);
        // The destination must be the public Music folder, with a file named after the song plus
        // ".wav".
        File file = new File(Environment.getExternalStoragePublicDirectory("Music"), "Harbour Lights.wav");
        assertEquals(url("1"), shadowOf(request).getUri().toString());
        assertEquals(file.getPath(), shadowOf(request).getDestination().getPath());
        // the download manager fetches the file, the media scanner lists it
        try (InputStream in = new URL(url("1")).openStream()) {
            Files.write(file.toPath(), in.readAllBytes());
        }
        mediaStore().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, audio("Harbour Lights", file));
        // Broadcasts completion with the queued id, as DownloadManager does when a download
        // finishes.
        main.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        TestApp.waitUntil(() -> ShadowToast.showedToast("Download completed"));
        NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // The completion notification is read as notification id 0, once it is posted.
        TestApp.waitUntil(() -> shadowOf(notifications).getNotification(0) != null);
        Notification done = shadowOf(notifications).getNotification(0);
        assertEquals("Harbour Lights", done.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Download completed", done.extras.getString(Notification.EXTRA_TEXT));

        // Opens MainActivity from the notification's saved intent. It must play the stored file's
        // path, not the URL.
        MainActivity opened = Robolectric.buildActivity(MainActivity.class, shadowOf(done.contentIntent).getSavedIntent()).setup().get();
        waitPlaying(opened, "Harbour Lights", file.getPath());
        View library = tab(opened, R.id.navigation_library);
        tap(library, "Downloads", R.id.constraint_download);
        waitFor(library.findViewById(R.id.recycler_view_download), "Harbour Lights");
    }

    @Test
    public void localSongsListMediaStoreAudioAndPlayFromItsFile() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        File demo = new File(Environment.getExternalStoragePublicDirectory("Music"), "demo.mp3");
        // Two rows. Waiting for Tape Hiss shows that the list has loaded, then Kitchen Demo is
        // played from its file.
        mediaStore().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, audio("Tape Hiss", new File(demo.getParentFile(), "hiss.mp3")));
        mediaStore().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, audio("Kitchen Demo", demo));
        MainActivity main = TestApp.startMain();
        View root = tab(main, R.id.navigation_library);
        tap(root, "Local songs", R.id.constraint_local_song);
        waitFor(root, "Tape Hiss");
        tap(root, "Kitchen Demo", R.id.constraint_playlist_main);
        waitPlaying(main, "Kitchen Demo", demo.getPath());
    }

    @Test
    public void searchShowsTermsFindsRecordsAndPlays() throws Exception {
        MainActivity main = TestApp.startMain();
        playable();
        // Stores the term "copper" with a token from userToken, so it shows among the popular
        // terms.
        api().getAddSearchTerm("", api().userToken("", "", "", "").blockingFirst().data, "copper").blockingFirst();
        View root = tab(main, R.id.navigation_library);
        main.findViewById(R.id.item_search).performClick();
        TestApp.idle(1);
        View popular = root.findViewById(R.id.recycler_view_popular_search);
        waitFor(popular, "copper");
        EditText box = root.findViewById(R.id.edit_text_search);
        search(box, "orbit");
        waitFor(root, "Orbit of Two");
        // While results show, the saved-search panel is hidden.
        assertFalse(root.findViewById(R.id.constraint_saved_search).isShown());
        search(box, "  ");
        assertTrue("an empty search shows the terms again", popular.isShown());
        // A search with no match shows "No data found" and no result rows.
        search(box, "zzz");
        waitFor(root, "No data found");
        assertNull(textView(root, "Orbit of Two"));

        // Clearing the box brings the terms back. Tapping "copper" searches it, and it becomes the
        // most recent term on the server.
        search(box, "");
        tap(popular, "copper", R.id.text_searched);
        waitFor(root, "Copper Wire Heart");
        TestApp.waitUntil(() -> api().getRecentPopularSearchTerm("", token()).blockingFirst()
                .mSearchTermModel.mRecentSearchModelList.get(0).searchedTerm.equals("copper"));
        tap(root, "Copper Wire Heart", R.id.constraint_playlist_main);
        // The found song plays from track 15's URL.
        waitPlaying(main, "Copper Wire Heart", url("15"));
    }

    @Test
    public void pushMessagePostsNotificationThatOpensMain() throws Exception {
        TestApp.startMain();
        PushNotification service = Robolectric.setupService(PushNotification.class);
        NotificationManager notifications = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        // A message with only a title posts nothing. The same message with a desc posts the
        // notification.
        service.onMessageReceived(new RemoteMessage.Builder("streamz").addData("message", "{\"title\": \"New album\"}").build());
        assertNull("a message without desc shows nothing", shadowOf(notifications).getNotification(0));
        service.onMessageReceived(new RemoteMessage.Builder("streamz")
                .addData("message", "{\"title\": \"New album\", \"desc\": \"Quiet Engines is out\"}").build());
        Notification push = shadowOf(notifications).getNotification(0);
        assertEquals("New album", push.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Quiet Engines is out", push.extras.getString(Notification.EXTRA_TEXT));
        // The notification's intent targets MainActivity, which starts on Home.
        Intent open = shadowOf(push.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, open).setup().get();
        assertEquals(R.id.navigation_home, Navigation.findNavController(main, R.id.my_nav_host_fragment).getCurrentDestination().getId());
    }

    // ---------------------------------------------------------------------------------------------

    private static ApiService api() {
        return RetrofitClient.getApiService();
    }

    private static String token() {
        // Read at each call, so they follow whichever user signIn stored last.
        return TestApp.pref().read("user_token");
    }

    private static String uid() {
        // The numeric user id is sent to the API as a string.
        return String.valueOf(TestApp.pref().readInt("user_id"));
    }

    private static List<String> titles(List<CategoryModel> items) {
        List<String> titles = new ArrayList<>();
        items.forEach(item -> titles.add(item.title));
        return titles;
    }

    private static List<String> songs(List<MusicLibraryModel> items) {
        List<String> songs = new ArrayList<>();
        // Song names in the server's order, for comparing with List.of.
        items.forEach(item -> songs.add(item.getSongName()));
        return songs;
    }

    /** Starts the app, signs a new user in and opens the playlist "Morning Coffee" (tracks 1, 8, 15, 22) from Home. */
    private static MainActivity onMorningCoffee(String email) throws Exception {
        MainActivity main = TestApp.startMain();
        TestApp.signIn(email);
        // image_one is the tappable image on the featured playlist's tile.
        tap(main.getWindow().getDecorView(), "Morning Coffee", R.id.image_one);
        return main;
    }

    /** Selects a bottom bar tab and returns the window's root view. */
    private static View tab(MainActivity main, int id) {
        ((BottomNavigationView) main.findViewById(R.id.nav_view)).setSelectedItemId(id);
        TestApp.idle(3);
        return main.getWindow().getDecorView();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** Waits for the lyrics and description dialog, closes it and returns the song title it showed. */
    private static String lyricsDialog() {
        TestApp.waitUntil(() -> dialog(R.id.web_lyrics) != null);
        Dialog lyrics = dialog(R.id.web_lyrics);
        lyrics.findViewById(R.id.text_cancel).performClick();
        return text(lyrics, R.id.text_song_title);
    }

    private static void waitFor(View root, String text) {
        TestApp.waitUntil(() -> textView(root, text) != null);
    }

    private static String url(String trackId) {
        // Audio URL the backend serves for a track id; for example, "1" gives the base URL plus
        // "media/audio/1.wav".
        return TestApp.backend().baseUrl() + "media/audio/" + trackId + ".wav";
    }

    /** Lets MediaPlayer play every track of the stand-in. */
    private static void playable() {
        // Track ids 1 to 24, the same count as the All list on the Songs tab.
        for (int i = 1; i <= 24; i++) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url(String.valueOf(i))), new MediaInfo(180000, 10));
        }
    }

    /** Waits until the player plays path and the small player names the song. */
    private static void waitPlaying(MainActivity main, String song, String path) {
        JcPlayerManager player = JcPlayerManager.getInstance(main);
        // Waits for playback to start, then checks the current audio's path and the song name in
        // the small player.
        TestApp.waitUntil(() -> player.isPlaying());
        assertEquals(path, player.getCurrentAudio().getPath());
        waitFor(main.findViewById(R.id.include_small_player), song);
    }

    /**
     * The device's MediaStore as far as the app reads it: audio rows and albums, in SQLite. Robolectric's own
     * FakeMediaProvider keeps a single files table, without the albums' album_art column the app asks for.
     */
    public static class MediaProvider extends ContentProvider {
        /**
         * In-memory database, since create(null) gives no file; its rows last only while the
         * provider lives.
         */
        private SQLiteDatabase mDb;

        @Override
        public boolean onCreate() {
            mDb = SQLiteDatabase.create(null);
            // Column names match the MediaStore.Audio.Media constants that audio() writes. The
            // albums table supplies the album_art column.
            mDb.execSQL("CREATE TABLE media (_id INTEGER PRIMARY KEY, title, artist, duration, _data, album_id)");
            mDb.execSQL("CREATE TABLE albums (_id INTEGER PRIMARY KEY, album_art)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The URI's last segment names the table: the external audio URI ends in "media", so
            // it reads the media table.
            return mDb.query(uri.getLastPathSegment(), projection, selection, args, null, null, order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Appends the row id returned by SQLiteDatabase.insert to the URI, as content
            // providers do for new rows.
            return ContentUris.withAppendedId(uri, mDb.insert(uri.getLastPathSegment(), null, values));
        }

        @Override
        public void shutdown() {
            mDb.close();
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static ContentResolver mediaStore() {
        // Installs MediaProvider under MediaStore's authority only when the registered provider is
        // not already one, so rows inserted earlier in the test are kept.
        if (!(ShadowContentResolver.getProvider(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI) instanceof MediaProvider)) {
            Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        }
        return RuntimeEnvironment.getApplication().getContentResolver();
    }

    /** A MediaStore audio row for a file that MediaPlayer can play. */
    private static ContentValues audio(String title, File file) {
        // Registers the file path with ShadowMediaPlayer, so playing the file succeeds, with the
        // same 180000 ms duration written to the row.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new MediaInfo(180000, 10));
        ContentValues row = new ContentValues();
        row.put(MediaStore.Audio.Media.TITLE, title);
        row.put(MediaStore.Audio.Media.ARTIST, "Home Recorder");
        row.put(MediaStore.Audio.Media.DURATION, "180000");
        row.put(MediaStore.Audio.Media.DATA, file.getPath());
        row.put(MediaStore.Audio.Media.ALBUM_ID, "7");
        return row;
    }

    private static void search(EditText box, String text) {
        box.setText(text);
        // Done on the editor is the action the search box answers with a search.
        box.onEditorAction(EditorInfo.IME_ACTION_DONE);
        TestApp.idle(1);
    }

    /** Clicks the first clickable view that holds text. */
    private static void click(View root, String text) {
        waitFor(root, text);
        View view = textView(root, text);
        // Climbs from the text view to its first clickable ancestor, such as the tab around a
        // tab's label.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        TestApp.idle(3);
    }

    /** Taps the view with this id in the row that shows text. */
    private static void tap(View root, String text, int id) {
        waitFor(root, text);
        View view = textView(root, text);
        // Climbs from the text view until its subtree holds the id, which is the row that contains
        // both.
        while (view.findViewById(id) == null) {
            view = (View) view.getParent();
        }
        view.findViewById(id).performClick();
        TestApp.idle(1);
    }

    /** Opens the option menu of the row that shows song and picks item. */
    private static void rowMenu(View root, String song, String item) {
        // Every row menu is opened by its option icon; TestApp.pick then chooses the item by
        // title.
        tap(root, song, R.id.image_my_playlist_option);
        pick(item);
    }

    /** Clicks the view with this id in the dialog that holds it. */
    private static void press(int id) {
        dialog(id).findViewById(id).performClick();
        TestApp.idle(1);
    }

    /** The latest shown dialog that holds a view with this id, or null. */
    private static Dialog dialog(int id) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Searches the newest dialogs first, so a dialog opened over another, such as the create
        // dialog over the chooser, is found first.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing() && dialogs.get(i).findViewById(id) != null) {
                return dialogs.get(i);
            }
        }
        return null;
    }
}
