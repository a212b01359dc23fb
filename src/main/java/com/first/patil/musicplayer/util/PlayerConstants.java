package com.first.patil.musicplayer.util;

import android.os.Handler;

/**
 * State shared between Controls, NotificationBroadcast and myPlayService, which sets the two
 * handlers when it starts playing.
 */
public class PlayerConstants {
    /** Takes a message whose obj is the text of R.string.play or R.string.pause. */
    public static Handler PLAY_PAUSE_HANDLER;
    /** Plays the next or the previous song, as NEXT_SONG or PREV_SONG says. */
    public static Handler SONG_CHANGE_HANDLER;
    public static boolean SONG_PAUSED = true;
    public static boolean NEXT_SONG = false;
    public static boolean PREV_SONG = false;
}
