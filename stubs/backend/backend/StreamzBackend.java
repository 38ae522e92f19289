/*
 * StreamzBackend: a stand-in for the Streamz app's PHP backend, NOT the real server. The real
 * server cannot be had, so this small HTTP server (the JDK's com.sun.net.httpserver and Gson)
 * answers every endpoint of ApiService under /api/ on 127.0.0.1. It does the work of each
 * endpoint from the request's fields over its own in-memory state: the catalogue from
 * catalogue.json, and the users, tokens, passwords, favourites, playlists, history, play counts,
 * search terms, feedback and uploaded pictures that requests create. Passwords that the real
 * server would e-mail are printed to its log instead. It serves its own media (a one-second WAV
 * tone and solid-colour placeholder PNGs).
 *
 * Run alone: java -cp <classes>:stubs/backend:<gson> backend.StreamzBackend [port]
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.function.Predicate;

public class StreamzBackend {

    private static final int PAGE_SIZE = 10;

    private final HttpServer mServer;
    private final ExecutorService mExecutor;
    private final String mBaseUrl;
    private final Gson mGson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom mRandom = new SecureRandom();
    private final Catalogue mCatalogue = Catalogue.load();
    private final Map<String, Function<Request, Map<String, Object>>> mEndpoints = new HashMap<>();
    private final byte[] mTone = Media.wav();

    // state changed by requests
    private final Set<String> mTokens = new HashSet<>();
    private final Map<String, User> mTokenUsers = new HashMap<>();
    private final List<User> mUsers = new ArrayList<>();
    private final List<String[]> mMails = new ArrayList<>();
    private final Map<String, Catalogue.Playlist> mPlaylists = new LinkedHashMap<>();
    private final Map<String, Integer> mPlays = new HashMap<>();
    private final Map<String, List<String>> mRecentTerms = new HashMap<>();
    private final Map<String, Integer> mTermCounts = new LinkedHashMap<>();
    private final List<String[]> mFeedback = new ArrayList<>();
    private final Map<String, Media.Part> mUploads = new HashMap<>();
    private int mNextPlaylistId = 1001;

    private static class User {
        int id;
        String type;
        String socialId;
        String username;
        String email;
        String gender;
        String number = "";
        String imageUrl = "";
        String password;
        final List<String> favourites = new ArrayList<>();
        final List<String> history = new ArrayList<>();
        final List<String> saved = new ArrayList<>();
    }

    private static class Request {
        final Map<String, String> mFields = new HashMap<>();
        Map<String, Media.Part> mParts = new HashMap<>();
        String mToken;

        /** A field's value, "" when it was not sent. */
        String get(String name) {
            String value = mFields.get(name);
            return value == null ? "" : value.trim();
        }
    }

    private StreamzBackend(int port) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        mBaseUrl = "http://127.0.0.1:" + mServer.getAddress().getPort() + "/api/";
        mExecutor = Executors.newFixedThreadPool(4, r -> {
            Thread thread = new Thread(r, "streamz-backend");
            thread.setDaemon(true);
            return thread;
        });
        mServer.setExecutor(mExecutor);
        mServer.createContext("/api/", this::handle);
        mCatalogue.playlists.forEach(p -> mPlaylists.put(p.id, p));
        registerEndpoints();
    }

    /** Starts the stand-in on 127.0.0.1; port 0 picks any free port. */
    public static StreamzBackend start(int port) {
        try {
            StreamzBackend backend = new StreamzBackend(port);
            backend.mServer.start();
            return backend;
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the backend stand-in", e);
        }
    }

    /** The base URL to point the app at, e.g. http://127.0.0.1:8080/api/ */
    public String baseUrl() {
        return mBaseUrl;
    }

    public void stop() {
        mServer.stop(0);
        mExecutor.shutdownNow();
    }

    public static void main(String[] args) {
        StreamzBackend backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Streamz backend stand-in at " + backend.baseUrl());
    }

    /** The last password "mailed" to this address, or null. */
    public synchronized String mailedPassword(String email) {
        for (int i = mMails.size() - 1; i >= 0; i--) {
            if (mMails.get(i)[0].equalsIgnoreCase(email)) {
                return mMails.get(i)[1];
            }
        }
        return null;
    }

    public synchronized int playCount(String trackId) {
        return mPlays.getOrDefault(trackId, 0);
    }

    /** The user's recently played track ids, newest first. */
    public synchronized List<String> history(int userId) {
        User user = userById(String.valueOf(userId));
        return user == null ? Collections.emptyList() : new ArrayList<>(user.history);
    }

    /** The stored feedback texts, oldest first. */
    public synchronized List<String> feedback() {
        List<String> texts = new ArrayList<>();
        mFeedback.forEach(f -> texts.add(f[1]));
        return texts;
    }

    // ---------------------------------------------------------------------------------------------
    // HTTP
    // ---------------------------------------------------------------------------------------------

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().substring("/api/".length());
            if (path.startsWith("media/")) {
                serveMedia(exchange, path.substring("media/".length()));
                return;
            }
            Request request = new Request();
            byte[] body = exchange.getRequestBody().readAllBytes();
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            if (contentType != null && contentType.startsWith("multipart/form-data")) {
                request.mParts = Media.multipart(body, contentType);
                request.mParts.forEach((name, part) -> {
                    if (part.fileName == null) {
                        request.mFields.put(name, new String(part.content, StandardCharsets.UTF_8));
                    }
                });
            } else {
                parseForm(new String(body, StandardCharsets.UTF_8), request.mFields);
            }
            parseForm(exchange.getRequestURI().getRawQuery(), request.mFields);
            Map<String, Object> answer;
            synchronized (this) {
                answer = answer(path, request);
            }
            if (answer == null) {
                send(exchange, 404, "application/json", json(fail(404, "no such endpoint: " + path)));
            } else {
                send(exchange, 200, "application/json; charset=utf-8", json(answer));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "application/json", json(fail(500, String.valueOf(e))));
        }
    }

    private static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            into.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    private byte[] json(Map<String, Object> answer) {
        return mGson.toJson(answer).getBytes(StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        boolean head = exchange.getRequestMethod().equals("HEAD");
        exchange.sendResponseHeaders(status, head ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (!head) {
                out.write(body);
            }
        }
    }

    private void serveMedia(HttpExchange exchange, String name) throws IOException {
        Media.Part upload;
        synchronized (this) {
            upload = mUploads.get(name.replaceFirst("^upload/", ""));
        }
        if (name.startsWith("audio/") && mCatalogue.mTracksById.containsKey(name.replaceAll("^audio/|\\.wav$", ""))) {
            send(exchange, 200, "audio/wav", mTone);
        } else if (name.matches("image/[\\w-]+\\.png")) {
            send(exchange, 200, "image/png", Media.placeholder(name));
        } else if (name.startsWith("upload/") && upload != null) {
            send(exchange, 200, upload.contentType, upload.content);
        } else {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private Map<String, Object> answer(String path, Request request) {
        if (path.equals("user-token/add.php")) {
            String token = Long.toHexString(mRandom.nextLong()) + Long.toHexString(mRandom.nextLong());
            mTokens.add(token);
            return ok("token issued", "data", token);
        }
        Function<Request, Map<String, Object>> endpoint = mEndpoints.get(path);
        if (endpoint == null) {
            return null;
        }
        request.mToken = request.get("user_token");
        if (!mTokens.contains(request.mToken)) {
            Map<String, Object> refused = fail(401, "unknown user_token: ask user-token/add.php for one");
            if (path.equals("track/all.php")) {
                // every answer of this endpoint holds its all_songs object, a refusal one without tracks
                refused.put("all_songs", new LinkedHashMap<>());
            }
            return refused;
        }
        return endpoint.apply(request);
    }

    private static Map<String, Object> ok(String message, Object... keysAndValues) {
        Map<String, Object> answer = fail(200, message);
        for (int i = 0; i < keysAndValues.length; i += 2) {
            answer.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return answer;
    }

    private static Map<String, Object> fail(int statusCode, String message) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("status_code", statusCode);
        answer.put("message", message);
        return answer;
    }

    // ---------------------------------------------------------------------------------------------
    // Endpoints
    // ---------------------------------------------------------------------------------------------

    private void registerEndpoints() {
        mEndpoints.put("user/registration.php", this::register);
        mEndpoints.put("user/login.php", this::login);
        mEndpoints.put("user/forget-password.php", this::forgotPassword);
        mEndpoints.put("user/update-profile.php", this::updateProfile);
        mEndpoints.put("user/update-password.php", this::updatePassword);
        mEndpoints.put("user/upload-image.php", this::uploadImage);
        mEndpoints.put("setting/all.php", r -> ok("settings", "setting", Map.of("admob", mCatalogue.ads)));
        mEndpoints.put("track/main.php", this::home);

        mEndpoints.put("track/all.php", r -> ok("all tracks", "all_songs",
                Map.of("tracks", tracks(page(mCatalogue.tracks, r.get("page")), r))));
        mEndpoints.put("genre/tracks.php", r -> tracksWhere(r, t -> t.genreId.equals(r.get("genre_id")), true));
        mEndpoints.put("artist/tracks.php", r -> tracksWhere(r, t -> t.artistIds.contains(r.get("artist_id")), false));
        mEndpoints.put("album/tracks.php", r -> tracksWhere(r, t -> t.albumId.equals(r.get("album_id")), false));
        mEndpoints.put("tag/tracks.php", r -> tracksWhere(r, t -> t.tagIds.contains(r.get("tag_id")), false));
        mEndpoints.put("search/tracks.php", r -> tracksWhere(r, t -> matches(t, r.get("searched")), true));
        mEndpoints.put("playlist/tracks.php", this::playlistTracks);
        mEndpoints.put("track/one.php", this::oneTrack);

        mEndpoints.put("genre/all.php", r -> ok("genres", "items", named(mCatalogue.genres, "genre")));
        mEndpoints.put("artist/all.php", r -> ok("artists", "items", artists(page(popularArtists(), r.get("page")))));
        mEndpoints.put("album/all.php", r -> ok("albums", "items", albums(page(mCatalogue.albums, r.get("page")))));
        mEndpoints.put("playlist/all.php", r -> ok("playlists", "items",
                playlists(page(popularPlaylists(), r.get("page")), user(r))));

        mEndpoints.put("favourite/add.php", r -> changeTrackList(r, u -> u.favourites, true, "added to favourites"));
        mEndpoints.put("favourite/remove.php", r -> changeTrackList(r, u -> u.favourites, false, "removed from favourites"));
        mEndpoints.put("favourite/by-user.php", r -> userTracks(r, u -> u.favourites));
        mEndpoints.put("recently-played/add.php", r -> changeTrackList(r, u -> u.history, true, "added to history"));
        mEndpoints.put("recently-played/by-user.php", r -> userTracks(r, u -> u.history));
        mEndpoints.put("track/played.php", this::played);

        mEndpoints.put("playlist/add.php", this::addPlaylist);
        mEndpoints.put("playlist/delete.php", this::deletePlaylist);
        mEndpoints.put("playlist/by-user.php", r -> userPlaylists(r, false));
        mEndpoints.put("playlist/save.php", r -> savePlaylist(r, true));
        mEndpoints.put("playlist/unsave.php", r -> savePlaylist(r, false));
        mEndpoints.put("playlist/saved-by-user.php", r -> userPlaylists(r, true));
        mEndpoints.put("track/add-to-playlist.php", r -> changePlaylistTracks(r, true));
        mEndpoints.put("track/remove-from-playlist.php", r -> changePlaylistTracks(r, false));

        mEndpoints.put("search/add.php", this::addSearchTerm);
        mEndpoints.put("search/get.php", this::searchTerms);
        mEndpoints.put("app-feedback/add.php", this::addFeedback);
    }

    // --- account ---

    private Map<String, Object> register(Request r) {
        String type = r.get("type");
        String email = r.get("email");
        String socialId = r.get("social_id");
        if (!List.of("1", "2", "3").contains(type)) {
            return fail(400, "unknown account type");
        }
        for (User user : mUsers) {
            boolean sameEmail = !email.isEmpty() && user.email.equalsIgnoreCase(email);
            if (type.equals("1") && user.type.equals("1") && sameEmail) {
                return fail(409, "this e-mail is already registered");
            }
            if (!type.equals("1") && user.type.equals(type)
                    && (sameEmail || (!socialId.isEmpty() && user.socialId.equals(socialId)))) {
                mTokenUsers.put(r.mToken, user);
                return ok("welcome back", "user", userJson(user));
            }
        }
        if (type.equals("1") && email.isEmpty()) {
            return fail(400, "an e-mail is required");
        }
        User user = new User();
        user.id = mUsers.size() + 1;
        user.type = type;
        user.socialId = socialId;
        user.username = r.get("username");
        user.email = email;
        user.gender = r.get("gender");
        mUsers.add(user);
        mailNewPassword(user);
        mTokenUsers.put(r.mToken, user);
        return ok(email.isEmpty() ? "registered" : "registered; the password was sent to " + email,
                "user", userJson(user));
    }

    private Map<String, Object> login(Request r) {
        List<User> users = usersByEmail(r.get("email"));
        if (users.isEmpty()) {
            return fail(404, "no account with this e-mail");
        }
        for (User user : users) {
            if (user.password.equals(r.get("password"))) {
                mTokenUsers.put(r.mToken, user);
                return ok("signed in", "user", userJson(user));
            }
        }
        return fail(401, "wrong password");
    }

    private Map<String, Object> forgotPassword(Request r) {
        List<User> users = usersByEmail(r.get("email"));
        if (users.isEmpty()) {
            return fail(404, "no account with this e-mail");
        }
        String password = mailNewPassword(users.get(0));
        users.forEach(u -> u.password = password);
        return ok("a new password was sent to " + users.get(0).email, "user", userJson(users.get(0)));
    }

    private Map<String, Object> updateProfile(Request r) {
        User user = userById(r.get("id"));
        if (user == null) {
            return fail(404, "unknown user");
        }
        user.username = r.get("username");
        user.gender = r.get("gender");
        return ok("profile updated", "user", userJson(user));
    }

    private Map<String, Object> updatePassword(Request r) {
        User user = userById(r.get("id"));
        if (user == null) {
            return fail(404, "unknown user");
        }
        if (!user.password.equals(r.get("password"))) {
            return fail(401, "the old password is wrong");
        }
        if (r.get("new_password").isEmpty() || !r.get("new_password").equals(r.get("confirm_password"))) {
            return fail(400, "the new password and its confirmation differ");
        }
        user.password = r.get("new_password");
        return ok("password updated", "user", userJson(user));
    }

    private Map<String, Object> uploadImage(Request r) {
        User user = userById(r.get("id"));
        Media.Part image = r.mParts.get("image");
        if (user == null) {
            return fail(404, "unknown user");
        }
        if (image == null || image.fileName == null) {
            return fail(400, "no image part");
        }
        String name = "user-" + user.id + "-" + mUploads.size() + "-" + image.fileName.replaceAll("[^\\w.-]", "_");
        Media.Part thumb = new Media.Part();
        try {
            thumb.content = Media.thumbnail(image.content);
        } catch (IOException e) {
            thumb.content = image.content;
        }
        // the app declares no exact type, so it is read from the bytes
        image.contentType = Media.contentType(image.content);
        thumb.contentType = Media.contentType(thumb.content);
        mUploads.put(name, image);
        mUploads.put("thumb-" + name, thumb);
        user.imageUrl = mBaseUrl + "media/upload/" + name;
        return ok("image uploaded", "image",
                Map.of("image_url", user.imageUrl, "thumb_link", mBaseUrl + "media/upload/thumb-" + name));
    }

    private String mailNewPassword(User user) {
        StringBuilder password = new StringBuilder();
        for (int i = 0; i < 8; i++) {
            password.append("abcdefghjkmnpqrstuvwxyz23456789".charAt(mRandom.nextInt(31)));
        }
        user.password = password.toString();
        if (!user.email.isEmpty()) {
            mMails.add(new String[]{user.email, user.password});
            System.out.println("mail to " + user.email + ": your password is " + user.password);
        }
        return user.password;
    }

    private List<User> usersByEmail(String email) {
        List<User> users = new ArrayList<>();
        for (User user : mUsers) {
            if (!email.isEmpty() && user.email.equalsIgnoreCase(email)) {
                users.add(user.type.equals("1") ? 0 : users.size(), user);
            }
        }
        return users;
    }

    private User userById(String id) {
        for (User user : mUsers) {
            if (String.valueOf(user.id).equals(id)) {
                return user;
            }
        }
        return null;
    }

    /** The user named by user_id, else the one signed in with this token, else null. */
    private User user(Request r) {
        User user = userById(r.get("user_id"));
        return user != null ? user : mTokenUsers.get(r.mToken);
    }

    private static Map<String, Object> userJson(User user) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("id", user.id);
        json.put("username", user.username);
        json.put("email", user.email);
        json.put("type", user.type);
        json.put("user_image_url", user.imageUrl);
        json.put("gender", user.gender);
        json.put("number", user.number);
        return json;
    }

    // --- catalogue ---

    private Map<String, Object> home(Request r) {
        int featuredPage = pageNumber(r.get("featured_page"));
        List<Catalogue.Playlist> featured = new ArrayList<>();
        mCatalogue.playlists.forEach(p -> {
            if (p.featured) {
                featured.add(p);
            }
        });
        List<Catalogue.Album> slider = new ArrayList<>();
        mCatalogue.slider.forEach(id -> slider.add(mCatalogue.mAlbumsById.get(id)));
        Map<String, Object> home = new LinkedHashMap<>();
        // the featured page to ask for next
        home.put("featured_page", String.valueOf(featuredPage + 1));
        home.put("featured_playlists", playlists(page(featured, String.valueOf(featuredPage)), user(r)));
        home.put("popular_playlists", playlists(page(popularPlaylists(), r.get("page")), user(r)));
        home.put("slider", albums(slider));
        home.put("recent_albums", albums(mCatalogue.albums));
        home.put("tags", named(mCatalogue.tags, "tag"));
        home.put("genres", named(mCatalogue.genres, "genre"));
        home.put("popular_artists", artists(page(popularArtists(), "1")));
        return ok("home", "home", home);
    }

    private Map<String, Object> tracksWhere(Request r, Predicate<Catalogue.Track> filter, boolean paged) {
        List<Catalogue.Track> found = new ArrayList<>();
        mCatalogue.tracks.forEach(t -> {
            if (filter.test(t)) {
                found.add(t);
            }
        });
        return ok("tracks", "tracks", tracks(paged ? page(found, r.get("page")) : found, r));
    }

    private boolean matches(Catalogue.Track track, String term) {
        String text = (track.title + "\n" + mCatalogue.artistNames(track.artistIds)).toLowerCase();
        return !term.isEmpty() && text.contains(term.toLowerCase());
    }

    private Map<String, Object> playlistTracks(Request r) {
        Catalogue.Playlist playlist = mPlaylists.get(r.get("playlist_id"));
        if (playlist == null) {
            return fail(404, "no such playlist");
        }
        List<Catalogue.Track> tracks = new ArrayList<>();
        playlist.trackIds.forEach(id -> tracks.add(mCatalogue.mTracksById.get(id)));
        return ok(playlist.title, "tracks", tracks(tracks, r));
    }

    private Map<String, Object> oneTrack(Request r) {
        Catalogue.Track track = mCatalogue.mTracksById.get(r.get("id"));
        if (track == null) {
            return fail(404, "no such track");
        }
        return ok(track.title, "track", trackJson(track, user(r)));
    }

    private List<Catalogue.Artist> popularArtists() {
        List<Catalogue.Artist> artists = new ArrayList<>(mCatalogue.artists);
        artists.sort(Comparator.comparingInt(a -> -plays(t -> t.artistIds.contains(a.id))));
        return artists;
    }

    private List<Catalogue.Playlist> popularPlaylists() {
        List<Catalogue.Playlist> playlists = new ArrayList<>(mCatalogue.playlists);
        playlists.sort(Comparator.comparingInt(p -> -plays(t -> p.trackIds.contains(t.id))));
        return playlists;
    }

    private int plays(Predicate<Catalogue.Track> filter) {
        int plays = 0;
        for (Catalogue.Track track : mCatalogue.tracks) {
            plays += filter.test(track) ? mPlays.getOrDefault(track.id, 0) : 0;
        }
        return plays;
    }

    private static int pageNumber(String page) {
        try {
            return Math.max(1, Integer.parseInt(page));
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    /** One page of PAGE_SIZE items; page is 1-based, "" means 1, past the end is empty. */
    private static <T> List<T> page(List<T> all, String page) {
        int from = (pageNumber(page) - 1) * PAGE_SIZE;
        return from >= all.size() ? new ArrayList<>() : all.subList(from, Math.min(all.size(), from + PAGE_SIZE));
    }

    // --- per user ---

    private Map<String, Object> changeTrackList(Request r, Function<User, List<String>> list, boolean add, String done) {
        User user = userById(r.get("user_id"));
        String trackId = r.get("track_id");
        if (user == null) {
            return fail(404, "unknown user");
        }
        if (!mCatalogue.mTracksById.containsKey(trackId)) {
            return fail(404, "no such track");
        }
        list.apply(user).remove(trackId);
        if (add) {
            list.apply(user).add(0, trackId);
        }
        return ok(done);
    }

    private Map<String, Object> userTracks(Request r, Function<User, List<String>> list) {
        User user = userById(r.get("user_id"));
        if (user == null) {
            return fail(404, "unknown user");
        }
        List<Catalogue.Track> tracks = new ArrayList<>();
        list.apply(user).forEach(id -> tracks.add(mCatalogue.mTracksById.get(id)));
        return ok("tracks", "tracks", tracks(tracks, r));
    }

    private Map<String, Object> played(Request r) {
        String trackId = r.get("track_id");
        if (!mCatalogue.mTracksById.containsKey(trackId)) {
            return fail(404, "no such track");
        }
        mPlays.merge(trackId, 1, Integer::sum);
        return ok("play counted");
    }

    private Map<String, Object> addPlaylist(Request r) {
        User user = userById(r.get("user_id"));
        if (user == null) {
            return fail(404, "unknown user");
        }
        Catalogue.Playlist playlist = mPlaylists.get(r.get("id"));
        if (playlist != null && playlist.owner != user.id) {
            return fail(403, "not your playlist");
        }
        boolean create = playlist == null;
        if (create) {
            playlist = new Catalogue.Playlist();
            playlist.id = String.valueOf(mNextPlaylistId++);
            playlist.owner = user.id;
            mPlaylists.put(playlist.id, playlist);
        }
        playlist.title = r.get("title");
        return ok(create ? "playlist created" : "playlist renamed", "playlist",
                Map.of("id", playlist.id, "title", playlist.title));
    }

    private Map<String, Object> deletePlaylist(Request r) {
        User user = userById(r.get("user_id"));
        Catalogue.Playlist playlist = mPlaylists.get(r.get("playlist_id"));
        if (user == null || playlist == null || playlist.owner != user.id) {
            return fail(403, "not your playlist");
        }
        mPlaylists.remove(playlist.id);
        mUsers.forEach(u -> u.saved.remove(playlist.id));
        return ok("playlist deleted");
    }

    private Map<String, Object> savePlaylist(Request r, boolean save) {
        User user = userById(r.get("user_id"));
        String playlistId = r.get("playlist_id");
        if (user == null) {
            return fail(404, "unknown user");
        }
        if (!mPlaylists.containsKey(playlistId)) {
            return fail(404, "no such playlist");
        }
        user.saved.remove(playlistId);
        if (save) {
            user.saved.add(0, playlistId);
        }
        return ok(save ? "playlist saved" : "playlist removed from saved");
    }

    /** The user's saved playlists (newest first) or the ones the user created (oldest first). */
    private Map<String, Object> userPlaylists(Request r, boolean saved) {
        User user = userById(r.get("user_id"));
        if (user == null) {
            return fail(404, "unknown user");
        }
        List<Catalogue.Playlist> playlists = new ArrayList<>();
        if (saved) {
            user.saved.forEach(id -> playlists.add(mPlaylists.get(id)));
        } else {
            mPlaylists.values().forEach(p -> {
                if (p.owner == user.id) {
                    playlists.add(p);
                }
            });
        }
        return ok("playlists", "items", playlists(playlists, user));
    }

    private Map<String, Object> changePlaylistTracks(Request r, boolean add) {
        User user = userById(r.get("user_id"));
        Catalogue.Playlist playlist = mPlaylists.get(r.get("playlist_id"));
        String trackId = r.get("track_id");
        if (user == null || playlist == null || playlist.owner != user.id) {
            return fail(403, "not your playlist");
        }
        if (!mCatalogue.mTracksById.containsKey(trackId)) {
            return fail(404, "no such track");
        }
        if (add == playlist.trackIds.contains(trackId)) {
            return fail(409, add ? "the track is already in this playlist" : "the track is not in this playlist");
        }
        if (add) {
            playlist.trackIds.add(trackId);
        } else {
            playlist.trackIds.remove(trackId);
        }
        return ok(add ? "added to " + playlist.title : "removed from " + playlist.title, "playlist",
                Map.of("id", playlist.id, "title", playlist.title));
    }

    // --- search and feedback ---

    private Map<String, Object> addSearchTerm(Request r) {
        String term = r.get("searched");
        if (term.isEmpty()) {
            return fail(400, "empty search term");
        }
        List<String> recent = mRecentTerms.computeIfAbsent(r.mToken, t -> new ArrayList<>());
        recent.removeIf(term::equalsIgnoreCase);
        recent.add(0, term);
        mTermCounts.merge(term.toLowerCase(), 1, Integer::sum);
        return ok("search term saved");
    }

    private Map<String, Object> searchTerms(Request r) {
        List<String> popular = new ArrayList<>(mTermCounts.keySet());
        popular.sort(Comparator.comparingInt(t -> -mTermCounts.get(t)));
        Map<String, Object> terms = new LinkedHashMap<>();
        terms.put("recent", termsJson(page(mRecentTerms.getOrDefault(r.mToken, new ArrayList<>()), "1")));
        terms.put("popular", termsJson(page(popular, "1")));
        return ok("search terms", "search_terms", terms);
    }

    private Map<String, Object> addFeedback(Request r) {
        if (r.get("feedback").isEmpty()) {
            return fail(400, "empty feedback");
        }
        mFeedback.add(new String[]{r.get("email"), r.get("feedback")});
        System.out.println("feedback from " + r.get("email") + ": " + r.get("feedback"));
        return ok("thank you for your feedback");
    }

    // ---------------------------------------------------------------------------------------------
    // JSON of catalogue items
    // ---------------------------------------------------------------------------------------------

    private String image(String kind, String id) {
        return mBaseUrl + "media/image/" + kind + "-" + id + ".png";
    }

    private List<Object> tracks(List<Catalogue.Track> tracks, Request r) {
        User user = user(r);
        List<Object> json = new ArrayList<>();
        tracks.forEach(t -> json.add(trackJson(t, user)));
        return json;
    }

    private Map<String, Object> trackJson(Catalogue.Track track, User user) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("id", track.id);
        json.put("title", track.title);
        json.put("artists", mCatalogue.artistNames(track.artistIds));
        json.put("audio_duration", String.valueOf(track.duration));
        json.put("audio_link", mBaseUrl + "media/audio/" + track.id + ".wav");
        json.put("audio_type", "wav");
        json.put("thumb_link", image("track", track.id));
        json.put("image_link", image("track", track.id));
        json.put("favourited", user != null && user.favourites.contains(track.id) ? 1 : 2);
        json.put("lyrics", track.lyrics);
        json.put("description", track.description);
        return json;
    }

    private Map<String, Object> item(String kind, String id, String title) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("id", id);
        json.put("title", title);
        json.put("thumb_link", image(kind, id));
        return json;
    }

    private List<Object> playlists(List<Catalogue.Playlist> playlists, User user) {
        List<Object> json = new ArrayList<>();
        for (Catalogue.Playlist playlist : playlists) {
            Map<String, Object> item = item("playlist", playlist.id, playlist.title);
            item.put("save", user != null && user.saved.contains(playlist.id) ? 1 : 2);
            json.add(item);
        }
        return json;
    }

    private List<Object> albums(List<Catalogue.Album> albums) {
        List<Object> json = new ArrayList<>();
        for (Catalogue.Album album : albums) {
            Map<String, Object> item = item("album", album.id, album.title);
            item.put("artist_names", mCatalogue.artistNames(album.artistIds));
            json.add(item);
        }
        return json;
    }

    private List<Object> artists(List<Catalogue.Artist> artists) {
        List<Object> json = new ArrayList<>();
        artists.forEach(a -> json.add(item("artist", a.id, a.name)));
        return json;
    }

    private List<Object> named(List<Catalogue.Named> items, String kind) {
        List<Object> json = new ArrayList<>();
        items.forEach(n -> json.add(item(kind, n.id, n.title)));
        return json;
    }

    private static List<Object> termsJson(List<String> terms) {
        List<Object> json = new ArrayList<>();
        terms.forEach(t -> json.add(Map.of("searched", t)));
        return json;
    }
}
