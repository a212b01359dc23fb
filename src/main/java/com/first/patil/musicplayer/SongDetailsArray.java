package com.first.patil.musicplayer;

import java.util.ArrayList;

/**
 * An album or an artist: its name, the path and album id of its first song, and its songs.
 */
public class SongDetailsArray {
    private final String name;
    private final ArrayList<SongDetails> songList = new ArrayList<>();

    public SongDetailsArray(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return songList.get(0).getPath();
    }

    public long getAlbumId() {
        return songList.get(0).getAlbumId();
    }

    public ArrayList<SongDetails> getSongList() {
        return songList;
    }
}
