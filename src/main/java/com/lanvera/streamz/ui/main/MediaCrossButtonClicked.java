package com.lanvera.streamz.ui.main;

/**
 * Told when the small player's close button is pressed, so a screen can re-check the space it
 * keeps under its content for the player.
 */
public interface MediaCrossButtonClicked {

    void mediaCrossButtonClicked(boolean isMediaPlayerShowing);
}
