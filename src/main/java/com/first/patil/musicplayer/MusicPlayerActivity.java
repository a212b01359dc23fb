/*
 * Shows the song that plays and sends the user's commands to the service. onCreate registers four
 * receivers on the service's broadcast actions, and onDestroy removes them. seekReceiver moves the
 * seek bar and the time labels, and statusReceiver keeps isPlaying and the repeat and shuffle
 * toggles matched to the service. songReceiver and playingReceiver change the title, artist and
 * art shown. Every button click sends one "pause" broadcast that carries the whole state: the play
 * code, the toggles' checks and the next and previous flags.
 */
package com.first.patil.musicplayer;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The player screen. Started with "SongList" and "songIndex", it starts myPlayService on them;
 * opened from the notification with no extras, or re-created, it only shows what plays. It
 * follows the service through its broadcasts and controls it through "pause" and "sendseekbar".
 */
public class MusicPlayerActivity extends Activity {
    private TextView songTitle, artistName, timeLabel, totalTimeLabel;
    private ImageView albumArt;
    private SeekBar seekBar;
    private ImageButton btnPlay;
    private ToggleButton btnRepeat, btnShuffle;
    private ImageLoader imageLoader;
    /**
     * Set only from the service's status broadcast; it decides whether the play button sends play
     * or pause.
     */
    private boolean isPlaying = false;
    /**
     * Null until a song is shown. playingReceiver fills it only while it is null, so after that
     * only songReceiver changes the song.
     */
    private SongDetails shownSong;

    private final BroadcastReceiver seekReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The position and the length arrive as decimal strings in milliseconds, and parseInt
            // throws if either one is missing.
            int position = Integer.parseInt(intent.getStringExtra("counter"));
            int max = Integer.parseInt(intent.getStringExtra("mediamax"));
            seekBar.setMax(max);
            seekBar.setProgress(position);
            // For example 65000 shows as 1:05.
            timeLabel.setText(toMinutes(position));
            totalTimeLabel.setText(toMinutes(max));
            songTitle.setText(intent.getStringExtra("songTitle"));
        }
    };

    private final BroadcastReceiver statusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A status of 2 means playing; any other value, or a missing value, shows the play
            // icon.
            isPlaying = intent.getIntExtra("pause", 0) == 2;
            btnPlay.setImageResource(isPlaying ? R.drawable.ic_pause_black : R.drawable.ic_play_black);
            btnRepeat.setChecked(intent.getBooleanExtra("isRepeat", false));
            btnShuffle.setChecked(intent.getBooleanExtra("isShuffle", false));
        }
    };

    /** The service's tick: what plays, for a screen that started nothing. */
    private final BroadcastReceiver playingReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (shownSong == null) {
                showSong((SongDetails) intent.getParcelableExtra("SongDetail"));
            }
        }
    };

    private final BroadcastReceiver songReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showSong((SongDetails) intent.getParcelableExtra("songDetail"));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_player);
        songTitle = (TextView) findViewById(R.id.song_title);
        artistName = (TextView) findViewById(R.id.artist_name);
        albumArt = (ImageView) findViewById(R.id.album_art);
        timeLabel = (TextView) findViewById(R.id.timeLabel);
        totalTimeLabel = (TextView) findViewById(R.id.totalTimeLabel);
        seekBar = (SeekBar) findViewById(R.id.seekBar);
        btnPlay = (ImageButton) findViewById(R.id.btnPause);
        btnRepeat = (ToggleButton) findViewById(R.id.btnRepeat);
        btnShuffle = (ToggleButton) findViewById(R.id.btnShuffle);
        imageLoader = new ImageLoader(this);

        btnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // the service's receiver takes 2 as pause and 1 as play
                sendControl(isPlaying ? 2 : 1, false, false);
            }
        });
        findViewById(R.id.btnNext).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Next and previous send 0 as the play code with just one of their flags set.
                sendControl(0, true, false);
            }
        });
        findViewById(R.id.btnPrevious).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendControl(0, false, true);
            }
        });
        View.OnClickListener modeListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeat and shuffle send no command of their own; the toggles' new checked states
                // go along in the broadcast.
                sendControl(0, false, false);
            }
        };
        btnRepeat.setOnClickListener(modeListener);
        btnShuffle.setOnClickListener(modeListener);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Only changes the user makes are sent, so progress set by seekReceiver is not
                // sent back to the service.
                if (fromUser) {
                    sendBroadcast(new Intent("sendseekbar").putExtra("seekpos", progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });

        // The receivers are registered before the service is started below, so its first
        // broadcasts reach this screen.
        registerReceiver(seekReceiver, new IntentFilter(myPlayService.BROADCAST_ACTION));
        registerReceiver(statusReceiver, new IntentFilter(myPlayService.MEDIA_STATUS));
        registerReceiver(songReceiver, new IntentFilter(myPlayService.CURRENT_SONG));
        registerReceiver(playingReceiver, new IntentFilter(myPlayService.MAIN_ACTIVITY));

        ArrayList<SongDetails> songs =
                (ArrayList<SongDetails>) getIntent().getSerializableExtra("SongList");
        // a re-created screen, or one with nothing to play, starts nothing
        if (songs != null && !songs.isEmpty() && savedInstanceState == null) {
            // The index defaults to 0. The song is shown before the service starts, so the screen
            // does not wait for the first broadcast.
            int songIndex = getIntent().getIntExtra("songIndex", 0);
            showSong(songs.get(songIndex));
            Intent service = new Intent(this, myPlayService.class);
            // the service's queue is its own copy, as when the list is parcelled
            service.putParcelableArrayListExtra("songList", new ArrayList<>(songs));
            service.putExtra("songIndex", songIndex);
            startService(service);
        }
    }

    @Override
    protected void onDestroy() {
        // Each of the four receivers registered in onCreate is removed here.
        unregisterReceiver(seekReceiver);
        unregisterReceiver(statusReceiver);
        unregisterReceiver(songReceiver);
        unregisterReceiver(playingReceiver);
        super.onDestroy();
    }

    private void showSong(SongDetails song) {
        shownSong = song;
        songTitle.setText(song.getSong());
        artistName.setText(song.getArtist());
        // The album art is looked up by album id under the media store's albumart URI; ImageLoader
        // shows the default image when none is there.
        imageLoader.DisplayImage("content://media/external/audio/albumart/" + song.getAlbumId(),
                albumArt);
    }

    /**
     * pause is 1 for play, 2 for pause and 0 for neither; the toggles' current checks are always
     * sent along.
     */
    private void sendControl(int pause, boolean next, boolean prev) {
        Intent intent = new Intent("pause");
        intent.putExtra("pause", pause);
        intent.putExtra("isRepeat", btnRepeat.isChecked());
        intent.putExtra("isShuffle", btnShuffle.isChecked());
        intent.putExtra("next", next);
        intent.putExtra("prev", prev);
        sendBroadcast(intent);
    }

    /** A time in milliseconds as m:ss, such as 3:05. */
    static String toMinutes(long millis) {
        // Minutes are not capped at 59, so 3725000 ms gives 62:05.
        return String.format(Locale.US, "%d:%02d", millis / 60000, millis / 1000 % 60);
    }
}
