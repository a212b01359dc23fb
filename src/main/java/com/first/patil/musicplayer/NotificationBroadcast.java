/*
 * Turns hardware media-button presses and the app's own play, pause, next, previous and delete
 * actions into calls on Controls. Media buttons act only on key-down, and the headset hook and
 * play/pause keys toggle according to PlayerConstants.SONG_PAUSED. Delete stops myPlayService and
 * opens MainActivity.
 */
package com.first.patil.musicplayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;

import com.first.patil.musicplayer.util.PlayerConstants;

public class NotificationBroadcast extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(
				"android.intent.action.MEDIA_BUTTON")) {
			KeyEvent keyEvent = (KeyEvent) intent.getExtras().get(
					Intent.EXTRA_KEY_EVENT);

			// only react to the key press, not the release
			if (keyEvent.getAction() != KeyEvent.ACTION_DOWN){

				return;
			}
			switch (keyEvent.getKeyCode()) {
			case KeyEvent.KEYCODE_HEADSETHOOK:
			case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
				// Pauses while a song is playing, otherwise resumes.
				if (!PlayerConstants.SONG_PAUSED) {
					Controls.pauseControl(context);
				} else {
					Controls.playControl(context);
				}
				break;

			case KeyEvent.KEYCODE_MEDIA_NEXT:
				Log.d("TAG", "TAG: KEYCODE_MEDIA_NEXT");
				Controls.nextControl(context);
				break;

			case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
				Log.d("TAG", "TAG: KEYCODE_MEDIA_PREVIOUS");
				Controls.previousControl(context);
				break;

			}
		}
		
		
		else if (intent.getAction()
				.equals("com.first.patil.musicplayer.play")) {
			Controls.playControl(context);
		}

		else if (intent.getAction().equals(
				"com.first.patil.musicplayer.pause")) {
			Controls.pauseControl(context);
		}

		else if (intent.getAction().equals(
				"com.first.patil.musicplayer.next")) {
			Controls.nextControl(context);
		}

		else if (intent.getAction().equals(
				"com.first.patil.musicplayer.delete")) {
			
			

			// Stops the playback service first, then opens MainActivity; NEW_TASK is needed
			// because a receiver's context is not an Activity.
			Intent i = new Intent(context, myPlayService.class);
			context.stopService(i);
			Intent in=new Intent(context,MainActivity.class);
			in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(in);

		} else if (intent.getAction().equals(
				"com.first.patil.musicplayer.previous")) {
			Controls.previousControl(context);
		}
	}

	/**
	 * Returns this receiver's fully qualified class name.
	 */
	public String ComponentName() {
		return this.getClass().getName();
	}

}
