/*
 * Play and pause post on PLAY_PAUSE_HANDLER with the play or pause string as the message's obj,
 * while next and previous set NEXT_SONG or PREV_SONG and then post an empty message on
 * SONG_CHANGE_HANDLER. Every command first asks UtilFunctions whether myPlayService runs, and that
 * check also keeps the calls away from the two handlers while no service is playing.
 */
package com.first.patil.musicplayer;

import android.content.Context;
import android.os.Handler;

import com.first.patil.musicplayer.util.PlayerConstants;
import com.first.patil.musicplayer.util.UtilFunctions;

/**
 * Drives myPlayService through the handlers it puts in PlayerConstants; does nothing while the
 * service is not running.
 */
public class Controls {

    /**
     * Play and pause differ only in the text posted, so the handler tells them apart by that
     * string.
     */
    public static void playControl(Context context) {
        sendPlayPause(context, context.getResources().getString(R.string.play));
    }

    public static void pauseControl(Context context) {
        sendPlayPause(context, context.getResources().getString(R.string.pause));
    }

    public static void nextControl(Context context) {
        if (isPlayerRunning(context)) {
            // The flag is set before the message is queued, so it is already in place when the
            // handler runs.
            PlayerConstants.NEXT_SONG = true;
            send(PlayerConstants.SONG_CHANGE_HANDLER, null);
        }
    }

    public static void previousControl(Context context) {
        if (isPlayerRunning(context)) {
            PlayerConstants.PREV_SONG = true;
            send(PlayerConstants.SONG_CHANGE_HANDLER, null);
        }
    }

    private static void sendPlayPause(Context context, String message) {
        if (isPlayerRunning(context)) {
            send(PlayerConstants.PLAY_PAUSE_HANDLER, message);
        }
    }

    private static boolean isPlayerRunning(Context context) {
        return UtilFunctions.isServiceRunning(myPlayService.class.getName(), context);
    }

    private static void send(Handler handler, Object obj) {
        handler.sendMessage(handler.obtainMessage(0, obj));
    }
}
