/*
 * Drives the player screen, the mini player, the notification and system broadcasts through
 * Robolectric, and checks the result by asking which fixture song the service's static MediaPlayer
 * is playing. Each test starts from the main screen with frames paused; play() taps a row, and
 * player() builds the requested player activity and hands the service start intent to one shared
 * ServiceController. Later taps reuse that controller, so every command reaches the same service
 * until a test sets it to null. settle() and idleFor() advance the main looper's clock, and every
 * step that sends a click or broadcast ends with settle() so its effects are delivered before the
 * next assertion.
 */
package com.first.patil.musicplayer;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.ToggleButton;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The player screen, the playback service, its notification, queue and controls. */
public class PlaybackTest extends AppTestBase {
    /**
     * The main screen built before each test; its Songs list is where taps and menus start.
     */
    private MainActivity main;
    /**
     * Null until the first player opens; holding it lets later start intents go to the running
     * service instead of creating a second one.
     */
    private ServiceController<myPlayService> service;

    @Before
    public void startMainScreen() {
        main = startMain();
        // Playback redraws the screens every tick: frames run only as a test moves the clock on.
        ShadowChoreographer.setPaused(true);
    }

    private ListView songs() {
        return (ListView) main.findViewById(R.id.list);
    }

    /** Taps the song in the Songs tab; the player opens and starts the service. */
    private MusicPlayerActivity play(int position) {
        tap(songs(), position);
        return player();
    }

    /** The player that was asked for opens and starts the service. */
    private MusicPlayerActivity player() {
        MusicPlayerActivity player =
                Robolectric.buildActivity(MusicPlayerActivity.class, nextActivity()).setup().get();
        // Pops the intent the player activity sent to start the service; the controller then runs
        // that intent as a start command.
        Intent start = shadowOf(app).getNextStartedService();
        if (service == null) {
            // Only the first player of a test, or one after the field was reset, creates a
            // service; later ones just swap in the new intent.
            service = Robolectric.buildService(myPlayService.class, start).create();
        } else {
            service.withIntent(start);
        }
        // Runs onStartCommand with flags 0 and start id 1, as the system would after startService.
        service.startCommand(0, 1);
        serviceRuns(true);
        settle();
        return player;
    }

    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Lets what a step started go through: each idle runs one tick and delivers what was sent. */
    private static void settle() {
        // Thirty rounds move the clock only 30 ms in all, so tests that need playback time to pass
        // call idleFor with their own amount.
        for (int i = 0; i < 30; i++) {
            idleFor(1);
        }
    }

    private static String playing() {
        // Checked first, so a paused player reports "paused" whatever its source is.
        if (!myPlayService.mediaPlayer.isPlaying()) {
            return "paused";
        }
        DataSource source = shadowOf(myPlayService.mediaPlayer).getDataSource();
        // Compares the player's data source with the one built from each fixture title's path; any
        // other source, such as the recording, gives "unknown".
        for (String[] song : MediaFixture.SONGS) {
            if (source.equals(DataSource.toDataSource(path(song[0])))) {
                return song[0];
            }
        }
        return "unknown";
    }

    private static void click(View screen, int id) {
        // Clicks the view directly, as a tap would, then settles so the service has acted before
        // the caller asserts.
        screen.findViewById(id).performClick();
        settle();
    }

    private void mediaKey(int keyCode) {
        // Sends a key-down media button event the way a headset or remote would, to whatever
        // receiver listens for ACTION_MEDIA_BUTTON.
        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT,
                new KeyEvent(KeyEvent.ACTION_DOWN, keyCode)));
        settle();
    }

    private void action(String name) {
        // Broadcasts the app's own action names, such as "play" or "next", as the notification
        // buttons would.
        app.sendBroadcast(new Intent("com.first.patil.musicplayer." + name));
        settle();
    }

    @Test
    public void tappedSongPlaysAndThePlayerFollowsAndDrivesTheService() {
        MusicPlayerActivity player = play(1);
        View screen = player.getWindow().getDecorView();
        assertEquals("Morning Road", playing());
        // 2100 ms is just past two seconds, so the time label should read 0:02.
        idleFor(2100);
        settle();
        SeekBar seekBar = (SeekBar) screen.findViewById(R.id.seekBar);
        // Row 1 lasts DURATION plus 1000 ms, 186000 ms, which the total label shows as 3:06.
        assertEquals(MediaFixture.DURATION + 1000, seekBar.getMax());
        assertEquals("0:02", LibraryTest.text(screen, R.id.timeLabel));
        assertEquals("3:06", LibraryTest.text(screen, R.id.totalTimeLabel));
        assertEquals("Alma", LibraryTest.text(screen, R.id.artist_name));

        click(screen, R.id.btnPause);
        assertEquals("paused", playing());
        click(screen, R.id.btnPause);
        assertEquals("Morning Road", playing());
        click(screen, R.id.btnNext);
        assertEquals("Night Train", playing());
        assertEquals("Night Train", LibraryTest.text(screen, R.id.song_title));
        // Builds the player again with a saved-state Bundle, as after a screen turn.
        Robolectric.buildActivity(MusicPlayerActivity.class, player.getIntent()).setup(new Bundle());
        assertNull(shadowOf(app).getNextStartedService());  // turned: nothing starts again
        settle();
        assertEquals("Night Train", playing());
        click(screen, R.id.btnPrevious);
        assertEquals("Morning Road", playing());

        // Calls the listener with fromUser true, as a drag would, so the service seeks to 60000
        // ms.
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 60000, true);
        settle();
        assertTrue(myPlayService.mediaPlayer.getCurrentPosition() >= 60000);

        // Tapping another row while the service runs re-commands the same service with the new
        // song.
        View again = play(2).getWindow().getDecorView();
        assertEquals("Night Train", playing());
        click(again, R.id.btnNext);
        assertEquals("Quiet Harbour", playing());
    }

    @Test
    public void songEndsIntoTheNextWrapsRepeatsAndShuffles() {
        MusicPlayerActivity player = play(2);
        View screen = player.getWindow().getDecorView();
        SeekBar seekBar = (SeekBar) screen.findViewById(R.id.seekBar);
        // Night Train, then Next, gives Quiet Harbour, the last song; its end wraps to Blue Sky
        // and the following end plays Morning Road.
        click(screen, R.id.btnNext);
        toEnd(seekBar);
        assertEquals("Blue Sky", playing());
        toEnd(seekBar);
        assertEquals("Morning Road", playing());

        click(screen, R.id.btnRepeat);
        // opened again from the notification, the screen shows and keeps the service's modes
        screen = Robolectric.buildActivity(MusicPlayerActivity.class).setup().get().getWindow().getDecorView();
        settle();
        assertTrue(((ToggleButton) screen.findViewById(R.id.btnRepeat)).isChecked());
        // Two pause clicks leave the song playing again before it is run to its end.
        click(screen, R.id.btnPause);
        click(screen, R.id.btnPause);
        toEnd(seekBar);
        assertEquals("Morning Road", playing());

        click(screen, R.id.btnRepeat);
        click(screen, R.id.btnShuffle);
        toEnd(seekBar);
        // Shuffle picks at random, so only membership in the song list is checked.
        assertTrue(titles(MainActivity.mSongDetails).contains(playing()));
    }

    /** Moves the seek bar near the end of the song and lets it end. */
    private static void toEnd(SeekBar seekBar) {
        settle();
        // Seeking 200 ms before the end and then idling 300 ms lets playback pass the end so the
        // completion handling runs; for Night Train that is 187000 - 200 = 186800.
        int end = myPlayService.mediaPlayer.getDuration() - 200;
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, end, true);
        settle();
        idleFor(300);
        settle();
    }

    @Test
    public void notificationShowsTheSongAndItsButtonsWork() {
        play(0);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // 260 is the id the service posts its notification under; the same id is read again after
        // the service is replaced.
        Notification notification = shadowOf(manager).getNotification(260);
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        FrameLayout shade = new FrameLayout(app);
        // Inflates the notification's remote views into a real layout so its texts, art and
        // buttons can be read and clicked like the shade's.
        View view = notification.contentView.apply(app, shade);
        assertEquals("Blue Sky", LibraryTest.text(view, R.id.song_title));
        // the album's art, not the placeholder
        assertEquals(LibraryTest.ART, LibraryTest.pixel(view, R.id.album_art));

        click(view, R.id.btnNext);
        assertEquals("Morning Road", playing());
        click(view, R.id.btnPrevious);
        assertEquals("Blue Sky", playing());
        click(view, R.id.btnPause);
        assertEquals("paused", playing());

        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        View player = Robolectric.buildActivity(MusicPlayerActivity.class, open).setup().get()
                .getWindow().getDecorView();
        // Opening the player from the notification must not start the service again; it shows what
        // the running service already plays.
        assertNull(shadowOf(app).getNextStartedService());
        settle();
        assertEquals("Blue Sky", LibraryTest.text(player, R.id.song_title));
        assertEquals("Alma", LibraryTest.text(player, R.id.artist_name));
        // The old notification view still works: its pause button toggles the paused song back on.
        click(view, R.id.btnPause);
        assertEquals("Blue Sky", playing());

        // The view is inflated again before cancel; cancelling pauses playback and removes every
        // notification.
        click(notification.contentView.apply(app, shade), R.id.btnCancel);
        assertEquals("paused", playing());
        assertEquals(0, shadowOf(manager).size());
    }

    @Test
    public void menusQueueSongsNextOrAtTheEnd() {
        MusicPlayerActivity player = play(0);
        View screen = player.getWindow().getDecorView();
        // Queue starts Blue Sky, Morning Road, Night Train, Quiet Harbour; "play next" on Quiet
        // Harbour puts it after Blue Sky, and "add to queue" on Morning Road moves it to the end,
        // giving Quiet Harbour, Night Train, Morning Road.
        overflow(songs(), 3, R.id.play_next);
        settle();
        overflow(songs(), 1, R.id.add_to_queue);
        settle();
        click(screen, R.id.btnNext);
        assertEquals("Quiet Harbour", playing());
        click(screen, R.id.btnNext);
        assertEquals("Night Train", playing());
        click(screen, R.id.btnNext);
        assertEquals("Morning Road", playing());

        overflow(LibraryTest.tab(main, 1), 0, R.id.play_next);
        settle();
        click(screen, R.id.btnNext);
        assertEquals("Blue Sky", playing());

        // a playlist that holds a song twice: "play next" moves both copies
        overflow(songs(), 2, R.id.add_to_playlist);
        // Picks the first entry in the playlist dialog, adding Night Train once more.
        pickInDialog(0);
        overflow(LibraryTest.tab(main, 3), 0, R.id.play);
        // The playlist's play opens a player through player(), so the same service gets a new
        // start intent.
        screen = player().getWindow().getDecorView();
        overflow(songs(), 2, R.id.play_next);
        settle();
        click(screen, R.id.btnNext);
        assertEquals("Night Train", playing());
        click(screen, R.id.btnNext);
        assertEquals("Blue Sky", playing());
    }

    @Test
    public void multiSelectAndLongPressQueueSongsAfterTheCurrentOne() {
        MusicPlayerActivity player = play(0);
        View screen = player.getWindow().getDecorView();
        main.findViewById(R.id.btnOptions).performClick();
        main.findViewById(R.id.btnMultiSelect).performClick();
        tap(songs(), 0);  // the tap that opened the player left its row checked
        tap(songs(), 3);
        main.findViewById(R.id.btnAddToQueue).performClick();
        settle();
        // Long-pressing Night Train and taking the first menu entry queues it after the current
        // song, ahead of Quiet Harbour from the multi-select, as the two Next clicks check.
        songs().showContextMenuForChild(row(songs(), 2));
        pickInDialog(0);
        settle();
        click(screen, R.id.btnNext);
        assertEquals("Night Train", playing());
        click(screen, R.id.btnNext);
        assertEquals("Quiet Harbour", playing());
    }

    @Test
    public void miniPlayerShowsThePlayingSongAndDrivesTheService() {
        play(2);
        settle();
        View mini = main.findViewById(R.id.music_layout);
        // The mini player appears on the main screen only after a song has started.
        assertEquals(View.VISIBLE, mini.getVisibility());
        assertEquals("Night Train", LibraryTest.text(mini, R.id.song_title));
        assertEquals("Boris", LibraryTest.text(mini, R.id.artist_name));

        click(mini, R.id.btnPause);
        assertEquals("paused", playing());
        settle();
        click(mini, R.id.btnPause);
        assertEquals("Night Train", playing());
        click(mini, R.id.btnNext);
        assertEquals("Quiet Harbour", playing());
        click(mini, R.id.btnPrevious);
        assertEquals("Night Train", playing());
    }

    @Test
    public void headsetUnplugAndCallsPause() {
        play(0);
        // Plugging in (state 1) leaves playback alone; only the unplug broadcast (state 0) pauses.
        app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        settle();
        assertEquals("Blue Sky", playing());
        app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
        settle();
        assertEquals("paused", playing());

        action("play");
        assertEquals("Blue Sky", playing());
        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // A ringing call pauses and the return to idle resumes the same song.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        settle();
        assertEquals("paused", playing());
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        settle();
        assertEquals("Blue Sky", playing());
    }

    @Test
    public void mediaButtonsAndNotificationActionsReachTheService() {
        play(1);
        // A second play() while the first song plays reuses the service with the new intent.
        play(0);
        mediaKey(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        assertEquals("paused", playing());
        // The headset hook key toggles playback like play/pause.
        mediaKey(KeyEvent.KEYCODE_HEADSETHOOK);
        assertEquals("Blue Sky", playing());
        mediaKey(KeyEvent.KEYCODE_MEDIA_NEXT);
        assertEquals("Morning Road", playing());
        mediaKey(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
        assertEquals("Blue Sky", playing());

        action("pause");
        assertEquals("paused", playing());
        action("play");
        assertEquals("Blue Sky", playing());
        action("next");
        assertEquals("Morning Road", playing());
        action("previous");
        assertEquals("Blue Sky", playing());

        // as on a device, a released player refuses to play
        shadowOf(myPlayService.mediaPlayer).setInvalidStateBehavior(
                ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
        // The delete action stops the service and opens the main screen in a new task, which an
        // activity started from outside an activity needs.
        action("delete");
        assertEquals(myPlayService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
        Intent home = nextActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // The controller destroys the service itself so its teardown runs and the notification is
        // removed.
        service.destroy();
        serviceRuns(false);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(manager).size());
        assertFalse(myPlayService.mediaPlayer.isPlaying());
        // After the teardown the broadcast must not reach the released player; with ASSERT set, a
        // call on it would fail the test.
        action("play");
        assertEquals("paused", playing());

        // Forces the next play() to create a fresh service rather than command the destroyed one.
        service = null;
        play(2);
        assertEquals("Night Train", playing());
        // only the new service hears the phone
        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        settle();
        assertEquals("Night Train", LibraryTest.text(
                shadowOf(manager).getNotification(260).contentView.apply(app, new FrameLayout(app)),
                R.id.song_title));
    }
}
