/*
 * Checks the download table end to end: a MusicLibraryModel tagged with a fresh download id goes
 * in through insertItem, is read back by that id with its name, path and album id intact, and
 * shows up in the first list that getAllDonwloads emits under the same database row id.
 */
package com.lanvera.streamz.helper.data.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lanvera.streamz.helper.data.model.MusicLibraryModel;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The DOWNLOAD table as the app reaches it: StreamzApplication has run DatabaseUtil.init at its start. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseUtilTest {

    @Test
    public void downloadIsStoredFoundByItsDownloadIdAndListed() {
        // nanoTime gives each run its own download id, so rows left by earlier runs do not answer
        // the lookup.
        long downloadId = System.nanoTime();
        MusicLibraryModel song = new MusicLibraryModel("Song " + downloadId, "Artist", "61", "/music/a.wav", "7");
        song.downloadID = downloadId;
        DatabaseUtil.on().insertItem(song);

        MusicLibraryModel row = DatabaseUtil.on().getSingleRowFromDownloadId(downloadId);
        assertEquals("Song " + downloadId, row.getSongName());
        assertEquals("/music/a.wav", row.getMusicPath());
        assertEquals("7", row.getAlbumId());

        List<MusicLibraryModel> listed = DatabaseUtil.on().getAllDonwloads().blockingFirst();
        assertTrue(listed.stream().anyMatch(m -> m.downloadID == downloadId && m.id_database == row.id_database));
    }
}
