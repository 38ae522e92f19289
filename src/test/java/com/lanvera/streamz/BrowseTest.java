/*
 * Robolectric tests that start the app through TestApp.startMain before each test, then act as a
 * user on Home, the view-all screens, the Songs tab and its genre pages. They check shown texts,
 * navigation destinations, toasts, dialogs and started activities. The private helpers at the
 * bottom carry the work: find locates a view by the text it shows, waitFor polls (scrolling lists)
 * until a text is bound, and oneToast with settle waits out server replies that arrive on other
 * threads. Reflection reaches HomeViewModel's private interstitial field. Each tap is followed by
 * TestApp.idle, so work queued on the main looper runs before the next assertion.
 */
package com.lanvera.streamz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;
import com.tmall.ultraviewpager.UltraViewPager;
import com.lanvera.streamz.ui.home.HomeViewModel;
import com.lanvera.streamz.ui.main.MainActivity;
import com.lanvera.streamz.ui.setting.SettingActivity;
import com.lanvera.streamz.ui.socialsignin.SocialSignInActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Browsing from the app's start: Home's rows and grids, the list screens, view all, the Songs tab, menu and ads. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BrowseTest {
    /**
     * Titles of the Home slider's three pages. They are checked as texts, and sliderPages checks
     * the same count on the adapter.
     */
    private static final List<String> SLIDER = Arrays.asList("Night Harbour", "Salt and Copper", "Quiet Engines");
    /**
     * Set afresh by start() before each test; every helper that is not static reads views from it.
     */
    private MainActivity mMain;

    @Before
    public void start() throws Exception {
        mMain = TestApp.startMain();
    }

    @Test
    public void homeShowsEachRowWithImagesAndKeepsTheSliderOnReturn() {
        // Waits for a popular artist, scrolling that list as needed, before checking the texts of
        // the other rows.
        waitFor(R.id.recycler_view_popular_artist, "Mara Quill");
        for (String text : new String[]{"Recent albums", "Night Harbour", "Paper Satellites", "Popular artists",
                "Tags", "Chill", "Workout", "Genres", "Pop", "Rock"}) {
            assertTrue(text, TestApp.texts(root()).contains(text));
        }
        assertTrue(TestApp.texts(view(R.id.view_pager_slider)).containsAll(SLIDER));
        assertEquals(3, sliderPages());
        // Finds the cover image in the recent-album row that shows "Night Harbour". Images arrive
        // asynchronously, so its drawable is polled until it is set.
        ImageView cover = find(view(R.id.recycler_view_recent_album), "Night Harbour", R.id.image_album);
        TestApp.waitUntil(() -> cover.getDrawable() != null);
        // back on Home from a list, the slider shows its three pages once
        click(find(view(R.id.recycler_view_tags), "Chill", 0));
        mMain.onBackPressed();
        TestApp.idle(2);
        waitFor(R.id.recycler_view_tags, "Chill");
        // The count comes from the slider's adapter, so pages added again on return would show up
        // here as more than three.
        assertEquals(3, sliderPages());
    }

    @Test
    public void featuredAndPopularGridsLoadTheirSecondPage() {
        RecyclerView featured = view(R.id.recycler_view_featured_playlist);
        // 12 featured playlists, 10 a page: page 2 holds the last two
        TestApp.waitUntil(() -> featured.getAdapter().getItemCount() == 12);
        assertTrue(TestApp.texts(featured).containsAll(Arrays.asList("Morning Coffee", "Fresh Picks", "Coastal Calm")));
        // 16 popular playlists: page 1 then page 2, each once
        RecyclerView popular = view(R.id.recycler_view_popular_playlist);
        // Waits for at least 16, idles, then requires exactly 16. A page that was fetched or
        // appended twice would push the count past 16.
        TestApp.waitUntil(() -> popular.getAdapter().getItemCount() >= 16);
        TestApp.idle(2);
        assertEquals(16, popular.getAdapter().getItemCount());
    }

    @Test
    public void signedInUserSavesAndUnsavesAPlaylist() {
        // Signs a user in, so saves are sent for this user rather than leading to the guest
        // sign-in prompt.
        TestApp.signIn("browse-saver@example.com");
        // Home reads the sign-in when it is shown again
        selectTab(R.id.navigation_songs);
        selectTab(R.id.navigation_home);
        RecyclerView featured = view(R.id.recycler_view_featured_playlist);
        waitFor(R.id.recycler_view_featured_playlist, "Deep Focus");
        // Before any tap the playlist shows the unsave drawable. In the sequence below, that
        // drawable means "not saved".
        assertEquals(R.drawable.ic_unsave_playlist, saveIcon(featured, "Deep Focus"));
        // Paired by index: tap i must raise exactly toasts[i] and leave icons[i]. Three taps
        // alternate between saved, unsaved and saved.
        String[] toasts = {"Playlist saved", "Playlist unsaved", "Playlist saved"};
        int[] icons = {R.drawable.ic_save_playlist, R.drawable.ic_unsave_playlist, R.drawable.ic_save_playlist};
        for (int i = 0; i < toasts.length; i++) {
            // each tap is answered once, by the server's answer to it
            oneToast(toasts[i], () -> find(featured, "Deep Focus", R.id.image_button_playlist_save).performClick());
            assertEquals(icons[i], saveIcon(featured, "Deep Focus"));
        }
    }

    @Test
    public void popularViewAllKeepsRunningWhenTurnedAfterASave() {
        TestApp.signIn("browse-turner@example.com");
        waitFor(R.id.recycler_view_tags, "Chill");
        click(mMain.findViewById(R.id.text_popular_playlist_view_all));
        RecyclerView list = view(R.id.recycler_view_popular_playlist_view_all);
        TestApp.waitUntil(() -> list.getAdapter().getItemCount() > 0);
        TestApp.idle(1);
        // Saves the first playlist of the view-all list, then recreates the activity. The test
        // passes if the recreate and the idling after it throw nothing.
        oneToast("saved", () -> list.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.image_button_playlist_save).performClick());
        mMain.recreate();
        TestApp.idle(2);
    }

    @Test
    public void homeKeepsOneAdScheduleAndLeavesNoObserverWhenLeft() throws Exception {
        waitFor(R.id.recycler_view_tags, "Chill");
        // The nav host's primary child fragment is the visible Home screen. Taking the view model
        // from that fragment returns the same instance the fragment uses.
        Fragment home = mMain.getSupportFragmentManager().findFragmentById(R.id.my_nav_host_fragment)
                .getChildFragmentManager().getPrimaryNavigationFragment();
        HomeViewModel viewModel = ViewModelProviders.of(home).get(HomeViewModel.class);
        // mInterstitialAd is private, so it is read through reflection. The get helper turns
        // access failures into AssertionError.
        Field ad = HomeViewModel.class.getDeclaredField("mInterstitialAd");
        ad.setAccessible(true);
        // Waits for the first interstitial before taking the baseline, so the thread count
        // includes whatever the first ad setup started.
        TestApp.waitUntil(() -> get(ad, viewModel) != null);
        // Baseline number of live threads that run inside a ScheduledThreadPoolExecutor.
        long schedules = scheduleThreads();
        for (int i = 0; i < 2; i++) {
            // Remembers the ad object held now, so the wait below can tell when a new one replaces
            // it.
            Object shown = get(ad, viewModel);
            click(find(view(R.id.recycler_view_tags), "Chill", 0));
            // While the tag's list is shown, Home's artist-albums live data must have no observers
            // left from the Home view.
            assertFalse(viewModel.homeResponseArtistAlbumsLiveData.hasObservers());
            mMain.onBackPressed();
            TestApp.idle(2);
            // back on Home, the ad settings are fetched again
            TestApp.waitUntil(() -> get(ad, viewModel) != shown);
        }
        // After two trips away and back, the count must settle back to the baseline: each return
        // may not leave an extra schedule running.
        TestApp.waitUntil(() -> scheduleThreads() == schedules);
    }

    @Test
    public void categoryPagesAnswerEachMenuChoiceOnceAndCloseTheirLoaders() {
        TestApp.signIn("browse-menu@example.com");
        // Genre tab 3's page is the one whose rows the menu choices below act on.
        View page = genrePage(3);
        // two pages load close together: each closes its own loader
        TabLayout tabs = mMain.findViewById(R.id.tab_layout);
        // Selecting tabs 2 and 4 in quick succession starts two loads at once. The wait then
        // requires every dialog ever shown, both loading dialogs included, to be closed.
        tabs.getTabAt(2).select();
        tabs.getTabAt(4).select();
        TestApp.idle(4);
        TestApp.waitUntil(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        // Takes tab 4's page for the end of the test, then returns to tab 3 so its rows are on
        // screen for the picks.
        View folk = genrePage(4);
        genrePage(3);
        for (String choice : new String[]{"Favourite", "Unfavourite", "Favourite"}) {
            // The expected toast is the choice plus "d": Favourited, Unfavourited, Favourited.
            // oneToast fails if a second toast follows any of them.
            oneToast(choice + "d", () -> pick(page, "Fog Signal", choice));
        }
        for (String name : new String[]{"Mix A", "Mix B"}) {
            // Creating a playlist from the add dialog also adds the song, so each creation must
            // end in exactly one "Added to playlist" toast.
            oneToast("Added to playlist", () -> {
                pick(page, "Fog Signal", "Add to playlist");
                // The first dialog offers "create new playlist". The latest dialog after that
                // click is the create dialog with the name field.
                ShadowDialog.getLatestDialog().findViewById(R.id.text_create_new_playlist).performClick();
                Dialog create = ShadowDialog.getLatestDialog();
                ((TextView) create.findViewById(R.id.text_input_edit_text_playlist_name)).setText(name);
                create.findViewById(R.id.text_save).performClick();
            });
        }
        RecyclerView list = page.findViewById(R.id.recycler_view_single_category);
        for (int i = 0; i < 3; i++) {
            // Takes the song names of rows 1 to 3 (row(list, i + 1)) and adds each one to Mix A.
            String song = row(list, i + 1).get(0);
            // the first of these comes after the add that Mix B's creation made on the same stream
            oneToast("Added to playlist", () -> {
                pick(page, song, "Add to playlist");
                TestApp.idle(1);
                // The latest dialog is the chooser that lists the user's playlists. Id 0 taps the
                // clickable row around the text "Mix A".
                click(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Mix A", 0));
            });
        }
        // the next page answers its own rows
        tabs.getTabAt(4).select();
        TestApp.idle(2);
        // The Folk page's own list; its rows are answered by its own replies, not by tab 3's.
        RecyclerView folkList = folk.findViewById(R.id.recycler_view_single_category);
        TestApp.waitUntil(() -> folkList.getAdapter().getItemCount() > 0);
        String song = row(folkList, 0).get(0);
        oneToast("Favourited", () -> pick(folk, song, "Favourite"));
        // Reopens the row menu after the favourite. The first menu item toggles, so "Unfavourite"
        // shows that the Folk page recorded its own reply.
        find(folk, song, R.id.image_my_playlist_option).performClick();
        TestApp.idle(1);
        assertEquals("Unfavourite", TestApp.menu().get(0));
    }

    @Test
    public void guestSavingIsAskedToSignInAndOkOpensSocialSignIn() {
        RecyclerView featured = view(R.id.recycler_view_featured_playlist);
        TestApp.waitUntil(() -> featured.getAdapter().getItemCount() > 0);
        // No sign-in here, so the save tap must raise the sign-in prompt instead of sending a
        // save.
        find(featured, "Morning Coffee", R.id.image_button_playlist_save).performClick();
        TestApp.idle(1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        View dialogRoot = dialog.getWindow().getDecorView();
        assertTrue(TestApp.texts(dialogRoot).contains("Please sign in to use this feature."));
        // OK on the prompt starts SocialSignInActivity, which is read back from the intents the
        // activity recorded.
        dialogRoot.findViewById(R.id.text_view_ok).performClick();
        assertEquals(SocialSignInActivity.class.getName(),
                shadowOf(mMain).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void eachHomeItemOpensItsListOfTracks() {
        waitFor(R.id.recycler_view_tags, "Workout");
        // tapped row, clicked view (0: the row), list title, first track and its artist, number of tracks
        Object[][] items = {
                {R.id.recycler_view_tags, "Workout", 0, "Workout", "Anchor Song", "The Lantern Few", 6},
                {R.id.recycler_view_genre, "Electronic", 0, "Electronic", "Fog Signal", "The Lantern Few", 6},
                {R.id.recycler_view_popular_artist, "Oskar Vell", 0, "Oskar Vell", "Paper Satellites", "Oskar Vell", 7},
                {R.id.recycler_view_recent_album, "Paper Satellites", 0, "Paper Satellites", "Paper Satellites",
                        "Oskar Vell", 5},
                {R.id.view_pager_slider, "Night Harbour", R.id.round_image_slider, "Night Harbour", "Harbour Lights",
                        "The Lantern Few", 5},
                {R.id.recycler_view_featured_playlist, "Morning Coffee", R.id.image_one, "Morning Coffee",
                        "Harbour Lights", "The Lantern Few", 4}};
        // For each row: wait for the item, tap it, expect the playlist destination, and compare
        // title, first track, its artist and track count. Then go back to Home for the next row.
        for (Object[] item : items) {
            waitFor((int) item[0], (String) item[1]);
            // The slider taps round_image_slider and the featured grid taps image_one. The other
            // rows use 0, the clickable row around the text.
            click(find(view((int) item[0]), (String) item[1], (int) item[2]));
            assertEquals(R.id.navigation_playlist, destination());
            // item[6] is an autoboxed Integer, so it equals the adapter count that openedList
            // adds.
            assertEquals(Arrays.asList(item[3], item[4], item[5], item[6]), openedList());
            mMain.onBackPressed();
            TestApp.idle(2);
        }
    }

    @Test
    public void viewAllListsOpenTheirItems() {
        waitFor(R.id.recycler_view_popular_artist, "Mara Quill");
        // view all label, its screen, its list, number of items, tapped item, its clicked view
        Object[][] pages = {
                {R.id.text_popular_artist_view_all, R.id.navigation_popular_artist_view_all,
                        R.id.recycler_view_popular_artist_view_all, 6, "Oskar Vell", 0},
                {R.id.text_recent_album_view_all, R.id.navigation_recent_albums_view_all,
                        R.id.recycler_view_recent_album_view_all, 5, "Low Tide Radio", 0},
                {R.id.text_popular_playlist_view_all, R.id.navigation_popular_playlist_view_all,
                        R.id.recycler_view_popular_playlist_view_all, 16, null, R.id.image_one}};
        // For each view-all screen: open it, wait for the expected count, scroll to the end and
        // tap an item. Then check the opened list's title and go back twice, to the view-all
        // screen and then to Home.
        for (Object[] page : pages) {
            click(mMain.findViewById((int) page[0]));
            assertEquals((int) page[1], destination());
            RecyclerView list = view((int) page[2]);
            // the playlists come 10 a page: the second page follows on scrolling to the end
            TestApp.waitUntil(() -> list.getAdapter().getItemCount() == (int) page[3]);
            // Scrolls to the last position so its view holder is bound and can be read below.
            list.scrollToPosition((int) page[3] - 1);
            TestApp.idle(1);
            // Playlists have no fixed name in the table (null), so the name shown in the last row
            // is used. For 16 playlists that is position 15.
            String name = page[4] != null ? (String) page[4] : ((TextView) list.findViewHolderForAdapterPosition(
                    (int) page[3] - 1).itemView.findViewById(R.id.text_playlist_name)).getText().toString();
            waitFor((int) page[2], name);
            click(find(list, name, (int) page[5]));
            assertEquals(R.id.navigation_playlist, destination());
            assertEquals(name, openedList().get(0));
            mMain.onBackPressed();
            TestApp.idle(2);
            mMain.onBackPressed();
            TestApp.idle(2);
        }
    }

    @Test
    public void songsTabHasAGenreTabEachAndPagesTheirTracks() {
        selectTab(R.id.navigation_songs);
        TabLayout tabs = mMain.findViewById(R.id.tab_layout);
        // Five tabs: "All" plus one for each genre, as the names check below spells out.
        TestApp.waitUntil(() -> tabs.getTabCount() == 5);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            names.add(tabs.getTabAt(i).getText().toString());
        }
        assertEquals(Arrays.asList("All", "Pop", "Rock", "Electronic", "Folk"), names);
        // All: 24 tracks, 10 a page
        RecyclerView all = view(R.id.recycler_view_category);
        TestApp.waitUntil(() -> all.getAdapter().getItemCount() == 24);
        // The first row of All shows the track name and then its artist.
        assertEquals(Arrays.asList("Harbour Lights", "The Lantern Few"), row(all, 0));
        tabs.getTabAt(3).select();
        TestApp.idle(3);
        // FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>". Position 3
        // is the Electronic page, by the order of the names above.
        RecyclerView genre = mMain.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.view_pager + ":3").getView()
                .findViewById(R.id.recycler_view_single_category);
        TestApp.waitUntil(() -> genre.getAdapter().getItemCount() == 6);
        assertEquals(Arrays.asList("Fog Signal", "The Lantern Few"), row(genre, 0));
    }

    @Test
    public void toolbarMenuOpensSearchAndSettingsOnHomeAndSongs() {
        // Home and Songs both carry Search and Settings. After going back from Search, the same
        // tab must be current again.
        for (int tab : new int[]{R.id.navigation_home, R.id.navigation_songs}) {
            selectTab(tab);
            click(find(toolbar(), "Search", 0));
            assertEquals(R.id.navigation_search, destination());
            mMain.onBackPressed();
            TestApp.idle(2);
            assertEquals(tab, destination());
            click(find(toolbar(), "Settings", 0));
            // Settings is a separate activity, seen through the activity's next started intent
            // rather than a destination.
            assertEquals(SettingActivity.class.getName(),
                    shadowOf(mMain).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void adSettingsAreStoredAndTheInterstitialIsPrepared() throws Exception {
        // interstitial_status reading "1" marks that the ad settings reply has been stored. The
        // other keys are then compared one by one.
        TestApp.waitUntil(() -> "1".equals(TestApp.pref().read("interstitial_status")));
        String[][] stored = {{"banner_status", "1"}, {"banner_app_id", "ca-app-pub-0000000000000000~0000000001"},
                {"banner_unit_id", "ca-app-pub-0000000000000000/0000000001"},
                {"interstitial_app_id", "ca-app-pub-0000000000000000~0000000002"},
                {"interstitial_unit_id", "ca-app-pub-0000000000000000/0000000002"}};
        for (String[] pair : stored) {
            // The key doubles as the failure message, so a mismatch names the preference.
            assertEquals(pair[0], pair[1], TestApp.pref().read(pair[0]));
        }
        Fragment home = mMain.getSupportFragmentManager().findFragmentById(R.id.my_nav_host_fragment)
                .getChildFragmentManager().getPrimaryNavigationFragment();
        HomeViewModel viewModel = ViewModelProviders.of(home).get(HomeViewModel.class);
        Field ad = HomeViewModel.class.getDeclaredField("mInterstitialAd");
        ad.setAccessible(true);
        // The prepared interstitial must also report a loaded ad.
        assertTrue(((InterstitialAd) ad.get(viewModel)).isLoaded());
    }

    // --- what a user does and sees ---

    /** Does the step and waits for its toast; no other toast follows it. */
    private static void oneToast(String text, Runnable step) {
        // Counts toasts before the step, so a toast from an earlier step is not taken for this
        // one.
        int count = ShadowToast.shownToastCount();
        step.run();
        TestApp.waitUntil(() -> ShadowToast.shownToastCount() > count);
        // Gives late replies time to arrive. The count check below then fails if the step raised a
        // second toast.
        settle();
        assertEquals(text, ShadowToast.getTextOfLatestToast());
        assertEquals(count + 1, ShadowToast.shownToastCount());
    }

    /** Lets answers still under way arrive and run. */
    private static void settle() {
        // Idles the main looper, sleeps a second on the test thread so network replies on other
        // threads can arrive, then idles again to run what they posted.
        TestApp.idle(1);
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            // An interrupt turns into a test failure.
            throw new AssertionError(e);
        }
        TestApp.idle(2);
    }

    /** The Songs tab's page of that genre tab, once its first track shows. */
    private View genrePage(int tab) {
        // The tab layout exists only while the Songs tab is shown; on any other tab this is null
        // and the Songs tab is selected first.
        if (mMain.findViewById(R.id.tab_layout) == null) {
            selectTab(R.id.navigation_songs);
        }
        TabLayout tabs = mMain.findViewById(R.id.tab_layout);
        TestApp.waitUntil(() -> tabs.getTabCount() == 5);
        tabs.getTabAt(tab).select();
        TestApp.idle(2);
        // Same pager tag form as in songsTabHasAGenreTabEachAndPagesTheirTracks, with the genre
        // tab index as position.
        return mMain.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + tab).getView();
    }

    /** Opens the row menu of the song on the page and picks the choice with that title. */
    private static void pick(View page, String song, String title) {
        // Waits for the song's row to be shown before opening its option menu. TestApp.pick then
        // chooses the menu item by its title.
        TestApp.waitUntil(() -> TestApp.textView(page, song) != null);
        find(page, song, R.id.image_my_playlist_option).performClick();
        TestApp.idle(1);
        TestApp.pick(title);
    }

    private static Object get(Field field, Object owner) {
        try {
            return field.get(owner);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    /** Threads of scheduled executors, alive in this process. */
    private static long scheduleThreads() {
        // Counts live threads whose stack has any frame from ScheduledThreadPoolExecutor. Each
        // pool worker waiting for its next task has such a frame, so it is counted once.
        return Thread.getAllStackTraces().values().stream().filter(stack -> Arrays.stream(stack)
                .anyMatch(frame -> frame.getClassName().contains("ScheduledThreadPoolExecutor"))).count();
    }

    private View root() {
        return mMain.getWindow().getDecorView();
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T view(int id) {
        // Unchecked cast to whatever type the caller assigns. A wrong type fails with
        // ClassCastException at the call site.
        return (T) mMain.findViewById(id);
    }

    private static int saveIcon(View grid, String title) {
        ImageView icon = find(grid, title, R.id.image_button_playlist_save);
        // Robolectric's drawable shadow records the resource id the drawable was created from,
        // which tells the save and unsave icons apart.
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    private int destination() {
        return Navigation.findNavController(mMain, R.id.my_nav_host_fragment).getCurrentDestination().getId();
    }

    private void selectTab(int id) {
        ((BottomNavigationView) mMain.findViewById(R.id.nav_view)).setSelectedItemId(id);
        TestApp.idle(3);
    }

    private void click(View view) {
        // Idling after every click lets navigation and the new screen's first work finish before
        // the caller looks.
        view.performClick();
        TestApp.idle(2);
    }

    /** Waits until the view shows the text, scrolling through it if it is a list. */
    private void waitFor(int id, String text) {
        // next is a one-element array so the lambda can advance it. Each poll scrolls one position
        // further, wrapping by the item count (at least 1, so an empty list scrolls to 0), until
        // the text is bound.
        int[] next = {0};
        TestApp.waitUntil(() -> {
            View view = view(id);
            if (view instanceof RecyclerView && !TestApp.texts(view).contains(text)) {
                RecyclerView list = (RecyclerView) view;
                list.scrollToPosition(next[0]++ % Math.max(1, list.getAdapter().getItemCount()));
            }
            // A view that is not inflated yet (null) keeps the wait going.
            return view != null && TestApp.texts(view).contains(text);
        });
    }

    private Toolbar toolbar() {
        // The predicate accepts any, so this is the first Toolbar found under the window.
        return TestApp.find(root(), Toolbar.class, toolbar -> true);
    }

    /** The view with that id beside the shown text (0: the nearest clickable view around the text). */
    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View root, String text, int id) {
        View view = TestApp.textView(root, text);
        assertNotNull(text, view);
        // Walks from the text view up through its parents. At each level, id 0 takes that level if
        // it has a click listener; otherwise findViewById searches that level's subtree. The first
        // shown match wins, so a view in the text's own row beats one in another row.
        for (View at = view; at != null; at = at.getParent() instanceof View ? (View) at.getParent() : null) {
            View found = id == 0 ? (at.hasOnClickListeners() ? at : null) : at.findViewById(id);
            if (found != null && found.isShown()) {
                return (T) found;
            }
        }
        // Reaching the root without a shown match fails the test, naming the text.
        throw new AssertionError("nothing to tap at " + text);
    }

    /** The slider's pages (its endless loop shows copies of them). */
    private int sliderPages() {
        return ((UltraViewPager) view(R.id.view_pager_slider)).getAdapter().getCount();
    }

    /** The list screen's title, its first track's name and artist, and its number of tracks, once loaded. */
    private List<Object> openedList() {
        RecyclerView list = view(R.id.recycler_view_playlist);
        TestApp.waitUntil(() -> list.getAdapter().getItemCount() > 0);
        List<Object> shown = new ArrayList<>();
        // Builds [title, name, artist, count] in the order the eachHomeItemOpensItsListOfTracks
        // table expects.
        shown.add(((Toolbar) view(R.id.toolbar)).getTitle().toString());
        shown.addAll(row(list, 0));
        shown.add(list.getAdapter().getItemCount());
        return shown;
    }

    /** A song row's name and artist. */
    private static List<String> row(RecyclerView list, int position) {
        // Idles first so the holder is laid out. findViewHolderForAdapterPosition gives null for
        // positions that are not bound.
        TestApp.idle(1);
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        return Arrays.asList(((TextView) row.findViewById(R.id.text_name_single_audio)).getText().toString(),
                ((TextView) row.findViewById(R.id.text_artist_name)).getText().toString());
    }
}
