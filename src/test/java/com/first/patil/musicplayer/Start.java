/*
 * Runs the app's real start path and reports what the user would see. The media fixture is filled
 * first, so the main screen has songs to list. The splash screen then runs, and the intent it
 * started is handed to MainActivity, so the main screen opens as it would after the splash.
 * Finally the test prints the tab titles and the song rows on screen, and renders the whole window
 * into a PNG.
 */
package com.first.patil.musicplayer;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the app under Robolectric from Splash over the media store stand-in filled by
 * MediaFixture, prints what the main screen shows and writes it to target/main-screen.png.
 * Run it with the README's start command; the test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        MediaFixture.fill(RuntimeEnvironment.getApplication());
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        Thread.sleep(1500);
        // The splash screen records the intent it started; MainActivity is built from that same
        // intent, so it gets whatever the splash set.
        Intent next = shadowOf(splash).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();

        ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
        PagerAdapter tabs = pager.getAdapter();
        StringBuilder shown = new StringBuilder("Tabs:");
        for (int i = 0; i < tabs.getCount(); i++) {
            shown.append(' ').append(tabs.getPageTitle(i));
        }
        shown.append("\nSongs:");
        ListView songs = (ListView) main.findViewById(R.id.list);
        // getChildCount counts only the rows the ListView has laid out, so songs below the visible
        // area are not printed.
        for (int i = 0; i < songs.getChildCount(); i++) {
            View row = songs.getChildAt(i);
            shown.append("\n  ").append(text(row, R.id.song_title)).append(" - ")
                    .append(text(row, R.id.artist_name)).append("  ").append(text(row, R.id.timeLabel));
        }
        System.out.println(shown);

        View screen = main.getWindow().getDecorView();
        // The decor view's size comes from the layout done by setup(); if either side were zero,
        // createBitmap would throw IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(),
                Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The relative path resolves against the working directory, and the target folder must
        // already exist, or FileOutputStream throws FileNotFoundException.
        File png = new File("target/main-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + png.getAbsolutePath());
    }

    private static CharSequence text(View row, int id) {
        // Throws NullPointerException if the row has no view with this id.
        return ((TextView) row.findViewById(id)).getText();
    }
}
