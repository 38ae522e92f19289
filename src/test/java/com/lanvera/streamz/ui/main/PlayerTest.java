/*
 * Drives MainActivity's JcPlayerView through its views as a user would. Rows are found by their
 * text and clicked, and TestApp.idle moves time forward, which the position, auto-advance and
 * play-count checks depend on. start() registers a 20 s media entry for each of the 24 track URLs
 * so the MediaPlayer shadow can prepare them, then launches MainActivity. play() opens Morning
 * Coffee from Home and taps a track. The tests then check the small and big player's texts, icons
 * and seeking, skipping, the repeat and shuffle flags in preferences, volume and mute across a
 * restart, history and play counts on the backend, the notification, ExitService, and a track
 * without registered media.
 */
package com.lanvera.streamz.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.example.jean.jcplayer.view.JcPlayerView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.lanvera.streamz.R;
import com.lanvera.streamz.TestApp;
import com.lanvera.streamz.helper.service.ExitService;
import com.lanvera.streamz.helper.util.NetworkUtil;
import com.lanvera.streamz.ui.setting.SettingActivity;
import com.marcinmoskala.arcseekbar.ArcSeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/**
 * The player hosted by MainActivity, driven from the app's start: a list opened through Home (the
 * playlist "Morning Coffee" holds tracks 1, 8, 15, 22), a track tapped, the small and big player.
 * Every track is a 20 s medium under Robolectric's MediaPlayer shadow.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    /**
     * Reassigned whenever the activity is started again, so the helpers below look up views in the
     * current instance.
     */
    private MainActivity mMain;

    /** Gives MediaPlayer the stand-in's tracks and starts the app. */
    private void start() throws Exception {
        for (int i = 1; i <= 24; i++) {
            // MediaInfo(20000, 300) makes each track 20 000 ms long with a 300 ms preparation
            // delay. trackWithoutMediaShowsThePlayIconAndTheMessage skips this step to get tracks
            // that cannot play.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(TestApp.backend().baseUrl() + "media/audio/" + i
                    + ".wav"), new ShadowMediaPlayer.MediaInfo(20000, 300));
        }
        mMain = TestApp.startMain();
    }

    /** Home, "Morning Coffee", then a tap on the track; waits until it plays. */
    private void play(String title) {
        tapRow("Morning Coffee", R.id.image_one);
        // image_one on the Home row opens the playlist; on the track row, the whole-row layout
        // constraint_playlist_main is clicked.
        tapRow(title, R.id.constraint_playlist_main);
        TestApp.idle(1);
        assertTrue(player().isPlaying());
    }

    private void tapRow(String text, int id) {
        // Lists fill asynchronously, so the wait lasts until the text exists before looking it up.
        TestApp.waitUntil(() -> TestApp.textView(root(), text) != null);
        View row = TestApp.textView(root(), text);
        // The text view sits deep inside a row. Climbing to the RecyclerView's direct child gives
        // the row itself, whose findViewById can then reach click targets that are not ancestors
        // of the text.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.findViewById(id).performClick();
        TestApp.idle(1);
    }

    private View root() {
        return mMain.getWindow().getDecorView();
    }

    private JcPlayerView player() {
        return mMain.findViewById(R.id.jcplayer);
    }

    /** The text of a view of the small player (part), or of the big one (bottom_sheet). */
    private String text(int part, int id) {
        return ((TextView) mMain.findViewById(part).findViewById(id)).getText().toString();
    }

    private void click(int id) {
        mMain.findViewById(id).performClick();
        TestApp.idle(1);
    }

    private int icon(int id) {
        // The shadow remembers the drawable resource that the ImageView was given, so icons are
        // compared by resource id.
        return shadowOf(((ImageView) mMain.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private int sheetState() {
        // bottom_sheet is the big player; its state tells whether it is expanded or hidden.
        return BottomSheetBehavior.from(mMain.findViewById(R.id.bottom_sheet)).getState();
    }

    /** A finger put down and lifted at (x, y) of the view. */
    private static void touch(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point, 50 ms apart, form a tap, and the seek bars are
        // expected to jump to the touched spot.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        TestApp.idle(1);
    }

    private static AudioManager audio() {
        return (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
    }

    @Test
    public void tappedTrackOfAListPlaysInTheSmallPlayer() throws Exception {
        start();
        play("Cardboard Moon");
        View small = mMain.findViewById(R.id.constraint_main_small_player);
        assertTrue(small.isShown());
        assertEquals("Cardboard Moon", text(R.id.include_small_player, R.id.text_audio_single_name));
        assertEquals("Oskar Vell", text(R.id.include_small_player, R.id.text_playlist_name));
        // The cover must have been set as a bitmap rather than left empty.
        assertTrue(((ImageView) mMain.findViewById(R.id.image_audio_single)).getDrawable() instanceof BitmapDrawable);
        TestApp.idle(3);
        assertEquals("00:04", text(R.id.include_small_player, R.id.text_current_position));
        // Tapping a track hands the whole list to the player: the four tracks of Morning Coffee.
        assertEquals(4, player().getMyPlaylist().size());
    }

    @Test
    public void everyOtherListScreenPlaysTheTappedTrack() throws Exception {
        start();
        TestApp.signIn("fan@example.com");
        // The favourite is added through NetworkUtil with the signed-in user's stored token and
        // id, so the favourites screen opened at the end has a track to tap.
        NetworkUtil.getAddToFav(TestApp.pref().read("user_token"), "22", "" + TestApp.pref().readInt("user_id"))
                .blockingFirst();
        BottomNavigationView bar = mMain.findViewById(R.id.nav_view);
        bar.setSelectedItemId(R.id.navigation_songs);
        TestApp.idle(2);
        tapRow("Anchor Song", R.id.constraint_playlist_main);
        assertEquals("Anchor Song", text(R.id.include_small_player, R.id.text_audio_single_name));
        ((ViewPager) mMain.findViewById(R.id.view_pager)).setCurrentItem(2);
        TestApp.idle(2);
        tapRow("Brass Hinges", R.id.constraint_playlist_main);
        assertEquals("Brass Hinges", text(R.id.include_small_player, R.id.text_audio_single_name));
        shadowOf(mMain).clickMenuItem(R.id.item_search);
        TestApp.idle(2);
        EditText search = mMain.findViewById(R.id.edit_text_search);
        search.setText("Harbour");
        // IME_ACTION_DONE submits the query the way the keyboard's done key would.
        search.onEditorAction(EditorInfo.IME_ACTION_DONE);
        tapRow("Harbour Lights", R.id.constraint_playlist_main);
        assertEquals("Harbour Lights", text(R.id.include_small_player, R.id.text_audio_single_name));
        // Back closes the search before the test switches to the Library tab.
        mMain.onBackPressed();
        TestApp.idle(2);
        bar.setSelectedItemId(R.id.navigation_library);
        TestApp.idle(2);
        click(R.id.constraint_favourite);
        // In the favourites list the clickable part of a row is constraint_main_small_player, not
        // constraint_playlist_main.
        tapRow("Idle Motor", R.id.constraint_main_small_player);
        assertEquals("Idle Motor", text(R.id.include_small_player, R.id.text_audio_single_name));
    }

    @Test
    public void smallPlayerPausesSeeksOpensTheBigPlayerAndCloses() throws Exception {
        start();
        play("Cardboard Moon");
        click(R.id.image_button_play_pause);
        assertTrue(player().isPaused());
        assertEquals(R.drawable.ic_play_menu, icon(R.id.image_button_play_pause));
        click(R.id.image_button_play_pause);
        assertTrue(player().isPlaying());
        assertEquals(R.drawable.ic_pause_player, icon(R.id.image_button_play_pause));
        View seekBar = mMain.findViewById(R.id.seekbar_small_player);
        // A tap at mid-width of a 20 s track must land at 00:10.
        touch(seekBar, seekBar.getWidth() / 2f, seekBar.getHeight() / 2f);
        assertEquals("00:10", text(R.id.include_small_player, R.id.text_current_position));
        // constraint_left on the small player expands the big player's bottom sheet.
        click(R.id.constraint_left);
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, sheetState());
        View spacer = mMain.findViewById(R.id.text_extra_space);
        // The extra-space view shows while the player is open and must hide together with the
        // small player once the cross is clicked.
        assertTrue(spacer.isShown());
        click(R.id.image_view_cross_player);
        assertFalse(player().isPlaying());
        assertFalse(mMain.findViewById(R.id.constraint_main_small_player).isShown());
        assertFalse(spacer.isShown());
    }

    @Test
    public void bigPlayerShowsTheTrackSeeksSkipsAndCloses() throws Exception {
        start();
        play("Cardboard Moon");
        click(R.id.constraint_left);
        assertEquals("Cardboard Moon", text(R.id.bottom_sheet, R.id.text_song_name));
        assertEquals("Oskar Vell", text(R.id.bottom_sheet, R.id.text_playlist_name));
        assertEquals("00:20", text(R.id.bottom_sheet, R.id.text_song_total_length));
        assertTrue(((ImageView) mMain.findViewById(R.id.image_recent_song)).getDrawable() instanceof BitmapDrawable);
        View arc = mMain.findViewById(R.id.seek_bar_song_track);
        // The arc is touched at the middle of its top edge, its halfway point: 10 s of 20.
        touch(arc, arc.getWidth() / 2f, 0);
        assertEquals("00:10", text(R.id.bottom_sheet, R.id.text_current_position));
        // Next moves from track 8 to the following track of the list, 15; Previous returns to
        // track 8.
        click(R.id.image_next);
        assertEquals("Copper Wire Heart", text(R.id.bottom_sheet, R.id.text_song_name));
        click(R.id.image_previous);
        assertEquals("Cardboard Moon", text(R.id.bottom_sheet, R.id.text_song_name));
        click(R.id.image_button_play_pause_big);
        assertTrue(player().isPaused());
        assertEquals(R.drawable.ic_play_menu, icon(R.id.image_button_play_pause_big));
        click(R.id.image_button_play_pause_big);
        assertTrue(player().isPlaying());
        // The back arrow hides the sheet; the sheet is reopened before each of the next two
        // checks, since both need it expanded.
        click(R.id.image_back);
        assertEquals(BottomSheetBehavior.STATE_HIDDEN, sheetState());
        click(R.id.constraint_left);
        click(R.id.constraint_bottom_bar_next_play);
        assertEquals(BottomSheetBehavior.STATE_HIDDEN, sheetState());
        click(R.id.constraint_left);
        click(R.id.image_option);
        // image_option leaves the player and starts SettingActivity.
        assertEquals(SettingActivity.class.getName(), shadowOf(mMain).getNextStartedActivity().getComponent().getClassName());
    }

    /** Repeat turned on must leave the player repeating: onClick and the icon change each toggled it once. */
    @Test
    public void repeatAndShuffleAreOneModeAtATimeAndDecideTheNextTrack() throws Exception {
        start();
        play("Cardboard Moon");
        // Repeat is stored as is_song_repeated. idle(20) lets a whole 20 s track run out, and the
        // same title must come back.
        click(R.id.image_repeat);
        assertEquals(R.drawable.ic_repeat_active, icon(R.id.image_repeat));
        assertTrue(TestApp.pref().readBoolean("is_song_repeated"));
        TestApp.idle(20);
        assertEquals("Cardboard Moon", text(R.id.include_small_player, R.id.text_audio_single_name));
        // Turning shuffle on turns repeat off, both in the icons and in preferences; when the
        // track runs out, a different title must follow.
        click(R.id.image_shuffle);
        assertEquals(R.drawable.ic_shuffle_active, icon(R.id.image_shuffle));
        assertEquals(R.drawable.ic_repeat, icon(R.id.image_repeat));
        assertFalse(TestApp.pref().readBoolean("is_song_repeated"));
        assertTrue(TestApp.pref().readBoolean("is_song_shuffle"));
        TestApp.idle(20);
        assertNotEquals("Cardboard Moon", text(R.id.include_small_player, R.id.text_audio_single_name));
    }

    /** The first tap on the speaker must mute, with the flag and the icon saying so (they said the opposite). */
    @Test
    public void volumeBarAndMuteButtonDriveTheMusicStreamAlsoAfterARestart() throws Exception {
        start();
        play("Cardboard Moon");
        click(R.id.constraint_left);
        View volume = mMain.findViewById(R.id.seekbar_sound_control);
        // Half of the volume arc must set the music stream to level 8.
        touch(volume, volume.getWidth() / 2f, 0);
        assertEquals(8, audio().getStreamVolume(AudioManager.STREAM_MUSIC));
        click(R.id.image_sp_low);
        assertTrue(audio().isStreamMute(AudioManager.STREAM_MUSIC));
        assertTrue(TestApp.pref().readBoolean("sound_mute"));
        assertEquals(R.drawable.ic_volume_off_white, icon(R.id.image_sp_low));
        // Starting MainActivity again must restore the muted icon and the bar's level; the second
        // tap then unmutes and clears the flag.
        mMain = TestApp.startMain();
        assertEquals(R.drawable.ic_volume_off_white, icon(R.id.image_sp_low));
        assertEquals(8, ((ArcSeekBar) mMain.findViewById(R.id.seekbar_sound_control)).getProgress());
        click(R.id.image_sp_low);
        assertFalse(audio().isStreamMute(AudioManager.STREAM_MUSIC));
        assertFalse(TestApp.pref().readBoolean("sound_mute"));
        assertEquals(R.drawable.ic_sp_low, icon(R.id.image_sp_low));
    }

    @Test
    public void preparedTrackGoesToHistoryAndFifteenSecondsOfPlayCountAPlay() throws Exception {
        start();
        TestApp.signIn("listener@example.com");
        int userId = TestApp.pref().readInt("user_id");
        play("Cardboard Moon");
        // The track is added to the user's history once it is prepared, so the test waits for it
        // on the backend.
        TestApp.waitUntil(() -> TestApp.backend().history(userId).contains("8"));
        // After 12 more seconds the play count is still 0, below the 15 s named in the test. Three
        // more seconds pass that mark and the count must rise.
        TestApp.idle(12);
        assertEquals(0, TestApp.backend().playCount("8"));
        TestApp.idle(3);
        TestApp.waitUntil(() -> TestApp.backend().playCount("8") > 0);
    }

    @Test
    public void playerNotificationBringsBackTheSmallPlayer() throws Exception {
        start();
        play("Cardboard Moon");
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        // The notification's PendingIntent is unwrapped to the Intent it would send, and that
        // Intent launches a fresh MainActivity, which must show the small player still playing.
        Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        mMain = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        TestApp.idle(1);
        assertTrue(mMain.findViewById(R.id.constraint_main_small_player).isShown());
        assertEquals("Cardboard Moon", text(R.id.include_small_player, R.id.text_audio_single_name));
        assertEquals(R.drawable.ic_pause_player, icon(R.id.image_button_play_pause));
    }

    @Test
    public void removingTheTaskStopsThePlayer() throws Exception {
        start();
        play("Cardboard Moon");
        // The first service that MainActivity started is ExitService. Its onTaskRemoved is called
        // directly, as when the app's task is removed.
        Intent service = shadowOf(mMain).getNextStartedService();
        assertEquals(ExitService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(ExitService.class, service).create().get().onTaskRemoved(new Intent());
        assertFalse(player().isPlaying());
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Removing the task must also clear the player's notification.
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
    }

    @Test
    public void trackWithoutMediaShowsThePlayIconAndTheMessage() throws Exception {
        // start() is skipped, so no track URL has media info and playback cannot begin.
        mMain = TestApp.startMain();
        tapRow("Morning Coffee", R.id.image_one);
        tapRow("Cardboard Moon", R.id.constraint_playlist_main);
        assertFalse(player().isPlaying());
        assertEquals(R.drawable.ic_play_menu, icon(R.id.image_button_play_pause));
        assertEquals(R.drawable.ic_play_menu, icon(R.id.image_button_play_pause_big));
        assertTrue(mMain.findViewById(R.id.image_button_play_pause).isShown());
        // The user is told through the song_url toast, and both play buttons keep the play icon.
        assertTrue(ShadowToast.showedToast(mMain.getString(R.string.song_url)));
    }
}
