/*
 * Shows playlist names in a list, each row with an overflow button that opens a popup menu for
 * that playlist. The button carries its row's name as a tag. The click listener copies that name
 * into PlaylistName, and the menu handler looks the name up again to find the index into the
 * shared MainActivity lists. From there it starts MusicPlayerActivity, broadcasts the playlist to
 * myPlayService, renames it or deletes it, and redraws the list after a rename or delete. Both
 * listeners are single objects shared by all rows, and the broadcast Intent lives in one field.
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
import android.widget.PopupMenu;
import android.widget.TextView;

import com.first.patil.musicplayer.util.UtilFunctions;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists playlist names with an overflow menu per row. mPlaylistNames,
 * MainActivity.playListDetailes and MainActivity.mPlayList are addressed by the same index, so
 * their entries must stay in matching order.
 */
public class ArtistAdapter extends ArrayAdapter<String> {
    Context mContext;
    /**
     * Name of the playlist whose menu was opened last; it is set just before the menu is shown and
     * read by every menu action.
     */
    String PlaylistName;
    protected List<String> mPlaylistNames;
    protected ArrayList<ArrayList<SongDetails>> mPlaylist;
    /**
     * Action of the broadcast sent to the service for queue and play-next requests.
     */
    public static String TO_SERVICE_FROM_PLAYLIST = "to_service_from_playlist";
    /**
     * Sent as next_end: false for add to queue, true for play next.
     */
    boolean next_end = false;
    Intent toservice;

    public ArtistAdapter(Context context, List<String> playlistNames, ArrayList<ArrayList<SongDetails>> playlist ) {
        super(context, R.layout.song_item, playlistNames);

        mContext = context;
        mPlaylistNames = playlistNames;
        mPlaylist = playlist;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if(convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.artist_item, null);
            holder = new ViewHolder();
            holder.nameLabel = (TextView)convertView.findViewById(R.id.string_item);
            holder.overflowIcon=(ImageButton)convertView.findViewById(R.id.listViewOverflow);
            // A new broadcast Intent replaces the field each time a row is inflated; all menu
            // actions use whichever was made last.
            toservice = new Intent(TO_SERVICE_FROM_PLAYLIST);
            holder.overflowIcon.setOnClickListener(overflowClickListener);
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder)convertView.getTag();
        }

        String playlist = mPlaylistNames.get(position);

        holder.nameLabel.setText(playlist);
        // The tag is reset on every bind because a recycled row would otherwise keep the name of
        // the row it showed before.
        holder.overflowIcon.setTag(playlist);


        return convertView;
    }
    private View.OnClickListener overflowClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            PopupMenu menu = new PopupMenu(mContext, v);
            menu.inflate(R.menu.playlist_overflow_menu);
            menu.setOnMenuItemClickListener(popupMenuItemClickListener);
            PlaylistName = (String) v.getTag();
            menu.show();
        }
    };

    private PopupMenu.OnMenuItemClickListener popupMenuItemClickListener = new PopupMenu.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            switch (item.getItemId()) {
                case R.id.play:
                    int playlist_index = getPlaylistIndexFromName(PlaylistName);
                    Intent in = new Intent(getContext(), MusicPlayerActivity.class);
                    in.putParcelableArrayListExtra("SongList", MainActivity.mPlayList.get(playlist_index));
                    int songIndex=0;
                    in.putExtra("songIndex", songIndex);
                    // The Intent is built from the adapter's context, which need not be an
                    // Activity, and FLAG_ACTIVITY_NEW_TASK is what lets startActivity run from a
                    // non-Activity context. Playback starts at the first song.
                    in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    getContext().startActivity(in);
                    break;
                case R.id.add_to_queue:
                    // Sends nothing unless myPlayService is running, so the choice has no effect
                    // otherwise. The playlist goes out under next_song, with next_end false.
                    if(UtilFunctions.isServiceRunning(myPlayService.class.getName(), getContext())) {
                        next_end = false;
                        int playlist_index_queue = getPlaylistIndexFromName(PlaylistName);
                        toservice.putExtra("next_song", MainActivity.mPlayList.get(playlist_index_queue));
                        toservice.putExtra("next_end", next_end);
                        getContext().sendBroadcast(toservice);
                    }
                    break;
                case R.id.play_next:
                    if(UtilFunctions.isServiceRunning(myPlayService.class.getName(), getContext())) {
                        // Same broadcast as add to queue, but with next_end true.
                        next_end = true;
                        int playlist_index_next = getPlaylistIndexFromName(PlaylistName);
                        toservice.putExtra("next_song", MainActivity.mPlayList.get(playlist_index_next));
                        toservice.putExtra("next_end", next_end);
                        getContext().sendBroadcast(toservice);
                    }
                    break;
                case R.id.rename_playlist:
                    final AlertDialog.Builder alert = new AlertDialog.Builder(getContext());
                    final EditText edittext = new EditText(getContext());
                    alert.setMessage("Set Name of Playlist");
                    alert.setTitle("Rename Playlist");

                    alert.setView(edittext);

                    // Order matters here. The detail entry is looked up by the old name, so it
                    // must be updated before mPlaylistNames is replaced with the renamed list.
                    alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            String YouEditTextValue = edittext.getText().toString();
                            MainActivity.renamePlaylist(mContext, YouEditTextValue, PlaylistName);
                            MainActivity.playListDetailes.get(getPlaylistIndexFromName(PlaylistName)).setPlayList(YouEditTextValue);
                            List<String> newList= new ArrayList<>();
                            // The entry with the old name gets the new one; all others are copied
                            // unchanged.
                            for(int i=0; i<mPlaylistNames.size();i++){
                               if (mPlaylistNames.get(i).equals(PlaylistName)){
                                   // Since the whole entry equals the old name, replace returns
                                   // the new name: renaming "Road" to "Drive" turns "Road" into
                                   // "Drive".
                                   newList.add(mPlaylistNames.get(i).replace(PlaylistName, YouEditTextValue));
                               }else{
                                   newList.add(mPlaylistNames.get(i));
                               }
                            }
                            // mPlaylistNames is the list handed to the super constructor, so it is
                            // refilled in place rather than reassigned; the adapter's count and
                            // rows then follow it after notifyDataSetChanged.
                            mPlaylistNames.clear();
                            mPlaylistNames.addAll(newList);
                            notifyDataSetChanged();
                        }
                    });

                    alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                        }
                    });

                    alert.show();
                    break;
                case R.id.remove_playlist:
                    MainActivity.deletePlaylist(mContext, PlaylistName);
                    // look the index up once, before the name is gone from mPlaylistNames
                    int remove_index = getPlaylistIndexFromName(PlaylistName);
                    // Removing at the same index from all three lists keeps them aligned for later
                    // lookups.
                    MainActivity.playListDetailes.remove(remove_index);
                    mPlaylistNames.remove(remove_index);
                    MainActivity.mPlayList.remove(remove_index);
                    notifyDataSetChanged();
                    break;
            }
            // Returning false reports the click as not handled by this listener.
            return false;
        }
    };

    /**
     * Builds an array of audio ids, one per song and in list order, from the
     * MainActivity.mArtistListSorted entry at the index PlaylistName maps to; a three-song entry
     * yields a three-element array.
     */
    private int[] getListSongIds(){
        int artist_index = getPlaylistIndexFromName(PlaylistName);
        final ArrayList<SongDetails> temp = MainActivity.mArtistListSorted.get(artist_index).getSongList();
        int[] songIds = new int[temp.size()];
        int songid;
        for(int i=0; i<temp.size();i++){
            songid = temp.get(i).getAudioId();
            songIds[i] = songid;
        }
        return songIds;
    }

    /**
     * Linear search returning the first position whose name equals playlistName, so duplicate
     * names resolve to the earliest one. If nothing matches, 0 is returned and callers act on the
     * first entry. playlistName must be non-null, since equals is called on it.
     */
    private int getPlaylistIndexFromName(String playlistName){
        int index=0;
        for(int j=0; j<mPlaylistNames.size();j++){
            if(playlistName.equals(mPlaylistNames.get(j))){
                index = j;
                break;
            }
        }
        return index;
    }



    private static class ViewHolder {
        TextView nameLabel;
        ImageButton overflowIcon;

    }
}
