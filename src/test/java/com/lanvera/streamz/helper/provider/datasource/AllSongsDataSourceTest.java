/*
 * Walks AllSongsDataSource page by page against the backend that TestApp.backend() provides, after
 * storing the user token that the source reads from preferences. loadInitial must answer through
 * the uncounted onResult with tracks 1 to 10 and next key 2. loadAfter then follows the returned
 * keys through 11 to 20, the short last page 21 to 24, and an empty page at key 4. Each callback
 * completes a CompletableFuture, and the test waits on it with TestApp.waitUntil, so a result that
 * arrives later or on another thread is still seen.
 */
package com.lanvera.streamz.helper.provider.datasource;

import static org.junit.Assert.assertEquals;

import androidx.paging.PageKeyedDataSource;

import com.lanvera.streamz.TestApp;
import com.lanvera.streamz.helper.data.model.MusicLibraryModel;
import com.lanvera.streamz.helper.util.NetworkUtil;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Songs tab's pager against the backend stand-in (24 tracks, 10 a page). */
@RunWith(RobolectricTestRunner.class)
public class AllSongsDataSourceTest {

    @Test
    public void pagesFollowTheirKeysToAnEmptyPage() throws Exception {
        TestApp.backend();
        // the token the splash stores
        TestApp.pref().write("user_token", NetworkUtil.getUserTokenResponse("127.0.0.1").blockingFirst().data);
        AllSongsDataSource source = new AllSongsDataSource();

        CompletableFuture<Object[]> first = new CompletableFuture<>();
        source.loadInitial(new PageKeyedDataSource.LoadInitialParams<>(AllSongsDataSource.PAGE_SIZE, false),
                new PageKeyedDataSource.LoadInitialCallback<Integer, MusicLibraryModel>() {
                    @Override
                    public void onResult(List<MusicLibraryModel> data, int position, int total, Integer before,
                                         Integer after) {
                        // The counted form would report a position and total; failing the future
                        // here makes the test reject that path instead of waiting on it.
                        first.completeExceptionally(new AssertionError("counted result"));
                    }

                    @Override
                    public void onResult(List<MusicLibraryModel> data, Integer before, Integer after) {
                        first.complete(new Object[]{data, after});
                    }
                });
        TestApp.waitUntil(first::isDone);
        Object[] page = first.get();
        assertEquals(List.of("1", "2", "3", "4", "5", "6", "7", "8", "9", "10"), ids(page[0]));
        // page[1] is the next key that the source handed back, and the next loadAfter uses it.
        assertEquals(2, page[1]);
        page = after(source, 2);
        assertEquals("11", ids(page[0]).get(0));
        assertEquals(3, page[1]);
        // With 24 tracks at 10 a page, the third page holds only the last 4.
        assertEquals(List.of("21", "22", "23", "24"), ids(after(source, 3)[0]));
        // Key 4 is past the end, and the source must still call back, with an empty list, for the
        // future to complete.
        assertEquals(List.of(), ids(after(source, 4)[0]));
    }

    private static Object[] after(AllSongsDataSource source, int key) throws Exception {
        CompletableFuture<Object[]> next = new CompletableFuture<>();
        source.loadAfter(new PageKeyedDataSource.LoadParams<>(key, AllSongsDataSource.PAGE_SIZE),
                new PageKeyedDataSource.LoadCallback<Integer, MusicLibraryModel>() {
                    @Override
                    public void onResult(List<MusicLibraryModel> data, Integer adjacent) {
                        next.complete(new Object[]{data, adjacent});
                    }
                });
        TestApp.waitUntil(next::isDone);
        return next.get();
    }

    @SuppressWarnings("unchecked")
    private static List<String> ids(Object page) {
        // Pages are compared by their getAlbumId values, which carry the track ids "1" to "24"
        // here.
        return ((List<MusicLibraryModel>) page).stream().map(MusicLibraryModel::getAlbumId).collect(Collectors.toList());
    }
}
