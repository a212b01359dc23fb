/*
 * Holds a playlist name and its integer id, and can be passed between Android components as a
 * Parcel. writeToParcel writes the name and then the id. CREATOR rebuilds an object through the
 * Parcel constructor, which reads the two values back.
 */
package com.first.patil.musicplayer.util;

import android.os.Parcel;
import android.os.Parcelable;

public class PlayListDetails implements Parcelable {

    int playListId;

    public String getPlayList() {
        return playList;
    }

    public void setPlayList(String playList) {
        this.playList = playList;
    }

    String playList;


    public int getPlayListId() {
        return playListId;
    }

    public void setPlayListId(int playListId) {
        this.playListId = playListId;
    }


    public PlayListDetails() {

    }

    public PlayListDetails(Parcel in) {
        // Reads must follow the order used in writeToParcel, string first and then int, or each
        // field gets the other's data.
        playList = in.readString();
        playListId = in.readInt();

    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(playList);
        dest.writeInt(playListId);
    }

    public static final Parcelable.Creator CREATOR
            = new Parcelable.Creator() {
        public PlayListDetails createFromParcel(Parcel in) {
            return new PlayListDetails(in);
        }

        public PlayListDetails[] newArray(int size) {
            return new PlayListDetails[size];
        }
    };

}
