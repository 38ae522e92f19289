package backend;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The backend stand-in's catalogue, read from the data file /backend/catalogue.json on the class
 * path. Items refer to each other by id: a track names its album, artists, genre and tags, a
 * playlist names its tracks, the home slider names albums.
 */
class Catalogue {

    static class Artist {
        String id;
        String name;
    }

    static class Album {
        String id;
        String title;
        List<String> artistIds;
    }

    // a genre or a tag
    static class Named {
        String id;
        String title;
    }

    static class Playlist {
        String id;
        String title;
        boolean featured;
        List<String> trackIds = new ArrayList<>();
        // 0 for the catalogue's own playlists, else the user who created it
        transient int owner;
    }

    static class Track {
        String id;
        String title;
        List<String> artistIds;
        String albumId;
        String genreId;
        List<String> tagIds;
        int duration;
        String lyrics;
        String description;
    }

    Map<String, String> ads;
    List<String> slider;
    List<Artist> artists;
    List<Album> albums;
    List<Named> genres;
    List<Named> tags;
    List<Playlist> playlists;
    List<Track> tracks;

    final transient Map<String, Track> mTracksById = new LinkedHashMap<>();
    final transient Map<String, Artist> mArtistsById = new LinkedHashMap<>();
    final transient Map<String, Album> mAlbumsById = new LinkedHashMap<>();

    static Catalogue load() {
        Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
        try (Reader in = new InputStreamReader(Catalogue.class.getResourceAsStream("/backend/catalogue.json"),
                StandardCharsets.UTF_8)) {
            Catalogue catalogue = gson.fromJson(in, Catalogue.class);
            catalogue.tracks.forEach(t -> catalogue.mTracksById.put(t.id, t));
            catalogue.artists.forEach(a -> catalogue.mArtistsById.put(a.id, a));
            catalogue.albums.forEach(a -> catalogue.mAlbumsById.put(a.id, a));
            return catalogue;
        } catch (Exception e) {
            throw new IllegalStateException("cannot read /backend/catalogue.json", e);
        }
    }

    String artistNames(List<String> artistIds) {
        List<String> names = new ArrayList<>();
        for (String id : artistIds) {
            names.add(mArtistsById.get(id).name);
        }
        return String.join(", ", names);
    }
}
