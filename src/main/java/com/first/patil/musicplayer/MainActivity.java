/*
 * Reads the device library from the media store into static lists that other screens read, and
 * hosts the four-page pager that shows them. loadLibrary clears and refills every list, and the
 * playlist methods write their changes to the media store. addPlaylist also appends to the
 * in-memory playlist lists and refreshes the Playlists tab through playListAdapter. The lists keep
 * the last loaded library until the next load. onCreate sets the theme colour and background
 * before it colours the action bar, the tab strip and the pager.
 */
package com.first.patil.musicplayer;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import com.first.patil.musicplayer.util.PlayListDetails;

import java.util.ArrayList;
import java.util.TreeMap;

/**
 * The main screen: loads the library from the media store and shows it in four tabs, Songs,
 * Albums, Artists and Playlists, in the theme colour and over the background that SettingTheme
 * saves.
 */
public class MainActivity extends ActionBarActivity {
    /**
     * The starting intent's NewColor extra wins, then the saved New_Color, then rgb(63, 81, 181).
     */
    public static int new_color;
    /**
     * The platform status bar height in pixels, or 0 when that dimen is not found.
     */
    public static int statusbarheight;
    /**
     * Kept across activity creations: onCreate decodes the saved background only while this is
     * null, so a drawable already held is reused.
     */
    public static Drawable drawable_back;
    public static PagerTabStrip slidingTabLayout;
    /**
     * Every music song in title order; the same objects are shared with the album groups, the
     * artist groups and the playlists.
     */
    public static ArrayList<SongDetails> mSongDetails = new ArrayList<>();
    /**
     * Albums in name order, because they come from a TreeMap's values; each album's songs keep
     * title order.
     */
    public static ArrayList<SongDetailsArray> albumArraylist = new ArrayList<>();
    public static ArrayList<SongDetailsArray> mArtistListSorted = new ArrayList<>();
    /**
     * playListDetailes, mPlayList and playListNames are parallel: index i of each is the same
     * playlist, and showPlaylist adds to all three together so the indices stay aligned.
     */
    public static ArrayList<PlayListDetails> playListDetailes = new ArrayList<>();
    public static ArrayList<ArrayList<SongDetails>> mPlayList = new ArrayList<>();
    /** The names the Playlists tab shows, in the order of playListDetailes. */
    static ArrayList<String> playListNames = new ArrayList<>();
    /**
     * Set only when the Playlists tab builds its list, and null until then, which is why
     * showPlaylist checks it before notifying.
     */
    static ArtistAdapter playListAdapter;
    /**
     * Gives both the page titles and the page count.
     */
    private static final String[] TABS = {"Songs", "Albums", "Artists", "Playlists"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        SharedPreferences settings = getSharedPreferences("theme_settings", MODE_PRIVATE);
        // Takes the extra when one is passed, otherwise the saved value, otherwise the default
        // colour.
        new_color = getIntent().getIntExtra("NewColor",
                settings.getInt("New_Color", Color.rgb(63, 81, 181)));
        String savedBackground = settings.getString("BitMap", null);
        // The saved text is Base64 that is decoded into bytes and then into a bitmap; nothing is
        // decoded when no background was saved or one is already held.
        if (drawable_back == null && savedBackground != null) {
            byte[] b = Base64.decode(savedBackground, Base64.DEFAULT);
            drawable_back = new BitmapDrawable(getResources(),
                    BitmapFactory.decodeByteArray(b, 0, b.length));
        }
        // getIdentifier returns 0 when the platform has no such resource, and the height then
        // stays 0.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        statusbarheight = resourceId > 0 ? getResources().getDimensionPixelSize(resourceId) : 0;

        // The lists are filled before the pager gets its adapter, so the pages find them ready
        // when they are built.
        loadLibrary(this);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(new_color));
        slidingTabLayout = (PagerTabStrip) findViewById(R.id.tabs);
        slidingTabLayout.setBackgroundColor(new_color);
        slidingTabLayout.setTabIndicatorColor(Color.WHITE);
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pager.setBackgroundDrawable(drawable_back);
        // the four pages stay alive, so a swipe keeps the Songs page's options and checks
        pager.setOffscreenPageLimit(TABS.length - 1);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Page 0 is the songs page. Pages 1 to 3 are one LibraryTab class that reads its
                // position from the "tab" argument.
                if (position == 0) {
                    return new SongsFragment();
                }
                Fragment tab = new LibraryTab();
                Bundle args = new Bundle();
                args.putInt("tab", position);
                tab.setArguments(args);
                return tab;
            }

            @Override
            public int getCount() {
                return TABS.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TABS[position];
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add("Settings");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        startActivity(new Intent(this, SettingTheme.class));
        return true;
    }

    /**
     * Reads the songs (music only), groups them by album and by artist, and reads the playlists
     * with their members.
     */
    static void loadLibrary(Context context) {
        // Every list is cleared first, so a second call replaces the library instead of adding to
        // it.
        mSongDetails.clear();
        albumArraylist.clear();
        mArtistListSorted.clear();
        playListDetailes.clear();
        mPlayList.clear();
        playListNames.clear();
        ContentResolver resolver = context.getContentResolver();
        // TreeMaps keep the groups sorted by name. Songs arrive in title order, so each group's
        // songs end up in title order as well.
        TreeMap<String, SongDetailsArray> albums = new TreeMap<>();
        TreeMap<String, SongDetailsArray> artists = new TreeMap<>();
        // Only rows with a non-zero IS_MUSIC are read, sorted by title. The column indexes 0 to 6
        // below follow the order of this projection.
        Cursor c = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[] {
                        MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE,
                        MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.ALBUM,
                        MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.DATA,
                        MediaStore.Audio.Media.ALBUM_ID},
                MediaStore.Audio.Media.IS_MUSIC + " != 0", null, MediaStore.Audio.Media.TITLE);
        if (c != null) {
            while (c.moveToNext()) {
                SongDetails song = new SongDetails();
                song.setAudioId(c.getInt(0));
                song.setSong(c.getString(1));
                song.setArtist(c.getString(2));
                song.setAlbum(c.getString(3));
                // The duration in milliseconds becomes m:ss text, so 185000 becomes 3:05.
                song.setDuration(MusicPlayerActivity.toMinutes(c.getLong(4)));
                song.setPath(c.getString(5));
                song.setAlbumId(c.getLong(6));
                mSongDetails.add(song);
                // The same SongDetails object goes into the flat list, its album group and its
                // artist group.
                group(albums, song.getAlbum()).getSongList().add(song);
                group(artists, song.getArtist()).getSongList().add(song);
            }
            c.close();
        }
        // values() returns the groups in key order, so artist "Alma" comes before "Boris".
        albumArraylist.addAll(albums.values());
        mArtistListSorted.addAll(artists.values());

        // Playlists are read in name order, so each playlist's index in the three parallel lists
        // follows its name.
        Cursor p = resolver.query(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, new String[] {
                MediaStore.Audio.Playlists._ID, MediaStore.Audio.Playlists.NAME}, null, null,
                MediaStore.Audio.Playlists.NAME);
        if (p != null) {
            while (p.moveToNext()) {
                PlayListDetails details = new PlayListDetails();
                details.setPlayListId(p.getInt(0));
                details.setPlayList(p.getString(1));
                ArrayList<SongDetails> songs = new ArrayList<>();
                // Members come back in play order. Each AUDIO_ID is matched against the songs just
                // loaded, so an id that is not among them is skipped, and a song listed twice is
                // added twice.
                Cursor m = resolver.query(members(details.getPlayListId()),
                        new String[] {MediaStore.Audio.Playlists.Members.AUDIO_ID}, null, null,
                        MediaStore.Audio.Playlists.Members.PLAY_ORDER);
                while (m.moveToNext()) {
                    for (SongDetails song : mSongDetails) {
                        if (song.getAudioId() == m.getInt(0)) {
                            songs.add(song);
                        }
                    }
                }
                m.close();
                // Each playlist is added to the three parallel lists at once.
                showPlaylist(details, songs);
            }
            p.close();
        }
    }

    /**
     * Returns the group for this name, creating and storing it the first time, so every song with
     * the same album or artist name lands in one group.
     */
    private static SongDetailsArray group(TreeMap<String, SongDetailsArray> groups, String name) {
        SongDetailsArray songs = groups.get(name);
        if (songs == null) {
            songs = new SongDetailsArray(name);
            groups.put(name, songs);
        }
        return songs;
    }

    /**
     * Builds the members table URI for one playlist on external storage.
     */
    private static Uri members(int playlistId) {
        return MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId);
    }

    /**
     * The single point that appends to playListDetailes, mPlayList and playListNames, and it
     * refreshes the Playlists tab once that tab exists.
     */
    private static void showPlaylist(PlayListDetails details, ArrayList<SongDetails> songs) {
        playListDetailes.add(details);
        mPlayList.add(songs);
        playListNames.add(details.getPlayList());
        if (playListAdapter != null) {
            playListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Creates the playlist with these songs in the media store and shows it in the Playlists tab.
     */
    public static void addPlaylist(Context context, String name, int[] audioIds,
                                   ArrayList<SongDetails> songs) {
        // Inserts the playlist row, takes the new id from the returned URI, writes the members,
        // and then adds the playlist to the in-memory lists.
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Playlists.NAME, name);
        Uri uri = context.getContentResolver().insert(
                MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, values);
        PlayListDetails details = new PlayListDetails();
        details.setPlayList(name);
        // parseId reads the number at the end of the inserted row's URI, so a URI ending in
        // /playlists/2 gives 2.
        details.setPlayListId((int) ContentUris.parseId(uri));
        addToPlaylist(context, audioIds, details.getPlayListId());
        // The songs are copied, so later changes to the caller's list do not reach the tab.
        showPlaylist(details, new ArrayList<>(songs));
    }

    /** Appends the songs to the end of the playlist in the media store. */
    public static void addToPlaylist(Context context, int[] audioIds, int playlistId) {
        ContentResolver resolver = context.getContentResolver();
        Cursor c = resolver.query(members(playlistId),
                new String[] {MediaStore.Audio.Playlists.Members.AUDIO_ID}, null, null, null);
        // New rows start after the current member count, so a playlist with 2 members gives the
        // added songs play orders 2, 3 and so on.
        int playOrder = c.getCount();
        c.close();
        ContentValues[] rows = new ContentValues[audioIds.length];
        for (int i = 0; i < audioIds.length; i++) {
            rows[i] = new ContentValues();
            rows[i].put(MediaStore.Audio.Playlists.Members.AUDIO_ID, audioIds[i]);
            rows[i].put(MediaStore.Audio.Playlists.Members.PLAY_ORDER, playOrder + i);
        }
        // All the new member rows go to the media store in a single bulk insert.
        resolver.bulkInsert(members(playlistId), rows);
    }

    public static void renamePlaylist(Context context, String newName, String oldName) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Playlists.NAME, newName);
        // Matches the exact name, so every playlist with that name is renamed; the in-memory lists
        // are not changed here.
        context.getContentResolver().update(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
                values, MediaStore.Audio.Playlists.NAME + " = ?", new String[] {oldName});
    }

    public static void deletePlaylist(Context context, String name) {
        // Deletes by exact name and leaves the in-memory lists unchanged.
        context.getContentResolver().delete(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
                MediaStore.Audio.Playlists.NAME + " = ?", new String[] {name});
    }

    public static void deletePlaylistTracks(Context context, int audioId, int playlistId) {
        // Deletes every member row of the playlist that has this audio id.
        context.getContentResolver().delete(members(playlistId),
                MediaStore.Audio.Playlists.Members.AUDIO_ID + " = ?",
                new String[] {String.valueOf(audioId)});
    }

    /**
     * The Albums (1), Artists (2) and Playlists (3) tabs; a tap opens the songs of the album,
     * artist or playlist.
     */
    public static class LibraryTab extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            // The page position (1 to 3) that the pager stored in the arguments.
            final int tab = getArguments().getInt("tab");
            AbsListView list;
            if (tab == 1) {
                // The album grid's adapter gets each album's id as text, taken from the album's
                // first song.
                String[] albumIds = new String[albumArraylist.size()];
                for (int i = 0; i < albumIds.length; i++) {
                    albumIds[i] = String.valueOf(albumArraylist.get(i).getAlbumId());
                }
                GridView grid = new GridView(getActivity());
                grid.setNumColumns(2);
                grid.setAdapter(new NewAlbumGridAdapter(getActivity(), albumArraylist, albumIds));
                list = grid;
            } else {
                ListView listView = new ListView(getActivity());
                // For the Playlists tab the adapter is also stored in playListAdapter, so
                // showPlaylist can refresh it when a playlist is added.
                listView.setAdapter(tab == 2 ? new NewArtistAdapter(getActivity(), mArtistListSorted)
                        : (playListAdapter = new ArtistAdapter(getActivity(), playListNames, mPlayList)));
                list = listView;
            }
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent in;
                    // The position indexes playListNames and mPlayList together, which the
                    // parallel ordering makes valid.
                    if (tab == 3) {
                        in = new Intent(getActivity(), CustomSongList.class);
                        in.putExtra("pageTitle", playListNames.get(position));
                        // the screen's own copy, as when the list is parcelled
                        in.putExtra("SongList", new ArrayList<>(mPlayList.get(position)));
                    } else {
                        // Albums open AlbumSongList and artists open GnericSongList. Each gets the
                        // group's name and its own song list, not a copy.
                        SongDetailsArray songs = (tab == 1 ? albumArraylist : mArtistListSorted)
                                .get(position);
                        in = new Intent(getActivity(),
                                tab == 1 ? AlbumSongList.class : GnericSongList.class);
                        in.putExtra("pageTitle", songs.getName());
                        in.putParcelableArrayListExtra("SongList", songs.getSongList());
                    }
                    // Whichever screen is chosen is started with the title and the songs.
                    startActivity(in);
                }
            });
            return list;
        }
    }
}
