/*
 * Robolectric tests that start MainActivity over the filled media store and drive it as a user
 * would, then check both the screen and the media store. Helpers switch the pager to a tab and
 * find its fragment by the tag FragmentPagerAdapter gives it, read a view's text and one pixel of
 * its image, and check the intent the player opens with. Each startMain reloads MainActivity's
 * static lists. The assertions rest on the fixture's four songs, two albums, two artists and the
 * Favourites playlist.
 */
package com.first.patil.musicplayer;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Parcel;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.first.patil.musicplayer.util.PlayListDetails;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start, the library and its four tabs, the song lists, playlists and the theme. */
public class LibraryTest extends AppTestBase {
    /**
     * The colour the album-art checks expect at pixel (5, 5) for a song that has art; the third
     * song row is checked not to show it.
     */
    static final int ART = Color.rgb(200, 120, 40);

    static AbsListView tab(MainActivity main, int position) {
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(position);
        // Idling lets the pager create the page. FragmentPagerAdapter tags each page
        // "android:switcher:<pager id>:<position>", which the lookup rebuilds.
        idle();
        return (AbsListView) main.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":" + position).getView();
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static int pixel(View view, int id) {
        // Reads one pixel near the top-left corner of the bitmap shown in the image view.
        return ((BitmapDrawable) ((ImageView) view.findViewById(id)).getDrawable()).getBitmap()
                .getPixel(5, 5);
    }

    static List<String> extraTitles(Intent intent) {
        return titles((ArrayList<SongDetails>) intent.getSerializableExtra("SongList"));
    }

    void assertPlayerOpens(int songIndex, List<String> songs) {
        // The next started activity must be the player, with the expected start index and the song
        // titles in order.
        Intent player = nextActivity();
        assertEquals(MusicPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(songIndex, player.getIntExtra("songIndex", -1));
        assertEquals(songs, extraTitles(player));
    }

    /** Milliseconds until the splash opens the main screen. */
    long splashWait(boolean touch) throws InterruptedException {
        // Real time is measured: the loop polls every 10 ms for up to 500 rounds, about 5 seconds,
        // until the splash finishes.
        long start = System.nanoTime();
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        if (touch) {
            // A touch-down at (5, 5) is sent as soon as the splash is set up.
            splash.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        }
        for (int i = 0; i < 500 && !splash.isFinishing(); i++) {
            Thread.sleep(10);
        }
        assertEquals(MainActivity.class.getName(), nextActivity().getComponent().getClassName());
        // Nanoseconds divided by 1,000,000 give milliseconds.
        return (System.nanoTime() - start) / 1000000;
    }

    @Test
    public void splashOpensMainAfterAboutASecondOrSoonerOnTouchAndNotAfterBack() throws Exception {
        // Without a touch the wait lasts at least 1000 ms, while a touch cuts it to under 600 ms.
        assertTrue(splashWait(false) >= 1000);
        assertTrue(splashWait(true) < 600);
        // After back, a 1300 ms sleep outlasts the normal wait, and still no main screen may
        // start.
        Robolectric.buildActivity(Splash.class).setup().get().onBackPressed();
        Thread.sleep(1300);
        assertNull(nextActivity());
    }

    @Test
    public void songsAndPlaylistsSurviveTheParcelsIntentsCarryThemIn() {
        MainActivity.loadLibrary(app);
        // One parcel carries the song list followed by one playlist, and both are read back in the
        // same order from position 0.
        Parcel parcel = Parcel.obtain();
        parcel.writeTypedList(MainActivity.mSongDetails);
        MainActivity.playListDetailes.get(0).writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        ArrayList<SongDetails> songs = parcel.createTypedArrayList(SongDetails.CREATOR);
        // Index 3 is the last of the four songs in title order.
        SongDetails last = songs.get(3);
        assertEquals(list("Quiet Harbour", "Boris", "Late Hours", "3:08", path("Quiet Harbour")),
                list(last.getSong(), last.getArtist(), last.getAlbum(), last.getDuration(), last.getPath()));
        assertEquals(4, last.getAudioId());
        assertEquals(2, last.getAlbumId());
        PlayListDetails playlist = (PlayListDetails) PlayListDetails.CREATOR.createFromParcel(parcel);
        assertEquals("Favourites", playlist.getPlayList());
        assertEquals(1, playlist.getPlayListId());
        parcel.recycle();
    }

    @Test
    public void libraryIsReadFromTheMediaStoreIntoFourTabs() {
        MainActivity main = startMain();
        List<String> songs = list("Blue Sky", "Morning Road", "Night Train", "Quiet Harbour");
        assertEquals(songs, titles(MainActivity.mSongDetails));
        assertEquals("3:05", MainActivity.mSongDetails.get(0).getDuration());
        assertEquals("First Light", MainActivity.albumArraylist.get(0).getName());
        // Albums are in name order, so index 1 is Late Hours, with its songs in title order.
        assertEquals(list("Night Train", "Quiet Harbour"),
                titles(MainActivity.albumArraylist.get(1).getSongList()));
        // Sorting artists by name puts Boris second.
        assertEquals("Boris", MainActivity.mArtistListSorted.get(1).getName());
        assertEquals(2, MainActivity.mArtistListSorted.size());
        assertEquals("Favourites", MainActivity.playListDetailes.get(0).getPlayList());
        assertEquals(list("Blue Sky", "Night Train"), titles(MainActivity.mPlayList.get(0)));
        ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals("Playlists", pager.getAdapter().getPageTitle(3));
    }

    @Test
    public void songRowsShowTitleArtistDurationAndArtAndATapOpensThePlayer() {
        MainActivity main = startMain();
        ListView songs = (ListView) main.findViewById(R.id.list);
        View first = row(songs, 0);
        assertEquals("Blue Sky", text(first, R.id.song_title));
        assertEquals("Alma", text(first, R.id.artist_name));
        assertEquals("3:05", text(first, R.id.timeLabel));
        // The first row shows the fixture's art, and the third shows the default image instead.
        assertEquals(ART, pixel(first, R.id.album_image));
        assertNotEquals(ART, pixel(row(songs, 2), R.id.album_image));

        // Tapping the third row opens the player at index 2 with the whole song list.
        tap(songs, 2);
        assertPlayerOpens(2, titles(MainActivity.mSongDetails));
    }

    @Test
    public void searchFiltersSongsByTitle() {
        MainActivity main = startMain();
        ListView songs = (ListView) main.findViewById(R.id.list);
        main.findViewById(R.id.btnOptions).performClick();
        main.findViewById(R.id.btnSearchEnable).performClick();
        EditText search = (EditText) main.findViewById(R.id.searchView);
        assertEquals(View.VISIBLE, search.getVisibility());
        // Matching ignores case, so "NIGHT" finds Night Train.
        search.setText("NIGHT");
        assertEquals(1, songs.getAdapter().getCount());
        assertEquals("Night Train", text(row(songs, 0), R.id.song_title));
        // An empty query brings back all four songs.
        search.setText("");
        assertEquals(4, songs.getAdapter().getCount());
    }

    @Test
    public void multiSelectPlaysTheCheckedSongsOrAsksForSome() {
        MainActivity main = startMain();
        ListView songs = (ListView) main.findViewById(R.id.list);
        main.findViewById(R.id.btnOptions).performClick();
        main.findViewById(R.id.btnMultiSelect).performClick();
        // With nothing checked, Play Selected only shows a toast and starts nothing.
        main.findViewById(R.id.btnPlaySelected).performClick();
        assertEquals("Please Select Songs to be Played", ShadowToast.getTextOfLatestToast());
        assertNull(nextActivity());

        // In multi-select mode these taps check rows rather than open the player, as the later
        // assertPlayerOpens shows.
        tap(songs, 1);
        tap(songs, 3);
        // a swipe to Playlists and back, ended, keeps the page, its checks and its buttons
        ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
        pager.setCurrentItem(3, false);
        pager.setCurrentItem(0, false);
        idle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.btnPlaySelected).getVisibility());
        main.findViewById(R.id.btnPlaySelected).performClick();
        // The player gets only the checked songs, in list order, starting at index 0.
        assertPlayerOpens(0, list("Morning Road", "Quiet Harbour"));
    }

    @Test
    public void longPressDeletesASongFromTheListAndItsSearch() {
        MainActivity main = startMain();
        ListView songs = (ListView) main.findViewById(R.id.list);
        // The long press opens the context dialog, where item 1 deletes the song.
        songs.showContextMenuForChild(row(songs, 1));
        pickInDialog(1);
        // The deletion removes the song from MainActivity's shared list as well as from the
        // adapter.
        assertEquals(list("Blue Sky", "Night Train", "Quiet Harbour"), titles(MainActivity.mSongDetails));
        assertEquals(3, songs.getAdapter().getCount());
        main.findViewById(R.id.btnOptions).performClick();
        main.findViewById(R.id.btnSearchEnable).performClick();
        EditText search = (EditText) main.findViewById(R.id.searchView);
        search.setText("road");  // the deleted song comes back with no search
        assertEquals(0, songs.getAdapter().getCount());
        search.setText("");
        assertEquals(3, songs.getAdapter().getCount());
    }

    @Test
    public void songMenuPlaysAndAddsToAPlaylistOrANewOne() {
        // Adds a second song titled Night Train, by Cleo, to the store before the screen starts,
        // so five songs load.
        MediaFixture.addSong(app, "Night Train", "Cleo", "Live", "4", 200000, 1);
        MainActivity main = startMain();
        ListView songs = (ListView) main.findViewById(R.id.list);
        overflow(songs, 3, R.id.play);  // the second of two songs with one title
        assertPlayerOpens(3, titles(MainActivity.mSongDetails));

        // Row 1, Morning Road, goes to the existing playlist at index 0, Favourites, after its two
        // members.
        overflow(songs, 1, R.id.add_to_playlist);
        pickInDialog(0);
        // Row 2 goes to a new playlist through dialog item 1 and a typed name.
        overflow(songs, 2, R.id.add_to_playlist);
        pickInDialog(1);
        typeInDialog("Evening");
        // The stored playlists come back sorted by name, so Evening comes before Favourites.
        List<String> stored = list("Evening: Night Train", "Favourites: Blue Sky, Night Train, Morning Road");
        assertEquals(stored, storedPlaylists());
        // Adding to Favourites also grows the in-memory list, from 2 songs to 3.
        assertEquals(3, MainActivity.mPlayList.get(0).size());
        AbsListView playlists = tab(main, 3);
        assertEquals("Evening", text(row(playlists, 1), R.id.string_item));

        // A fresh start reloads from the media store, where name order puts Evening first.
        startMain();
        assertEquals("Evening", MainActivity.playListDetailes.get(0).getPlayList());
    }

    @Test
    public void albumGridOpensTheAlbumWhoseRowsOpenThePlayer() {
        AbsListView albums = tab(startMain(), 1);
        assertEquals(2, albums.getCount());
        assertEquals("First Light", text(row(albums, 0), R.id.nameLabel));
        assertEquals(ART, pixel(row(albums, 0), R.id.userImageView));

        // Tapping album 1, Late Hours, opens AlbumSongList with its two songs.
        tap(albums, 1);
        Intent open = nextActivity();
        assertEquals(AlbumSongList.class.getName(), open.getComponent().getClassName());
        assertEquals("Late Hours", open.getStringExtra("pageTitle"));
        AlbumSongList album = Robolectric.buildActivity(AlbumSongList.class, open).setup().get();
        assertEquals("2 tracks", text(album.getWindow().getDecorView(), R.id.num_tracks));
        assertEquals(2, album.getListView().getChildCount());  // as laid out on the screen
        tap(album.getListView(), 1);
        assertPlayerOpens(1, list("Night Train", "Quiet Harbour"));
    }

    @Test
    public void albumMenuPlaysTheAlbumOrMakesAPlaylistOfIt() {
        AbsListView albums = tab(startMain(), 1);
        // Play in the album menu starts the album's songs at index 0.
        overflow(albums, 1, R.id.play);
        assertPlayerOpens(0, list("Night Train", "Quiet Harbour"));

        overflow(albums, 1, R.id.add_to_playlist);
        pickInDialog(1);
        typeInDialog("Late");
        // Late sorts after Favourites, so it is at index 1 both in the store and in mPlayList.
        assertEquals("Late: Night Train, Quiet Harbour", storedPlaylists().get(1));
        assertEquals(list("Night Train", "Quiet Harbour"), titles(MainActivity.mPlayList.get(1)));
    }

    @Test
    public void artistListOpensTheArtistsSongsAndItsMenuFillsAPlaylist() {
        AbsListView artists = tab(startMain(), 2);
        assertEquals("Boris", text(row(artists, 1), R.id.string_item));
        assertEquals(ART, pixel(row(artists, 0), R.id.album_image));
        // Artist 0 opens in GnericSongList, whose rows open the player on that artist's songs.
        tap(artists, 0);
        Intent open = nextActivity();
        assertEquals(GnericSongList.class.getName(), open.getComponent().getClassName());
        GnericSongList artist = Robolectric.buildActivity(GnericSongList.class, open).setup().get();
        assertEquals(2, artist.getListView().getChildCount());
        tap(artist.getListView(), 1);
        assertPlayerOpens(1, list("Blue Sky", "Morning Road"));

        // Adding Boris's songs to Favourites appends them in title order after the two existing
        // members.
        overflow(artists, 1, R.id.add_to_playlist);
        pickInDialog(0);
        assertEquals(list("Favourites: Blue Sky, Night Train, Night Train, Quiet Harbour"), storedPlaylists());
    }

    @Test
    public void playlistOpensItsSongsWhichPlayOrLeaveIt() {
        MediaFixture.addSong(app, "Night Train", "Cleo", "Live", "4", 200000, 1);
        // Appends audio id 6 to playlist id 1 directly in the media store before the screen
        // starts.
        MainActivity.addToPlaylist(app, new int[] {6}, 1);
        AbsListView playlists = tab(startMain(), 3);
        assertEquals("Favourites", text(row(playlists, 0), R.id.string_item));
        tap(playlists, 0);
        Intent open = nextActivity();
        assertEquals("Favourites", open.getStringExtra("pageTitle"));
        CustomSongList playlist = Robolectric.buildActivity(CustomSongList.class, open).setup().get();
        // Three rows, because the playlist now holds two songs with the same title.
        assertEquals(3, playlist.getListView().getChildCount());
        tap(playlist.getListView(), 1);
        List<String> songs = list("Blue Sky", "Night Train", "Night Train");
        assertPlayerOpens(1, songs);
        // of two songs with one title, the menu acts on the one picked
        overflow(playlist.getListView(), 2, R.id.play);
        assertPlayerOpens(2, songs);
        overflow(playlist.getListView(), 2, R.id.remove_from_playlist);
        assertEquals(list("Favourites: Blue Sky, Night Train"), storedPlaylists());
        // The Night Train row that remains shows Boris, so the removal took the row that was
        // picked.
        assertEquals("Boris", text(row(playlist.getListView(), 1), R.id.artist_name));

        // Removing row 0 updates the store, the open list and MainActivity.mPlayList.
        overflow(playlist.getListView(), 0, R.id.remove_from_playlist);
        assertEquals(list("Favourites: Night Train"), storedPlaylists());
        assertEquals(1, playlist.getListView().getCount());
        assertEquals(list("Night Train"), titles(MainActivity.mPlayList.get(0)));

        // Emptying the playlist and playing it gives the player an empty list, so it starts no
        // service.
        overflow(playlist.getListView(), 0, R.id.remove_from_playlist);
        overflow(playlists, 0, R.id.play);
        Intent empty = nextActivity();
        Robolectric.buildActivity(MusicPlayerActivity.class, empty).setup();
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void playlistMenuRenamesAndRemovesThePlaylistForGood() {
        // Adds a second playlist holding audio id 4. Its in-memory entry is replaced when
        // startMain reloads the library.
        MainActivity.addPlaylist(app, "Favourites Live", new int[] {4}, new ArrayList<SongDetails>());
        AbsListView playlists = tab(startMain(), 3);
        // Renaming matches the exact name, so "Favourites Live" is left unchanged.
        overflow(playlists, 0, R.id.rename_playlist);
        typeInDialog("Best");
        assertEquals(list("Best: Blue Sky, Night Train", "Favourites Live: Quiet Harbour"), storedPlaylists());
        assertEquals("Best", text(row(playlists, 0), R.id.string_item));
        assertEquals("Favourites Live", text(row(playlists, 1), R.id.string_item));

        overflow(playlists, 0, R.id.remove_playlist);
        assertEquals(list("Favourites Live: Quiet Harbour"), storedPlaylists());
        assertEquals(1, playlists.getCount());
        // A fresh load confirms that the removal reached the store.
        startMain();
        assertEquals(1, MainActivity.playListDetailes.size());
    }

    @Test
    public void pickedColourAndBackgroundShowOnTheMainScreen() throws Exception {
        MainActivity main = startMain();
        // Menu item 0 is Settings, which opens SettingTheme.
        shadowOf(main).clickMenuItem(0);
        SettingTheme settings = Robolectric.buildActivity(SettingTheme.class, nextActivity()).setup().get();

        // A blue 20 by 20 PNG is written to the files dir and returned as the result of the
        // picker.
        File picture = new File(app.getFilesDir(), "back.png");
        Bitmap blue = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        blue.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            blue.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        settings.findViewById(R.id.select_background).performClick();
        shadowOf(settings).receiveResult(shadowOf(settings).getNextStartedActivity(),
                Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // The picked bitmap is kept to compare with the background loaded later.
        Bitmap picked = ((BitmapDrawable) MainActivity.drawable_back).getBitmap();

        settings.findViewById(R.id.change_theme_layout).performClick();
        android.app.AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        View hue = picker.findViewById(yuku.ambilwarna.R.id.ambilwarna_viewHue);
        // A touch at x = 1 halfway down the hue bar picks a colour that differs from the current
        // theme.
        hue.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(),
                MotionEvent.ACTION_DOWN, 1, hue.getHeight() / 2f, 0));
        picker.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        idle();

        // Ok starts MainActivity with the colour in NewColor, and the same value is saved as
        // New_Color.
        Intent back = nextActivity();
        int colour = back.getIntExtra("NewColor", 0);
        SharedPreferences saved = app.getSharedPreferences("theme_settings", 0);
        assertEquals(colour, saved.getInt("New_Color", 0));
        assertNotEquals(MainActivity.new_color, colour);

        // Clearing the held background makes onCreate decode the saved one.
        MainActivity.drawable_back = null;
        MainActivity themed = Robolectric.buildActivity(MainActivity.class, back).setup().get();
        assertEquals(colour, ((ColorDrawable) MainActivity.slidingTabLayout.getBackground()).getColor());
        // The action bar is drawn into a bitmap, and a pixel near its corner must be the new
        // colour.
        View bar = themed.findViewById(android.support.v7.appcompat.R.id.action_bar_container);
        Bitmap shot = Bitmap.createBitmap(bar.getWidth(), bar.getHeight(), Bitmap.Config.ARGB_8888);
        bar.draw(new android.graphics.Canvas(shot));
        assertEquals(colour, shot.getPixel(2, 2));
        Bitmap background = ((BitmapDrawable) themed.findViewById(R.id.pager).getBackground()).getBitmap();
        // The pager's background must match the picked picture pixel for pixel.
        assertTrue(background.sameAs(picked));
    }
}
