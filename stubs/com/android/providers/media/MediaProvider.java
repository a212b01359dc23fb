/*
 * Stand-in for the device's media store (authority "media"), which Robolectric lacks: a small
 * provider over SQLite with only the URIs and columns this app uses. The tests and the start
 * register it; the manifest does not.
 *   external/audio/media                   songs (_id, title, artist, album, album_id, duration,
 *                                          _data, is_music)
 *   external/audio/albumart[/#]            album_id and _data, the path of the picture that
 *                                          openFile serves for that album
 *   external/audio/playlists[/#]           playlists (_id, name)
 *   external/audio/playlists/#/members     members (_id, playlist_id, audio_id, play_order)
 */
package com.android.providers.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;

public class MediaProvider extends ContentProvider {
    private static final int AUDIO = 1, AUDIO_ID = 2, ART = 3, ART_ID = 4, PLAYLISTS = 5,
            PLAYLIST_ID = 6, MEMBERS = 7;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI("media", "external/audio/media", AUDIO);
        MATCHER.addURI("media", "external/audio/media/#", AUDIO_ID);
        MATCHER.addURI("media", "external/audio/albumart", ART);
        MATCHER.addURI("media", "external/audio/albumart/#", ART_ID);
        MATCHER.addURI("media", "external/audio/playlists", PLAYLISTS);
        MATCHER.addURI("media", "external/audio/playlists/#", PLAYLIST_ID);
        MATCHER.addURI("media", "external/audio/playlists/#/members", MEMBERS);
    }

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), "media.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY, title TEXT, artist TEXT,"
                        + " album TEXT, album_id INTEGER, duration INTEGER, _data TEXT,"
                        + " is_music INTEGER DEFAULT 1)");
                db.execSQL("CREATE TABLE album_art (album_id INTEGER PRIMARY KEY, _data TEXT)");
                db.execSQL("CREATE TABLE playlists (_id INTEGER PRIMARY KEY, name TEXT)");
                db.execSQL("CREATE TABLE members (_id INTEGER PRIMARY KEY, playlist_id INTEGER,"
                        + " audio_id INTEGER, play_order INTEGER)");
                db.execSQL("CREATE TRIGGER playlist_cleanup AFTER DELETE ON playlists BEGIN"
                        + " DELETE FROM members WHERE playlist_id = old._id; END");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    /** The table a URI names, with the selection narrowed to the row or playlist it names. */
    private static final class Target {
        String table;
        String where;
        String[] args;
    }

    private static Target target(Uri uri, String selection, String[] selectionArgs) {
        Target t = new Target();
        String column = null;
        long id = 0;
        switch (MATCHER.match(uri)) {
            case AUDIO_ID: column = "_id"; id = ContentUris.parseId(uri); // fall through
            case AUDIO: t.table = "audio"; break;
            case ART_ID: column = "album_id"; id = ContentUris.parseId(uri); // fall through
            case ART: t.table = "album_art"; break;
            case PLAYLIST_ID: column = "_id"; id = ContentUris.parseId(uri); // fall through
            case PLAYLISTS: t.table = "playlists"; break;
            case MEMBERS: column = "playlist_id"; id = playlistId(uri); t.table = "members"; break;
            default: throw new IllegalArgumentException("Unknown URI " + uri);
        }
        t.where = selection;
        t.args = selectionArgs;
        if (column != null) {
            t.where = column + " = ?" + (selection == null ? "" : " AND (" + selection + ")");
            ArrayList<String> args = new ArrayList<>();
            args.add(String.valueOf(id));
            if (selectionArgs != null) {
                Collections.addAll(args, selectionArgs);
            }
            t.args = args.toArray(new String[0]);
        }
        return t;
    }

    private static long playlistId(Uri uri) {
        return Long.parseLong(uri.getPathSegments().get(3));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        Target t = target(uri, selection, selectionArgs);
        Cursor c = helper.getReadableDatabase().query(t.table, projection, t.where, t.args, null,
                null, sortOrder);
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        if (MATCHER.match(uri) == MEMBERS) {
            row.put("playlist_id", playlistId(uri));
        }
        long id = helper.getWritableDatabase().insertWithOnConflict(
                target(uri, null, null).table, null, row,
                SQLiteDatabase.CONFLICT_REPLACE);
        getContext().getContentResolver().notifyChange(uri, null);
        return id < 0 ? null : ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        Target t = target(uri, selection, selectionArgs);
        int n = helper.getWritableDatabase().update(t.table, values, t.where, t.args);
        getContext().getContentResolver().notifyChange(uri, null);
        return n;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        Target t = target(uri, selection, selectionArgs);
        int n = helper.getWritableDatabase().delete(t.table, t.where, t.args);
        getContext().getContentResolver().notifyChange(uri, null);
        return n;
    }

    @Override
    public String getType(Uri uri) {
        // Every URI gives a null MIME type in this stub, unlike the platform's media provider,
        // which reports a type for its audio and playlist URIs.
        return null;
    }

    /** Opens the picture file kept for an album; albums without one have no art. */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        if (MATCHER.match(uri) != ART_ID) {
            throw new FileNotFoundException(uri.toString());
        }
        Cursor c = query(uri, new String[] {"_data"}, null, null, null);
        try {
            if (!c.moveToFirst()) {
                throw new FileNotFoundException("No album art for " + uri);
            }
            return ParcelFileDescriptor.open(new File(c.getString(0)),
                    ParcelFileDescriptor.MODE_READ_ONLY);
        } finally {
            c.close();
        }
    }
}
