/*
 * Base class for Robolectric tests of the app. Before each test it resets the held background and
 * calls MediaFixture.fill. Its helpers lay lists out at a fixed size so their rows exist, then
 * drive rows, popup items and dialogs through Robolectric shadows. They also set the
 * running-services list and read the media store's playlists back as text. The menu and dialog
 * helpers act on the most recent one shown, so each call must follow the action that opened it.
 */
package com.first.patil.musicplayer;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.PopupMenu;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Fills the media store stand-in before each test and gives the tests a user's hands: taps on
 * rows, overflow menus and dialogs.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = MediaFixture.EmbeddedPictures.class)
public abstract class AppTestBase {
    Application app;

    @Before
    public void fillMedia() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // MainActivity keeps the background in a static field, so it is cleared to keep one test's
        // picture out of the next.
        MainActivity.drawable_back = null;
        MediaFixture.fill(app);
    }

    MainActivity startMain() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The row at this position, laid out as the user sees it. */
    static View row(AbsListView list, int position) {
        // Measuring and laying the list out at 480 by 2000 pixels makes it create its row views.
        // getChildAt then needs the position made relative to the first visible row.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    static void tap(AbsListView list, int position) {
        // performItemClick runs the list's item click listener with the row, the position and the
        // id, as a real tap does.
        list.performItemClick(row(list, position), position, list.getItemIdAtPosition(position));
    }

    /** Opens the row's overflow menu and picks the item. */
    static void overflow(AbsListView list, int position, int itemId) {
        // The row's overflow button opens a PopupMenu, whose click listener is then called
        // directly with the chosen item.
        row(list, position).findViewById(R.id.listViewOverflow).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(itemId));
    }

    static void pickInDialog(int which) {
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
    }

    /** Types the text into the latest dialog's field and presses Ok. */
    static void typeInDialog(String text) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the work posted by the Ok button finish before the test
        // checks the results.
        idle();
    }

    Intent nextActivity() {
        return shadowOf(app).getNextStartedActivity();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Tells the device's activity manager that myPlayService runs, as Android would. */
    void serviceRuns(boolean runs) {
        // An empty list makes isServiceRunning return false, and one entry naming myPlayService
        // makes it return true.
        List<ActivityManager.RunningServiceInfo> services = new ArrayList<>();
        if (runs) {
            ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
            info.service = new ComponentName(app, myPlayService.class);
            services.add(info);
        }
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(services);
    }

    static List<String> titles(List<SongDetails> songs) {
        List<String> titles = new ArrayList<>();
        for (SongDetails song : songs) {
            titles.add(song.getSong());
        }
        return titles;
    }

    static String path(String title) {
        return new File(RuntimeEnvironment.getApplication().getFilesDir(), title + ".mp3").getPath();
    }

    /** The media store's playlists, each as "name: title, title". */
    List<String> storedPlaylists() {
        // Playlists are read in name order, and each one's members in play order.
        List<String> playlists = new ArrayList<>();
        Cursor p = app.getContentResolver().query(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
                new String[] {"_id", "name"}, null, null, "name");
        while (p.moveToNext()) {
            List<String> songs = new ArrayList<>();
            Cursor m = app.getContentResolver().query(
                    MediaStore.Audio.Playlists.Members.getContentUri("external", p.getLong(0)),
                    new String[] {"audio_id"}, null, null, "play_order");
            while (m.moveToNext()) {
                // Audio id n is mapped to MediaFixture.SONGS[n - 1], whose first entry is the
                // title.
                songs.add(MediaFixture.SONGS[m.getInt(0) - 1][0]);
            }
            m.close();
            playlists.add(p.getString(1) + ": " + String.join(", ", songs));
        }
        p.close();
        return playlists;
    }

    static List<String> list(String... items) {
        List<String> list = new ArrayList<>();
        Collections.addAll(list, items);
        return list;
    }
}
