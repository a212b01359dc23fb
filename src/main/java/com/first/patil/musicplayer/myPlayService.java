package com.first.patil.musicplayer;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.RemoteControlClient;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.support.annotation.Nullable;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.util.TypedValue;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.first.patil.musicplayer.util.PlayerConstants;
import com.first.patil.musicplayer.util.UtilFunctions;

import java.io.FileDescriptor;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

public class myPlayService extends Service implements MediaPlayer.OnCompletionListener,
		MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener,
		MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnInfoListener,
		MediaPlayer.OnBufferingUpdateListener, AudioManager.OnAudioFocusChangeListener {

	/**
	 * <p>
	 * <b>mediaPlayer</b> : the single player shared by the whole application.
	 * </p>
	 */
	public static MediaPlayer mediaPlayer = new MediaPlayer();
	int intSeekPos;
	String sntSeekPos;

	/**
	 * <b>TELSERVICE</b>private TAG : tag of the LogCat entries written by
	 * the telephony handling of this service.
	 */
	private static final String TAG = "TELSERVICE";
	public static final String BROADCAST_ACTION = "seekProgress";
	public static final String MEDIA_STATUS = "media_status";
	
	public static final String CURRENT_SONG = "currentSongDetail";
	public static final String KILL_APP = "close_app";
	public static final String SONGS_FRAGMENT = "songs_fragment";
	public static final String SONGS_FRAGMENT_ALBUM_ART = "songs_fragment_album_art";
	public static final String MAIN_ACTIVITY = "main_activity";
	public static final String MAIN_ACTIVITY_ALBUM_ART = "main_activity_album_art";
	public static final String NOTIFY_PREVIOUS = "com.first.patil.musicplayer.previous";
	public static final String NOTIFY_DELETE = "com.first.patil.musicplayer.delete";
	public static final String NOTIFY_PAUSE = "com.first.patil.musicplayer.pause";
	public static final String NOTIFY_NEXT = "com.first.patil.musicplayer.next";
	public static final String NOTIFY_PLAY = "com.first.patil.musicplayer.play";

	public static final String PAUSE = "pause_not";
	public static final String PREV = "prev";
	public static final String NEXT = "next";
	public static final String CANCEL = "cancel";

	String sntAudioLink = "";
	Intent seekIntent;
	Intent mediaStatusIntent;
	Intent toSongFragment;
	Intent toSongFragmentAlbumArt;
	Intent toMainActivity;
	Intent toMainActivityAlbumArt;
	Intent killAppIntent;
	Intent currentSongIntent;
	public myPlayService() {
	}

	private final Handler handler = new Handler();
	private final int NOTI_ID = 260;
	private ArrayList<SongDetails> songsList = new ArrayList<SongDetails>();
	int currentSongIndex;
	private int songIndex = 0;
	private boolean isShuffle = false;

	private boolean isRepeat = false;

	boolean btnNextPressed = false;
	boolean btnPrevPressed = false;

	AudioManager audioManager;
	private static int songEnded;
	int mediaPosition;
	int mediaMax;

	private boolean isPausedInCall = false;

	/**
	 * <b>phoneStateListener</b> : PhoneStateListener is the class(Android
	 * provided) through which the application get the updates from the device.
	 * <ul>
	 * <li>CALL_STATE_RINGING : when call is received.</li>
	 * <li>CALL_STATE_IDLE : when the current call disconnects and device is
	 * free.</li>
	 * <li>CALL_STATE_OFFHOOK : when call is in connected state</li>
	 * </ul>
	 * </p>
	 *
	 */
	private PhoneStateListener phoneStateListener;
	/**
	 * <b>telephonyManager</b>telephony manager object is needed to find when we
	 * will have traffic on the telephone call.
	 * <p>
	 * getSystemService(TELEPHONY_SERVICE) : fetches the telephony service from
	 * the system and binds the service-provider to service variable.
	 * </p>
	 */
	private TelephonyManager telephonyManager;
	private int headsetSwitch = 1;
	private static boolean currentVersionSupportBigNotification = false;
	private static boolean currentVersionSupportLockScreenControls = false;
    private RemoteControlClient remoteControlClient;
    private ComponentName remoteComponentName;
    public ImageLoader imageLoader;

	@Override
	public void onCreate() {
		currentVersionSupportBigNotification = UtilFunctions.currentVersionSupportBigNotification();
		currentVersionSupportLockScreenControls = UtilFunctions.currentVersionSupportLockScreenControls();
		audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
		seekIntent = new Intent(BROADCAST_ACTION);
		mediaStatusIntent = new Intent(MEDIA_STATUS);
		toSongFragment = new Intent(SONGS_FRAGMENT);
		toSongFragmentAlbumArt = new Intent(SONGS_FRAGMENT_ALBUM_ART);
		toMainActivity = new Intent(MAIN_ACTIVITY);
		toMainActivityAlbumArt = new Intent(MAIN_ACTIVITY_ALBUM_ART);
		currentSongIntent = new Intent(CURRENT_SONG);
		killAppIntent = new Intent(KILL_APP);
		imageLoader = new ImageLoader(this);
		mediaPlayer.setOnSeekCompleteListener(this);
		mediaPlayer.setOnCompletionListener(this);
		mediaPlayer.setOnErrorListener(this);
		mediaPlayer.setOnPreparedListener(this);
		mediaPlayer.setOnBufferingUpdateListener(this);
		mediaPlayer.setOnSeekCompleteListener(this);
		mediaPlayer.setOnInfoListener(this);

		registerReceiver(headsetReceiver, new IntentFilter(
				"android.intent.action.HEADSET_PLUG"));
		registerReceiver(receiver, new IntentFilter("pause"));
		registerReceiver(songsFragmentReceiver,
				new IntentFilter("songs_fragment_pause"));
		registerReceiver(mainActivityReceiver, new IntentFilter(
				"main_activity_pause"));
		registerReceiver(pauseNotificationReceiver, new IntentFilter(
				"pause_not"));
		registerReceiver(prevNotificationReceiver,
				new IntentFilter("prev"));
		registerReceiver(nextNotificationReceiver,
				new IntentFilter("next"));
		registerReceiver(cancelNotificationReceiver, new IntentFilter(
				"cancel"));
		registerReceiver(addSongToQueue, new IntentFilter(
				"songs_fragment_add_queue"));
		registerReceiver(nextsongFromAdapterReceiver, new IntentFilter(
				SongsAdapter.TOSERVICE));
		registerReceiver(nextsongFromArtistAdapterReceiver, new IntentFilter(
				NewArtistAdapter.TO_SERVICE_FROM_ARTIST));
		registerReceiver(nextsongFromAlbumAdapterReceiver, new IntentFilter(
				NewAlbumGridAdapter.TO_SERVICE_FROM_ALBUM));
		registerReceiver(nextsongFromPlaylistAdapterReceiver, new IntentFilter(
				ArtistAdapter.TO_SERVICE_FROM_PLAYLIST));
		registerReceiver(broadcastReceiver, new IntentFilter("sendseekbar"));
		registerReceiver(mainActivityReceiverFull, new IntentFilter(
				"main_full_pause"));
		registerReceiver(seekbarReceiver, new IntentFilter("main_sendseekbar"));
		/**
		 * <p>Instantiate the {@link TelephonyManager} and the {@link PhoneStateListener}</p>
		 * <p>Listens to the traffic of the phone call :
		 * <ul>
		 * <li>onCallStateChanged(): this method is called whenever the {@link PhoneStateListener} receives
		 * an update</li>
		 * <li>listen() : registers the {@link PhoneStateListener} for call state changes</li>
		 * </ul>
		 *  </p>
		 *
		 */
		Log.v(TAG, "Starting telephony");
		telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		Log.v(TAG, "Starting listener");
		phoneStateListener = new PhoneStateListener() {
			/**
			 * @param state : current state of the call
			 * @param incomingNumber : incoming number from the call
			 * <p>
			 * when {@link #onCallStateChanged} event occurs, it returns the {@link #state} of the current call.
			 * </p>
			 * <ul>
			 * <li>CALL_STATE_OFFHOOK : when call is in connected state</li>
			 * <li>CALL_STATE_RINGING : when call is received.</li>
			 * <li>CALL_STATE_IDLE : when the current call disconnects and device is
			 * free.</li>
			 * </ul>
			 */
			@Override
			public void onCallStateChanged(int state, String incomingNumber) {
				Log.v(TAG, "Starting CallStateChange");

				switch (state) {
				case TelephonyManager.CALL_STATE_IDLE:
					if ((mediaPlayer != null) && isPausedInCall) {
						isPausedInCall = false;
						playMedia();
					}

					break;
				case TelephonyManager.CALL_STATE_OFFHOOK:
				case TelephonyManager.CALL_STATE_RINGING:
					if (mediaPlayer != null) {
						if (mediaPlayer.isPlaying()) {
							onPause();
							isPausedInCall = true;
						}
					}

					break;
				}

			}

		};

		/**
		 * {@link TelephonyManager#listen(PhoneStateListener, int) }
		 * listens for {@link PhoneStateListener#LISTEN_CALL_STATE}.
		 *
		 */
		telephonyManager.listen(phoneStateListener,
				PhoneStateListener.LISTEN_CALL_STATE);

	}

	@Override
	public int onStartCommand(@Nullable Intent intent, int flags, int startId) {

		if (intent == null) {
			stopSelf();
		}
		if(currentVersionSupportLockScreenControls){
			RegisterRemoteClient();
		}
		songsList = intent.getParcelableArrayListExtra("songList");
		songIndex = intent.getIntExtra("songIndex", 0);
		currentSongIndex = songIndex;

		playSong(currentSongIndex);
		setupHandler();
		initNotification();

		PlayerConstants.SONG_CHANGE_HANDLER = new Handler(
				new Handler.Callback() {

					@Override
					public boolean handleMessage(Message msg) {
						// updates the objects..when next/prev changes
						if (PlayerConstants.NEXT_SONG) {
							playNextSong();
							PlayerConstants.NEXT_SONG = false;
						}
						if (PlayerConstants.PREV_SONG) {
							playPrevSong();
							PlayerConstants.PREV_SONG = false;
						}
						return false;
					}
				});
		PlayerConstants.PLAY_PAUSE_HANDLER = new Handler(new Handler.Callback() {
			@SuppressLint("NewApi")
			@Override
			public boolean handleMessage(Message msg) {
				String message = (String) msg.obj;
				if (mediaPlayer != null) {
					if (message.equalsIgnoreCase(getResources().getString(
							R.string.play))) {
						PlayerConstants.SONG_PAUSED = false;
						if(currentVersionSupportLockScreenControls){remoteControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PLAYING);}
						onResume();
					} else if (message.equalsIgnoreCase(getResources()
							.getString(R.string.pause))) {
						PlayerConstants.SONG_PAUSED = true;
						if(currentVersionSupportLockScreenControls){	remoteControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PAUSED);	}
						onPause();
					}
					initNotification();
					Log.d("TAG", "TAG Pressed: " + message);

				}
				return false;
			}
		});
		return START_NOT_STICKY;
	}

	/**
	 * Syncs {@link PlayerConstants#SONG_PAUSED} and the lock screen playback
	 * state with the player.
	 */
	@SuppressLint("NewApi")
	public void updateLockState() {
		if (mediaPlayer.isPlaying()) {
			PlayerConstants.SONG_PAUSED = false;
			if(currentVersionSupportLockScreenControls){
				remoteControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PLAYING);
			}
		} else {
			PlayerConstants.SONG_PAUSED = true;
			if(currentVersionSupportLockScreenControls){
				remoteControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PAUSED);
			}
		}
	}

	/**
	 * <p><b>writeState(int state)</b>
	 * <ul>
	 * <li> clears the "serviceStart" sharedPreference
	 * <li> commits <b>state</b> under the key "normalStart"
	 * </ul>
	 * </p>
	 * @param state
	 */
	void writeState(int state) {
		SharedPreferences stateSP = getSharedPreferences("serviceStart",
				Context.MODE_MULTI_PROCESS);
		SharedPreferences.Editor stateSPEditor = stateSP.edit();
		stateSPEditor.clear();
		stateSPEditor.putInt("normalStart", state);
		stateSPEditor.commit();
	}

	/**
	 * <p><b>getState()</b>
	 * <ul>
	 *     <li>gets the sharedPreference "normalStart"</li>
	 * </ul>
	 * </p>
	 * @return the stored state, 1 if none was written
	 */
	int getState() {
		SharedPreferences stateSP = getApplicationContext()
				.getSharedPreferences("serviceStart", Context.MODE_MULTI_PROCESS);
		int state = stateSP.getInt("normalStart", 1);
		return state;
	}

	/**
	 * <p>Builds and shows the ongoing notification with the song title,
	 * album art and the pause/next/previous/cancel buttons.
	 * </p>
	 *
	 */
	Notification notification_t = null;
	RemoteViews notificationView_t = null;
	private void initNotification() {
		String songName = songsList.get(currentSongIndex).getSong();

		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager notificationManager = (NotificationManager) getSystemService(ns);
		Notification notification = new Notification(R.drawable.ic_launcher,
				null, System.currentTimeMillis());
		RemoteViews notificationView = new RemoteViews(getPackageName(),
				R.layout.notification_layout);
		Intent notificationIntent = new Intent().setClass(this,
				MusicPlayerActivity.class);
		notificationIntent.setAction(Intent.ACTION_MAIN);
		notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		PendingIntent pendingNotificationIntent = PendingIntent.getActivity(
				this, 1, notificationIntent, 0);
		notification.contentView = notificationView;
		notification.contentIntent = pendingNotificationIntent;

		notification.flags |= Notification.FLAG_ONGOING_EVENT;
		notification_t = notification;
		notificationView_t = notificationView;

		notification.contentView.setTextViewText(R.id.song_title, songName);

		String AlbumPath = "content://media/external/audio/albumart/"
				+ songsList.get(currentSongIndex).getAlbumId();
		Bitmap album_art_tmp = getBitmap(AlbumPath);
		if(album_art_tmp == null) {
			// fall back to the default album image
			Bitmap bmp = BitmapFactory.decodeResource(getResources(),
					R.drawable.ic_album_image);
			float ht_px = TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 60,
					getResources().getDisplayMetrics());
			float wt_px = TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 60,
					getResources().getDisplayMetrics());
			album_art_tmp = Bitmap.createScaledBitmap(bmp,
					(int) ht_px, (int) wt_px, true);
		}
		notification.contentView.setImageViewBitmap(R.id.album_art,
				album_art_tmp);


		Intent switchIntent = new Intent(PAUSE);
		if (mediaPlayer.isPlaying())
			notification.contentView.setImageViewResource(R.id.btnPause,
				R.drawable.ic_pause_white_sharp);
		else
			notification.contentView.setImageViewResource(R.id.btnPause,
				R.drawable.ic_play_white_sharp);
		PendingIntent pendingSwitchIntent = PendingIntent.getBroadcast(this,
				100, switchIntent, 0);

		// next intent
		Intent nextIntent = new Intent(NEXT);
		PendingIntent pendingNextIntent = PendingIntent.getBroadcast(this,
				100, nextIntent, 0);

		Intent prevIntent = new Intent(PREV);
		PendingIntent pendingPrevIntent = PendingIntent.getBroadcast(this,
				100, prevIntent, 0);

		Intent cancelIntent = new Intent(CANCEL);
		PendingIntent pendingCancelIntent = PendingIntent.getBroadcast(this,
				100, cancelIntent, 0);

		notificationView.setOnClickPendingIntent(R.id.btnPause,
				pendingSwitchIntent);
		notificationView.setOnClickPendingIntent(R.id.btnNext, pendingNextIntent);
		notificationView.setOnClickPendingIntent(R.id.btnPrevious,
				pendingPrevIntent);
		notificationView.setOnClickPendingIntent(R.id.btnCancel,
				pendingCancelIntent);

		notificationManager.notify(NOTI_ID, notification);
	}

	/**
	 * <b>cancelNotification()</b>
	 * <ul>
	 * <li>Cancels all the ongoing notifications</li>
	 * <li><b>RemoteControlClient</b> sets the playback state of the client to
	 * <b>PLAYSTATE_PAUSED(2)</b>
	 * <li>mediaPlayer stops</li>
	 * <li>stopMedia()</li>
	 * </ul>
	 */
	@SuppressLint("NewApi")
	private void cancelNotification() {
		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(ns);

		mNotificationManager.cancelAll();
		if (remoteControlClient != null) {
			remoteControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PAUSED);
		}
		mediaPlayer.stop();
		stopMedia();

	}

	/**
	 * <b>playNextSong()</b>
	 * <ul>
	 * <li>check for the shuffleState</li>
	 * <li>if the shuffle is activated, <b>random.number</b> is chosen and the
	 * song:corresponding to the <b>random.number</b> is played from
	 * {@link #songsList}</li>
	 * <li>if the shuffle is <b>NOT ACTIVATED</b> and
	 * <ul>
	 * <li> then current song is checked, if it is less that last song then</li>
	 * </ul>
	 * <li>currentsongIndex is incremented, and the next song is played.</li>
	 * <li>if no song is found from the above the current song index is reset to
	 * zero and the first song is played.</li>
	 *
	 * </ul>
	 *
	 */
	private void playNextSong() {
		if (isShuffle == true) {
			Random rand = new Random();
			int nxtSongIndex = rand.nextInt(songsList.size());
			playSong(nxtSongIndex);
		} else {
			// play next song
			if (currentSongIndex < (songsList.size() - 1)) {
				int nxtSongIndex = currentSongIndex + 1;
				playSong(nxtSongIndex);
			}
			// play first song
			else {
				playSong(0);
				currentSongIndex = 0;

			}
		}
		initNotification();
	}


	public void playNextSongLockScreen()
	{
		if (currentSongIndex < (songsList.size() - 1)) {
			int nxtSongIndex = currentSongIndex + 1;
			playSong(nxtSongIndex);
		}

		else {
			playSong(0);
			currentSongIndex = 0;

		}
	}

	/**
	 * <b>playPrevSong()</b>
	 * <ul>
	 * <li>check for the shuffleState</li>
	 * <li>if the shuffle is activated, <b>random.number</b> is chosen and the
	 * song:corresponding to the <b>random.number</b> is played from
	 * {@link #songsList}</li>
	 * <li>if the shuffle is <b>NOT ACTIVATED</b> and the current song is the
	 * first song, the last song (<b>songsList.size() - 1</b>) is played.</li>
	 * <li>otherwise the song before the current one is played.</li>
	 *
	 * </ul>
	 *
	 */
	private void playPrevSong() {
		if (isShuffle == true) {
			Random rand = new Random();
			int prevSongIndex = rand.nextInt(songsList.size());
			playSong(prevSongIndex);
		} else {

			if (currentSongIndex == 0) {
				int prevSongIndex = songsList.size() - 1;
				playSong(prevSongIndex);
			} else {
				int prevSongIndex = currentSongIndex - 1;
				playSong(prevSongIndex);
			}
		}
		initNotification();
	}

	/**
	 * <p>
	 * <b>playSong(int songIndex)</b>
	 * </p>
	 * <p>
	 * <b>Declare new object of type SongDetails.class :: type of the song to be
	 * played. </b> <i>songsList</i>: consists all the songs to be played. <br>
	 * <i>songIndex</i>: index of the song played from the <i>songsList</i>.
	 * <br>
	 * <i>currentSong.getPath()</i>: path of the song, which is needed by{@link MediaPlayer#setDataSource(String)}
	 * in playing the audio
	 * </p>
	 *
	 * @param songIndex
	 *            : the index of the current song playing from the <i>
	 *            songsList</i>
	 *
	 */
	@SuppressLint("NewApi")
	private void playSong(int songIndex) {
		SongDetails currentSong = songsList.get(songIndex);
		currentSongIndex = songIndex;
		/**
		 * Whenever a song is played currentSongIntent puts the data of the current song from the
		 * <b>currentSongIndex</b>.
		 *
		 */
		currentSongIntent.putExtra("songDetail",
				songsList.get(currentSongIndex));
		sendBroadcast(currentSongIntent);
		SongFragmentAlbumArt();
		try {
			if (currentVersionSupportLockScreenControls) {
				UpdateMetadata(currentSong);
				remoteControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PLAYING);
			}
			mediaPlayer.reset();
			mediaPlayer.setDataSource(currentSong.getPath());

			mediaPlayer.prepareAsync();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * <ul>
	 * <li>reads the target position from the intent extra <b>seekpos</b></li>
	 * <li>only while the mediaplayer is playing, the UI updates are paused,
	 * the player seeks and the updates are restarted</li>
	 * </ul>
	 */
	public void updateSeekPos(Intent intent) {
		int seekPos = intent.getIntExtra("seekpos", 0);
		if (mediaPlayer.isPlaying()) {
			handler.removeCallbacks(sendUpdatesToUI);
			mediaPlayer.seekTo(seekPos);
			setupHandler();
		}
	}

	private void setupHandler() {
		handler.removeCallbacks(sendUpdatesToUI);
		handler.postDelayed(sendUpdatesToUI, 1);

	}

	private void LogMediaPosition() {
		if (mediaPlayer.isPlaying()) {
			mediaPosition = mediaPlayer.getCurrentPosition();
			mediaMax = mediaPlayer.getDuration();
			seekIntent.putExtra("counter", String.valueOf(mediaPosition));
			seekIntent.putExtra("mediamax", String.valueOf(mediaMax));
			seekIntent.putExtra("song_ended", String.valueOf(songEnded));
			seekIntent.putExtra("songTitle",
					songsList.get(currentSongIndex).getSong());
			sendBroadcast(seekIntent);
		}

		SongDetails currentSong = songsList.get(currentSongIndex);
		String songArtist = currentSong.getArtist();
		// the modes the service plays with, for a player screen opened again
		mediaStatusIntent.putExtra("isRepeat", isRepeat);
		mediaStatusIntent.putExtra("isShuffle", isShuffle);

		if (mediaPlayer.isPlaying()) {

			int pause_play = 2;
			mediaStatusIntent.putExtra("pause", pause_play);
			sendBroadcast(mediaStatusIntent);

			toSongFragment.putExtra("pause", pause_play);
			toSongFragment.putExtra("SongDetail", currentSong);
			sendBroadcast(toSongFragment);

			toMainActivity.putExtra("pause", pause_play);
			toMainActivity.putExtra("SongDetail", currentSong);
			sendBroadcast(toMainActivity);
		} else {
			int pause_play = 1;
			mediaStatusIntent.putExtra("pause", pause_play);
			sendBroadcast(mediaStatusIntent);

			toSongFragment.putExtra("pause", pause_play);
			toSongFragment.putExtra("SongDetail", currentSong);
			sendBroadcast(toSongFragment);

			toMainActivity.putExtra("pause", pause_play);
			toMainActivity.putExtra("SongDetail", currentSong);
			sendBroadcast(toMainActivity);
		}

	}

	private void SongFragmentAlbumArt() {

		SongDetails currentSong = songsList.get(currentSongIndex);
		toSongFragmentAlbumArt.putExtra("SongDetail", currentSong);
		sendBroadcast(toSongFragmentAlbumArt);
		toMainActivityAlbumArt.putExtra("SongDetail", currentSong);
		sendBroadcast(toMainActivityAlbumArt);

	}

	private void addSongsListInQueue(ArrayList<SongDetails> songsNextInQueue) {
		for(int i=0;i<songsNextInQueue.size();i++)
		{
			for(int j=0;j<songsList.size();j++)
			{
				if (songsNextInQueue.get(i).getSong().equals(songsList.get(j).getSong()))
				{
					if(j!=currentSongIndex){songsList.remove(j);if(j<currentSongIndex){currentSongIndex--;}j--;}
				}
			}
		}
		int index_start_from = currentSongIndex + 1;
		for(int i=0;i<songsNextInQueue.size();i++)
		{
			songsList.add(index_start_from,songsNextInQueue.get(i));
			index_start_from = index_start_from + 1;
		}
	}

	private void addSongsListToEndInQueue(ArrayList<SongDetails> songsNextInQueue)
	{
		for(int i=0;i<songsNextInQueue.size();i++)
		{
			for(int j=0;j<songsList.size();j++)
			{
				if (songsNextInQueue.get(i).getSong().equals(songsList.get(j).getSong())) {
					if(j!=currentSongIndex){songsList.remove(j);if(j<currentSongIndex){currentSongIndex--;}j--;}
				}
			}
		}
		for(int i=0;i<songsNextInQueue.size();i++)
		{
			songsList.add(songsList.size(),songsNextInQueue.get(i));
		}
	}

	private void addSongToPlayListQueue(SongDetails nextSong) {

		songsList.add(currentSongIndex + 1, nextSong);

	}

	private void changePlayListQueue(int next_song_index) {
		SongDetails nextSong = songsList.get(next_song_index);
		songsList.add(currentSongIndex + 1, nextSong);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
			}
			mediaPlayer.release();
			// the next start of the service plays through a new player
			mediaPlayer = new MediaPlayer();
		}
		unregisterReceiver(songsFragmentReceiver);
		unregisterReceiver(mainActivityReceiver);
		unregisterReceiver(receiver);
		unregisterReceiver(broadcastReceiver);
		unregisterReceiver(pauseNotificationReceiver);
		unregisterReceiver(prevNotificationReceiver);
		unregisterReceiver(nextNotificationReceiver);
		unregisterReceiver(cancelNotificationReceiver);
		unregisterReceiver(addSongToQueue);
		unregisterReceiver(nextsongFromAdapterReceiver);
		unregisterReceiver(nextsongFromArtistAdapterReceiver);
		unregisterReceiver(nextsongFromAlbumAdapterReceiver);
		unregisterReceiver(nextsongFromPlaylistAdapterReceiver);
		unregisterReceiver(mainActivityReceiverFull);
		unregisterReceiver(seekbarReceiver);
		// stopping the phonestate listener
		if (phoneStateListener != null) {
			telephonyManager.listen(phoneStateListener,
					PhoneStateListener.LISTEN_NONE);
		}
		unregisterReceiver(headsetReceiver);
		handler.removeCallbacks(sendUpdatesToUI);
		// the ongoing notification goes with the service
		((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(NOTI_ID);

	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {

	}

	/**
	 * If repeat is on, play the current song again.
	 * else if shuffle is on, get a random position and play that song.
	 * else if neither next nor prev was pressed,
	 *  then play next song
	 * or the first song after the last one
	 * else just reset the next/prev flags.
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		if (isRepeat) {
			playSong(currentSongIndex);
		} else if (isShuffle) {
			Random rand = new Random();
			currentSongIndex = rand.nextInt(songsList.size());
			playSong(currentSongIndex);
		} else if (!btnNextPressed && !btnPrevPressed) {
			if (currentSongIndex < (songsList.size() - 1)) {
				playSong(currentSongIndex + 1);
			} else {
				// play first song
				playSong(0);
				currentSongIndex = 0;

			}
		} else {

			btnNextPressed = false;
			btnPrevPressed = false;
		}
		initNotification();

	}

	public void onPause() {
		if (mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
			updateLockState();
			updateNotificationPause();
		}
	}

	private void updateNotificationResume() {

		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager notificationManager = (NotificationManager) getSystemService(ns);
		Notification notification = notification_t;
		RemoteViews remoteViews = notificationView_t;
		remoteViews.setImageViewResource(R.id.btnPause,
				R.drawable.ic_pause_white_sharp);
		notification.contentView = remoteViews;
		notificationManager.notify(NOTI_ID, notification);

	}

	private void updateNotificationPause() {

		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager notificationManager = (NotificationManager) getSystemService(ns);
		Notification notification = notification_t;
		RemoteViews remoteViews = notificationView_t;
		remoteViews.setImageViewResource(R.id.btnPause,
				R.drawable.ic_play_white_sharp);
		notification.contentView = remoteViews;
		notificationManager.notify(NOTI_ID, notification);

	}

	public void onResume() {
		if (!mediaPlayer.isPlaying()) {
			mediaPlayer.start();
			updateLockState();
			updateNotificationResume();
		}

	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// Invoked when there has been an error during an asynchronous operation
		switch (what) {
		case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
			Toast.makeText(
					this,
					"MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK"
							+ extra, Toast.LENGTH_SHORT).show();
			break;
		case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
			Toast.makeText(this, "MEDIA_ERROR_SERVER_DIED" + extra,
					Toast.LENGTH_SHORT).show();
			break;
		case MediaPlayer.MEDIA_ERROR_UNKNOWN:
			Toast.makeText(this, "MEDIA_ERROR_UNKNOWN" + extra,
					Toast.LENGTH_SHORT).show();
			break;

		}
		return false;
	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		// Invoked to communicate some info.
		return false;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// called when the mediaplayer is ready to play.
		playMedia();
	}

	public void playMedia() {
		if (!mediaPlayer.isPlaying()) {
			mediaPlayer.start();
			updateLockState();
			initNotification();
		}
	}

	public void stopMedia() {
		if (mediaPlayer.isPlaying()) {
			mediaPlayer.stop();
		}
	}

	@Override
	public void onSeekComplete(MediaPlayer mp) {
		if (!mediaPlayer.isPlaying()) {
			playMedia();
			Toast.makeText(this, "SeekComplete", Toast.LENGTH_SHORT).show();
		}
	}

	@Nullable
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}



	@Override
	@SuppressLint("NewApi")
	public void onTaskRemoved(Intent rootIntent) {
		cancelNotification();
		super.onTaskRemoved(rootIntent);
	}


	// Registers the media button receiver and the lock screen remote control client.
	@SuppressLint("NewApi")
	private void RegisterRemoteClient() {
		remoteComponentName = new ComponentName(getApplicationContext(), new NotificationBroadcast().ComponentName());
		try {
			if (remoteControlClient == null) {
				audioManager.registerMediaButtonEventReceiver(remoteComponentName);
				Intent mediaButtonIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
				mediaButtonIntent.setComponent(remoteComponentName);
				PendingIntent mediaPendingIntent = PendingIntent.getBroadcast(this, 0, mediaButtonIntent, 0);
				remoteControlClient = new RemoteControlClient(mediaPendingIntent);
				audioManager.registerRemoteControlClient(remoteControlClient);
			}
			remoteControlClient.setTransportControlFlags
					(RemoteControlClient.FLAG_KEY_MEDIA_PLAY_PAUSE |
							RemoteControlClient.FLAG_KEY_MEDIA_STOP |
							RemoteControlClient.FLAG_KEY_MEDIA_PREVIOUS |
							RemoteControlClient.FLAG_KEY_MEDIA_NEXT);
		}catch (Exception ex)
		{

		}
	}

	public Bitmap getBitMapFromPath(String filePath)
	{
		Bitmap bmp = BitmapFactory.decodeResource(getResources(),
				R.drawable.ic_album_image);
		float ht_px = TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 60,
				getResources().getDisplayMetrics());
		float wt_px = TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 60,
				getResources().getDisplayMetrics());
		bmp = Bitmap.createScaledBitmap(bmp,
				(int) ht_px, (int) wt_px, true);

		byte[] rawArt = null;
		Bitmap art;
		BitmapFactory.Options bfo = new BitmapFactory.Options();

		MediaMetadataRetriever mMediaMetaData = new MediaMetadataRetriever();
		try
		{
			mMediaMetaData.setDataSource(filePath);
			rawArt = mMediaMetaData.getEmbeddedPicture();
			mMediaMetaData.release();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		if (rawArt != null)
		{
			art = BitmapFactory.decodeByteArray(rawArt, 0, rawArt.length, bfo);
			if (art != null) {
				bmp = Bitmap.createScaledBitmap(art,
						(int) ht_px, (int) wt_px, true);
			}
		}
		return bmp;
	}


	@SuppressLint("NewApi")
	private void UpdateMetadata(SongDetails data)
	{
		if (remoteControlClient == null) {
			return;
		}
		else {
			RemoteControlClient.MetadataEditor metadataEditor = remoteControlClient.editMetadata(true);
			metadataEditor.putString(MediaMetadataRetriever.METADATA_KEY_ALBUM, data.getAlbum());
			metadataEditor.putString(MediaMetadataRetriever.METADATA_KEY_ARTIST, data.getArtist());
			metadataEditor.putString(MediaMetadataRetriever.METADATA_KEY_TITLE, data.getSong());
			metadataEditor.apply();
			audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
		}
	}


	@Override
	public void onAudioFocusChange(int focusChange) {

	}

	private void headsetDisconnected()
	{
		onPause();
	}


	private Bitmap getBitmap(String url) {

		Bitmap bitmap = null;
		try {
			Uri sArtworkUri = Uri
					.parse(url);

			ParcelFileDescriptor pfd = this.getContentResolver()
					.openFileDescriptor(sArtworkUri, "r");

			if (pfd != null) {
				FileDescriptor fd = pfd.getFileDescriptor();
				bitmap = BitmapFactory.decodeFileDescriptor(fd);
				pfd.close();

				float ht_px = TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_DIP, 100,
						getResources().getDisplayMetrics());
				float wt_px = TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_DIP, 100,
						getResources().getDisplayMetrics());
				bitmap = Bitmap.createScaledBitmap(bitmap,
						(int) ht_px, (int) wt_px, true);
			}
			if (bitmap == null) {
				Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.ic_album_image);
				float ht_px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, getResources().getDisplayMetrics());
				float wt_px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, getResources().getDisplayMetrics());
				bitmap = Bitmap.createScaledBitmap(bmp, (int) ht_px, (int) wt_px, true);
			}

		} catch (Throwable ex) {
			// Log exception
			ex.printStackTrace();
			bitmap = null;
		}
		return bitmap;
	}


	private BroadcastReceiver nextNotificationReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String ns = Context.NOTIFICATION_SERVICE;
			NotificationManager notificationManager = (NotificationManager) getSystemService(ns);
			Notification notification = new Notification(R.drawable.ic_launcher,
					null, System.currentTimeMillis());
			RemoteViews notificationView = new RemoteViews(context.getPackageName(),
					R.layout.notification_layout);
			notification.contentView = notificationView;
			notificationManager.notify(NOTI_ID, notification);
			playNextSong();
		}
	};

	private BroadcastReceiver prevNotificationReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String ns = Context.NOTIFICATION_SERVICE;
			NotificationManager notificationManager = (NotificationManager) getSystemService(ns);
			Notification notification = new Notification(R.drawable.ic_launcher,
					null, System.currentTimeMillis());
			RemoteViews notificationView = new RemoteViews(context.getPackageName(),
					R.layout.notification_layout);
			notification.contentView = notificationView;
			notificationManager.notify(NOTI_ID, notification);
			playPrevSong();
		}
	};

	private BroadcastReceiver cancelNotificationReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			cancelNotification();
		}
	};

	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			updateSeekPos(intent);
		}

	};

	private BroadcastReceiver seekbarReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			updateSeekPos(intent);
		}

	};

	private BroadcastReceiver pauseNotificationReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (mediaPlayer.isPlaying()) {
				onPause();
			} else {
				onResume();
			}

		}
	};

	private BroadcastReceiver nextsongFromArtistAdapterReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			ArrayList<SongDetails> songsNextInQueue = intent.getParcelableArrayListExtra("next_song");
			boolean added_end = intent.getBooleanExtra("next_end",false);
			if(added_end)
			{
				addSongsListInQueue(songsNextInQueue);
			}
			else
			{
				addSongsListToEndInQueue(songsNextInQueue);
			}
		}
	};

	/**
	 * <b>nextsongFromAdapterReceiver</b>
	 * <ul>
	 * <li>adds the single song given in the <b>Intent intent</b> to the
	 * queue, right after the current song or at its end</li>
	 * </ul>
	 */
	private BroadcastReceiver nextsongFromAdapterReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			ArrayList<SongDetails> songsNextInQueue = new ArrayList<>();
			SongDetails nextSong = intent.getParcelableExtra("next_song");
			boolean added_end = intent.getBooleanExtra("next_end",false);
			songsNextInQueue.add(nextSong);
			if(added_end)
			{
				addSongsListInQueue(songsNextInQueue);
			}
			else
			{
				addSongsListToEndInQueue(songsNextInQueue);
			}
		}
	};

	private BroadcastReceiver nextsongFromAlbumAdapterReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			ArrayList<SongDetails> songsNextInQueue = intent.getParcelableArrayListExtra("next_song");
			boolean added_end = intent.getBooleanExtra("next_end",false);
			if(added_end)
			{
				addSongsListInQueue(songsNextInQueue);
			}
			else
			{
				addSongsListToEndInQueue(songsNextInQueue);
			}
		}
	};

	private BroadcastReceiver nextsongFromPlaylistAdapterReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			ArrayList<SongDetails> songsNextInQueue = intent.getParcelableArrayListExtra("next_song");
			boolean added_end = intent.getBooleanExtra("next_end",false);
			if(added_end)
			{
				addSongsListInQueue(songsNextInQueue);
			}
			else
			{
				addSongsListToEndInQueue(songsNextInQueue);
			}
		}
	};



	/**
	 * <b>receiver : BroadcastReceiver : BroadcastReceiver is listening to the pause action.
	 * <ul>
	 * <li> <b>isRepeat,isShuffle,btnNextPressed,btnPrevPressed BOOLEAN :</b> these bool values are the states for btn functions</li>
	 * <li><i>pause</i> INTEGER : pause can have : <i>PLAY(2),PAUSED(1) </i> value</li>
	 * <li> <b>Intent intent :</b> intent contains data which are to be sent to the specific broad cast taker class.</li>
	 * <li>onPause()/onResume : basic state change for media player.</li>
	 * </ul>
	 *
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {


			int pause = intent.getIntExtra("pause", 0);
			isRepeat = intent.getBooleanExtra("isRepeat", false);
			isShuffle = intent.getBooleanExtra("isShuffle", false);
			btnNextPressed = intent.getBooleanExtra("next", false);
			btnPrevPressed = intent.getBooleanExtra("prev", false);
			if (pause == 2) {
				onPause();
			} else if (pause == 1) {
				onResume();
			}
			if (btnNextPressed) {
				playNextSong();
			}
			if (btnPrevPressed) {
				playPrevSong();
			}
			// a press moves once: a song's end after it goes on as after a tap
			btnNextPressed = btnPrevPressed = false;
		}
	};

	private BroadcastReceiver mainActivityReceiverFull = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {


			int pause = intent.getIntExtra("pause", 0);
			isRepeat = intent.getBooleanExtra("isRepeat", false);
			isShuffle = intent.getBooleanExtra("isShuffle", false);
			btnNextPressed = intent.getBooleanExtra("next", false);
			btnPrevPressed = intent.getBooleanExtra("prev", false);
			if (pause == 1) {
				onPause();
			} else if (pause == 2) {
				onResume();
			}
			if (btnNextPressed) {
				playNextSong();
			}
			if (btnPrevPressed) {
				playPrevSong();
			}
			btnNextPressed = btnPrevPressed = false;
		}
	};
	/**
	 *<b>songsFragmentReceiver : BroadcastReceiver </b>
	 * <ul>
	 * <li><b>btnPrev</b>: check is the previous button is pressed.</li>
	 * <li><b>btnNext</b>: check is the next button is pressed.</li>
	 * <li>Call <b>playPrevSong()</b> / <b>playNextSong()</b></li>
	 * </ul>
	 *
	 */
	private BroadcastReceiver songsFragmentReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			int pause = intent.getIntExtra("pause", 0);
			boolean btnPrev = intent.getBooleanExtra("prev", false);
			boolean btnNext = intent.getBooleanExtra("next", false);
			if (pause == 1) {
				onPause();
			} else if (pause == 2) {
				onResume();
			}
			if (btnPrev) {
				playPrevSong();
			}
			if (btnNext) {
				playNextSong();
			}

		}
	};
	private BroadcastReceiver mainActivityReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			int pause = intent.getIntExtra("pause", 0);
			boolean btnPrev = intent.getBooleanExtra("prev", false);
			boolean btnNext = intent.getBooleanExtra("next", false);
			if (pause == 1) {
				onPause();
			} else if (pause == 2) {
				onResume();
			}
			if (btnPrev) {
				playPrevSong();
			}
			if (btnNext) {
				playNextSong();
			}

		}
	};
	private BroadcastReceiver addSongToQueue = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			ArrayList<SongDetails> songsNextInQueue = intent.getParcelableArrayListExtra("next_song_list");
			addSongsListInQueue(songsNextInQueue);

		}
	};

	private BroadcastReceiver headsetReceiver = new BroadcastReceiver() {
		private boolean headsetConnected = false;

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.hasExtra("state")) {
				if (headsetConnected && intent.getIntExtra("state", 0) == 0) {
					headsetConnected = false;
					headsetSwitch = 0;
				} else if (!headsetConnected
						&& intent.getIntExtra("state", 0) == 1) {
					headsetConnected = true;
					headsetSwitch = 1;
				}
			}
			switch (headsetSwitch) {
			case 0:
				headsetDisconnected();
				break;
			case 1:
				break;
			}
		}
	};


	private Runnable sendUpdatesToUI = new Runnable() {
		public void run() {
			LogMediaPosition();
			// re-post itself to keep sending the playback state to the UI
			handler.postDelayed(this, 1);
		}
	};
}
