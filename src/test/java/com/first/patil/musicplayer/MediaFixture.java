package com.first.patil.musicplayer;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;

import com.android.providers.media.MediaProvider;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Registers the media store stand-in and fills it as a device would be: four songs in two albums
 * by two artists (art for the first album only), a recording that is not music, and the playlist
 * "Favourites" with the first and the third song. Each song's file gets media info, so that
 * Robolectric's MediaPlayer can play it. The third song's file holds a picture that no decoder
 * reads.
 */
public class MediaFixture {
    static final String[][] SONGS = {
            {"Blue Sky", "Alma", "First Light", "1"},
            {"Morning Road", "Alma", "First Light", "1"},
            {"Night Train", "Boris", "Late Hours", "2"},
            {"Quiet Harbour", "Boris", "Late Hours", "2"}};
    /** Each song lasts this long plus a second for each song before it. */
    static final int DURATION = 185000;

    static void fill(Context context) throws IOException {
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        for (int i = 0; i < SONGS.length; i++) {
            addSong(context, SONGS[i][0], SONGS[i][1], SONGS[i][2], SONGS[i][3], DURATION + 1000 * i, 1);
        }
        addSong(context, "Voice Memo", "Me", "Recordings", "3", 5000, 0);
        EmbeddedPictures.PICTURES.put(new File(context.getFilesDir(), "Night Train.mp3").getPath(),
                new byte[] {1, 2, 3});

        File art = new File(context.getFilesDir(), "art1.png");
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(200, 120, 40));
        try (FileOutputStream out = new FileOutputStream(art)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ContentValues values = new ContentValues();
        values.put("album_id", 1);
        values.put("_data", art.getPath());
        context.getContentResolver().insert(Uri.parse("content://media/external/audio/albumart"),
                values);

        values = new ContentValues();
        values.put(MediaStore.Audio.Playlists.NAME, "Favourites");
        context.getContentResolver().insert(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, values);
        int[] members = {1, 3};
        for (int i = 0; i < members.length; i++) {
            values = new ContentValues();
            values.put(MediaStore.Audio.Playlists.Members.AUDIO_ID, members[i]);
            values.put(MediaStore.Audio.Playlists.Members.PLAY_ORDER, i);
            context.getContentResolver().insert(
                    MediaStore.Audio.Playlists.Members.getContentUri("external", 1), values);
        }
    }

    static void addSong(Context context, String title, String artist, String album,
                                String albumId, int duration, int isMusic) {
        String path = new File(context.getFilesDir(), title + ".mp3").getPath();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.TITLE, title);
        values.put(MediaStore.Audio.Media.ARTIST, artist);
        values.put(MediaStore.Audio.Media.ALBUM, album);
        values.put(MediaStore.Audio.Media.ALBUM_ID, Long.parseLong(albumId));
        values.put(MediaStore.Audio.Media.DURATION, duration);
        values.put(MediaStore.Audio.Media.DATA, path);
        values.put(MediaStore.Audio.Media.IS_MUSIC, isMusic);
        context.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path),
                new ShadowMediaPlayer.MediaInfo(duration, 0));
    }

    /** Robolectric's retriever with the pictures that song files hold. */
    @Implements(MediaMetadataRetriever.class)
    public static class EmbeddedPictures extends ShadowMediaMetadataRetriever {
        static final Map<String, byte[]> PICTURES = new HashMap<>();
        private String path;

        @Implementation
        protected void setDataSource(String path) {
            this.path = path;
            super.setDataSource(path);
        }

        @Implementation
        protected byte[] getEmbeddedPicture() {
            return PICTURES.get(path);
        }
    }
}
