/*
 * Shows the songs of one playlist as list rows and acts on the song whose overflow button is
 * tapped. getView binds each row and tags its overflow button with the row position. The button
 * opens a popup menu and stores that position in mSelectedItem. The menu listener then plays the
 * shown list from that song, sends the song to the playback service to be queued or played next,
 * or removes it from the playlist. filter() and refill() rebuild mSongs, the list the rows are
 * drawn from, and playlist ids and indexes are looked up by name in MainActivity's static playlist
 * lists.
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
import java.util.Locale;

/**
 * Rows for the songs of one playlist. mSongs is the same list handed to ArrayAdapter, so it is
 * changed in place, while arraylist is a snapshot copied at construction and by refill() that
 * filter() rebuilds from.
 */
public class PlaylistSongsAdapter extends ArrayAdapter<SongDetails> {

    Context mContext;
    protected ArrayList<SongDetails> mSongs;
    private ArrayList<SongDetails> arraylist;
    /**
     * Action of the broadcast sent to the playback service; the single Intent in toservice is
     * reused for every send, with its extras overwritten each time.
     */
    public static String TOSERVICE = "to_service";
    public ImageLoader imageLoader;
    Intent toservice;
    /**
     * Song last picked from a menu, also read by mDialogListener when the song is added to another
     * playlist.
     */
    SongDetails next = new SongDetails();
    int init_pos = 0;
    /**
     * Sent with the song: false for Add to queue, true for Play next.
     */
    boolean next_end = false;
    ListView lv;
    String currentPlayList;
    int keep_pos;
    /**
     * Position in mSongs of the row whose overflow menu is open, set in overflowClickListener
     * before the menu is shown.
     */
    int mSelectedItem;
    private static class ViewHolder{
        TextView nameLabel;
        TextView timeLabel;
        TextView artist;
        ImageView imageView;
        ImageButton overflowIcon;
    }
    /**
     * songs is kept by reference as mSongs, so filter() and refill() also change the caller's
     * list; arraylist gets its own copy as the unfiltered snapshot.
     */
    public PlaylistSongsAdapter(Context context, ArrayList<SongDetails> songs,String playList){
        super(context,R.layout.song_item,songs);
        mContext = context;
        mSongs = songs;
        arraylist = new ArrayList<SongDetails>();
        arraylist.addAll(mSongs);
        imageLoader = new ImageLoader(context);
        currentPlayList = playList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a freshly inflated row gets a holder and the click listener; recycled rows reuse
        // both through the view tag.
        if(convertView==null){
            LayoutInflater inflater = LayoutInflater.from(mContext);
            convertView = inflater.inflate(R.layout.song_item,null);
            holder = new ViewHolder();
            holder.nameLabel=(TextView)convertView.findViewById(R.id.song_title);
            holder.timeLabel=(TextView)convertView.findViewById(R.id.timeLabel);
            holder.artist=(TextView)convertView.findViewById(R.id.artist_name);
            holder.imageView = (ImageView)convertView.findViewById(R.id.album_image);
            holder.overflowIcon = (ImageButton)convertView.findViewById(R.id.listViewOverflow);
            // toservice is created here, so it exists only once at least one row has been
            // inflated; the broadcasting menu actions depend on that.
            toservice = new Intent(TOSERVICE);
            holder.overflowIcon.setOnClickListener(overflowClickListener);


            convertView.setTag(holder);


        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        // The parent is the ListView, whose checked state picks the row colour below.
        lv = (ListView) parent;


        if(lv.isItemChecked(position)) {
            convertView.setBackgroundColor(getContext().getResources().getColor(R.color.pressed_color));
        } else {
            convertView.setBackgroundColor(getContext().getResources().getColor(R.color.default_color));
        }
        SongDetails curSong = mSongs.get(position);
        holder.nameLabel.setText(curSong.getSong());
        holder.timeLabel.setText(curSong.getDuration());
        holder.artist.setText(curSong.getArtist());
        String AlbumPath = "content://media/external/audio/albumart/" + mSongs.get(position).getAlbumId();
        imageLoader.DisplayImage(AlbumPath,holder.imageView);
        // The tag is reset on every bind, not only on inflation, so a recycled row never reports
        // the old song's position.
        holder.overflowIcon.setTag(position);

        return convertView;
    }

    private View.OnClickListener overflowClickListener = new View.OnClickListener(){
        @Override
        public void onClick(View v) {

            PopupMenu menu = new PopupMenu(mContext, v);
            menu.inflate(R.menu.playlsit_song_overflow_menu);
            menu.setOnMenuItemClickListener(popupMenuItemClickListener);
            // The row's position is kept in a field until the menu item is picked, so that of two
            // songs with one title the one picked is used.
            mSelectedItem = (Integer) v.getTag();
            menu.show();
        }
    };

    private PopupMenu.OnMenuItemClickListener popupMenuItemClickListener = new PopupMenu.OnMenuItemClickListener(){
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            Intent in;
            switch(item.getItemId()){

                // Starts the player screen with the whole shown list and the picked index, so
                // playback begins at that song; CLEAR_TOP reuses a player activity already in the
                // task instead of stacking another.
                case R.id.play:
                    int song_index = mSelectedItem;
                    in = new Intent(getContext() ,MusicPlayerActivity.class);
                    in.putParcelableArrayListExtra("SongList",mSongs);
                    in.putExtra("songIndex",song_index);
                    in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    getContext().startActivity(in);
                    break;
                case R.id.add_to_queue:
                    // Queue actions are sent only while the playback service runs; otherwise the
                    // tap does nothing.
                    if(UtilFunctions.isServiceRunning(myPlayService.class.getName(),getContext())){
                        next = mSongs.get(mSelectedItem);
                        next_end = false;
                        toservice.putExtra("next_song", next);
                        toservice.putExtra("next_end", next_end);
                        getContext().sendBroadcast(toservice);
                    }
                    break;
                case R.id.play_next:
                    if(UtilFunctions.isServiceRunning(myPlayService.class.getName(),getContext())){
                        next = mSongs.get(mSelectedItem);
                        next_end = true;
                        toservice.putExtra("next_song", next);
                        toservice.putExtra("next_end", next_end);
                        getContext().sendBroadcast(toservice);
                    }
                    break;
                case  R.id.remove_from_playlist:
                    next = mSongs.get(mSelectedItem);
                    //deletePlaylistTracks
                    int PlayListId = getPlayListIdFromName(currentPlayList);
                    int songId = next.getAudioId();
                    MainActivity.deletePlaylistTracks(getContext(),songId,PlayListId);
                    // The row leaves mSongs and the main screen's copy of the playlist; arraylist
                    // still holds it.
                    MainActivity.mPlayList.get(getPlayListNumFromName(currentPlayList)).remove(mSelectedItem);
                    mSongs.remove(mSelectedItem);
                    notifyDataSetChanged();
                    break;
                default:
                    break;

            }
            // Returning false reports the click as not consumed; the chosen action has already
            // run.
            return false;
        }
    };
    /**
     * Handles a choice from a playlist picker: an index within playListDetailes adds next to that
     * playlist, both in the media store and in MainActivity.mPlayList at the same index, while a
     * higher index opens a dialog that creates a new playlist from the typed name.
     */
    private DialogInterface.OnClickListener mDialogListener = new DialogInterface.OnClickListener() {


        @Override
        public void onClick(DialogInterface dialog, int which) {

            if(which<MainActivity.playListDetailes.size()){
                int selectedPlayListId = MainActivity.playListDetailes.get(which).getPlayListId();
                int songId = next.getAudioId();
                int[] songIds = {songId};
                MainActivity.addToPlaylist(getContext(), songIds, selectedPlayListId);
                MainActivity.mPlayList.get(which).add(next);

            }
            else{
                AlertDialog.Builder alert = new AlertDialog.Builder(getContext()
                );
                final EditText edittext = new EditText (getContext());
                alert.setMessage("Set Name of Playlist");
                alert.setTitle("Create New Playlist");
                alert.setView(edittext);

                alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        int songId = next.getAudioId();
                        int[] songIds = {songId};
                        // The new playlist is created with next's audio id and the song list of
                        // the first album in albumArraylist.
                        ArrayList<SongDetails> addSongs = MainActivity.albumArraylist.get(0).getSongList();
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
     * Linear search by name; with no match temp stays 0, so the first playlist's id is returned,
     * and an empty playListDetailes throws on get(0).
     */
    private int getPlayListIdFromName(String Name){
        int temp = 0;
        for(int i=0;i<MainActivity.playListDetailes.size();i++ ){
            if(Name.equals(MainActivity.playListDetailes.get(i).getPlayList())){
                temp = i;
                break;
            }
        }
        return MainActivity.playListDetailes.get(temp).getPlayListId();
    }

    /**
     * Same search, returning the index used to address MainActivity.mPlayList; 0 when no name
     * matches.
     */
    private int getPlayListNumFromName(String Name) {
        int temp = 0;
        for(int i=0;i<MainActivity.playListDetailes.size();i++ ){
            if(Name.equals(MainActivity.playListDetailes.get(i).getPlayList())){
                temp = i;
                break;
            }
        }
        return temp;
    }
    /**
     * Rebuilds mSongs from the arraylist snapshot, keeping songs whose title contains the text
     * ignoring case in the default locale; empty text restores every song. E.g. "LOVE" becomes
     * "love", keeping "Lovely Day" but not "Hello".
     */
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        mSongs.clear();
        if (charText.length() == 0) {
            mSongs.addAll(arraylist);
        }
        else
        {
            for (SongDetails wp : arraylist)
            {
                if (wp.getSong().toLowerCase(Locale.getDefault()).contains(charText))
                {
                    mSongs.add(wp);
                }
            }
        }
        notifyDataSetChanged();
    }
    /**
     * Replaces the visible rows and the snapshot used by filter().
     */
    public void refill(List<SongDetails> songs) {
        arraylist.clear();
        arraylist.addAll(songs);
        mSongs.clear();
        mSongs.addAll(songs);
        notifyDataSetChanged();
    }
}
