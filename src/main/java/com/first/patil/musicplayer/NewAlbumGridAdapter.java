/*
 * Fills a grid with one cell per album, showing the album name and art fetched by ImageLoader from
 * the media store's albumart URI, plus an overflow button that opens a popup menu. The button's
 * tag carries the album name; a click copies it into AlbumName, and the menu, dialog and helpers
 * turn that name into a position in mAlbums and read songs at the same position in
 * MainActivity.albumArraylist, so both lists must share one order. Play opens MusicPlayerActivity
 * at the first song, queue actions broadcast the song list only while myPlayService runs, and
 * playlist actions either extend an existing playlist or ask for a new name. The shared toservice
 * intent is created in getView, so menu actions rely on at least one cell having been inflated
 * first.
 */
package com.first.patil.musicplayer;

import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.first.patil.musicplayer.util.UtilFunctions;

import java.io.FileDescriptor;
import java.util.ArrayList;
import java.util.List;

public class NewAlbumGridAdapter extends ArrayAdapter<SongDetailsArray> {
    Context mContext;
    protected List<SongDetailsArray> mAlbums;
    protected List<String> mPath;
    protected String[] mAlbumId;
    public static String TO_SERVICE_FROM_ALBUM = "to_service_from_album";
    /**
     * Shared by every cell; each broadcast overwrites its extras, so stale values from an earlier
     * action are replaced rather than accumulated.
     */
    Intent toservice;
    /**
     * Written by the overflow click and read later by the menu, dialog and OK handlers, which all
     * act on whichever album was clicked last.
     */
    String AlbumName;
    /**
     * False asks the service to append to the queue (add to queue), true to insert after the
     * current song (play next); sent as the "next_end" extra.
     */
    boolean next_end = false;
    public ImageLoader imageLoader;


    public NewAlbumGridAdapter(Context context, List<SongDetailsArray> albums, String[] AlbumIds) {
        super(context, R.layout.song_item, albums);
        this.mContext = context;
        mAlbums = albums;
        mAlbumId = AlbumIds;
        imageLoader = new ImageLoader(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            convertView = inflater.inflate(R.layout.album_item_grid_new, null);
            holder = new ViewHolder();

            holder.nameLabel = (TextView) convertView.findViewById(R.id.nameLabel);
            holder.mImage = (ImageView) convertView.findViewById(R.id.userImageView);
            holder.overflowIcon = (ImageButton) convertView.findViewById(R.id.listViewOverflow);
            // Recreated for each newly inflated cell, replacing the previous instance; all later
            // broadcasts use the latest one.
            toservice = new Intent(TO_SERVICE_FROM_ALBUM);
            holder.overflowIcon.setOnClickListener(overflowClickListener);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Runs on every bind, including recycled views, so the label and the overflow tag are both
        // reset to the current position's album.
        String album = mAlbums.get(position).getName();
        holder.nameLabel.setText(album);
        // the overflow menu identifies the album by its name
        holder.overflowIcon.setTag(album);
        String AlbumPath = "content://media/external/audio/albumart/" + mAlbums.get(position).getAlbumId();
        imageLoader.DisplayImage(AlbumPath, holder.mImage);

        return convertView;
    }

    /**
     * Starts from the bundled placeholder scaled to 100dp square and replaces it with the file's
     * embedded picture when one exists and decodes; on a screen with density 2.0 both sides are
     * 200 px.
     */
    public Bitmap getBitMapFromPath(String filePath) {
        Bitmap bmp = BitmapFactory.decodeResource(getContext().getResources(),
                R.drawable.ic_album_image);
        float ht_px = TypedValue
                .applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        100f,
                        getContext().getResources()
                                .getDisplayMetrics()
                );
        float wt_px = TypedValue
                .applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        100f,
                        getContext().getResources()
                                .getDisplayMetrics()
                );
        Bitmap bitmap3 = Bitmap.createScaledBitmap(bmp, (int) ht_px, (int) wt_px,
                true);
        byte[] rawArt = null;
        Bitmap bitmap2 = null;
        BitmapFactory.Options bfo = new BitmapFactory.Options();
        MediaMetadataRetriever mMediaMetaData = new MediaMetadataRetriever();
        // Any exception from an unreadable path or missing picture is only printed, leaving rawArt
        // null so the placeholder is returned.
        try {
            mMediaMetaData.setDataSource(filePath);
            rawArt = mMediaMetaData.getEmbeddedPicture();
            mMediaMetaData.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (rawArt != null) {

            bitmap2 = BitmapFactory
                    .decodeByteArray(rawArt, 0, rawArt.length, bfo);

            // decodeByteArray yields null for bytes it cannot decode, in which case the scaled
            // placeholder is kept.
            if (bitmap2 != null) {
                bitmap3 = Bitmap.createScaledBitmap(bitmap2, (int) ht_px, (int) wt_px,
                        true);
            }

        }
        return bitmap3;

    }

    /**
     * Caches a cell's child views in its tag so recycled cells skip findViewById.
     */
    private static class ViewHolder {
        TextView nameLabel;
        ImageView mImage;
        ImageButton overflowIcon;
    }

    /**
     * Opens the album art through the content resolver and decodes it; returns null when no
     * descriptor is returned, when opening fails, or when decoding throws any Exception or Error
     * such as OutOfMemoryError. A null album_id fails on unboxing and also gives null.
     */
    public static Bitmap getAlbumart(Context context, Long album_id) {
        Bitmap bm = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        try {
            final Uri sArtworkUri = Uri.parse("content://media/external/audio/albumart");
            Uri uri = ContentUris.withAppendedId(sArtworkUri, album_id);
            ParcelFileDescriptor pfd = context.getContentResolver().openFileDescriptor(uri, "r");

            if (pfd != null) {
                FileDescriptor fd = pfd.getFileDescriptor();
                bm = BitmapFactory.decodeFileDescriptor(fd, null, options);
                pfd.close();
            }
        } catch (Error ee) {
        } catch (Exception e) {
        }
        return bm;

    }

    /**
     * Decodes the bundled placeholder image; returns null if decoding throws.
     */
    public static Bitmap getDefaultAlbumArt(Context context) {
        Bitmap bm = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        try {

            bm = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_album_image, options);
        } catch (Error ee) {
        } catch (Exception e) {
        }
        return bm;
    }

    /**
     * One listener serves every cell; it takes the album name from the clicked button's tag before
     * showing the menu, so the item handler knows which album was chosen.
     */
    private View.OnClickListener overflowClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            PopupMenu menu = new PopupMenu(mContext, v);
            // get the pop_up menu from the menuResources
            menu.inflate(R.menu.artist_overflow_menu);
            menu.setOnMenuItemClickListener(popupMenuItemClickListener);
            AlbumName = (String) v.getTag();
            menu.show();

        }
    };

    private PopupMenu.OnMenuItemClickListener popupMenuItemClickListener = new PopupMenu.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            int album_index = 0;
            Intent in;
            switch (item.getItemId()) {
                case R.id.play:

                    album_index = getAlbumIndexFromName(AlbumName);
                    in = new Intent(getContext(), MusicPlayerActivity.class);
                    // songIndex 0 starts playback at the album's first song; NEW_TASK lets
                    // startActivity run from a non-Activity context, and CLEAR_TOP closes
                    // activities above an existing MusicPlayerActivity in the task.
                    in.putParcelableArrayListExtra("SongList", MainActivity.albumArraylist.get(album_index).getSongList());
                    in.putExtra("songIndex", 0);
                    in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    getContext().startActivity(in);



                    break;
                case R.id.add_to_queue:

                    // Without a running service the queue action does nothing.
                    if (UtilFunctions.isServiceRunning(myPlayService.class.getName(), getContext())) {
                        next_end = false;
                        album_index = getAlbumIndexFromName(AlbumName);
                        toservice.putExtra("next_song", MainActivity.albumArraylist.get(album_index).getSongList());
                        toservice.putExtra("next_end", next_end);
                        getContext().sendBroadcast(toservice);
                    }


                    break;
                case R.id.play_next:

                    if (UtilFunctions.isServiceRunning(myPlayService.class.getName(), getContext())) {
                        next_end = true;
                        album_index = getAlbumIndexFromName(AlbumName);
                        toservice.putExtra("next_song", MainActivity.albumArraylist.get(album_index).getSongList());
                        toservice.putExtra("next_end", next_end);
                        getContext().sendBroadcast(toservice);
                    }

                    break;
                case R.id.add_to_playlist:

                    album_index = getAlbumIndexFromName(AlbumName);
                    // One slot more than there are playlists; e.g. with 3 playlists the dialog
                    // lists 4 items and index 3 is the create entry.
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
    /**
     * which is the chosen dialog row; rows below the playlist count add the album to that playlist
     * in storage and in memory, while the last row asks for a new playlist name.
     */
    private DialogInterface.OnClickListener mDialogListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            int selectedPlayListId;
            ArrayList<SongDetails> temp;
            if (which < MainActivity.playListDetailes.size()) {
                selectedPlayListId = MainActivity.playListDetailes.get(which).getPlayListId();
                int[] songIds = getListSongIds();
                MainActivity.addToPlaylist(getContext(), songIds, selectedPlayListId);
                int album_index = getAlbumIndexFromName(AlbumName);
                temp = MainActivity.albumArraylist.get(album_index).getSongList();
                for (int i = 0; i < temp.size(); i++) {
                    // MainActivity.mPlayList is indexed by the same position as playListDetailes,
                    // so the in-memory playlist stays in step with the stored one.
                    MainActivity.mPlayList.get(which).add(temp.get(i));
                }
            } else {


                // The EditText is captured by the OK handler and read only when OK is pressed; its
                // text is passed on unchanged, even when empty.
                AlertDialog.Builder alert = new AlertDialog.Builder(getContext());
                final EditText edittext = new EditText(getContext());
                alert.setMessage("Set Name of Playlist");
                alert.setTitle("Create New Playlist");

                alert.setView(edittext);

                alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int whichButton) {
                        int[] songIds = getListSongIds();
                        int album_index = getAlbumIndexFromName(AlbumName);

                        ArrayList<SongDetails> addSongs = MainActivity.albumArraylist.get(album_index).getSongList();
                        String YouEditTextValue = edittext.getText().toString();
                        MainActivity.addPlaylist(getContext(), YouEditTextValue, songIds, addSongs);

                    }
                });

                alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

                    // Does nothing; the dialog closes on its own when a button is pressed.
                    public void onClick(DialogInterface dialog, int whichButton) {

                    }
                });

                alert.show();
            }

        }
    };

    /**
     * Linear scan returning the first album whose name matches; an unknown name or an empty list
     * gives 0, so the first album is used, and duplicate names always resolve to the earliest one.
     */
    private int getAlbumIndexFromName(String name) {
        int val = 0;
        for (int j = 0; j < mAlbums.size(); j++) {
            if (name.equals(mAlbums.get(j).getName())) {
                val = j;
                break;
            }

        }
        return val;
    }

    /**
     * Collects the audio ids of the clicked album's songs in list order; an album with no songs
     * gives an empty array.
     */
    private int[] getListSongIds() {
        int album_index = getAlbumIndexFromName(AlbumName);
        ArrayList<SongDetails> temp = MainActivity.albumArraylist.get(album_index).getSongList();
        int[] songIds = new int[temp.size()];
        int songid;
        for (int i = 0; i < temp.size(); i++) {
            songid = temp.get(i).getAudioId();
            songIds[i] = songid;

        }
        return songIds;
    }

    /**
     * Same lookup as getAlbumart but uses the adapter's context and default decode options; only
     * Exception is caught, so an Error such as OutOfMemoryError reaches the caller.
     */
    public Bitmap getAlbumartFromId(Long album_id) {
        Bitmap bm = null;
        try {
            final Uri sArtworkUri = Uri.parse("content://media/external/audio/albumart");
            Uri uri = ContentUris.withAppendedId(sArtworkUri, album_id);
            ParcelFileDescriptor pfd = getContext().getContentResolver().openFileDescriptor(uri, "r");

            if (pfd != null) {
                FileDescriptor fd = pfd.getFileDescriptor();
                bm = BitmapFactory.decodeFileDescriptor(fd);
                pfd.close();
            }
        } catch (Exception e) {
        }
        return bm;
    }

}
