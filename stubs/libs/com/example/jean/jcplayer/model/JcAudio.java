// Stand-in for JcPlayer's JcAudio: one playable track (a title and a URL or file path). Not the real library.
package com.example.jean.jcplayer.model;

/**
 * A track of the shared playlist. The title is whatever the caller passes (this app puts a whole
 * model in it as JSON); the path goes to MediaPlayer.setDataSource as it is. Equality is identity,
 * so the same instance is found again in the playlist.
 */
public class JcAudio {

    private final String mTitle;
    private final String mPath;

    private JcAudio(String title, String path) {
        mTitle = title;
        mPath = path;
    }

    public static JcAudio createFromURL(String title, String url) {
        return new JcAudio(title, url);
    }

    public static JcAudio createFromFilePath(String title, String filePath) {
        return new JcAudio(title, filePath);
    }

    public String getTitle() {
        return mTitle;
    }

    public String getPath() {
        return mPath;
    }
}
