/*
 * Holds one song's metadata and carries it through Intents as a Parcelable, as when the playlist
 * screen passes its song list to the player or one song to the playback service. The Parcel
 * constructor must read fields in exactly the order writeToParcel writes them: title, artist,
 * album, duration, path, album id, audio id, then the icon bitmap.
 */
package com.first.patil.musicplayer;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

public class SongDetails implements Parcelable {

    String song,Path,Album,Duration,Artist;
    int AudioId;
    long AlbumId;
    Bitmap icon;
    /**
     * Set by setIcon(int); it is not written to the parcel, so a copy rebuilt through CREATOR has
     * it as 0.
     */
    int icLauncher;

    public int getAudioId() {
        return AudioId;
    }

    public void setAudioId(int audioId) {
        AudioId = audioId;
    }

    public long getAlbumId() {
        return AlbumId;
    }

    public void setAlbumId(long albumId) {
        AlbumId = albumId;
    }

    public SongDetails(){

    }
    public SongDetails(Parcel in) {

        song = in.readString();
        Artist = in.readString();
        Album = in.readString();
        Duration = in.readString();
        Path = in.readString();
        AlbumId = in.readLong();
        AudioId = in.readInt();
        // A null icon written by writeParcelable comes back here as null.
        icon = in.readParcelable(this.getClass().getClassLoader());

    }
    public String getDuration() {
        return Duration;
    }

    public void setDuration(String duration) {
        Duration = duration;
    }


    public String getSong() {
        return song;
    }

    public void setSong(String song) {
        this.song = song;
    }

    public String getArtist() {
        return Artist;
    }

    public void setArtist(String Artist) {
        this.Artist = Artist;
    }

    public Bitmap getIcon() {
        return icon;
    }

    public void setIcon(Bitmap bitmap) {
        this.icon = bitmap;
    }

    public String getPath() {
        return Path;
    }

    public void setPath(String Path) {
        this.Path = Path;
    }

    public String getAlbum() {
        return Album;
    }

    public void setAlbum(String Album) {
        this.Album = Album;
    }


    public void setIcon(int icLauncher) {
        this.icLauncher = icLauncher;
    }


    /**
     * Used by Android to rebuild instances from a Parcel, e.g. for getParcelableArrayListExtra on
     * the receiving side.
     */
    public static final Creator CREATOR = new Creator() {
        public SongDetails createFromParcel(Parcel in) {
            return new SongDetails(in);
        }

        public SongDetails[] newArray(int size) {
            return new SongDetails[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(song);
        dest.writeString(Artist);
        dest.writeString(Album);
        dest.writeString(Duration);
        dest.writeString(Path);
        dest.writeLong(AlbumId);
        dest.writeInt(AudioId);
        dest.writeParcelable(icon, flags);
    }
}
