/*
 * Lists artists, each row showing the name, a picture taken from the album art of the artist's
 * first song, and an overflow button whose popup menu plays, queues or adds the artist's songs to
 * a playlist. The button's tag carries the artist name; a click stores it in ArtistName, and later
 * handlers turn it into a position in mArtist and read songs at that position in
 * MainActivity.mArtistListSorted, so the two lists must share order. Queue actions broadcast
 * through the shared toservice intent, created in getView, and only while myPlayService runs. Rows
 * are coloured by the ListView's checked state on every bind.
 */
package com.first.patil.musicplayer;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.first.patil.musicplayer.util.UtilFunctions;

import java.util.ArrayList;
import java.util.List;

public class NewArtistAdapter extends ArrayAdapter<SongDetailsArray> {
    Context mContext;
    protected List<SongDetailsArray> mArtist;
    protected ArrayList<SongDetails> mSongs;
    public static String TO_SERVICE_FROM_ARTIST = "to_service_from_artist";
    /**
     * Shared by every row; each queue or play-next broadcast overwrites its "next_song" and
     * "next_end" extras.
     */
    Intent toservice;
    /**
     * Set by the overflow click and read by the menu, dialog and OK handlers, which act on the
     * artist clicked last.
     */
    String ArtistName;
    boolean next_end = false;
    public ImageLoader imageLoader;

    public NewArtistAdapter(Context context, List<SongDetailsArray> artists) {
        super(context, R.layout.song_item, artists);
        this.mContext = context;
        mArtist = artists;
        imageLoader = new ImageLoader(context);

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            convertView = inflater.inflate(R.layout.new_artist_item, null);

            holder = new ViewHolder();
            holder.nameLabel = (TextView) convertView
                    .findViewById(R.id.string_item);
            holder.overflowIcon = (ImageButton) convertView.findViewById(R.id.listViewOverflow);
            holder.imageView = (ImageView) convertView.findViewById(R.id.album_image);
            toservice = new Intent(TO_SERVICE_FROM_ARTIST);
            holder.overflowIcon.setOnClickListener(overflowClickListener);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The parent must be a ListView or this cast fails; both branches set a colour because
        // recycled rows keep whatever background they last had.
        ListView listView = (ListView) parent;
        if (listView.isItemChecked(position)) {
            convertView.setBackgroundColor(getContext().getResources().getColor(R.color.pressed_color));
        } else {
            convertView.setBackgroundColor(getContext().getResources().getColor(R.color.default_color));

        }
        String artist = mArtist.get(position).getName();
        holder.nameLabel.setText(artist);
        // The tag is reset on every bind so a recycled row's button names its current artist.
        holder.overflowIcon.setTag(artist);
        // the artist image is the album art of the artist's first song
        String AlbumPath = "content://media/external/audio/albumart/" + mArtist.get(position).getSongList().get(0).getAlbumId();
        imageLoader.DisplayImage(AlbumPath, holder.imageView);
        return convertView;
    }


    private static class ViewHolder {
        TextView nameLabel;
        ImageButton overflowIcon;
        ImageView imageView;
    }

    /**
     * Copies the artist name from the clicked button's tag into ArtistName before the menu
     * appears.
     */
    private View.OnClickListener overflowClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            PopupMenu menu = new PopupMenu(mContext, v);
            // get the pop_up menu from the menuResources
            menu.inflate(R.menu.artist_overflow_menu);
            menu.setOnMenuItemClickListener(popupMenuItemClickListener);
            ArtistName = (String) v.getTag();
            menu.show();

        }
    };

    private PopupMenu.OnMenuItemClickListener popupMenuItemClickListener = new PopupMenu.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            int artist_index = 0;
            Intent in;
            switch (item.getItemId()) {
                case R.id.play:
                    artist_index = getArtistIndexFromName(ArtistName);
                    in = new Intent(getContext(), MusicPlayerActivity.class);
                    // Starts at the artist's first song; the index from mArtist is applied to
                    // MainActivity.mArtistListSorted.
                    in.putParcelableArrayListExtra("SongList", MainActivity.mArtistListSorted.get(artist_index).getSongList());
                    in.putExtra("songIndex", 0);
                    in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    getContext().startActivity(in);


                    break;
                case R.id.add_to_queue:

                    // Add to queue sends next_end false and play next sends true; with no running
                    // service neither does anything.
                    if (UtilFunctions.isServiceRunning(myPlayService.class.getName(), getContext())) {
                        next_end = false;
                        artist_index = getArtistIndexFromName(ArtistName);
                        toservice.putExtra("next_song", MainActivity.mArtistListSorted.get(artist_index).getSongList());
                        toservice.putExtra("next_end", next_end);
                        getContext().sendBroadcast(toservice);
                    }


                    break;
                case R.id.play_next:

                    if (UtilFunctions.isServiceRunning(myPlayService.class.getName(), getContext())) {
                        next_end = true;
                        artist_index = getArtistIndexFromName(ArtistName);
                        toservice.putExtra("next_song", MainActivity.mArtistListSorted.get(artist_index).getSongList());
                        toservice.putExtra("next_end", next_end);
                        getContext().sendBroadcast(toservice);
                    }

                    break;
                case R.id.add_to_playlist:

                    artist_index = getArtistIndexFromName(ArtistName);
                    // Example: with 2 playlists the dialog shows 3 rows and row 2 creates a new
                    // one.
                    String[] list_of_playlist = new String[MainActivity.playListDetailes.size() + 1];
                    for (int i1 = 0; i1 < MainActivity.playListDetailes.size(); i1++) {
                        list_of_playlist[i1] = MainActivity.playListDetailes.get(i1).getPlayList();

                    }
                    // last entry lets the user create a new playlist
                    list_of_playlist[MainActivity.playListDetailes.size()] = "Create Playlist";
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setItems(list_of_playlist, mDialogListener);
                    AlertDialog dialog = builder.create();
                    dialog.show();


                    break;
            }
            return false;
        }

    };
    private DialogInterface.OnClickListener mDialogListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            int selectedPlayListId;
            ArrayList<SongDetails> temp;
            // Rows below the playlist count name an existing playlist; the songs are written
            // through addToPlaylist and appended to MainActivity.mPlayList at the same position.
            if (which < MainActivity.playListDetailes.size()) {
                selectedPlayListId = MainActivity.playListDetailes.get(which).getPlayListId();
                int[] songIds = getListSongIds();
                MainActivity.addToPlaylist(getContext(), songIds, selectedPlayListId);
                int artist_index = getArtistIndexFromName(ArtistName);
                temp = MainActivity.mArtistListSorted.get(artist_index).getSongList();
                for (int i = 0; i < temp.size(); i++) {
                    MainActivity.mPlayList.get(which).add(temp.get(i));
                }
            } else {


                AlertDialog.Builder alert = new AlertDialog.Builder(getContext());
                // The typed name is read only when OK is pressed and is passed on unchanged, even
                // when empty.
                final EditText edittext = new EditText(getContext());
                alert.setMessage("Set Name of Playlist");
                alert.setTitle("Create New Playlist");

                alert.setView(edittext);

                alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int whichButton) {
                        int[] songIds = getListSongIds();
                        int artist_index = getArtistIndexFromName(ArtistName);

                        ArrayList<SongDetails> addSongs = MainActivity.mArtistListSorted.get(artist_index).getSongList();
                        String YouEditTextValue = edittext.getText().toString();
                        MainActivity.addPlaylist(getContext(), YouEditTextValue, songIds, addSongs);

                    }
                });

                alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int whichButton) {

                    }
                });

                alert.show();
            }

        }
    };

    /**
     * Returns the first matching artist's position, or 0 when nothing matches or the list is
     * empty, so the first artist is used then.
     */
    private int getArtistIndexFromName(String name) {
        int val = 0;
        for (int j = 0; j < mArtist.size(); j++) {
            if (name.equals(mArtist.get(j).getName())) {
                val = j;
                break;
            }

        }
        return val;
    }

    /**
     * Audio ids of the clicked artist's songs in list order; no songs gives an empty array.
     */
    private int[] getListSongIds() {
        int artist_index = getArtistIndexFromName(ArtistName);
        ArrayList<SongDetails> temp = MainActivity.mArtistListSorted.get(artist_index).getSongList();
        int[] songIds = new int[temp.size()];
        int songid;
        for (int i = 0; i < temp.size(); i++) {
            songid = temp.get(i).getAudioId();
            songIds[i] = songid;

        }
        return songIds;
    }

}
